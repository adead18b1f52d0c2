/*
 * Robolectric test of RateMeActivity. Back must not close it. Both of its buttons, found by their
 * text, finish it and store DISPLAY_RATEME_MESSAGE false. Only Rate also opens the store page,
 * through a browsable ACTION_VIEW intent.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateMeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);

	/**
	 * Depth-first search of the view tree for the first Button whose text matches. It returns null
	 * when none does, and the later performClick then throws.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void bothChoicesStopTheRateMessageAndRateOpensTheStore() {
		RateMeActivity activity = Robolectric.buildActivity(RateMeActivity.class).setup().get();
		MainActivityTest.pressBack(activity);
		assertFalse(activity.isFinishing());

		button(activity.getWindow().getDecorView(), "No, thanks").performClick();
		assertTrue(activity.isFinishing());
		assertFalse(prefs.getBoolean("DISPLAY_RATEME_MESSAGE", true));
		// "No, thanks" starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Clearing the preferences before the second run shows that Rate stores false on its own.
		prefs.edit().clear().commit();
		activity = Robolectric.buildActivity(RateMeActivity.class).setup().get();
		button(activity.getWindow().getDecorView(), "Rate").performClick();
		assertTrue(activity.isFinishing());
		assertFalse(prefs.getBoolean("DISPLAY_RATEME_MESSAGE", true));
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("https://market.android.com/details?id=cx.makaveli.unlockwithfingerprinthd", store.getDataString());
	}

}
