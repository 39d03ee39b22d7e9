/*
 * Each time it resumes, opens the system live wallpaper picker with this package's Wallpaper
 * service preselected, then finishes itself. If that intent cannot be started, it opens the
 * general live wallpaper chooser and shows a custom toast telling the user what to pick. If that
 * fails too, a plain text toast is all that remains.
 */
package com.elnero.marblemazewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Toast;

public class LauncherActivity extends Activity {
  @Override
  @SuppressLint("InlinedApi")
  protected void onResume() {
    super.onResume();
	boolean working;
	try {
      startActivity((new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER))
  		.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
  			new ComponentName(this.getPackageName(), "com.elnero.marblemazewallpaper.Wallpaper"))
      );
      working = true;
    } catch(Exception e1) {
      // Any exception, including a missing handler for the action, selects the fallback path.
      working = false;
    }
    if(!working) {
      // fall back to the live wallpaper chooser and tell the user what to pick
      try {
        startActivity((new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
	    Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		LayoutInflater inflater = getLayoutInflater();
		toast.setView(inflater.inflate(R.layout.pick_wallpaper_toast, null));
		toast.show();
	  } catch (final Exception e2) {
		Toast.makeText(this, getString(R.string.i_am_a_wallpaper), Toast.LENGTH_LONG).show();
	  }
	}
    // finish runs on every path, so the launcher never stays on screen.
    finish(); 
  }
}
