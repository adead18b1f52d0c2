package cx.makaveli.unlockwithfingerprinthd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Refreshes the lock screen's time and date texts on each ACTION_TIME_TICK, once a minute.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

	private TimeAndDateSetter timeAndDateSetter;

	public TimeChangeReceiver(TextView _tvTime, TextView _tvDate) {
		timeAndDateSetter = new TimeAndDateSetter(_tvTime, _tvDate);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		timeAndDateSetter.setTimeAndDate();
	}

}
