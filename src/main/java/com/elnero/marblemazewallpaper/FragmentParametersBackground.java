/*
 * Keeps the highlight in step with the stored "background" index: a click on image i commits i,
 * then refreshUI repaints, and onResume repaints too, so a value changed elsewhere shows when the
 * page returns. refreshUI depends on prefs and backgroundImages, which onCreateView sets, so it
 * must not run before the view exists.
 */
package com.elnero.marblemazewallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Settings page for the background: three choices, none locked, the chosen one stored as
 * "background".
 */
public class FragmentParametersBackground extends BaseDialogFragment {

	protected SharedPreferences prefs;
	protected ImageView[] backgroundImages;

	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_background, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		backgroundImages = new ImageView[]{(ImageView)v.findViewById(R.id.imageViewBackground0), (ImageView)v.findViewById(R.id.imageViewBackground1), (ImageView)v.findViewById(R.id.imageViewBackground2)};

		for (int i=0; i < backgroundImages.length; ++i) {
			final int index = i;
			backgroundImages[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit stores the index before refreshUI reads it back, so the highlight
					// follows the click at once.
					prefs.edit().putInt("background", index).commit();
					refreshUI();
				}
			});
		}

		this.container = container;

		fitToScreen(v);

		return v;
	}

	void refreshUI() {
		for (ImageView v : backgroundImages) {
			v.setBackgroundColor(0);
		}
		// Every frame is cleared to transparent before the stored index gets the highlight colour,
		// so only one image is marked. With nothing stored, index 0 is marked. A stored value
		// outside 0..2 would throw ArrayIndexOutOfBoundsException.
		backgroundImages[prefs.getInt("background", 0)].setBackgroundColor(0xff8080ff);
	}
}
