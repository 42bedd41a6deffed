/*
 * Opens CallingActivity whenever this receiver gets a broadcast, whatever the intent holds.
 */
package com.soldevel.vipcallfunmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class recevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("test","On Recevie is calling");
		
		Intent callIntent = new Intent(context,CallingActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(callIntent);
		
	}

}
