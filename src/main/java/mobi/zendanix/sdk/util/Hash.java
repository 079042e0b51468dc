package mobi.zendanix.sdk.util;

import java.security.MessageDigest;

public class Hash {

	/**
	 * MD5 of the UTF-8 bytes as upper-case hex; null if it can't be computed.
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}
}
