package android.app.wallpaper;

/**
 * Stand-in: Robolectric 4.18.1 at sdk 35 looks for this class when a wallpaper engine is attached,
 * and android-all 15 does not hold it. Nothing of it is used.
 */
public final class WallpaperDescription {
}
