package com.zalbetro.utils.MMDGeneric;

/**
 * Static helpers: left padding for the valuation engine's group numbers, and the host operating
 * system as named by the "os.name" property.
 */
public class PlatformUtils {

	/** Pads s on the left with pad up to width characters; a longer s is returned unchanged. */
	public static String LPad(String s, int width, char pad) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < width; i++)
			sb.append(pad);
		return sb.append(s).toString();
	}

	public static String getPlatformName() {
		return System.getProperty("os.name", "");
	}

	public static boolean isWindows() {
		return getPlatformName().toLowerCase().startsWith("windows");
	}

	public static boolean isLinux() {
		return getPlatformName().toLowerCase().startsWith("linux");
	}

	public static boolean isSolaris() {
		String os = getPlatformName().toLowerCase();
		return os.startsWith("sunos") || os.startsWith("solaris");
	}

	public static boolean isMac() {
		return getPlatformName().toLowerCase().startsWith("mac");
	}
}
