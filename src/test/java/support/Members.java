/*
 * Creates test members through lib_http_json_api_user_reg, the same call the sign-up uses, with a
 * 32x32 JPEG photo and the shared PASSWORD. sign_up gives each member the device "device-" plus
 * nickname, while sign_up_here uses App_Host.DEVICE_ID so that later logins from this phone match.
 * keep_on_phone only writes the db_user row and makes no server call, so it is paired with a
 * sign-up made first.
 */
package support;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import host.App_Host;

import lib.db.db_user;
import lib.http.json.lib_http_json_api_user_reg;
import lib.item.item_user;

import org.robolectric.RuntimeEnvironment;

/** Members for the tests: signed up on the stand-in through the app's own sign-up call. */
public final class Members {

	/**
	 * Every member gets this password, so tests log in with it and compare against it.
	 */
	public static final String PASSWORD = "secret1";

	private Members() {
	}

	/** Signs a member up with a photo from a phone of their own; answers the sign-up's return_flag. */
	public static String sign_up(String email, String nickname, String birth, String gender, String location) throws Exception {
		return sign_up(email, nickname, birth, gender, location, "device-" + nickname);
	}

	/** Signs a member up from this phone, as a member the test keeps on it. */
	public static String sign_up_here(String email, String nickname, String birth, String gender, String location) throws Exception {
		return sign_up(email, nickname, birth, gender, location, App_Host.DEVICE_ID);
	}

	private static String sign_up(String email, String nickname, String birth, String gender, String location, String device) throws Exception {
		// Each call writes a new temporary file; the new BufferedImage is saved as JPEG to serve
		// as the profile photo.
		File photo = File.createTempFile("photo", ".jpg");
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		lib_http_json_api_user_reg reg = new lib_http_json_api_user_reg();
		// The push id is "push-" plus the nickname, so members' ids never collide while nicknames
		// differ.
		reg.post(email, nickname, PASSWORD, birth, gender, device, "push-" + nickname, photo.getPath(), location);
		return reg.return_flag;
	}

	/** The last day an item runs, as the app shows it: the day before the end date the stand-in stored. */
	public static String last_day(String enddt) {
		// enddt must be a plain ISO date; minusDays handles month and year boundaries.
		return LocalDate.parse(enddt).minusDays(1).toString();
	}

	/** Keeps the member on the phone, as a login or sign-up does. */
	public static void keep_on_phone(String email) {
		// Stores the member with the shared PASSWORD, which is the row the screens read as the
		// signed-in member.
		new db_user(RuntimeEnvironment.getApplication()).f_insert(new item_user(email, PASSWORD));
	}
}
