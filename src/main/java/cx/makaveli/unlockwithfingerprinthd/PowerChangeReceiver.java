package cx.makaveli.unlockwithfingerprinthd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

/**
 * Shows the battery level from ACTION_BATTERY_CHANGED as a percentage in the lock screen's power
 * text.
 */
public class PowerChangeReceiver extends BroadcastReceiver {

	private TextView tvPower;

	public PowerChangeReceiver(TextView _tvPower) {
		tvPower = _tvPower;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// A broadcast without a level or scale leaves the text as it was.
		if (level < 0 || scale <= 0) {
			return;
		}
		tvPower.setText(level * 100 / scale + "%");
	}

}
