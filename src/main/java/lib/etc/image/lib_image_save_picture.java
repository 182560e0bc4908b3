/*
 * Adds nothing of its own: the constructor passes straight to lib_image_save_original, so the same
 * 1024-pixel limit and thread rules apply.
 */
package lib.etc.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Loads a picture (such as the event popup's image) from its URL the way lib_image_save_original
 * loads a full-size one.
 */
public class lib_image_save_picture extends lib_image_save_original {

	public lib_image_save_picture(Activity activity, String url, ImageView imageview) {
		super(activity, url, imageview);
	}
}
