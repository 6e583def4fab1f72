package tv.danmaku.ijk.media.player;

/**
 * STAND-IN for the vendor's ijk player (not served by any registry): there are no native
 * libraries to load or profile, so these do nothing. IjkVideoView simulates the player.
 */
public class IjkMediaPlayer {

	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}
}
