/*
 * Lets the user pick a wallpaper theme, stored as an index under "theme" in default shared
 * preferences, and shows marble color swatches read from "color_0" to "color_3". refreshUI redraws
 * the page from preferences, so each click handler writes first and then calls it. Themes 1 to 5
 * stay locked until matching Play Games achievements are unlocked. Unlocked ids are cached as JSON
 * under "ua" and merged with a fresh load when signed in.
 */
package com.elnero.marblemazewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONException;
import org.json.JSONObject;

public class AppearanceFragment extends BaseDialogFragment implements Highscores.SignInCallback {
	/**
	 * Maps each achievement id known to be unlocked to 1. It is rebuilt from "ua" on each
	 * refreshUI, and the load callback only ever adds to it.
	 */
	protected JSONObject unlockedAchievements;
	
	protected SharedPreferences prefs;
	protected ImageView[] themeImages;
	protected ImageButton[] colorButtons;
	/**
	 * Entries 0 to 4 lock themes 1 to 5, and entries 5 to 8 cover the four color swatches.
	 */
	protected View[] lockViews;

	@Override
	public void onResume() {
		super.onResume();
		// Set only while resumed, so sign-in results from HighscoresFragment reach this page only
		// while it shows; onPause clears it.
		Highscores.signInCallback = this;
		refreshUI();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Highscores.signInCallback = null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_appearance, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		
		themeImages = new ImageView[]{(ImageView)v.findViewById(R.id.imageViewTheme0), (ImageView)v.findViewById(R.id.imageViewTheme1), 
			(ImageView)v.findViewById(R.id.imageViewTheme2), (ImageView)v.findViewById(R.id.imageViewTheme3),
			(ImageView)v.findViewById(R.id.imageViewTheme4), (ImageView)v.findViewById(R.id.imageViewTheme5)};
		
		lockViews = new View[]{v.findViewById(R.id.lock1), v.findViewById(R.id.lock2), v.findViewById(R.id.lock3), v.findViewById(R.id.lock4), v.findViewById(R.id.lock5), v.findViewById(R.id.lockColor1), v.findViewById(R.id.lockColor2), v.findViewById(R.id.lockColor3), v.findViewById(R.id.lockColor4)};
		
		for (int i=0; i < themeImages.length; ++i) {
			final int index = i;
			themeImages[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Theme i is guarded by lockViews[i-1], so theme 0 is always selectable. A
					// locked theme moves the settings pager to index 2 instead of saving.
					if (index != 0 && lockViews[index-1].getVisibility() == View.VISIBLE) {
						((SettingsActivity)getActivity()).viewPager.setCurrentItem(2);
						return;
					}
					prefs.edit().putInt("theme", index).commit();
					refreshUI();
				}
			});
		}

		colorButtons = new ImageButton[]{(ImageButton)v.findViewById(R.id.buttonMarbleColor0), (ImageButton)v.findViewById(R.id.buttonMarbleColor1), (ImageButton)v.findViewById(R.id.buttonMarbleColor2), (ImageButton)v.findViewById(R.id.buttonMarbleColor3)};
		
		for (int i=0; i < colorButtons.length; ++i) {
			colorButtons[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each swatch opens the get_xl_url address as a view intent in a new, cleared
					// task. Any exception while starting it is ignored.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.get_xl_url)));
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}
		
		this.container = container;
		
		fitToScreen(v);

		return v;
	}


	
	void setButtonColor(ImageButton v, int color) {
		ColorDrawable d = new ColorDrawable(color);
		// A ColorDrawable has no intrinsic size, so fixed 64 by 64 bounds are set, and a layout
		// pass is requested on the page.
		d.setBounds(0, 0, 64,64);
		v.setImageDrawable(d);
		getView().requestLayout();
	}
	
	void refreshUI() {
		for (ImageView v : themeImages) {
			v.setBackgroundColor(0);
		}
		themeImages[prefs.getInt("theme", 0)].setBackgroundColor(0xff8080ff);
		
		setButtonColor(colorButtons[0], prefs.getInt("color_0", 0xffffffff));
		setButtonColor(colorButtons[1], prefs.getInt("color_1", 0xffff0000));
		setButtonColor(colorButtons[2], prefs.getInt("color_2", 0xff00ff00));
		setButtonColor(colorButtons[3], prefs.getInt("color_3", 0xff0000ff));
		
		int theme = prefs.getInt("theme", 0);
		
		// Theme 0 hides every swatch, themes 1, 2 and 5 show only the first, and themes 3 and 4
		// show all four. For example, theme 3 passes both 3 > 2 and 3 < 5.
		colorButtons[0].setVisibility(theme > 0 ? View.VISIBLE : View.GONE);
		colorButtons[1].setVisibility(theme > 2 & theme < 5 ? View.VISIBLE : View.GONE);
		colorButtons[2].setVisibility(theme > 2 & theme < 5 ? View.VISIBLE : View.GONE);
		colorButtons[3].setVisibility(theme > 2 & theme < 5 ? View.VISIBLE : View.GONE);
		
		// A missing or unparsable cache falls back to an empty object, which leaves all five theme
		// locks showing.
		try { unlockedAchievements = new JSONObject(prefs.getString("ua", "")); }
		catch (JSONException e) { unlockedAchievements = new JSONObject(); }
		
		updateAchievementLocks();
		
		if (Highscores.isSignedIn()) {
			Log.d("MMLWP", "get achievements");      
			try {
				Games.Achievements.load(Highscores.googleApiClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
					@Override
					public void onResult(Achievements.LoadAchievementsResult result) {
						// Only unlocked achievements are added, so an id cached earlier stays
						// unlocked even if this result omits it. The merged object is then saved
						// back to "ua".
						for (Achievement a  : result.getAchievements()) {
							if (a.getState() == Achievement.STATE_UNLOCKED) {
								try {
									unlockedAchievements.put(a.getAchievementId(), 1);
								} catch (JSONException e) {
								}
							}
						}
						result.release();
						updateAchievementLocks();
						prefs.edit().putString("ua", unlockedAchievements.toString()).commit();
					}
				});
			} catch (Exception e) {
				// If starting the load throws, the shared client is disconnected and the settings
				// activity is closed.
				Highscores.googleApiClient.disconnect();
				getActivity().finish();
			}
		} else {
			Log.d("MMLWP", "not signed in!");   
		}
	}

	public void updateAchievementLocks() {
		if (getView() == null) return; // view not created yet
		int[] achievements = new int[]{R.string.achievement_rookie, R.string.achievement_advanced, R.string.achievement_me_is_expert, R.string.achievement_master_of_disaster, R.string.achievement_silver_ball};
		
		// The array order must match lockViews 0 to 4, so achievement_rookie unlocks theme 1 and
		// achievement_silver_ball unlocks theme 5.
		for (int i=0; i < 5; ++i) {
			lockViews[i].setVisibility(unlockedAchievements.optInt(getString(achievements[i]), 0) == 0 ? View.VISIBLE : View.GONE);
		}

		// Color locks copy the swatch visibility set in refreshUI, so this must run after those
		// calls.
		for (int i=0; i < 4; ++i) {
			lockViews[i+5].setVisibility(colorButtons[i].getVisibility());
		}
	}

	@Override
	public void onSignInSucceeded() {
		refreshUI();
	}
	
	void showColorPicker(final int index) {
		FragmentTransaction t = getFragmentManager().beginTransaction();
		// Any dialog already under the "dialog" tag is removed in the same transaction, so only
		// one picker is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			t.remove(prev);
		}
		t.addToBackStack(null);
		
		ColorPickerDialog picker = new ColorPickerDialog();
		picker.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
			@Override
			public void onColorPicked(int color) {
				prefs.edit().putInt("color_" + index, color).commit();
				refreshUI();
			}
		});
		
		// The picker size is the larger of this page's width and height. Its starting color uses
		// the same per-slot defaults as refreshUI.
		picker.size = Math.max(getView().getWidth(), getView().getHeight());
		switch (index) {
		case 0: picker.color = prefs.getInt("color_" + index, 0xffffffff); break;
		case 1: picker.color = prefs.getInt("color_" + index, 0xffff0000); break;
		case 2: picker.color = prefs.getInt("color_" + index, 0xff00ff00); break;
		case 3: picker.color = prefs.getInt("color_" + index, 0xff0000ff); break;
		}
		
		picker.show(t, "dialog");
	}

	@Override
	public void onSignInFailed() {
		refreshUI();
	}
}
