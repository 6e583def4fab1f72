package tv.danmaku.ijk.media.widget;

import java.util.HashMap;
import java.util.Map;

/** STAND-IN for the vendor's ijk player options (not served by any registry): named values. */
public class IjkMpOptions {

	final Map<String, Object> playerOptions = new HashMap<String, Object>();

	public static IjkMpOptions defaultOptions() {
		return new IjkMpOptions();
	}

	public void setPlayerOption(String name, long value) {
		playerOptions.put(name, value);
	}

	public void setPlayerOption(String name, String value) {
		playerOptions.put(name, value);
	}
}
