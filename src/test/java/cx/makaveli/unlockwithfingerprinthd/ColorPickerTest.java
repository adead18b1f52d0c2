/*
 * Robolectric tests of the colour picker. The first test opens the picker dialog from the main
 * activity's time colour swatch, picks white, and checks that only the positive button writes the
 * pick to the "TIME_COLOR" preference and the swatch, while the negative button keeps the stored
 * blue. The second test lays out a bare ColorPickerView at a fixed size and traces touch positions
 * to the hue, saturation, value and alpha they select. The static helpers send touches, read panel
 * colours and reach the dialog.
 */
package cx.makaveli.unlockwithfingerprinthd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	private static void touch(ColorPickerView picker, int action, float x, float y) {
		// Down and event times and the meta state are all 0, and the event goes straight to the
		// view, so no window or real gesture timing is needed.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static int panel(ColorPickerDialog dialog, int id) {
		// Each panel shows its colour as a ColorDrawable background; any other background type
		// would make this cast throw.
		return ((ColorDrawable) dialog.findViewById(id).getBackground()).getColor();
	}

	private static ColorPickerDialog openTimeColor(MainActivity activity) {
		activity.findViewById(R.id.img_time_font_color).performClick();
		// Idling the main looper lets the click's posted work show the dialog before ShadowDialog
		// reads the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return (ColorPickerDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void timeColourIsStoredOnSetAndKeptOnCancel() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		// The value is seeded before the activity is built so that the dialog opens on blue and
		// the old panel shows it.
		prefs.edit().putInt("TIME_COLOR", 0xFF0000FF).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ColorPickerDialog dialog = openTimeColor(activity);
		assertEquals(0xFF0000FF, dialog.getColor());
		assertEquals(0xFF0000FF, panel(dialog, R.id.old_color_panel));
		// The top left corner of the picker has no saturation and full value: white.
		touch((ColorPickerView) dialog.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals(Color.WHITE, dialog.getColor());
		assertEquals(Color.WHITE, panel(dialog, R.id.new_color_panel));
		assertEquals(0xFF0000FF, panel(dialog, R.id.old_color_panel));
		// Cancel is pressed while the new panel shows white, so the assertions that follow prove
		// that nothing was written.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF0000FF, prefs.getInt("TIME_COLOR", 0));
		assertEquals(0xFF0000FF, MainActivityTest.swatch(activity, R.id.img_time_font_color));

		// Reopening yields a fresh dialog that starts again from the stored blue.
		dialog = openTimeColor(activity);
		touch((ColorPickerView) dialog.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.WHITE, prefs.getInt("TIME_COLOR", 0));
		assertEquals(Color.WHITE, MainActivityTest.swatch(activity, R.id.img_time_font_color));
	}

	/**
	 * Laid out 340 x 300 dp: the saturation/value square is 300 x 260 at the top left, the hue bar
	 * 30 wide on the right, the alpha bar 30 high below both.
	 */
	private static ColorPickerView picker(int color) {
		ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(), null);
		picker.setAlphaSliderVisible(true);
		float dp = picker.getResources().getDisplayMetrics().density;
		// The bounds are rounded to pixels from dp, so the dp coordinates used in the touches land
		// in the same regions at any screen density.
		picker.layout(0, 0, Math.round(340 * dp), Math.round(300 * dp));
		picker.setColor(color);
		return picker;
	}

	private static float[] hsv(ColorPickerView picker) {
		float[] hsv = new float[3];
		Color.colorToHSV(picker.getColor(), hsv);
		return hsv;
	}

	@Test
	public void touchesMapToHueSaturationValueAndAlpha() {
		ColorPickerView picker = picker(Color.RED);
		float dp = picker.getResources().getDisplayMetrics().density;

		// x = 325 dp falls inside the hue bar. y = 65 dp is a quarter of the 260 dp bar, and the
		// expected hue 270 is 360 − 0.25 × 360, with hue falling from top to bottom.
		touch(picker, MotionEvent.ACTION_DOWN, 325 * dp, 65 * dp);
		assertEquals(270f, hsv(picker)[0], 1f);

		// In the square, 75 / 300 = 0.25 gives the saturation and 65 / 260 = 0.25 down gives value
		// 0.75, while the hue stays at 270.
		touch(picker, MotionEvent.ACTION_DOWN, 75 * dp, 65 * dp);
		assertEquals(270f, hsv(picker)[0], 1f);
		assertEquals(0.25f, hsv(picker)[1], 0.01f);
		assertEquals(0.75f, hsv(picker)[2], 0.01f);

		// A drag that went down in the square keeps choosing there past its edges.
		touch(picker, MotionEvent.ACTION_MOVE, 335 * dp, -40 * dp);
		// The move lands right of and above the square, so saturation and value clamp to 1, and
		// the hue bar is not touched.
		assertEquals(270f, hsv(picker)[0], 1f);
		assertEquals(1f, hsv(picker)[1], 0.01f);
		assertEquals(1f, hsv(picker)[2], 0.01f);

		// y = 285 dp lies in the 30 dp alpha strip below 270 dp. x = 85 dp is a quarter of the 340
		// dp width, and 0.25 × 255 rounds to the expected 64.
		touch(picker, MotionEvent.ACTION_DOWN, 85 * dp, 285 * dp);
		assertEquals(64, Color.alpha(picker.getColor()));
		assertEquals(270f, hsv(picker)[0], 1f);

		// Without the alpha bar the square reaches the bottom, and alpha stays.
		picker.setAlphaSliderVisible(false);
		// The bottom pixel row of the full-height square gives value 0, and alpha keeps the 64 set
		// above.
		touch(picker, MotionEvent.ACTION_DOWN, 0, 300 * dp - 1);
		assertEquals(64, Color.alpha(picker.getColor()));
		assertEquals(0f, hsv(picker)[2], 0.01f);
	}

}
