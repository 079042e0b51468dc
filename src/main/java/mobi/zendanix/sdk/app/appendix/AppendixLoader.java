/*
 * Builds an Appendix from the key/value map that PackageHelper.getPackageInfo returns for a
 * Context, passing each upper-case key to the matching setter. It returns null when the map is
 * null, or when the exception happens before the object exists. Any exception is printed and not
 * rethrown.
 */
package mobi.zendanix.sdk.app.appendix;

import android.content.Context;

import java.util.Map;

import mobi.zendanix.sdk.util.PackageHelper;

public class AppendixLoader {

	public static Appendix loadAppendix(Context context) {
		Appendix appendix = null;
		try {
			Map<String, String> infoMaps = PackageHelper.getPackageInfo(context);
			if (infoMaps != null) {
				appendix = new Appendix();
				appendix.setPackageId(infoMaps.get("PACKAGE_ID"));
				appendix.setChannelId(infoMaps.get("CHANNEL_ID"));
				appendix.setChannelParam1(infoMaps.get("CHANNEL_PARAM1"));
				appendix.setChannelParam2(infoMaps.get("CHANNEL_PARAM2"));
				appendix.setChannelParam3(infoMaps.get("CHANNEL_PARAM3"));
				appendix.setChannelParam4(infoMaps.get("CHANNEL_PARAM4"));
				appendix.setExtraPackage(infoMaps.get("EXTRA_PACKAGE"));
				// The size arrives as text here; a missing key is null, which the setter turns
				// into 0.
				appendix.setExtraPackageSize(infoMaps.get("EXTRA_PACKAGE_SIZE"));
			}
		} catch (Exception e) {
			// If a setter throws after the Appendix was created, the partly filled object is
			// returned, not null.
			e.printStackTrace();
		}

		return appendix;
	}
}
