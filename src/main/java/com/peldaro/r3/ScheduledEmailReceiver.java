package com.peldaro.r3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * Broadcast receiver that starts the email update activity
 * when a broadcast is received.
 *
 */
public class ScheduledEmailReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent updateIntent = new Intent(context,R3EmailUpdate.class);
		// A receiver's context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(updateIntent);
	}

}
