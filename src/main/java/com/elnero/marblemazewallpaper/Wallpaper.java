/*
 * A live wallpaper service whose engines add a double tap to the touch handling of
 * XModWallpaperService engines. Each engine loads the native library when it is created and builds
 * its own gesture detector. Every touch goes first to that detector and then to the base engine. A
 * double tap opens SettingsActivity unless the "doubletapsettings" preference is false, and it
 * defaults to true.
 */
package com.elnero.marblemazewallpaper;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renrovik.core.LibraryLoader;
import com.renrovik.nativeui.XModWallpaperService;

public class Wallpaper extends XModWallpaperService {
  public Wallpaper() {
	super("MyWallpaper");
  }
	   
  @Override 
  public void onCreate() {
    super.onCreate();
  }
  
  @Override
  // This is called when the wallpaper service starts to create the engine.
  // The engine responds to events like "user touches the screen".
  // Multiple engines can run simultaneously, e.g. two homescreen,
  // the homescreen and a preview...
  public Engine onCreateEngine() {
    // Each engine, such as the home screen engine and a preview engine, has its own detector.
    return new WallpaperEngine();
  }
  
  public class WallpaperEngine extends XModWallpaperEngine {	 
    private GestureDetectorCompat gestureDetector;
    public WallpaperEngine() {
      super();
    }
    
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
  	  super.onCreate(surfaceHolder);
      // The library is loaded on each engine creation, before any gestures are handled.
      LibraryLoader.loadLibrary(Wallpaper.this.getApplicationContext(), "libMyApplication");
      gestureDetector = new GestureDetectorCompat(Wallpaper.this.getApplicationContext(), 
    	  new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onDoubleTap(MotionEvent event) {
          if(PreferenceManager.getDefaultSharedPreferences(Wallpaper.this.getApplicationContext()).getBoolean("doubletapsettings", true)) {
            // NEW_TASK is needed because the activity is started from a service, not from an
            // activity.
            Intent intent = new Intent(Wallpaper.this.getApplicationContext(), SettingsActivity.class)
        		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        		.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
          }
          return super.onDoubleTap(event);
        }
    });
  }
		
  @Override
  public void onTouchEvent(MotionEvent event) {
	// The detector sees every event first, and the base engine still receives it afterwards.
	gestureDetector.onTouchEvent(event);
    super.onTouchEvent(event);
  }
  }
}
