/*
 * Callback contract that delivers one received JSON message to a listener.
 */
package lib.etc;

import org.json.JSONObject;

public interface Callback_Method {
	public void messageReceived(JSONObject msg);
}
