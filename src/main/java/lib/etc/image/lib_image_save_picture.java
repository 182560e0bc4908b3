package lib.etc.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Loads a picture (such as the event popup's image) from its URL in its own thread and sets it on
 * the ImageView on the main thread. An empty URL leaves the view as it is.
 */
public class lib_image_save_picture {

	@SuppressLint("HandlerLeak")
	public lib_image_save_picture(Activity activity, final String url, final ImageView imageview) {
		if ("".equals(url)) return;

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
					Bitmap bitmap = lib_image_save_original.f_get_bitmap(url, 1024);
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
}
