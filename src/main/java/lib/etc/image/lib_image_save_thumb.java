/*
 * Serializes thumbnail downloads. Constructors on any thread append to a static queue under its
 * lock and start the worker if none is running. The worker takes items in arrival order, decodes
 * each at no more than 256 pixels a side through lib_image_save_original.f_get_bitmap, and posts
 * the item with its bitmap to one main-looper Handler.
 */
package lib.etc.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Loads thumbnails one after another on a single worker thread. Each call queues the URL with its
 * ImageView; the worker loads the bitmap and the main-looper handler sets it on the view. An
 * empty URL leaves the view as it is. Setting thread_flag to false stops the worker (the app does
 * this on exit).
 */
public class lib_image_save_thumb {

	/**
	 * Checked only between downloads, so a download already in progress finishes first.
	 */
	public static boolean thread_flag = true;

	/**
	 * Every read and change of arItem and thread happens inside synchronized (arItem).
	 */
	private static final ArrayList<item_img_download> arItem = new ArrayList<item_img_download>();

	private static Thread thread = null;

	private static Handler mHandler = null;

	public lib_image_save_thumb(Activity activity, String url, ImageView imageview) {
		if ("".equals(url)) return;

		synchronized (arItem) {
			if (mHandler == null) {
				// Built under the same lock before the worker starts, so f_run never sees it null.
				// The main looper lets the constructor run on any thread.
				mHandler = new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						try {
							Object[] obj = (Object[]) msg.obj;
							item_img_download item = (item_img_download) obj[0];
							item.imageview.setImageBitmap((Bitmap) obj[1]);
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
				};
			}

			arItem.add(new item_img_download(url, imageview));

			// One worker serves the queue; it ends when the queue is empty.
			if (thread == null) {
				thread = new Thread(new Runnable() {
					public void run() {
						f_run();
					}
				});
				thread.start();
			}
		}
	}

	private static void f_run() {
		while (true) {
			item_img_download item = null;
			// The worker is marked gone under the same lock that finds the queue empty, so a URL
			// queued meanwhile starts a new worker.
			synchronized (arItem) {
				if (thread_flag == false || arItem.size() == 0) {
					thread = null;
					return;
				}
				// remove(0) takes the oldest item, so views are served in the order they were
				// requested.
				item = arItem.remove(0);
			}

			try {
				// The download runs outside the lock, so new URLs can be queued while it waits.
				Bitmap bitmap = lib_image_save_original.f_get_bitmap(item.url, 256);
				if (bitmap != null) {
					Message msg = mHandler.obtainMessage();
					// The item travels with the bitmap so the handler knows which view to set.
					msg.obj = new Object[] { item, bitmap };
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	}
}
