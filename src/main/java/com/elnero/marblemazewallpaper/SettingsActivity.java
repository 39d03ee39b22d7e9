/*
 * A settings window opened over the live wallpaper, with eight tabs whose fragments are paged by a
 * ViewPager. TabsAdapter keeps the TabHost and the pager in step: picking a tab moves the pager,
 * and swiping a page moves the tab. A static stack lets any code finish every registered settings
 * screen at once; each instance registers on resume and unregisters on pause. The wallpaper engine
 * that was current at creation is tracked, the window closes when its renderer has stopped, and a
 * preview engine is told when it becomes visible or hidden. A touch outside the window closes it.
 */
package com.elnero.marblemazewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renrovik.nativeui.XModWallpaperService;

import java.util.ArrayList;
import java.util.Stack;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
  /**
   * Shared by all instances and guarded by the synchronized static methods.
   */
  private static Stack<Activity> activityStack = new Stack<Activity>();
    
  public static synchronized void registerActivity(Activity activity) {
    // onResume runs many times, so an activity already on the stack is not pushed again.
    if(!activityStack.contains(activity))
      activityStack.push(activity);
  }
    
  public static synchronized void unregisterActivity(Activity activity) {
    activityStack.remove(activity);
   }
    
  public static synchronized void finishAllActivities() {
    // The stack empties at once on the calling thread, while each finish is posted to that
    // activity's UI thread, so this can be called from any thread.
    while(!activityStack.isEmpty()) {
      final Activity activity = activityStack.pop();	
      activity.runOnUiThread(new Runnable() {
        public void run() {
          activity.finish();
        }
      });
    }
  }
	
  public static class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * A list index is both the tab index and the page index, because addTab appends to this list
     * and to the TabHost in the same order.
     */
    private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();
	
    static final class TabInfo {
      private final Class<?> clazz;
      private final Bundle args;
	
	  TabInfo(Class<?> class_, Bundle args) {
        this.clazz = class_;
        this.args = args;
	  }
    }
	
    /**
     * TabHost needs content for each tab, so it gets an empty view with no minimum size; the
     * visible content comes from the pager.
     */
    static class DummyTabContentFactory implements TabHost.TabContentFactory {
      private final Context context;
		
      public DummyTabContentFactory(Context context) {
        this.context = context;
      }
		
      @Override
      public View createTabContent(String tag) {
      View v = new View(context);
      v.setMinimumWidth(0);
      v.setMinimumHeight(0);
      return v;
    }
  }
	
  public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
    super(activity.getSupportFragmentManager());
    context = activity;
    this.tabHost = tabHost;
    this.viewPager = viewPager;
    // Each widget's change listener drives the other, so they stay in step in both directions.
    this.tabHost.setOnTabChangedListener(this);
    this.viewPager.setAdapter(this);
    this.viewPager.setOnPageChangeListener(this);
  }
  
  public void addTab(TabHost.TabSpec tabSpec, Class<?> cls, String title, int iconResource, Bundle args) {
    tabSpec.setContent(new DummyTabContentFactory(context));
    View view = LayoutInflater.from(context).inflate(R.layout.tabs_layout, null);
    TextView tv = (TextView) view.findViewById(R.id.title);
    tv.setText(title);
    ImageView iv = (ImageView) view.findViewById(R.id.icon);
    iv.setImageResource(iconResource);
    tabSpec.setIndicator(view);    
    TabInfo info = new TabInfo(cls, args);
    tabInfos.add(info);
    tabHost.addTab(tabSpec);
    // Tells the pager that the page count has grown.
    notifyDataSetChanged();
  }
	
  public int getCount() { 
    return tabInfos.size(); 
  }
	
  public Fragment getItem(int position) {
    TabInfo info = tabInfos.get(position);
    // A new fragment is built from the class name and args; FragmentPagerAdapter calls this only
    // when it holds no fragment for that position.
    return Fragment.instantiate(context, info.clazz.getName(), info.args);
  }
	
  @Override
  public void onPageSelected(int position) {
    TabWidget widget = tabHost.getTabWidget();
    int oldFocusability = widget.getDescendantFocusability();
    // Blocking focus while the tab is switched keeps the tab widget from taking focus after a
    // swipe; the old setting is restored straight after.
    widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    tabHost.setCurrentTab(position);
    widget.setDescendantFocusability(oldFocusability);
  }
	
  public void onTabChanged(String tabId) {
    // setCurrentItem leads back to onPageSelected, which sets the same tab again.
    int position = tabHost.getCurrentTab();
    viewPager.setCurrentItem(position);
  }
	
  @Override
  public void onPageScrollStateChanged(int state) {
  }
	
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }
}

/**
 * Static, so other code can test whether a settings window is in the foreground.
 */
public static boolean resumed = false;
protected TabsAdapter tabsAdapter;
protected XModWallpaperService.XModWallpaperEngine wallpaperEngine = null;
protected TabHost tabHost;
protected ViewPager viewPager;
protected SharedPreferences preferences;
protected HighscoresFragment helper = null;

@Override
protected void onActivityResult (int requestCode, int resultCode, Intent data) {
  // The sign-in resolution result goes to the highscores fragment, if one is set, instead of to
  // super.
  if(requestCode == 9001) {
	if(helper != null)
      helper.onActivityResult(requestCode, resultCode, data);
  } else {
    super.onActivityResult(requestCode, resultCode, data);
  }
}

@Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Captured once; onResume and onPause act on this engine, while onWindowFocusChanged fetches the
  // current one again.
  wallpaperEngine = Wallpaper.getCurrentEngine();
  setContentView(R.layout.settings_activity);
  tabHost = (TabHost)findViewById(android.R.id.tabhost);
  tabHost.setup();
  viewPager = (ViewPager)findViewById(R.id.pager);
  tabsAdapter = new SettingsActivity.TabsAdapter(this, tabHost, viewPager);
  setupTabs();      
  if(savedInstanceState != null){
    // Restores the tab by the tag stored in onSaveInstanceState.
    tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
  }
  // NOT_TOUCH_MODAL lets touches outside the window pass to whatever lies behind it, and
  // WATCH_OUTSIDE_TOUCH delivers them as ACTION_OUTSIDE to onTouchEvent, which closes the window.
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
}

@Override
protected void onResume() {
  registerActivity(this);
  if(wallpaperEngine != null) {
    // A stopped renderer means the engine this window belongs to has ended, so the window closes.
    if(!wallpaperEngine.renderer.isRunning())
      finish();
	else {
      if(wallpaperEngine.isPreview()) {
	    // Only a preview engine is told it is visible while the settings window is in the
	    // foreground.
	    wallpaperEngine.onVisibilityChanged(true);
      }
	}
  }
  WindowManager.LayoutParams p = getWindow().getAttributes();
  // Centres the window and reapplies NOT_TOUCH_MODAL each time it resumes.
  p.gravity = Gravity.CENTER;
  getWindow().setAttributes(p);
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
  resumed = true;
  super.onResume();
}

@Override
protected void onPause() {
  unregisterActivity(this);
  if(wallpaperEngine != null) {
    if(wallpaperEngine.isPreview()) {
	  // The matching step to onResume: a preview engine is told it is hidden.
	  wallpaperEngine.onVisibilityChanged(false);
	}
  }  
  resumed = false;
  super.onPause();
}

  @Override
  public boolean onTouchEvent(MotionEvent event) 
  { 
      if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
      {
          finish();
      }
      return false;
  }


@Override
protected void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  // save the tab index
  outState.putString("tab", tabHost.getCurrentTabTag());
}

/**
 * The order of these calls sets each tab's index and page index; the tag strings are what
 * onSaveInstanceState saves and onCreate restores.
 */
protected void setupTabs() {
  tabsAdapter.addTab(tabHost.newTabSpec("Info").setIndicator("Info"), InfoFragment.class, "Info", R.drawable.ic_menu_info_details, null);
  tabsAdapter.addTab(tabHost.newTabSpec("more").setIndicator("More"), MoreFragment.class, "More", R.drawable.ic_menu_star, null);  
  tabsAdapter.addTab(tabHost.newTabSpec("Highscores").setIndicator("Highscores"), HighscoresFragment.class, "Highscores", R.drawable.ic_menu_scores, null);
  tabsAdapter.addTab(tabHost.newTabSpec("Appearance").setIndicator("Appearance"), AppearanceFragment.class, "Appearance", R.drawable.ic_menu_sphere_theme, null);
  tabsAdapter.addTab(tabHost.newTabSpec("Graphics").setIndicator("Graphics"), GraphicsFragment.class, "Graphics", R.drawable.ic_menu_mazesize, null);
  tabsAdapter.addTab(tabHost.newTabSpec("Background").setIndicator("Background"), FragmentParametersBackground.class, "Background", R.drawable.ic_menu_background, null);
  tabsAdapter.addTab(tabHost.newTabSpec("Parallax").setIndicator("Parallax"), ParallaxFragment.class, "Parallax", R.drawable.ic_menu_preferences, null);
  tabsAdapter.addTab(tabHost.newTabSpec("LegalStuff").setIndicator("LegalStuff"), LegalFragment.class, "LegalStuff", R.drawable.ic_menu_info_details, null);
}

@Override
public void onWindowFocusChanged(boolean hasFocus){
  super.onWindowFocusChanged(hasFocus);
  if(hasFocus){
    // The engine is fetched afresh, since it may differ from the one captured in onCreate.
    XModWallpaperService.XModWallpaperEngine engine = Wallpaper.getCurrentEngine();    
    if(engine != null) {
      engine.onVisibilityChanged(true);
    }
  }
}
}
