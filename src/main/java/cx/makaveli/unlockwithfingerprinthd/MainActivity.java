/*
 * Settings screen for a fingerprint-style lock screen: it loads saved options from the "OPTIONS"
 * preferences into the views, writes every change back to the same store, and starts or stops
 * LockScreenService. onCreate sets up the ad SDK and splash, inflates the layout, then calls
 * initializeComponents, which must run before any handler because every handler uses the view
 * fields and preference objects it fills in. Holding the fingerprint image runs a looping scan
 * animation that counts sweeps and stores the count as UNLOCK_SCANS_COUNT, and releasing it stops
 * the scan. Color pickers, font-size sliders and a checkbox image edit the display options, and
 * the back key may hand off to RateMeActivity.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

/**
 * Activity whose public methods taking a View are called as click handlers, and whose fields keep
 * views, animations and preference state shared between those handlers.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity {
	
	// Main Functionality
	private AnimationDrawable fingerprintAnimation;
	/**
	 * Fingerprint image that acts as the scan button; its background is the frame animation held
	 * in fingerprintAnimation.
	 */
	private ImageView btnRunScan;	
	private ImageView imgScanWindow;
	/**
	 * Both fade animations are reloaded on each press and release, and the scan-line animation is
	 * rebuilt on each press.
	 */
	private Animation fadeInAnimation, fadeOutAnimation, scanLineAnimation;
	private ImageView imgScanLineIndicator;
	/**
	 * Created on first use by vibrate() and reused after that.
	 */
	private Vibrator vibrator;
	/**
	 * Created on first use by playScanSound(), reused for every sweep, and released in onDestroy.
	 */
	private MediaPlayer scanPlayer;
	private TextView tvScanProgress;
	
	// Font Size Sliders
	private SeekBar sbTimeSize, sbDateSize, sbPowerSize;
	
	// Count how many scans did the user successfully unlocked the screen
	private int scanRepeatCount = 0;
	
	// Control Options	
	private TextView tvOnOffStatusText, tvOnOffStatusIndicator;

	// Color Choosers
	private ImageView imgTimeColor, imgDateColor, imgPowerColor, imgChbSayAccessDenied;
	
	/**
	 * Size in pixels of the solid-color swatch bitmaps made by createDrawableFromColor.
	 */
	private final int DRAWABLE_COLOR_WIDTH_PX = 30;
	private final int DRAWABLE_COLOR_HEIGHT_PX = 30;
	/**
	 * The three default colors and sizes are used whenever the matching preference key has not
	 * been saved yet.
	 */
	private final int DEFAULT_TIME_COLOR = Color.parseColor("#FF3366");
	private final int DEFAULT_DATE_COLOR = Color.parseColor("#FFFFFF");
	private final int DEFAULT_POWER_COLOR = Color.parseColor("#0099CC");
	/**
	 * Font sizes in sp; they also serve as the starting slider positions.
	 */
	private final int DEFAULT_TIME_SIZE = 95;
	private final int DEFAULT_DATE_SIZE = 20;
	private final int DEFAULT_POWER_SIZE = 20;
	
	// Shared Preferences
	private SharedPreferences prefs;
	/**
	 * Editor shared by the scan, toggle, quick-fix and checkbox handlers; each of them commits
	 * right after putting its values.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	// Indicators
	private TextView tvTimeFontColor, tvTimeFontSize, tvDateFontColor, tvDateFontSize, tvPowerFontColor, tvPowerFontSize, 
		tvTimeFontSizeIndicator, tvDateFontSizeIndicator, tvPowerFontSizeIndicator;
	
	// Quick Fix
	private TextView tvFixSettings, tvFixSettingsButton;

	// More Apps
	private TextView tvMoreApps, tvSayAccessDenied;
	
	// App Start Ads
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Application id passed to StartAppSDK.init in onCreate.
	 */
	private final String APP_ID = "YOUR_STARTAPP_APP_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ad SDK is initialized before the splash is shown so that showSplash can use it.
		super.onCreate(savedInstanceState);
		
        // Initialize App Started Ads
		StartAppSDK.init(this, APP_ID, true);
        
        // Splash screen settings: theme, title, launcher icon as logo, and portrait orientation.
        SplashConfig splashAdConfig = new SplashConfig();
        splashAdConfig.setTheme(SplashConfig.Theme.ASHEN_SKY);
        splashAdConfig.setAppName("Unlock With Fingerprint");
        splashAdConfig.setLogo(R.drawable.ic_launcher); // resource ID.
        splashAdConfig.setOrientation(SplashConfig.Orientation.PORTRAIT);

        StartAppAd.showSplash(this, savedInstanceState, splashAdConfig);
        
		// The layout has to be inflated before initializeComponents, since every findViewById call
		// there looks inside it.
		setContentView(R.layout.activity_main);
		initializeComponents();
	}
	
	@SuppressLint("InlinedApi")
	public void initializeComponents() {
		// Initialize Shared Preferences
		prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		// A second getSharedPreferences call on the same name, so the editor writes into the same
		// store that prefs reads.
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		
		imgScanLineIndicator = (ImageView) findViewById(R.id.img_scan_line_indicator);
		imgScanWindow = (ImageView) findViewById(R.id.img_scan_window);
		btnRunScan = (ImageView) findViewById(R.id.img_fingerprint);
		// The background is set from the animation resource before getBackground is read a few
		// lines below, so that value is an AnimationDrawable.
		btnRunScan.setBackgroundResource(R.drawable.fingerprint_animation);
		
		// Pressing starts the scan and lifting the finger stops it; other actions, such as moves,
		// are ignored.
		btnRunScan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						runFingerprintScan();
						break;
					}

					case MotionEvent.ACTION_UP: {
						stopFingerprintScan();
						break;
					}
				}		
			
		        // Returning true claims the gesture, so this view keeps receiving events after
		        // ACTION_DOWN, including the ACTION_UP that stops the scan.
		        return true; 
			}});
		
		fingerprintAnimation = (AnimationDrawable) btnRunScan.getBackground();
		
		tvScanProgress = (TextView) findViewById(R.id.tv_scan_progress);
		tvTimeFontColor = (TextView) findViewById(R.id.tv_time_font_color);
		tvTimeFontSize = (TextView) findViewById(R.id.tv_time_font_size);
		tvTimeFontSizeIndicator = (TextView) findViewById(R.id.tv_time_font_size_indicator);
		tvDateFontColor = (TextView) findViewById(R.id.tv_date_font_color);
		tvDateFontSize = (TextView) findViewById(R.id.tv_date_font_size);
		tvDateFontSizeIndicator = (TextView) findViewById(R.id.tv_date_font_size_indicator);
		tvPowerFontColor = (TextView) findViewById(R.id.tv_power_font_color);
		tvPowerFontSize = (TextView) findViewById(R.id.tv_power_font_size);
		tvPowerFontSizeIndicator = (TextView) findViewById(R.id.tv_power_font_size_indicator);
		tvOnOffStatusText = (TextView) findViewById(R.id.tv_on_off_status_text);
		tvOnOffStatusIndicator = (TextView) findViewById(R.id.tv_on_off_status_indicator);
		tvFixSettings = (TextView) findViewById(R.id.tv_fix_settings);
		tvFixSettingsButton = (TextView) findViewById(R.id.tv_fix_settings_button);
		tvMoreApps = (TextView) findViewById(R.id.tv_more_apps);
		tvSayAccessDenied = (TextView) findViewById(R.id.tv_say_access_denied);
		
		// One font loaded from assets is applied to every label below.
		Typeface tfBold = Typeface.createFromAsset(this.getAssets(), "fonts/232mkm.ttf");
		
		tvScanProgress.setTypeface(tfBold);
		tvTimeFontColor.setTypeface(tfBold);
		tvTimeFontSize.setTypeface(tfBold);
		tvTimeFontSizeIndicator.setTypeface(tfBold);
		tvDateFontColor.setTypeface(tfBold);
		tvDateFontSize.setTypeface(tfBold);
		tvDateFontSizeIndicator.setTypeface(tfBold);
		tvPowerFontColor.setTypeface(tfBold);
		tvPowerFontSize.setTypeface(tfBold);
		tvPowerFontSizeIndicator.setTypeface(tfBold);
		tvOnOffStatusText.setTypeface(tfBold);
		tvOnOffStatusIndicator.setTypeface(tfBold);
		tvFixSettings.setTypeface(tfBold);
		tvFixSettingsButton.setTypeface(tfBold);
		tvMoreApps.setTypeface(tfBold);
		tvSayAccessDenied.setTypeface(tfBold);
		
		// Shows the last saved scan count, or 3 if no scan has been saved yet.
		int unlockScansCount = prefs.getInt("UNLOCK_SCANS_COUNT", 3);
		tvScanProgress.setText("Unlock screen with " + unlockScansCount + " scans");
	
		// The indicator always shows the opposite word of the status text: a running service gives
		// "OFF" next to "Lock screen is turned ON.".
		if (this.isServiceRunning()) {
			tvOnOffStatusIndicator.setText("OFF");
			tvOnOffStatusText.setText("Lock screen is turned ON.");
		
		} else {
			tvOnOffStatusIndicator.setText("ON");
			tvOnOffStatusText.setText("Lock screen is turned OFF.");
		}		

		// Create a coloured rectangle.
		imgTimeColor = (ImageView) findViewById(R.id.img_time_font_color);
		imgDateColor = (ImageView) findViewById(R.id.img_date_font_color);
		imgPowerColor = (ImageView) findViewById(R.id.img_power_font_color);
		
		// Each swatch is a filled bitmap in the saved color, or in its default when the key is
		// missing.
		int color = prefs.getInt("TIME_COLOR", DEFAULT_TIME_COLOR);
		imgTimeColor.setImageDrawable(createDrawableFromColor(color));

		color = prefs.getInt("DATE_COLOR", DEFAULT_DATE_COLOR);
		imgDateColor.setImageDrawable(createDrawableFromColor(color));

		color = prefs.getInt("POWER_COLOR", DEFAULT_POWER_COLOR);	
		imgPowerColor.setImageDrawable(createDrawableFromColor(color));
		
		sbTimeSize = (SeekBar) findViewById(R.id.sb_time_font_size);
		sbDateSize = (SeekBar) findViewById(R.id.sb_date_font_size);
		sbPowerSize = (SeekBar) findViewById(R.id.sb_power_font_size);

		// Each slider and its "sp" label start at the saved size; for example, with no saved
		// TIME_SIZE the time slider sits at 95 and the label reads "95sp".
		int fontSize = prefs.getInt("TIME_SIZE", DEFAULT_TIME_SIZE);
		sbTimeSize.setProgress(fontSize);
		tvTimeFontSizeIndicator.setText(String.valueOf(fontSize) + "sp");

		fontSize = prefs.getInt("DATE_SIZE", DEFAULT_DATE_SIZE);
		sbDateSize.setProgress(fontSize);
		tvDateFontSizeIndicator.setText(String.valueOf(fontSize) + "sp");
		
		fontSize = prefs.getInt("POWER_SIZE", DEFAULT_POWER_SIZE);
		sbPowerSize.setProgress(fontSize);	
		tvPowerFontSizeIndicator.setText(String.valueOf(fontSize) + "sp");
		
		// The three size listeners share one pattern: onProgressChanged only remembers the
		// position in sbProgress, and onStopTrackingTouch saves it and updates the label once the
		// finger lifts, so dragging from 95 to 80 leads to one write of 80.
		sbTimeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Last progress reported to this listener; it starts at 0 until the first change
			// arrives.
			int sbProgress;
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A fresh editor for this one write, separate from the shared prefsEditor field.
				SharedPreferences.Editor prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				prefsEditor.putInt("TIME_SIZE", sbProgress);
				prefsEditor.commit();
				
				tvTimeFontSizeIndicator.setText(String.valueOf(sbProgress) + "sp");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sbProgress = progress;
			}

		});
		
		// Same save-on-release pattern, writing DATE_SIZE.
		sbDateSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int sbProgress;
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				SharedPreferences.Editor prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				prefsEditor.putInt("DATE_SIZE", sbProgress);
				prefsEditor.commit();
				
				tvDateFontSizeIndicator.setText(String.valueOf(sbProgress) + "sp");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sbProgress = progress;
			}

		});
		
		// Same save-on-release pattern, writing POWER_SIZE.
		sbPowerSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			int sbProgress;

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					SharedPreferences.Editor prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
					prefsEditor.putInt("POWER_SIZE", sbProgress);
					prefsEditor.commit();
					
					tvPowerFontSizeIndicator.setText(String.valueOf(sbProgress) + "sp");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sbProgress = progress;				
			}
		});
		
		imgChbSayAccessDenied = (ImageView) findViewById(R.id.img_say_access_denied_status);
		
		// Missing key counts as enabled, so the checkbox first appears checked; setAccessDenied
		// uses the same default.
		boolean isSayAccessDeniedEnabled = prefs.getBoolean("SAY_ACCESS_DENIED", true);
		
		if (isSayAccessDeniedEnabled) {
			imgChbSayAccessDenied.setImageResource(R.drawable.checkbox_checked);
		} else {
			imgChbSayAccessDenied.setImageResource(R.drawable.checkbox_unchecked);
		}
	}

	/**
	 * Starts the fingerprint frames, fades in the scan window, and runs a scan line that sweeps up
	 * and down until stopFingerprintScan clears it.
	 */
	public void runFingerprintScan() {
		fingerprintAnimation.start();
		
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		
		// The window is made visible only when the fade-in finishes.
		fadeInAnimation.setAnimationListener(new AnimationListener() {
			    @Override 
			    public void onAnimationEnd(Animation animation) {
			    	imgScanWindow.setVisibility(View.VISIBLE);
			    }    

				@Override
				public void onAnimationRepeat(Animation animation) {
	
				}
	
				@Override
				public void onAnimationStart(Animation animation) {
	

				}
		});
		
		imgScanWindow.startAnimation(fadeInAnimation);
		
		// Moves the line from 100 px above its layout position to 100 px below it, offset on the Y
		// axis only.
		scanLineAnimation = new TranslateAnimation(0, 0, -100f, 100f);
		scanLineAnimation.setDuration(700);
		scanLineAnimation.setFillAfter(true);
		// Infinite repeats in REVERSE mode: each repeat is one 700 ms sweep in the opposite
		// direction, so holding for about 2.1 s gives three repeats.
		scanLineAnimation.setRepeatCount(Animation.INFINITE);
		scanLineAnimation.setRepeatMode(Animation.REVERSE); 
		
		scanLineAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {


			}

			// One sound, one vibration and one added scan for each sweep; the label shows the
			// running total.
			@Override
			public void onAnimationRepeat(Animation animation) {
				playScanSound();
				vibrate();
				
				scanRepeatCount++;
				
				tvScanProgress.setText("Unlock screen with " + scanRepeatCount + " scans");
			}

			// When the scan-line animation ends, its count is saved as UNLOCK_SCANS_COUNT and the
			// counter goes back to 0 for the next press.
			@Override
			public void onAnimationEnd(Animation animation) {
				prefsEditor.putInt("UNLOCK_SCANS_COUNT", scanRepeatCount);
				prefsEditor.commit();

				scanRepeatCount = 0;
			}
		});

		imgScanLineIndicator.setVisibility(View.VISIBLE);
		// Clears any animation left from a previous press before the new one is attached.
		imgScanLineIndicator.clearAnimation();
		imgScanLineIndicator.startAnimation(scanLineAnimation);
		scanLineAnimation.start();
	}
	
	/**
	 * Undoes runFingerprintScan: stops the frames, hides the scan line and fades out the scan
	 * window.
	 */
	public void stopFingerprintScan() {

		fingerprintAnimation.stop();
		// Goes back to the first frame, so the fingerprint looks idle instead of frozen partway
		// through.
		fingerprintAnimation.selectDrawable(0);
		
		imgScanLineIndicator.clearAnimation();
		imgScanLineIndicator.setVisibility(View.INVISIBLE);
		
		// The window is hidden only after the fade-out finishes, so the fade stays visible.
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_animation);
		
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
		    @Override 
		    public void onAnimationEnd(Animation animation) {
		    	imgScanWindow.setVisibility(View.INVISIBLE);
		    }		

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
			
				
			}
		});

		imgScanWindow.startAnimation(fadeOutAnimation);	
	}
	
	/**
	 * Vibrates for 100 ms; the Vibrator service is looked up once and then cached in the field.
	 */
	public void vibrate() {
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);		
		}
		
		vibrator.vibrate(100);
	}
	
	/**
	 * Plays the scan sound from the raw resource through the music stream.
	 */
	public void playScanSound() {
		if (scanPlayer == null) {
			scanPlayer = MediaPlayer.create(MainActivity.this, R.raw.scan);
		}
		
		scanPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		scanPlayer.start();
	}
	
	/**
	 * Toggle handler that uses the actual service state, not the saved flag, to choose between
	 * starting and stopping LockScreenService.
	 */
	public void turnOnOffLockScreen(View v) {
		if (! isServiceRunning()) {
			Intent service = new Intent(this, LockScreenService.class);
			this.startService(service);
			
			tvOnOffStatusIndicator.setText("OFF");
			tvOnOffStatusText.setText("Lock screen is turned ON.");
			
			// Saves the chosen state as LOCKSCREEN_SERVICE_STATUS.
			prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", true);
			prefsEditor.commit();
			
		} else {
			Intent service = new Intent(this, LockScreenService.class);
			stopService(service);

			tvOnOffStatusIndicator.setText("ON");
			tvOnOffStatusText.setText("Lock screen is turned OFF.");
			
			prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", false);
			prefsEditor.commit();
		}
		
		// After either branch an ad is shown, and the next one is loaded.
		startAppAd.showAd();
        startAppAd.loadAd();
	}

	/**
	 * Looks through the running services for the LockScreenService class by its full class name;
	 * returns false if it is absent.
	 */
	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("cx.makaveli.unlockwithfingerprinthd.LockScreenService".equals(service.service.getClassName()))
				return true;
			
		}
		
		return false;
	}
	
	/**
	 * Opens a color picker with alpha, set to the saved time color; "Set" saves the choice as
	 * TIME_COLOR and repaints the swatch, and "Cancel" only closes the dialog.
	 */
	public void setTimeColor(View v) {
		int defaultColor = prefs.getInt("TIME_COLOR", DEFAULT_TIME_COLOR);
		
		final ColorPickerDialog cpDialog = new ColorPickerDialog(this, defaultColor);
		cpDialog.setAlphaSliderVisible(true);
		
		cpDialog.setButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = cpDialog.getColor();
				Drawable drawableColor = createDrawableFromColor(color);
				
				SharedPreferences.Editor prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();

				imgTimeColor.setImageDrawable(drawableColor);
				prefsEditor.putInt("TIME_COLOR", color);
				prefsEditor.commit();
			}
		});
		
		cpDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cpDialog.dismiss();
			}
		});
		
		cpDialog.show();
	}
	
	/**
	 * Same picker flow as setTimeColor, using DATE_COLOR and the date swatch.
	 */
	public void setDateColor(View v) {
		int defaultColor = prefs.getInt("DATE_COLOR", DEFAULT_DATE_COLOR);
		
		final ColorPickerDialog cpDialog = new ColorPickerDialog(this, defaultColor);
		cpDialog.setAlphaSliderVisible(true);
		
		cpDialog.setButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = cpDialog.getColor();
				Drawable drawableColor = createDrawableFromColor(color);
				
				SharedPreferences.Editor prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				
				imgDateColor.setImageDrawable(drawableColor);
				prefsEditor.putInt("DATE_COLOR", color);
				prefsEditor.commit();
			}
		});
		
		cpDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cpDialog.dismiss();
			}
		});
		
		cpDialog.show();
	}	
	
	/**
	 * Same picker flow as setTimeColor, using POWER_COLOR and the power swatch.
	 */
	public void setPowerColor(View v) {
		int defaultColor = prefs.getInt("POWER_COLOR", DEFAULT_POWER_COLOR);
		
		final ColorPickerDialog cpDialog = new ColorPickerDialog(this, defaultColor);
		cpDialog.setAlphaSliderVisible(true);
		
		cpDialog.setButton("Set", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = cpDialog.getColor();
				Drawable drawableColor = createDrawableFromColor(color);
				
				SharedPreferences.Editor prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				
				imgPowerColor.setImageDrawable(drawableColor);
				prefsEditor.putInt("POWER_COLOR", color);
				prefsEditor.commit();
			}
		});
		
		cpDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cpDialog.dismiss();
			}
		});
		
		cpDialog.show();
	}
	
	/**
	 * Stops the service and clears both the service-status flag and LOCK_SCREEN_VISIBLE, then sets
	 * the labels to the off state and asks the user to turn the service on again.
	 */
	public void quickFix(View v) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		v.startAnimation(anim);
		
		Intent service = new Intent(this, LockScreenService.class);
		stopService(service);

		prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", false);
		prefsEditor.putBoolean("LOCK_SCREEN_VISIBLE", false);
		prefsEditor.commit();
		
		tvOnOffStatusText.setText("Lock screen is turned OFF.");
		tvOnOffStatusIndicator.setText("ON");
		
		Toast.makeText(MainActivity.this, "Now turn ON the service again.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a 30 by 30 ARGB_8888 bitmap filled with the color; because the format keeps alpha, a
	 * translucent color picked with the alpha slider stays translucent in the swatch.
	 */
	public Drawable createDrawableFromColor(int color) {
        Bitmap bmColor = Bitmap.createBitmap(DRAWABLE_COLOR_WIDTH_PX, DRAWABLE_COLOR_HEIGHT_PX, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmColor);
        canvas.drawColor(color);
        
        return new BitmapDrawable(bmColor);
	}
	
	/**
	 * Open the facebook page.
	 */
	public void openFacebook(View v) {
		// Plays the fade-in on the tapped view as a press effect, then opens the page in a
		// browser.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		v.startAnimation(anim);
		
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    intent.setData(Uri.parse("https://www.facebook.com/sample.developer.page"));
	    startActivity(intent);	
	}
	
	/**
	 * Download the 'Flash On Call' app.
	 */
	public void downloadFlashOnCall(View v) {
		// Opens the store listing with a browsable view intent.
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashoncall"));
	    startActivity(intent);	
	}
	
	/**
	 * Download the 'Bricks Pixel Destroyer' app.
	 */
	public void downloadBrickBreakerSaga(View v) {
		// Opens the store listing with a browsable view intent.
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.brickspixeldestroyer"));
	    startActivity(intent);	
	}
	
	public void displayAbout() {
		
	}
	
	/**
	 * Determine if a internet connection is available.
	 */
	public boolean hasInternetConnection() {
        // Tries Wi-Fi first, then mobile data, then the active network; any one connected gives
        // true, and a null NetworkInfo counts as not connected.
        boolean hasConnection = false;
        
        final ConnectivityManager manager =
                (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        
        final NetworkInfo wifiNetwork = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            hasConnection = true;
        } else {
            final NetworkInfo mobileNetwork = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                hasConnection = true;
            } else {
                final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    hasConnection = true;
                }
            }
        }
        
        return hasConnection;
	}

	/**
	 * Flips SAY_ACCESS_DENIED, where a missing key counts as true, and shows the new value in the
	 * checkbox image.
	 */
	public void setAccessDenied(View v) {
		// Reassigns the shared prefs and prefsEditor fields to new objects from the same store.
		prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		
		boolean status = prefs.getBoolean("SAY_ACCESS_DENIED", true);	
		prefsEditor.putBoolean("SAY_ACCESS_DENIED", ! status);	
		prefsEditor.commit();
		
		// status holds the old value, so "not status" is the value just saved: checked when the
		// option turns on.
		if (! status) {
			imgChbSayAccessDenied.setImageResource(R.drawable.checkbox_checked);
		} else {
			imgChbSayAccessDenied.setImageResource(R.drawable.checkbox_unchecked);
		}
	}
	
	/**
	 * Back key: while DISPLAY_RATEME_MESSAGE is true or unset, this activity closes and
	 * RateMeActivity opens, and the key counts as handled; otherwise, and for all other keys, the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        SharedPreferences prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
			boolean status = prefs.getBoolean("DISPLAY_RATEME_MESSAGE", true); 
			
			if (status) {
				finish();
				
				Intent i = new Intent(this, RateMeActivity.class);
				startActivity(i);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
	    } else {
	    	handled = super.onKeyDown(keyCode, event);
	    }
	    
	    return handled;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The ad object is told about resume and pause along with the activity.
        startAppAd.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan sound's player is released with the activity.
        if (scanPlayer != null) {
            scanPlayer.release();
        }
    }

}
