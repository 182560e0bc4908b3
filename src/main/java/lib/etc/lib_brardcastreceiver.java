package lib.etc;

import android.content.Context;
import android.content.Intent;

public class  lib_brardcastreceiver  {
	
	
	public lib_brardcastreceiver() {
		

	}
	

	/**
	* Broadcast Receiver 전송 처리
	* 
	* @param context
	* @param intentName : Intent.setAction(intentName);
	* @param actValue : intent.putExtra("act", actValue);
	*/
	public void f_sendBroadcast(Context context, String intentName, String actValue){
 		// Receivers registered for intentName read actValue from the "act" extra.
 		Intent intent = new Intent();
        intent.setAction(intentName);
        intent.putExtra("act", actValue);
        context.sendBroadcast(intent);
	}
	
	
}
