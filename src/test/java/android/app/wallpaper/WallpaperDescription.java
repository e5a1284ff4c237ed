package android.app.wallpaper;

/**
 * Stand-in for a class of the host: Robolectric 4.18.1's WallpaperManager shadow names it, and
 * SDK 35 lacks it. Empty, as nothing here calls it.
 */
public class WallpaperDescription {
}
