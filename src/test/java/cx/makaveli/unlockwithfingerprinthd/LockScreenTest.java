/*
 * Robolectric tests of the lock screen path. They cover LockScreenService opening
 * LockScreenActivity on screen off, boot starting the service, the activity's time, date and power
 * texts with their saved looks, and unlocking by holding the fingerprint for the saved number of
 * scan passes. The tests share the app's OPTIONS preferences. setUp pins the default time zone and
 * locale so the texts are known, and tearDown restores both because they are JVM-wide.
 * FingerprintScan records every media player created, so the tests can count sounds.
 */
package cx.makaveli.unlockwithfingerprinthd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Application app;
	private SharedPreferences prefs;
	private List<ShadowMediaPlayer> players;
	/**
	 * Captured when the test object is built, before setUp changes them, so tearDown can put them
	 * back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() {
		// A zone in which it is now 09:05:30, so the lock screen's time is known and padded, and a
		// locale whose day and month names are not English.
		long day = 24 * 3600 * 1000L;
		// Moves the milliseconds-of-day target back by the current UTC time of day, mod one day.
		// At 20:00 UTC the offset is 13:05:30, which the next line turns into −10:54:30, keeping
		// it within twelve hours of zero. The 30 seconds leave time before the minute turns.
		long offset = Math.floorMod((9 * 3600 + 5 * 60 + 30) * 1000L - System.currentTimeMillis(), day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "Test"));
		Locale.setDefault(Locale.FRANCE);
		// Installed before any activity is built, so the create listener sees every player.
		players = FingerprintScan.recordPlayers();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LockScreenActivity start() {
		// setup runs the activity through creation to resume, so the texts are filled in before
		// they are read.
		return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
	}

	@Test
	public void lockServiceOpensTheLockScreenOnceOnScreenOff() {
		// The service is only created. Idling runs whatever it posted before the screen-off
		// broadcast is sent.
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		idle();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();

		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
		// The start comes from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK. The
		// service must also mark the lock screen visible.
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(prefs.getBoolean("LOCK_SCREEN_VISIBLE", false));

		// With LOCK_SCREEN_VISIBLE still true, a second screen off must start nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Once the service is destroyed, screen off starts nothing even with the flag cleared, so
		// the receiver must go with the service.
		service.destroy();
		prefs.edit().putBoolean("LOCK_SCREEN_VISIBLE", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenItWasTurnedOn() {
		// While LOCKSCREEN_SERVICE_STATUS is unset, boot starts no service. Once it is stored
		// true, boot starts LockScreenService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putBoolean("LOCKSCREEN_SERVICE_STATUS", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockScreenShowsTimeDateAndPowerInTheSavedLooks() {
		// Only the time's colour and size are stored. The date and power texts keep their
		// defaults, white and 0xFF0099CC.
		prefs.edit().putInt("TIME_COLOR", 0xFF112233).putInt("TIME_SIZE", 60).commit();
		LockScreenActivity activity = start();
		TextView time = activity.findViewById(R.id.tv_time);
		TextView date = activity.findViewById(R.id.tv_date);
		TextView power = activity.findViewById(R.id.tv_power);

		assertEquals("09:05", time.getText().toString());
		// The date must read in English even under the French default, so it has to be formatted
		// with an explicit locale.
		assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.ENGLISH).format(new Date()),
				date.getText().toString());
		assertEquals(0xFF112233, time.getCurrentTextColor());
		// TIME_SIZE is in sp, so the text size in pixels is 60 converted through the display
		// metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60,
				activity.getResources().getDisplayMetrics()), time.getTextSize(), 0.01);
		assertEquals(0xFFFFFFFF, date.getCurrentTextColor());
		assertEquals(0xFF0099CC, power.getCurrentTextColor());

		// Blanking the time first shows that the tick receiver rewrites it, rather than the value
		// left from creation.
		time.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertEquals("09:05", time.getText().toString());

		// 21 out of 50 gives 21 × 100 / 50 = 42 in PowerChangeReceiver's integer arithmetic.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
		idle();
		assertEquals("42%", power.getText().toString());
	}

	@Test
	public void holdingForTheSavedCountUnlocks() {
		// LOCK_SCREEN_VISIBLE starts true so the test can see unlocking clear it.
		prefs.edit().putInt("UNLOCK_SCANS_COUNT", 2).putBoolean("LOCK_SCREEN_VISIBLE", true).commit();
		LockScreenActivity activity = start();
		FingerprintScan.scan(activity, 2);

		assertTrue(activity.isFinishing());
		assertFalse(prefs.getBoolean("LOCK_SCREEN_VISIBLE", true));
		assertEquals(1, players.size());
	}

	@Test
	public void anyOtherCountIsDeniedAndSaysSoWhenAsked() {
		prefs.edit().putInt("UNLOCK_SCANS_COUNT", 2).putBoolean("LOCK_SCREEN_VISIBLE", true).commit();
		ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup();
		LockScreenActivity activity = lockScreen.get();
		// One pass fewer than the saved count does not unlock. A second player is created and left
		// started.
		FingerprintScan.scan(activity, 1);
		assertFalse(activity.isFinishing());
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

		// Three passes, more than the saved count, are denied too. Destroying the activity must
		// take both players to END.
		FingerprintScan.scan(activity, 3);
		assertFalse(activity.isFinishing());
		assertTrue(prefs.getBoolean("LOCK_SCREEN_VISIBLE", false));
		lockScreen.destroy();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

		// With SAY_ACCESS_DENIED false, a denied scan creates only one player.
		prefs.edit().putBoolean("SAY_ACCESS_DENIED", false).commit();
		players.clear();
		activity = start();
		FingerprintScan.scan(activity, 1);
		assertEquals(1, players.size());

		// Back must not close the lock screen.
		MainActivityTest.pressBack(activity);
		assertFalse(activity.isFinishing());
	}

}
