/*
 * Lets a screen obtain one square photo. f_image_select_dialog starts the camera or the gallery.
 * The screen must then pass that result to f_ActivityResult, which decodes the source at a reduced
 * size, cuts out the centred square, writes it over the output file and shows it. Both file names
 * are fixed in the constructor, so each instance writes to its own pair of files.
 */
package lib.etc.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks a photo from the camera or the gallery for the given ImageView. The screen forwards its
 * onActivityResult to f_ActivityResult, which crops the photo to a centred square, saves it as a
 * JPEG at imageUri_copy_from_original (in the temp photo folder the splash clears) and shows it.
 * Until a photo is picked, that file does not exist.
 */
public class lib_get_image {

	// Request codes of the two picker intents; the screens use 100 and 101 for their own.
	private static final int REQUEST_CAMERA = 200;
	private static final int REQUEST_GALLERY = 201;

	// Longest side of the saved photo, in pixels.
	private static final int MAX_SIZE = 640;

	/**
	 * Public so the screen can check for the file and read its path for upload; each new pick
	 * overwrites it.
	 */
	public Uri imageUri_copy_from_original = null;

	/**
	 * The camera app writes its full-size photo here, and the result is read back from this file.
	 */
	private Uri imageUri_camera = null;

	private Activity activity = null;
	private ImageView imageview = null;

	public lib_get_image(Activity activity, ImageView imageview) {
		this.activity = activity;
		this.imageview = imageview;

		// A new name per screen, so a photo picked on an earlier visit does not count here.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The camera and the JPEG write both need this folder to exist.
		dir.mkdirs();
		long time = System.currentTimeMillis();
		imageUri_copy_from_original = Uri.fromFile(new File(dir, "photo_" + time + ".jpg"));
		// Both names share one timestamp, so a screen's camera file and output file pair up.
		imageUri_camera = Uri.fromFile(new File(dir, "camera_" + time + ".jpg"));
	}

	/**
	 * Asks camera or gallery and starts that picker for a result.
	 */
	public void f_image_select_dialog() {
		String[] items = { "Camera", "Gallery" };
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (which == 0) {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// With EXTRA_OUTPUT the photo goes to the file, so the result
								// intent may carry no data; the camera branch below does not use
								// it.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri_camera);
								activity.startActivityForResult(intent, REQUEST_CAMERA);
							} else {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								activity.startActivityForResult(intent, REQUEST_GALLERY);
							}
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
				})
				.show();
	}

	/**
	 * Handles the picker's result; other request codes are left alone. The camera writes to
	 * imageUri_camera; the gallery names the picked photo in data.
	 */
	public void f_ActivityResult(int requestCode, Intent data) {
		try {
			Uri source = null;
			if (requestCode == REQUEST_CAMERA) {
				source = imageUri_camera;
			} else if (requestCode == REQUEST_GALLERY) {
				// A null data here throws, and the catch below ends the call without a photo.
				source = data.getData();
			} else {
				return;
			}

			Bitmap bitmap = f_crop(source);
			// An undecodable source leaves any earlier output file and image untouched.
			if (bitmap == null) return;

			// The JPEG is written at quality 90.
			FileOutputStream output = new FileOutputStream(imageUri_copy_from_original.getPath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.flush();
			output.close();

			// The view shows the same bitmap that was saved, so what the user sees matches what
			// gets uploaded.
			imageview.setImageBitmap(bitmap);
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}

	/**
	 * Decodes the photo no smaller than needed, cuts the centred square out of it and scales that
	 * to MAX_SIZE, e.g. a 4000x3000 photo decodes at 1000x750 and gives a 640x640 square.
	 */
	private Bitmap f_crop(Uri source) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size, so a large photo is never fully decoded just to
		// measure it.
		options.inJustDecodeBounds = true;
		InputStream input = activity.getContentResolver().openInputStream(source);
		BitmapFactory.decodeStream(input, null, options);
		input.close();

		int sample = 1;
		// Sample doubles while the shorter side would stay at least 640 after halving, e.g.
		// 1280x960: 960/2 = 480 < 640, so it stays at 1.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}

		options = new BitmapFactory.Options();
		// Android decodes at 1/sample of each side, so the decoded shorter side stays at or above
		// 640 whenever the source's is.
		options.inSampleSize = sample;
		input = activity.getContentResolver().openInputStream(source);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		input.close();
		if (bitmap == null) return null;

		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centring splits the extra length evenly, e.g. 1000x750 gives x = 125, y = 0 and a 750
		// square.
		int x = (bitmap.getWidth() - size) / 2;
		int y = (bitmap.getHeight() - size) / 2;
		Bitmap square = Bitmap.createBitmap(bitmap, x, y, size, size);
		// Smaller photos are not enlarged, e.g. a 600x400 source saves as a 400x400 square.
		if (size > MAX_SIZE) {
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		}
		return square;
	}
}
