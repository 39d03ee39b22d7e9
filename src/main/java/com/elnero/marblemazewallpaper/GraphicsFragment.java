/*
 * Lets the user pick one of three maze sizes, stored as index 0 to 2 under "mazesize" in default
 * shared preferences. Sizes 1 and 2 are locked until their achievements are unlocked. It shares
 * the "ua" JSON cache and the Play Games load with the appearance page. It never registers for
 * sign-in results, so it refreshes only on resume.
 */
package com.elnero.marblemazewallpaper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicsFragment extends BaseDialogFragment {

	protected SharedPreferences prefs;
	protected ImageView[] sizeImages;
	protected View[] lockViews;
	protected JSONObject unlockedAchievements;
	
	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_graphics, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		
		sizeImages = new ImageView[]{(ImageView)v.findViewById(R.id.imageViewSizeShort), (ImageView)v.findViewById(R.id.imageViewSizeMedium), (ImageView)v.findViewById(R.id.imageViewSizeLong)};
		// lockViews[i-1] guards size i, so the short size needs no achievement.
		lockViews = new View[]{v.findViewById(R.id.lockSize2), v.findViewById(R.id.lockSize3)};

		for (int i=0; i < sizeImages.length; ++i) {
			final int index = i;
			sizeImages[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A locked size moves the settings pager to index 2 and leaves the stored size
					// unchanged.
					if (index != 0 && lockViews[index-1].getVisibility() == View.VISIBLE) {
						((SettingsActivity)getActivity()).viewPager.setCurrentItem(2);
						return;
					}
					prefs.edit().putInt("mazesize", index).commit();
					refreshUI();
				}
			});
		}

		this.container = container;
		
		fitToScreen(v);

		return v;
	}

	@SuppressLint("NewApi")
	Point getDisplaySize() {
		// Display.getSize exists from API 13; older devices use the deprecated width and height
		// getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point(0,0);
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			return size;
		} else {
			return new Point(getActivity().getWindowManager().getDefaultDisplay().getWidth(),getActivity().getWindowManager().getDefaultDisplay().getHeight());
		}
	}
	
	void refreshUI() {
		for (ImageView v : sizeImages) {
			v.setBackgroundColor(0);
		}
		// The stored index must be 0 to 2. The chosen image gets the highlight background and the
		// others are cleared to 0.
		sizeImages[prefs.getInt("mazesize", 0)].setBackgroundColor(0xff8080ff);

		try { unlockedAchievements = new JSONObject(prefs.getString("ua", "")); }
		catch (JSONException e) { unlockedAchievements = new JSONObject(); }
		updateAchievementLocks();
		
		if (Highscores.isSignedIn()) {
			try {
				Log.d("MMLWP", "get achievements");      
				Games.Achievements.load(Highscores.googleApiClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
					@Override
					public void onResult(Achievements.LoadAchievementsResult result) {
						// Unlocked ids are merged into the cache and saved to "ua", where the
						// appearance page also reads them.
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
				// A load that throws on start disconnects the shared client and closes the
				// activity.
				Highscores.googleApiClient.disconnect();
				getActivity().finish();
			}
		} else {
			Log.d("MMLWP", "not signed in!");   
		}
	}

	public void updateAchievementLocks() {
		if (getView() == null) return; // the page closed before the achievements loaded
		// achievement_steady_hands unlocks the medium size and achievement_master_of_patience the
		// long one, following the lockViews order.
		int[] achievements = new int[]{R.string.achievement_steady_hands, R.string.achievement_master_of_patience};

		for (int i=0; i < 2; ++i) {
			lockViews[i].setVisibility(unlockedAchievements.optInt(getString(achievements[i]), 0) == 0 ? View.VISIBLE : View.GONE);
		}
	}
	
}
