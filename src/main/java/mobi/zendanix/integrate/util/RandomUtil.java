/*
 * Builds random strings of letters and digits with SecureRandom.
 */
package mobi.zendanix.integrate.util;

import java.security.SecureRandom;

/**
 * 随机字符串（注册时生成账号和密码）
 */
public class RandomUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	/** length 个字母和数字 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 in CHARS. Length 0 gives an empty
			// string, and a negative length makes the StringBuilder constructor throw.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
