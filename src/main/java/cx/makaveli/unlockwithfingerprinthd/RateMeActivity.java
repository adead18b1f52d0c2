/*
 * Asks the user to rate the app and records the answer in the OPTIONS preferences. Both buttons
 * set DISPLAY_RATEME_MESSAGE to false, so either choice means the prompt is not wanted again. The
 * rate button also opens the app's store page in a browsable view. Because the back key is
 * swallowed, one of the two buttons has to be pressed to leave.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class RateMeActivity extends Activity {

	/**
	 * The editor is created in initializeComponents and used by both button handlers, so it has to
	 * exist before either button can be clicked.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	private String APP_URL = "https://market.android.com/details?id=cx.makaveli.unlockwithfingerprinthd";

	private TextView tvRatemeText;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        initializeComponents();
    }
    
    private void initializeComponents() {
    	
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/232mkm.ttf");
        tvRatemeText = (TextView)findViewById(R.id.tv_rateme_text);
        tvRatemeText.setTypeface(tf);
    }
    
    /**
     * Hit the "No, Thanks" button
     */
    public void noThanks(View view) {
    	// The View parameter gives this method the signature that a layout onClick attribute
    	// needs.
    	prefsEditor.putBoolean("DISPLAY_RATEME_MESSAGE", false);
    	prefsEditor.commit();
    	finish();
    }

    public void rateMe(View view) {

    	// Set RateMe message status to false
    	prefsEditor.putBoolean("DISPLAY_RATEME_MESSAGE", false);
    	prefsEditor.commit();
    	
		// ACTION_VIEW with CATEGORY_BROWSABLE hands the store URL to whichever app can display it.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(APP_URL));
		startActivity(intent);
		
		finish();
    	
    }
    
	@Override
	/**
	 * Keypress listener.
	 * Prevent back button press from closing this screen
	 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super for the back key stops the activity from being closed without an answer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Prevent back button press
        	return false;
        } else {
            return super.onKeyDown(keyCode, event);        	
        }
    }    
    	
}
