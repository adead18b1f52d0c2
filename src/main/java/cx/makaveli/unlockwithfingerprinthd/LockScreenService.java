/*
 * Runs as a started, unbound service whose only job is to keep ScreenStateReceiver registered for
 * screen on and off broadcasts while the service lives. Those broadcasts reach only receivers that
 * are registered at runtime, so this service is what lets the lock screen be launched at all.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service {


	// Receivers
	private boolean isReceiverRegistered;
	private BroadcastReceiver screenStateReceiver;

	@Override
	public IBinder onBind(Intent intent) {
	    // Returning null refuses binding, so the service can only be used through startService.
	    return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	
		// Initializing receiver
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		iFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateReceiver = new ScreenStateReceiver(); 
		registerReceiver(screenStateReceiver, iFilter);
		isReceiverRegistered = true;
		
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregister broadcast receiver
		if (isReceiverRegistered) {
			unregisterReceiver(screenStateReceiver);
		}
		
	}
	
}
