/*
 * Maps a one-letter chat status flag to display text: W, A, R, C and O are known, A and O share
 * the open-the-room text, and any other flag gives an empty string.
 */
package activity.chatting;

import android.app.Activity;

import com.jalvetix.bringchat.R;

public class lib_chat_status {

	public String f_get_status(Activity activity, String flag){
		return flag.equals("W")?activity.getResources().getString(R.string.waiting):
			flag.equals("A")?activity.getResources().getString(R.string.open_the_room):
			flag.equals("R")?activity.getResources().getString(R.string.rejected):
			flag.equals("C")?activity.getResources().getString(R.string.canceled):
			flag.equals("O")?activity.getResources().getString(R.string.open_the_room): "";
	}

}
