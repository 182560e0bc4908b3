/*
 * Launches a password inquiry email from within the constructor. The constructor keeps the
 * activity and calls init, which calls make_msg; make_msg builds the body from seven string
 * resources and sendEmailOrMessage fires an ACTION_SEND intent with it. Because the constructor
 * catches Exception and Throwable, any failure is silent to the caller.
 */
package lib.etc;

import android.app.Activity;
import android.content.Intent;

import com.jalvetix.bringchat.R;

public class lib_email_password_q {
	/**
	 * Set first in the constructor, because make_msg and sendEmailOrMessage both depend on it.
	 */
	private Activity activity = null;

	
	public lib_email_password_q(Activity activity){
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
		
		message.append(activity.getResources().getString(R.string.password_question_01)).append("\n");
		// A blank line follows each of the first three lines, separating them from the four lines
		// below.
		message.append(activity.getResources().getString(R.string.password_question_02)).append("\n").append ("\n");
		// This third lead line is also followed by a blank line.
		message.append(activity.getResources().getString(R.string.password_question_03)).append("\n").append("\n");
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

		// Marks the content as an email message so only mail apps offer to handle it.
		i.setType("message/rfc822"); // send email
		
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.password_question_subject));
		
		i.putExtra(Intent.EXTRA_TEXT, msg); // 내용 텍스트 넣어주기	
		// EXTRA_EMAIL expects an array of addresses, so one recipient is wrapped in a
		// single-element array.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {"help@chat-service.example"}); // to : 받는사람 메일 주소

		activity.startActivity(i);
		
	}	
}
