/*
 * Robolectric tests of MainActivity, the settings screen, run against the "OPTIONS" shared
 * preferences. Each test starts a fresh activity and checks what the screen shows, what clicks
 * store, which service or activity they start or stop, and how Back and the connectivity check
 * behave. Before each test, setUp begins recording media players through FingerprintScan and opens
 * the preferences that the tests seed and read. The package-visible swatch helper is also used by
 * ColorPickerTest to read a colour swatch.
 */
package cx.makaveli.unlockwithfingerprinthd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private SharedPreferences prefs;
	private List<ShadowMediaPlayer> players;

	@Before
	public void setUp() {
		// The list is taken before any activity starts; the practice-scan test later expects
		// exactly one recorded player.
		players = FingerprintScan.recordPlayers();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
	}

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, so views, listeners and
		// saved values are in place before a test clicks anything.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int swatch(MainActivity activity, int id) {
		ImageView image = activity.findViewById(id);
		// The cast requires the ImageView to hold a BitmapDrawable, and only the top-left pixel is
		// compared with the expected colour.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private void markServiceRunning() {
		// The shadow ActivityManager is told to report LockScreenService as running, which the
		// status text and the toggle are then checked against.
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, LockScreenService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	private void assertShows(MainActivity activity, String status, String indicator) {
		assertEquals(status, text(activity, R.id.tv_on_off_status_text));
		assertEquals(indicator, text(activity, R.id.tv_on_off_status_indicator));
	}

	@Test
	public void settingsScreenShowsTheSavedPreferences() {
		// DATE_SIZE and TIME_COLOR are left unset, so the asserts below show their fallbacks: 20sp
		// and #FF3366.
		prefs.edit().putInt("UNLOCK_SCANS_COUNT", 5).putInt("TIME_SIZE", 80)
				.putInt("DATE_COLOR", 0xFF00FF00).putBoolean("SAY_ACCESS_DENIED", false).commit();
		MainActivity activity = start();

		// The indicator names the action a click would take, so it reads "ON" while the lock
		// screen is off.
		assertShows(activity, "Lock screen is turned OFF.", "ON");
		assertEquals("Unlock screen with 5 scans", text(activity, R.id.tv_scan_progress));
		assertEquals(80, ((SeekBar) activity.findViewById(R.id.sb_time_font_size)).getProgress());
		assertEquals("80sp", text(activity, R.id.tv_time_font_size_indicator));
		assertEquals("20sp", text(activity, R.id.tv_date_font_size_indicator));
		assertEquals(0xFF00FF00, swatch(activity, R.id.img_date_font_color));
		assertEquals(Color.parseColor("#FF3366"), swatch(activity, R.id.img_time_font_color));
		ImageView checkbox = activity.findViewById(R.id.img_say_access_denied_status);
		assertEquals(R.drawable.checkbox_unchecked, shadowOf(checkbox.getDrawable()).getCreatedFromResId());

		// A newly started activity reads the running service list and switches both texts.
		markServiceRunning();
		assertShows(start(), "Lock screen is turned ON.", "OFF");
	}

	@Test
	public void practiceScanCountsEachPassAndStoresTheCount() {
		MainActivity activity = start();
		// Two passes give the count 2; the 3 passed to getInt below is only the fallback when
		// nothing is stored.
		FingerprintScan.scan(activity, 2);

		assertEquals("Unlock screen with 2 scans", text(activity, R.id.tv_scan_progress));
		assertEquals(2, prefs.getInt("UNLOCK_SCANS_COUNT", 3));
		// The last vibration lasted 100 ms, and a single player was started.
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void toggleStartsAndStopsTheLockService() {
		MainActivity activity = start();
		// With no service reported running, the click starts LockScreenService and sets the stored
		// flag to true.
		activity.findViewById(R.id.tv_on_off_status_indicator).performClick();

		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertShows(activity, "Lock screen is turned ON.", "OFF");
		assertTrue(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", false));

		// The second click is made only after the service is reported running, and it stops the
		// service and clears the flag.
		markServiceRunning();
		activity.findViewById(R.id.tv_on_off_status_indicator).performClick();

		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertShows(activity, "Lock screen is turned OFF.", "ON");
		assertFalse(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true));
	}

	@Test
	public void fontSizeSlidersStoreTheSizeOnRelease() {
		MainActivity activity = start();
		int[][] sliders = {
				{ R.id.sb_time_font_size, R.id.tv_time_font_size_indicator },
				{ R.id.sb_date_font_size, R.id.tv_date_font_size_indicator },
				{ R.id.sb_power_font_size, R.id.tv_power_font_size_indicator } };
		String[] keys = { "TIME_SIZE", "DATE_SIZE", "POWER_SIZE" };
		for (int i = 0; i < keys.length; i++) {
			SeekBar seekBar = activity.findViewById(sliders[i][0]);
			seekBar.setProgress(42);
			// setProgress alone is not what this checks; the listener's onStopTrackingTouch is
			// called directly, as lifting a finger from the thumb would call it.
			shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

			// Passing the key as the assertion message names the slider that failed.
			assertEquals(keys[i], 42, prefs.getInt(keys[i], 0));
			assertEquals("42sp", text(activity, sliders[i][1]));
		}
	}

	@Test
	public void accessDeniedCheckboxFlipsThePreference() {
		MainActivity activity = start();
		ImageView checkbox = activity.findViewById(R.id.img_say_access_denied_status);

		// With no stored value, the box starts checked, so the first click writes false and shows
		// the unchecked drawable.
		checkbox.performClick();
		assertFalse(prefs.getBoolean("SAY_ACCESS_DENIED", true));
		assertEquals(R.drawable.checkbox_unchecked, shadowOf(checkbox.getDrawable()).getCreatedFromResId());

		checkbox.performClick();
		assertTrue(prefs.getBoolean("SAY_ACCESS_DENIED", false));
		assertEquals(R.drawable.checkbox_checked, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void quickFixStopsTheServiceAndClearsItsFlags() {
		MainActivity activity = start();
		// The service is first turned on and reported running, and the lock screen is marked
		// visible, so the quick fix has both flags to clear.
		activity.findViewById(R.id.tv_on_off_status_indicator).performClick();
		markServiceRunning();
		prefs.edit().putBoolean("LOCK_SCREEN_VISIBLE", true).commit();

		activity.findViewById(R.id.tv_fix_settings_button).performClick();

		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true));
		assertFalse(prefs.getBoolean("LOCK_SCREEN_VISIBLE", true));
		assertShows(activity, "Lock screen is turned OFF.", "ON");
		assertEquals("Now turn ON the service again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksOpenBrowsableViews() {
		MainActivity activity = start();
		int[] views = { R.id.imgLogo, R.id.img_flash_on_call, R.id.img_brick_breaker_saga };
		String[] links = {
				"https://www.facebook.com/sample.developer.page",
				"https://play.google.com/store/apps/details?id=com.example.flashoncall",
				"https://play.google.com/store/apps/details?id=com.example.brickspixeldestroyer" };
		// The three views open their links in this order; each getNextStartedActivity call removes
		// the intent it returns from the queue.
		for (int i = 0; i < views.length; i++) {
			activity.findViewById(views[i]).performClick();
			Intent opened = shadowOf(app).getNextStartedActivity();

			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
			assertEquals(links[i], opened.getDataString());
		}
	}

	/**
	 * Presses and releases Back, as a device hands the key to the activity.
	 */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOpensTheRateScreenUntilItIsDismissed() {
		MainActivity activity = start();
		// By default Back both finishes the activity and opens RateMeActivity.
		pressBack(activity);
		assertTrue(activity.isFinishing());
		assertEquals(RateMeActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putBoolean("DISPLAY_RATEME_MESSAGE", false).commit();
		activity = start();
		pressBack(activity);
		assertTrue(activity.isFinishing());
		// The RateMeActivity intent was already taken from the queue above, so null here means
		// this Back started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void internetConnectionIsAnyConnectedNetwork() {
		MainActivity activity = start();
		ShadowConnectivityManager connectivity =
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifiDown = network(ConnectivityManager.TYPE_WIFI, false);
		NetworkInfo mobileDown = network(ConnectivityManager.TYPE_MOBILE, false);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiDown);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileDown);
		// With Wi‑Fi and mobile down and no active network, the check is false. Each case that
		// follows makes exactly one network connected: Wi‑Fi, then mobile, then an Ethernet
		// network reachable only as the active network.
		connectivity.setActiveNetworkInfo(null);
		assertFalse(activity.hasInternetConnection());

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(activity.hasInternetConnection());

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiDown);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		assertTrue(activity.hasInternetConnection());

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileDown);
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, true));
		assertTrue(activity.hasInternetConnection());
	}

	private static NetworkInfo network(int type, boolean connected) {
		// The arguments are the detailed state, the network type, subtype 0, available true, and
		// the coarse state, which matches the connected flag.
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

}
