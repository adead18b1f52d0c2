/*
 * Starts LockScreenService when this receiver gets a broadcast, but only if the
 * LOCKSCREEN_SERVICE_STATUS flag in the OPTIONS preferences is true. The flag defaults to false,
 * so nothing starts until another part of the app has saved it as enabled.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Retrieve user preferences
		SharedPreferences prefs = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		boolean isLockScreenServiceEnabled = prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", false);
		
		// Enable lock screen service
		if (isLockScreenServiceEnabled) {
			Intent lockScreenService = new Intent(context, LockScreenService.class);
			context.startService(lockScreenService);
		}		
		
	}

}
