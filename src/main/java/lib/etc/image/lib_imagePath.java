/*
 * Two folder helpers for pictures: one empties a folder tree depth first, the other returns the
 * public Downloads folder and creates it when needed.
 */
package lib.etc.image;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps pictures in: the temp photo folder that join and profile photos are
 * copied into (cleared at start), and the download folder a viewed picture is saved to.
 */
public class lib_imagePath {

	public lib_imagePath() {
	}

	/**
	 * Deletes everything inside dir (files and sub folders). The folder itself stays.
	 */
	public void f_del_file(Context context, String dir) {
		try {
			File[] files = new File(dir).listFiles();
			// listFiles gives null when dir is not a folder or cannot be read, so such a path
			// deletes nothing.
			if (files == null) return;
			for (File file : files) {
				if (file.isDirectory()) {
					// A sub folder is emptied first, because File.delete removes a folder only
					// when it is empty.
					f_del_file(context, file.getPath());
				}
				file.delete();
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}

	/**
	 * The public download folder, created if missing. Activity_Imageview_Zoom appends the file name.
	 */
	public String f_get_imagepath_down(Activity activity) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// mkdirs returns false when the folder already exists, so its result is not checked and
		// the path is returned either way.
		dir.mkdirs();
		return dir.getPath();
	}
}
