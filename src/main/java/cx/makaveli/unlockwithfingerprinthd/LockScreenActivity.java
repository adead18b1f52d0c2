/*
 * Shows a lock screen with a simulated fingerprint scan that unlocks by timing rather than by
 * reading a fingerprint. Touching the fingerprint image starts looping scan animations, and
 * lifting the finger stops them. Each pass of the scan line plays a sound, vibrates and bumps
 * scanRepeatCount. When the line's animation ends, the count is compared with the stored
 * UNLOCK_SCANS_COUNT: an exact match clears the shared LOCK_SCREEN_VISIBLE flag and finishes the
 * activity, and anything else can play an "access denied" voice. Time, date and battery texts take
 * their styling from OPTIONS and are kept current by registered receivers.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.TextView;

public class LockScreenActivity extends Activity {

	// Fingerprint scan variables
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Animation fadeInAnimation, fadeOutAnimation, scanLineAnimation;
	private ImageView btnRunScan, imgScanLineIndicator, imgScanWindow;
	private AnimationDrawable fingerprintAnimation;
    private MediaPlayer scanPlayer, sayPlayer;
    private Vibrator vibrator;
    /**
     * Holds the number of scan-line repeats seen since the current press began. It is reset to 0
     * whenever the line animation ends.
     */
    private int scanRepeatCount = 0;
	
    // Time and date texts
	private TextView tvTime, tvDate, tvPower, tvScanProgress;
	
	// Receivers (for time and date texts)
	private boolean isTimeReceiverRegistered;
	private boolean isPowerReceiverRegistered;
	private TimeChangeReceiver timeChangeReceiver;
	private PowerChangeReceiver powerChangeReceiver;
	
	// Default colors and font sizes
	private final int DEFAULT_TIME_COLOR = Color.parseColor("#FF3366");
	private final int DEFAULT_DATE_COLOR = Color.parseColor("#FFFFFF");
	private final int DEFAULT_POWER_COLOR = Color.parseColor("#0099CC");
	private final int DEFAULT_TIME_SIZE = 95;
	private final int DEFAULT_DATE_SIZE = 20;
	private final int DEFAULT_POWER_SIZE = 20;
	
	
    /**
     * initializeComponents has to run first, because both receivers and the TimeAndDateSetter are
     * built from the TextViews it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        
    	initializeComponents();
    	
    	// Initializing time receiver
		IntentFilter timeIntentFilter = new IntentFilter();
		timeIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		timeChangeReceiver = new TimeChangeReceiver(tvTime, tvDate); 
		this.registerReceiver(timeChangeReceiver, timeIntentFilter);
		isTimeReceiverRegistered = true;		
		// ACTION_TIME_TICK only fires on the minute, so the texts are filled in once here;
		// otherwise they would stay empty until the first tick.
		TimeAndDateSetter tds = new TimeAndDateSetter(tvTime, tvDate);
		tds.setTimeAndDate();
		
		// Initializing power receiver
		IntentFilter powerIntentFilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the newly registered receiver is given
		// the current battery state right away instead of waiting for a change.
		powerIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		powerChangeReceiver = new PowerChangeReceiver(tvPower); 
		this.registerReceiver(powerChangeReceiver, powerIntentFilter);
		isPowerReceiverRegistered = true;		
    	
    }

    /**
     * Initialize activity and time/date texts
     */
    public void initializeComponents() {

		// Get components from layout
		imgScanLineIndicator = (ImageView)findViewById(R.id.img_scan_line_indicator);
		imgScanWindow = (ImageView)findViewById(R.id.img_scan_window);
		btnRunScan = (ImageView)findViewById(R.id.img_fingerprint);
		btnRunScan.setBackgroundResource(R.drawable.fingerprint_animation); 
		// Returning true consumes ACTION_DOWN, which is what makes the view receive the matching
		// ACTION_UP. The press therefore acts as a hold: scanning runs from finger down to finger
		// up.
		btnRunScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	runFingerprintScan();
                    	break;
                    case MotionEvent.ACTION_UP:
                		stopFingerprintScan();
                        break;
                }
                return true;
            }	
        });
		
		// Create animation
		fingerprintAnimation = (AnimationDrawable)btnRunScan.getBackground();

		// Get shared preferences editor
		prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();		

		// Get main layout components
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvPower = (TextView)findViewById(R.id.tv_power);
		tvScanProgress = (TextView)findViewById(R.id.tv_scan_progress);		
		
		// Load fonts and texts appearance		
		Typeface tfRadioSpace = Typeface.createFromAsset(getAssets(), "fonts/RadioSpace.ttf");		

		// Time text
		int fontColor = prefs.getInt("TIME_COLOR", DEFAULT_TIME_COLOR);
		int fontSize = prefs.getInt("TIME_SIZE", DEFAULT_TIME_SIZE);
		tvTime.setTypeface(tfRadioSpace);
		tvTime.setTextColor(fontColor);
		tvTime.setTextSize(fontSize);

		// Date text
		fontColor = prefs.getInt("DATE_COLOR", DEFAULT_DATE_COLOR);
		fontSize = prefs.getInt("DATE_SIZE", DEFAULT_DATE_SIZE);
		tvDate.setTypeface(tfRadioSpace);
		tvDate.setTextColor(fontColor);
		tvDate.setTextSize(fontSize);
		
		// Power text
		fontColor = prefs.getInt("POWER_COLOR", DEFAULT_POWER_COLOR);
		fontSize = prefs.getInt("POWER_SIZE", DEFAULT_POWER_SIZE);
		tvPower.setTypeface(tfRadioSpace);
		tvPower.setTextColor(fontColor);
		tvPower.setTextSize(fontSize);
		
		// Scan progress text
		tvScanProgress.setTypeface(tfRadioSpace);
		
    }
    
    /**
     * Run fingerprint scan effect
     */
    public void runFingerprintScan() {
    	tvScanProgress.setVisibility(View.VISIBLE);
		fingerprintAnimation.start();		
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		// A single fade-in instance drives both the scan window and the progress text. Its
		// listener makes the window stay visible once the fade completes.
		fadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
				public void onAnimationEnd(Animation animation) {
					imgScanWindow.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationStart(Animation animation) { }
			});		
		imgScanWindow.startAnimation(fadeInAnimation);
		tvScanProgress.startAnimation(fadeInAnimation);
		// The line moves vertically from -100 to +100 pixels over 700 ms. With REVERSE and
		// INFINITE it sweeps down and back until it is cleared, and each change of direction fires
		// onAnimationRepeat.
		scanLineAnimation = new TranslateAnimation(0, 0, -100, 100);
		scanLineAnimation.setDuration(700);
		scanLineAnimation.setFillAfter(true);
		scanLineAnimation.setRepeatCount(Animation.INFINITE);
		scanLineAnimation.setRepeatMode(Animation.REVERSE);
		scanLineAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The unlock test is an exact match. With the default of 3, the repeats come at
				// about 0.7, 1.4 and 2.1 s, so releasing between 2.1 and 2.8 s unlocks. Holding
				// longer reaches 4 and is denied, and releasing sooner gives 0 to 2.
				int unlockScansCount = prefs.getInt("UNLOCK_SCANS_COUNT", 3);
				if (scanRepeatCount == unlockScansCount) {
					closeLockScreen();
				} else {
					// Check if Access Denied saying is disabled
					boolean sayAccessDenied = prefs.getBoolean("SAY_ACCESS_DENIED", true);
					if (sayAccessDenied) {
						sayAccessDenied();						
					}
				}
				scanRepeatCount = 0;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				playScanSound();
				vibrate();
				scanRepeatCount++;
			}
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		
		imgScanLineIndicator.setVisibility(View.VISIBLE);
		// Clearing any earlier animation before starting the new one means a stale sweep cannot
		// keep running alongside this one.
		imgScanLineIndicator.clearAnimation();
		imgScanLineIndicator.startAnimation(scanLineAnimation);
		scanLineAnimation.start();    	
    }
    
    /**
     * Stop fingerprint scan effect
     */
    public void stopFingerprintScan() {
    	tvScanProgress.setVisibility(View.INVISIBLE);
		fingerprintAnimation.stop();
		// Stopping an AnimationDrawable leaves it on whatever frame it reached. Selecting frame 0
		// returns the image to its resting look.
		fingerprintAnimation.selectDrawable(0);
		// Clearing the line animation ends it, which lets the scan-line listener decide whether to
		// unlock, using the repeat count gathered during the press.
		imgScanLineIndicator.clearAnimation();
		imgScanLineIndicator.setVisibility(View.INVISIBLE);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_animation);
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				imgScanWindow.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		imgScanWindow.startAnimation(fadeOutAnimation);
		tvScanProgress.startAnimation(fadeOutAnimation);
    }

    /**
     * Vibrate for 100ms
     */
    public void vibrate() {
    	// The vibrator service is fetched lazily on the first pass and then reused.
    	if (vibrator == null) {
    		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);    		
    	}
        vibrator.vibrate(100);
    }
    
    @Override
	protected void onDestroy() {
		
    	super.onDestroy();

		// Unregister broadcast receiver
    	if (isTimeReceiverRegistered) {
    		unregisterReceiver(timeChangeReceiver);
    	}
    	if (isPowerReceiverRegistered) {
    		unregisterReceiver(powerChangeReceiver);
    	}
    	
    	// Release the sound players
    	if (scanPlayer != null) {
    		scanPlayer.release();
    	}
    	if (sayPlayer != null) {
    		sayPlayer.release();
    	}
    	
    }

    /**
     * Play scan sound
     */
    public void playScanSound() {
    	// One player is created on first use and restarted for every pass, rather than a new one
    	// being built per repeat.
    	if (scanPlayer == null) {
        	scanPlayer = MediaPlayer.create(LockScreenActivity.this, R.raw.scan);        		
    	}
    	scanPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	scanPlayer.start();		
    }
    
    /**
     * Say "Access Denied"
     */
    public void sayAccessDenied() {
    	if (sayPlayer == null) {
    		sayPlayer = MediaPlayer.create(LockScreenActivity.this, R.raw.access_denied_voice);    		
    	}
		sayPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		sayPlayer.start();		
    }

    /**
     * Close lock screen
     */
    public void closeLockScreen() {
    	// The flag is cleared before finishing so that ScreenStateReceiver will launch a fresh
    	// lock screen the next time the screen turns off.
    	setLockScreenHidden();
		finish();	
    }

    /**
     * Set 'lock screen visible' value to false
     */
    public void setLockScreenHidden() {
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		prefsEditor.putBoolean("LOCK_SCREEN_VISIBLE", false);
		// commit writes synchronously, so the cleared flag is on disk before the activity
		// finishes.
		prefsEditor.commit();
    }
    
	@Override
	/**
	 * Keypress listener.
	 * Prevent back button press to disable lock screen
	 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's back-key handling, so the back
        // key does not close the lock screen. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Prevent back button press
        	return false;
        } else {
            return super.onKeyDown(keyCode, event);        	
        }
    }    
    
}
