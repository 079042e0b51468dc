package mobi.zendanix.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	/**
	 * AES/ECB/PKCS5Padding with the 16-byte key; null when the data can't be decrypted.
	 */
	public static byte[] decrypt(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}
}
