package cx.makaveli.unlockwithfingerprinthd;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Colour chooser for the lock screen texts. The old panel keeps the colour the dialog opened with,
 * the new panel follows the colour picked on the ColorPickerView.
 */
public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

	private ColorPickerView colorPickerView;
	private View newColorPanel;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);

		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
		setView(layout);

		colorPickerView = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
		newColorPanel = layout.findViewById(R.id.new_color_panel);
		layout.findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);

		colorPickerView.setOnColorChangedListener(this);
		colorPickerView.setColor(initialColor);
	}

	@Override
	public void onColorChanged(int color) {
		newColorPanel.setBackgroundColor(color);
	}

	public void setAlphaSliderVisible(boolean visible) {
		colorPickerView.setAlphaSliderVisible(visible);
	}

	/**
	 * The picked colour as ARGB, with its alpha.
	 */
	public int getColor() {
		return colorPickerView.getColor();
	}

}
