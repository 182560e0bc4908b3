/*
 * Keeps one process-wide ImageLoader. getInstance builds it lazily under a class lock. The loader
 * checks BitmapLruCache before sending a request through its started RequestQueue, and f_get_row
 * ties each request to its ImageView's tag.
 */
package lib.etc.image.volly;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * One shared Volley ImageLoader with a memory cache, used by the list adapters and screens.
 * No init call is made anywhere, so the request queue is built on first use; it needs no
 * Context: no disk cache, the memory cache below keeps the bitmaps.
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance = null;

	private ImageLoader mImageLoader = null;

	public static synchronized ImageCacheManager getInstance() {
		// Synchronizing on the class keeps two first callers from starting two queues.
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	private ImageCacheManager() {
		// NoCache keeps no responses on disk, and HurlStack performs the requests over
		// HttpURLConnection.
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		// The queue must be started, or no request is ever dispatched.
		queue.start();
		mImageLoader = new ImageLoader(queue, new BitmapLruCache());
		// Each image goes to its view as soon as it arrives, not in timed batches.
		mImageLoader.setBatchedResponseDelay(0);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * getImageLoader().get for a list row's view: the request the view was bound to before is
	 * cancelled and this one takes its place, so a recycled row never gets an earlier row's photo.
	 */
	public void f_get_row(String url, ImageView view, ImageLoader.ImageListener listener) {
		// The tag holds the ImageContainer returned for the view's last request. Any other tag
		// value is left alone and then overwritten.
		if (view.getTag() instanceof ImageLoader.ImageContainer) ((ImageLoader.ImageContainer) view.getTag()).cancelRequest();
		view.setTag(mImageLoader.get(url, listener));
	}

	/**
	 * Memory cache sized to an eighth of the heap, counted in bytes (kept within an int on a
	 * large desktop heap).
	 */
	private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruCache() {
			// For example, a 256 MiB heap gives a cache of 33554432 bytes.
			super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes to match the byte limit: a 100x100 ARGB_8888 bitmap has 400 row bytes,
			// so it costs 40000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
