package cx.makaveli.unlockwithfingerprinthd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a square for saturation (growing to the right) and value (growing upwards), a
 * hue bar on its right (360 at the top down to 0) and, while the alpha slider is visible, an
 * alpha bar below both (transparent on the left, opaque on the right). A touch chooses in the
 * part where it went down, and dragging goes on choosing there.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	// Width of the hue bar and height of the alpha bar, and the gap before each, in dp.
	private static final float BAR_SIZE_DP = 30f;
	private static final float SPACING_DP = 10f;
	// The hue bar's colours from top to bottom: hue 360, 300, ... 0.
	private static final int[] HUES = {
			Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

	private final float barSize, spacing;
	private float[] hsv = new float[3];
	private int alpha = 0xFF;
	private boolean alphaSliderVisible;
	private OnColorChangedListener listener;

	private final RectF satValRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
	// The part the current touch went down in, or null.
	private RectF touchedRect;
	private final Paint paint = new Paint();
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		barSize = BAR_SIZE_DP * density;
		spacing = SPACING_DP * density;
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(2 * density);
		markerPaint.setColor(Color.WHITE);
	}

	public void setOnColorChangedListener(OnColorChangedListener _listener) {
		listener = _listener;
	}

	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);
		colorChanged();
	}

	public int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaSliderVisible = visible;
		layoutParts(getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutParts(w, h);
	}

	private void layoutParts(int w, int h) {
		float bottom = alphaSliderVisible ? h - barSize - spacing : h;
		satValRect.set(0, 0, w - barSize - spacing, bottom);
		hueRect.set(w - barSize, 0, w, bottom);
		alphaRect.set(0, h - barSize, w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (satValRect.contains(x, y)) {
				touchedRect = satValRect;
			} else if (hueRect.contains(x, y)) {
				touchedRect = hueRect;
			} else if (alphaSliderVisible && alphaRect.contains(x, y)) {
				touchedRect = alphaRect;
			} else {
				touchedRect = null;
			}
		}
		if (touchedRect == null) {
			return false;
		}

		// Where the touch stands across and down the part, from 0 to 1; a drag past its edges
		// keeps the edge's value.
		float across = Math.max(0f, Math.min(1f, (x - touchedRect.left) / touchedRect.width()));
		float down = Math.max(0f, Math.min(1f, (y - touchedRect.top) / touchedRect.height()));
		if (touchedRect == satValRect) {
			hsv[1] = across;
			hsv[2] = 1f - down;
		} else if (touchedRect == hueRect) {
			hsv[0] = 360f * (1f - down);
		} else {
			alpha = Math.round(255 * across);
		}
		colorChanged();
		return true;
	}

	private void colorChanged() {
		invalidate();
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int pureHue = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		Shader valueShader = new LinearGradient(0, satValRect.top, 0, satValRect.bottom,
				Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturationShader = new LinearGradient(satValRect.left, 0, satValRect.right, 0,
				Color.WHITE, pureHue, Shader.TileMode.CLAMP);
		paint.setShader(new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(satValRect, paint);

		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);

		canvas.drawCircle(satValRect.left + hsv[1] * satValRect.width(),
				satValRect.top + (1f - hsv[2]) * satValRect.height(), spacing / 2, markerPaint);
		float hueY = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
		canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, markerPaint);

		if (alphaSliderVisible) {
			int opaque = Color.HSVToColor(hsv);
			paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
					opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
			canvas.drawRect(alphaRect, paint);
			float alphaX = alphaRect.left + alpha / 255f * alphaRect.width();
			canvas.drawLine(alphaX, alphaRect.top, alphaX, alphaRect.bottom, markerPaint);
		}
		paint.setShader(null);
	}

}
