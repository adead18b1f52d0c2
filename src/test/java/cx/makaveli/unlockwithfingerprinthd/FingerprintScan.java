package cx.makaveli.unlockwithfingerprinthd;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Holds the fingerprint for a number of scan-line passes, then releases it. The infinite sweep is
 * driven by hand, without idling the looper in between, as Robolectric draws no frames of it.
 */
final class FingerprintScan {

	/**
	 * Lets MediaPlayer.create load the raw sounds, and lists the players made from then on.
	 */
	static List<ShadowMediaPlayer> recordPlayers() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	static void scan(Activity activity, int passes) {
		View fingerprint = activity.findViewById(R.id.img_fingerprint);
		fingerprint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Animation sweep = activity.findViewById(R.id.img_scan_line_indicator).getAnimation();
		Transformation transformation = new Transformation();
		long time = SystemClock.uptimeMillis();
		for (int pass = 0; pass < passes; pass++) {
			sweep.getTransformation(time, transformation);
			sweep.getTransformation(time + 701, transformation);
			time += 702;
		}
		fingerprint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

}
