/*
 * Chooses the server host for a user from a JSON service list fetched over HTTP, then points
 * lib_util_http at that host. setServerBaseUrl fetches only when asked to reload or when no host
 * is cached yet. The chosen host stays in static state that all callers share.
 */
package lib.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class lib_util_service_info{

	private  static boolean isLoadData = false;
	public static boolean getIsLoadData() {
		return isLoadData;
	}

	public static void setIsLoadData(boolean isLoaded) {
		isLoadData = isLoaded;
	}

	private static ArrayList<lib_util_service_alias> fileServiceAliasArray = new ArrayList<lib_util_service_alias>();
	private static String baseUrl="";

	private static void getServiceInfo(String userID) throws Exception{
		URL fileurl;
		BufferedReader reader = null;
		HttpURLConnection urlConn;
		StringBuffer json_data = new StringBuffer();
		try{

			if(fileServiceAliasArray == null){
				fileServiceAliasArray = new ArrayList<lib_util_service_alias>();
			}
			fileServiceAliasArray.clear();
			fileurl = new URL(lib_util_http.URL_SERVERLIST);
			urlConn = (HttpURLConnection)fileurl.openConnection();
			urlConn.setConnectTimeout(15000);
			urlConn.setReadTimeout(15000);
			urlConn.setRequestProperty("Accept-Language", "ko-kr");
			reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line;
			while((line = reader.readLine()) != null){
				json_data.append(line);
			}
			// Builds a key from at most the first four characters, lowercased, with each char
			// clamped into a..z. For example, Ab3x becomes ab3x and then abax, since '3' is below
			// 'a'.
			String userKey = userID.substring(0,Math.min(4, userID.length())).toLowerCase();

			String nKey="";
			char ch;
			for(int i=0; i<userKey.length(); i++){
				ch = userKey.charAt(i);
				if(ch<'a') {ch = 'a';} if(ch>'z') {ch = 'z';}
				nKey += ch; }
			userKey = nKey;

			JSONObject json =new JSONObject(json_data.toString());
			JSONArray jarray = json.getJSONArray("mobile_service");
			JSONObject temp ;String id="";String host="";
			for(int i=0; i<jarray.length(); i++){
				temp = jarray.optJSONObject(i);
				id = temp.getString("id");
				host = temp.getString("host");

				// Picks the first entry, in array order, whose id sorts at or after the key. If no
				// entry matches, baseUrl and isLoadData keep their previous values.
				if(id.compareTo(userKey)>=0){
					baseUrl =  host;
					isLoadData = true;
					break;
				}
			}
		}catch(Exception e){
			throw e;
		}finally {
			if(reader != null){
				try{
					reader.close();
					reader = null;
				}catch(Exception e2){}
			}
		}
	}

	public static String setServerBaseUrl(String userID, boolean reload) {
		if (reload || baseUrl==null || baseUrl.equals(""))	{
			try {
				getServiceInfo(userID);
				if(isLoadData){
					lib_util_http.HTTP_URL = "http://"+baseUrl+"/app/api/";
					lib_util_http.serverIP = baseUrl;
				}
			}catch (Exception e){
			}

		}
		// After a failed or unmatched fetch this is the previous host, or empty if no host was
		// ever chosen.
		return baseUrl;

	}
	
}
