/*
 * Shows a ColorPicker in a dialog without a title and passes the confirmed color on to its own
 * listener. The color and size fields are read only in onCreateView, so assign them before the
 * dialog's view is created.
 */
package com.elnero.marblemazewallpaper;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ColorPickerDialog extends DialogFragment implements ColorPicker.OnColorSelectedListener {
	OnColorPickedListener listener;
	int color;
	int size;

	public static interface OnColorPickedListener {
		void onColorPicked(int color);
	}

	public ColorPickerDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ColorPicker cp = new ColorPicker(getActivity());
		cp.setOnColorSelectedListener(this);
		cp.setSize(size);
		cp.setColor(color);
		return cp;
	}

	@Override
	public void onColorSelected(int color) {
		// The dialog is dismissed first and then the color is reported; with no listener set, the
		// color is simply dropped.
		dismiss();
		if (listener != null) {
			listener.onColorPicked(color);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setOnColorPickedListener(OnColorPickedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle b) {
		Dialog dialog = super.onCreateDialog(b);
		Window window = dialog.getWindow();
		// This runs on a freshly created dialog before any content is set, which requestFeature
		// requires.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
