/*
 * Looks up string resources by name at runtime with getIdentifier in the app's own package.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

/**
 * 按名字取字符串资源（res/values/strings.xml）
 */
public class ResourceUtil {

	public static String getString(Context context, String name) {
		// An unknown name gives identifier 0, and getString then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	public static String getStringResource(Context context, String name) {
		return getString(context, name);
	}
}
