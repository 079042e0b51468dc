/*
 * Deflates a string into a compressed byte array and inflates such arrays back. Both methods use
 * DeflaterOutputStream and InflaterInputStream with their default zlib format.
 */
package mobi.zendanix.sdk.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 压缩工具类
 * 
 */
public class CompressUtil {

	/**
	 * 字符串压缩为字节流
	 */
	public static byte[] compress(String s) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DeflaterOutputStream dos = null;
		try {
			dos = new DeflaterOutputStream(bout);
			// getBytes uses the platform default charset. Whoever decodes the inflated bytes must
			// use the same charset.
			dos.write(s.getBytes());
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					// flush alone does not finish the deflate stream. close writes the remaining
					// data, which is why the bytes are taken from bout only after this finally
					// block.
					dos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return bout.toByteArray();
	}

	/**
	 * 解压缩
	 */
	public static byte[] decompress(byte[] data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InflaterInputStream iis = null;
		try {
			iis = new InflaterInputStream(new ByteArrayInputStream(data));
			byte[] bytes = new byte[8192];
			int act;
			// read returns -1 at the end of the stream, which ends the loop after the last chunk.
			while ((act = iis.read(bytes)) > 0) {
				bos.write(bytes, 0, act);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			// Corrupt or non-zlib input ends here with a null result instead of an exception.
			return null;
		} finally {
			try {
				bos.close();
				if (iis != null) {
					iis.close();
				}
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
}
