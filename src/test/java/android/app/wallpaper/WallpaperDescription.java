// Host-side fill-in, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this class of
// Android 16, which the SDK 35 android-all jar lacks, so WallpaperManager.getInstance fails without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
