/*
 * Opens an email app with a pre-filled inquiry, all from inside the constructor. The constructor
 * stores the activity, init calls make_msg, make_msg joins string resources into a body, and
 * sendEmailOrMessage starts the send intent. Any exception from a resource lookup or from starting
 * the activity is caught and dropped in the constructor, so the caller gets no signal that nothing
 * opened.
 */
package lib.etc;

import android.app.Activity;
import android.content.Intent;

import com.jalvetix.bringchat.R;

public class lib_email_gender_q {
	/**
	 * Assigned before init runs, because every later step reads resources and starts the activity
	 * through it.
	 */
	private Activity activity = null;

	
	public lib_email_gender_q(Activity activity){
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
		
		message.append(activity.getResources().getString(R.string.gender_question_01)).append("\n");
		// The doubled newline leaves a blank line between the first two lines and the remaining
		// block.
		message.append(activity.getResources().getString(R.string.gender_question_02)).append("\n").append ("\n");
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

		// The message/rfc822 MIME type narrows the chooser to apps that handle email.
		i.setType("message/rfc822"); // send email
		
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.gender_question_subject));
		
		i.putExtra(Intent.EXTRA_TEXT, msg); // 내용 텍스트 넣어주기	
		// EXTRA_EMAIL takes a String array, so the single recipient is wrapped in one.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {"help@chat-service.example"}); // to : 받는사람 메일 주소

		activity.startActivity(i);
		
	}	
	
}
