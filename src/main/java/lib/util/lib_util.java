/*
 * Constants for the whole app: broadcast action names, the act codes that tag every JSON message
 * on the chat socket, chat message types, request codes, contact details and text colors.
 */
package lib.util;

//어플리케이션   공통 클래스
public class lib_util {

    /**
     * Intent actions used with sendBroadcast; the socket sends RECEIVER_FLAG_TALK_DETAIL when a
     * room member changes.
     */
    public static final String RECEIVER_FLAG_SIDE_MENU = "RECEIVER_FLAG_SIDE_MENU";
    public static final String RECEIVER_FLAG_NAVIGATION_MAIN = "RECEIVER_FLAG_NAVIGATION_MAIN";  //모바일 메인
    public static final String RECEIVER_FLAG_Myfriend = "RECEIVER_FLAG_Myfriend";  //마이 친구
    public static final String RECEIVER_FLAG_TODAYSMATCH = "RECEIVER_FLAG_TODAYSMATCH";
    public static final String RECEIVER_FLAG_TALK_DETAIL = "RECEIVER_FLAG_TALK_DETAIL";  //채팅 상세보기 방

    public static final String RECEIVER_FLAG_Chatting_List = "RECEIVER_FLAG_Chatting_List";

    /**
     * Sent as d_type in the socket login message.
     */
    public static final String d_type = "A";  //어플타입 : A = 안드로이드

    /**
     * Every socket message carries one of these in its act field. The socket sends C0 on login and
     * hands C1 to lib_talk_receive_message; it stores both C2 and C4 and then broadcasts them.
     */
    public static final String act_login = "C0";               // 로그인 , 어떤 계정인지 서버에 알려주는 역할
    public static final String act_chat = "C1";                 // 채팅 메시지 처리
    public static final String act_room_member_state_change = "C2";                 // 채팅방 상대방 정보 업데이트 (알림설정, 나가기 등)
    public static final String act_room_exit = "C3";                 // 채팅방 나간사람 정보
    public static final String act_room_member_info = "C4";                 // 채팅방 멤버 정보

    /**
     * These act values are not among the C codes, so the socket Handler passes over them without
     * action.
     */
    public static final String act_chatting_request = "c_req";           // 채팅 요청      (검색친구)
    public static final String act_chatting_accept = "c_acc";            // 채팅 요청 수락 (검색친구)
    public static final String act_app = "app";
    public static final String act_url = "url";

    //채팅 메시지 종류
    public static final String msg_type_text = "T1";                 // 메시지
    public static final String msg_type_room_member_exit = "T2";                 // 채팅방 나간사람 정보

    public static final String terms_use = "T";                 // 서비스 이용 약관
    public static final String terms_Privacy_Policy = "P";      // 개인정보 보호정책 약관

    public static final String email = "contact@company.example";                 //문의하기
    public static final String tel = "070-0000-0000";                       //문의하기
    public static final String market_url = "market://details?id=com.example.app"; //   link to Market

    public static final int REQUEST_CODE_ACT = 100;   //핸드폰 인증화면
    public static final int REQUEST_CONTRY_CODE_ACT = 101;

    //폰트 색상
    public static final String color_text1 = "#373737";   // Text1 색상
    public static final String color_text2 = "#555555";   // Text2 색상
    public static final String color_text3 = "#cfcfcf";   // Text3 색상
    public static final String color_text4 = "#808080";   // Text4 색상
    public static final String color_text5 = "#000000";   // Text5 색상
    public static final String color_pink = "#fd5253";   // color 색상


}
