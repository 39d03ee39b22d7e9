/*
 * Binds parallax strength, the double-tap setting, marble and texture quality, and sound to
 * default shared preferences. Each control writes its key with commit as soon as it changes.
 * loadSettings runs on every resume and pushes the stored values back into the controls.
 */
package com.elnero.marblemazewallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;

public class ParallaxFragment extends BaseDialogFragment {

	protected SharedPreferences prefs;
	protected SeekBar parallaxSeekBar;
	protected CheckBox doubleTapCheckBox;
	protected Spinner marbleQualitySpinner;
	protected Spinner textureQualitySpinner;
	protected CheckBox soundCheckBox;

	@Override
	public void onResume() {
		super.onResume();
		loadSettings();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_parallax, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		parallaxSeekBar = (SeekBar)v.findViewById(R.id.seekBarParallaxStrength);
		parallaxSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Writes on every progress step, whether the change comes from the user or from
				// loadSettings, so the key tracks the bar's position.
				prefs.edit().putInt("parallax_strength", progress).commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});


		doubleTapCheckBox = (CheckBox)v.findViewById(R.id.checkBoxDoubleTapSettings);
		doubleTapCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking stores false rather than removing the key.
				prefs.edit().putBoolean("doubletapsettings", isChecked).commit();
			}
		});

		marbleQualitySpinner = (Spinner)v.findViewById(R.id.spinnerMarbleQuality);
		marbleQualitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The raw spinner position is stored, so the item order in the layout decides what
				// each saved number means.
				prefs.edit().putInt("marblequality", position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		textureQualitySpinner = (Spinner)v.findViewById(R.id.spinnerTextureQuality);
		textureQualitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				prefs.edit().putInt("texturequality", position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		soundCheckBox = (CheckBox)v.findViewById(R.id.checkBoxSound);
		soundCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("sound", isChecked).commit();
			}
		});

		
		this.container = container;
		
		fitToScreen(v);

		return v;	
	}
	
	/**
	 * Needs the controls from onCreateView. Setting them here can fire their listeners, which only
	 * write the same values back.
	 */
	protected void loadSettings() {
		// Defaults are strength 50, double-tap and sound on, marble quality item 0 and texture
		// quality item 1.
		parallaxSeekBar.setProgress(prefs.getInt("parallax_strength", 50));
		doubleTapCheckBox.setChecked(prefs.getBoolean("doubletapsettings", true));
		marbleQualitySpinner.setSelection(prefs.getInt("marblequality", 0));
		textureQualitySpinner.setSelection(prefs.getInt("texturequality", 1));
		soundCheckBox.setChecked(prefs.getBoolean("sound", true));
	}
}
