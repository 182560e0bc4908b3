package support;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import lib.db.db_user;
import lib.http.json.lib_http_json_api_user_reg;
import lib.item.item_user;

import org.robolectric.RuntimeEnvironment;

/** Members for the tests: signed up on the stand-in through the app's own sign-up call. */
public final class Members {

	public static final String PASSWORD = "secret1";

	private Members() {
	}

	/** Signs a member up with a photo; answers the sign-up's return_flag. */
	public static String sign_up(String email, String nickname, String birth, String gender, String location) throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		lib_http_json_api_user_reg reg = new lib_http_json_api_user_reg();
		reg.post(email, nickname, PASSWORD, birth, gender, "device-" + nickname, "push-" + nickname, photo.getPath(), location);
		return reg.return_flag;
	}

	/** Keeps the member on the phone, as a login or sign-up does. */
	public static void keep_on_phone(String email) {
		new db_user(RuntimeEnvironment.getApplication()).f_insert(new item_user(email, PASSWORD));
	}
}
