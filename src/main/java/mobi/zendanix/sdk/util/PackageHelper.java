/*
 * Reads a data block appended to the end of the app's own installed APK and returns its fields as
 * a map. The last 8 bytes are two big-endian ints: the block length followed by a check value. The
 * block sits just before them. It is AES-decrypted, inflated with CompressUtil and parsed as a
 * sequence of length-prefixed strings. The method returns null when the context or package manager
 * is missing, when the check fails, or when any step throws.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class PackageHelper {

	/**
	 * Converts a byte[] to unsigned int[]
	 */
	private static int[] toUnsignedIntArray(byte[] byteArray) {
		// Each signed byte becomes 0..255, so for example -1 becomes 255.
		if (byteArray == null) // 如果输入byte[]为null的话, 返回一个null
			return null;
		int intArray[] = new int[byteArray.length];
		for (int i = 0; i < byteArray.length; i++) {
			intArray[i] = byteArray[i];
			if (intArray[i] < 0)
				intArray[i] += 256;
		}
		return intArray;
	}

	public static Map<String, String> getPackageInfo(Context context) {
		if (context == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return null;
		}
		Map<String, String> ret = null;
		RandomAccessFile raf = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			if (appInfo == null) {
				return null;
			}
			String apkUrl = appInfo.sourceDir;
			File apk = new File(apkUrl);
			if (apk.isFile()) {
				long apkLen = apk.length();
				raf = new RandomAccessFile(apk, "r");
				byte[] tmp = new byte[4];
				raf.seek(apkLen - 8);
				raf.read(tmp, 0, 4);
				int[] arr = toUnsignedIntArray(tmp);
				// Big-endian assembly: the bytes 00 00 01 2C give 300.
				int extInfoLen = (arr[0] << 24) | (arr[1] << 16) | (arr[2] << 8) | arr[3];
				tmp = new byte[4];
				raf.seek(apkLen - 4);
				raf.read(tmp, 0, 4);
				arr = toUnsignedIntArray(tmp);
				int magicNumber = (arr[0] << 24) | (arr[1] << 16) | (arr[2] << 8) | arr[3];
				// The block is accepted only when the check value equals the length times 910. For
				// example, a length of 300 needs a check value of 273000.
				if (magicNumber == extInfoLen * 910) {
					byte[] extInfo = new byte[extInfoLen];
					// The block ends right where the 8 trailer bytes begin.
					raf.seek(apkLen - extInfoLen - 8);
					raf.read(extInfo, 0, extInfoLen);
					byte[] decrypt = AES.decrypt("AES_KEY_16_BYTES", extInfo);
					byte[] ex = CompressUtil.decompress(decrypt);
					if (ex == null) {
						return null;
					}
					ret = new HashMap<String, String>();

					// fetch
					String[] keys = new String[] {
							"PACKAGE_ID",
							"CHANNEL_ID",
							"CHANNEL_PARAM1",
							"CHANNEL_PARAM2",
							"CHANNEL_PARAM3",
							"CHANNEL_PARAM4",
							"EXTRA_PACKAGE",
							"EXTRA_PACKAGE_SIZE" };
					int offset = 0;
					for (int i = 0; i < keys.length; i++) {
						// Parsing stops once the data is used up.
						if (offset >= ex.length) {
							break;
						}
						// Each entry starts with a two-byte big-endian length, for example 0x00
						// 0x05 for a 5-byte value. The ++offset inside the expression moves to the
						// second length byte.
						int extSize = ((ex[offset] < 0 ? ex[offset] + 256 : ex[offset]) << 8) | (ex[++offset] < 0 ? ex[offset] + 256 : ex[offset]);
						offset++;
						if (extSize >= 0) {
							byte[] tbf = new byte[extSize];
							System.arraycopy(ex, offset, tbf, 0, extSize);
							offset += extSize;
							// The value bytes are decoded with the platform default charset.
							ret.put(keys[i], new String(tbf));
						} else {
							break;
						}
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ex) {
					ThrowableExtension.printStackTrace(ex);
				}
			}
		}
		return ret;
	}
}
