/*
 * When the screen turns off, launches LockScreenActivity unless the LOCK_SCREEN_VISIBLE flag in
 * the OPTIONS preferences shows one is already up. It then sets that flag, and LockScreenActivity
 * clears it again on unlock. Screen-on broadcasts reach this receiver but do nothing.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_OFF)) { 
			// Check if lockscreen is already visible
			boolean isLockScreenVisible = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).getBoolean("LOCK_SCREEN_VISIBLE", false);
			// Checking this flag stops repeated screen-off events from stacking several lock
			// screens on top of each other.
			if (!isLockScreenVisible) {
				// Show lock screen
				Intent iLockScreen = new Intent(context, LockScreenActivity.class); 
				// A receiver's Context is not an activity, so starting an activity from it
				// requires FLAG_ACTIVITY_NEW_TASK.
				iLockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(iLockScreen);
				// Set lockscreen visible value to true
				SharedPreferences.Editor prefsEditor = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				prefsEditor.putBoolean("LOCK_SCREEN_VISIBLE", true);
				prefsEditor.commit();
			}
		}
	
	}
	
}
