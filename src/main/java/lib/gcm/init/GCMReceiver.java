/*
 * Receives GCM push broadcasts, passes each intent to GCMIntentService.runIntentInService, and
 * then sets RESULT_OK with no data or extras as the broadcast result.
 */
package lib.gcm.init;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//--------------------------------------
//GCM push
//--------------------------------------
public class GCMReceiver extends BroadcastReceiver
{
 
 @Override
 public final void onReceive(Context context, Intent intent)
 {
	 GCMIntentService.runIntentInService(context, intent);

        setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
 }
}
