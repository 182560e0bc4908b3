/*
 * Fetches a picture over the network and shows it. The constructor starts a thread that calls
 * f_get_bitmap with a 1024-pixel limit, and a Handler passes the bitmap back to the creating
 * thread, which sets it on the ImageView. lib_image_save_thumb reuses f_get_bitmap with a smaller
 * limit.
 */
package lib.etc.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a full-size picture from its URL in its own thread and sets it on the ImageView on the
 * main thread. An empty URL leaves the view as it is.
 */
public class lib_image_save_original {

	@SuppressLint("HandlerLeak")
	public lib_image_save_original(Activity activity, final String url, final ImageView imageview) {
		if ("".equals(url)) return;

		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, such as the main thread.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					imageview.setImageBitmap((Bitmap) msg.obj);
				} catch (Exception e) {
				} catch (Throwable e) {
				}
			}
		};

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap bitmap = f_get_bitmap(url, 1024);
					if (bitmap != null) {
						Message msg = mHandler.obtainMessage();
						msg.obj = bitmap;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				} catch (Throwable e) {
				}
			}
		});
		thread.start();
	}

	/**
	 * Downloads the URL and decodes it, halving the size until neither side exceeds max_size
	 * pixels (a 2000x1500 picture with max 1024 decodes at 1000x750). Null if it is no image.
	 */
	static Bitmap f_get_bitmap(String url, int max_size) throws Exception {
		// Network and stream errors propagate from here; both callers catch them.
		URLConnection connection = new URL(url).openConnection();
		InputStream input = connection.getInputStream();
		// The body is buffered because it is decoded twice, once for size and once for pixels, and
		// a stream can be read only once.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte data[] = new byte[8192];
		int count;
		while ((count = input.read(data)) != -1) {
			output.write(data, 0, count);
		}
		input.close();
		byte[] bytes = output.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only outWidth and outHeight are filled here. For data that is no image they are -1, so
		// the loop ends at 1 and the decode below returns null.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		int sample = 1;
		// Integer division: 5000x300 with max 1024 tries widths 5000, 2500, 1250 and 625, and ends
		// at sample 8.
		while (options.outWidth / sample > max_size || options.outHeight / sample > max_size) {
			sample *= 2;
		}

		// Fresh options leave inJustDecodeBounds off, so this decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
