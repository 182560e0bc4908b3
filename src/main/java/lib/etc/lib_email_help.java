/*
 * Builds a help inquiry mail and launches it as soon as it is constructed, running constructor →
 * init → make_msg → sendEmailOrMessage. The body is made of string resources joined with newlines,
 * and the subject comes from its own resource. Failures at any step are swallowed by the
 * constructor, so a missing resource or a device with no mail app just results in nothing opening.
 */
package lib.etc;

import android.app.Activity;
import android.content.Intent;

import com.jalvetix.bringchat.R;

public class lib_email_help {
	/**
	 * Holds the activity for the whole chain, and it must be set before init reads resources from
	 * it.
	 */
	private Activity activity = null;

	
	public lib_email_help(Activity activity){
		try{
			this.activity = activity;
			init();
		}catch (Exception e) {
		}catch (Throwable e) {
		}
	}
	
	
	private void init() throws Exception, Throwable{
		make_msg();
		
	}
	
	
	  /**
	   * 메세지를 만든다.
	   * @throws Exception
	   * @throws Throwable
	   */
	private void make_msg() throws Exception, Throwable{
		
		StringBuffer message = new StringBuffer();
		
		message.append(activity.getResources().getString(R.string.help_question_01)).append("\n");
		// The second newline here inserts a blank line after the opening two lines.
		message.append(activity.getResources().getString(R.string.help_question_02)).append("\n").append ("\n");
		message.append(activity.getResources().getString(R.string.password_question_04)).append("\n");
		message.append(activity.getResources().getString(R.string.password_question_05)).append("\n");
		message.append(activity.getResources().getString(R.string.password_question_06)).append("\n");
		message.append(activity.getResources().getString(R.string.password_question_08)).append("\n");
		
				
		String msg=message.toString();
		
		sendEmailOrMessage(msg);
	}
	

	  /**
	   * 이메일 보내기 처리 
	   * @throws Exception
	   * @throws Throwable
	   */
	private void sendEmailOrMessage(String msg) throws Exception, Throwable{


		// 이메일 문의 보내기 팝업 실행
		Intent i = new Intent(Intent.ACTION_SEND);

		// The message/rfc822 type limits handlers to email clients.
		i.setType("message/rfc822"); // send email
		
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.help_question_subject));
		
		i.putExtra(Intent.EXTRA_TEXT, msg); // 내용 텍스트 넣어주기	
		// The recipient list must be a String array for EXTRA_EMAIL.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {"help@support-desk.example"}); // to : 받는사람 메일 주소

		activity.startActivity(i);
		
	}		
}
