/*
 * Chooses a base directory for files: the external storage root when it is mounted, otherwise the
 * app's private cache directory.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {
	public static File getStorageDir(Context context){
		return isSDCardExists() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
	}
	
	public static boolean isSDCardExists(){
		String state = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts, so read-only or absent external storage falls back
		// to the cache directory.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
