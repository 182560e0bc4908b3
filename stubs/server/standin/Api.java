/* Stand-in back end (see Stand_In_Server): one endpoint of the PHP API. */
package standin;

import org.json.JSONObject;

public interface Api {

	JSONObject handle(Req r) throws Exception;

	/** The endpoint class standin.api.<name>, or null. */
	static Api find(String name) {
		try {
			return (Api) Class.forName("standin.api." + name).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"item_flag":{"return_flag":flag,"return_message":message}} */
	static JSONObject envelope(String flag, Object message) throws Exception {
		return new JSONObject().put("item_flag", new JSONObject().put("return_flag", flag).put("return_message", message));
	}
}
