/*
 * Multiplies dp by the display density and rounds half up. For example, 3 dp at density 1.5 gives
 * 4.5, which becomes 5.
 */
package lib.util;

import android.content.Context;

/**
 * Small view helpers.
 */
public class Utils {

	/** dp to pixels for the device's density, e.g. 7 dp at density 2.0 gives 14. */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
