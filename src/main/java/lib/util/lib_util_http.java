/*
 * Server endpoints and network settings. HTTP_URL and serverIP are not final because
 * lib_util_service_info rewrites them from the fetched service list, and lib_socket reads serverIP
 * and serverPort when it connects.
 */
package lib.util;

//서버 연결  공통 클래스
public class lib_util_http {

	//주소
	public static  String HTTP_URL = "http://server.example/app/api/";


	public static  String serverIP  ="server.example";  // 소켓 주소
	public static  int serverPort = 11300; // 포트 번호


	public static final String URL_SERVERLIST ="http://server.example/app/service_list.txt";
	public static final int PORT_SERVERLIST = 11300;

	// 타임아웃
	public static final int CONNECT_TIMEOUT = 1000*25;    // 25초
	
	//APK 버젼 
	public static final String AppVersion = "1";
}
