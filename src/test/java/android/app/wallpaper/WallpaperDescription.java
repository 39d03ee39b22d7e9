package android.app.wallpaper;

/** Empty: Robolectric 4.18.1's WallpaperManager shadow refers to this API 36 class. */
public class WallpaperDescription {
}
