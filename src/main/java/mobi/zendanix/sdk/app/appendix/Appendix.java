/*
 * Holds the package and channel values that AppendixLoader copies from a package info map, and
 * turns some of them into JSON through JSONString. Setters store values as given, except the extra
 * package size, which arrives as text and is parsed to an int. toJSON writes only the package id,
 * the channel id and the four channel parameters. extraPackage and extraPackageSize appear only in
 * toString.
 */
package mobi.zendanix.sdk.app.appendix;

import mobi.zendanix.sdk.json.JSONString;
import mobi.zendanix.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String fields stay null and the size stays 0 until a setter runs; AppendixLoader calls every
 * setter from the same map.
 */
public class Appendix implements JSONString {

	private String channelId;
	private String channelParam1;
	private String channelParam2;
	private String channelParam3;
	private String channelParam4;
	private String packageId;
	private String extraPackage;
	/**
	 * Stored as an int even though its setter takes text, so readers get a parsed number.
	 */
	private int extraPackageSize;

	public String getChannelId() {
		return channelId;
	}

	public String getChannelParam1() {
		return channelParam1;
	}

	public String getChannelParam2() {
		return channelParam2;
	}

	public String getChannelParam3() {
		return channelParam3;
	}

	public String getChannelParam4() {
		return channelParam4;
	}

	public String getExtraPackage() {
		return extraPackage;
	}

	public int getExtraPackageSize() {
		return extraPackageSize;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelParam1(String channelParam1) {
		this.channelParam1 = channelParam1;
	}

	public void setChannelParam2(String channelParam2) {
		this.channelParam2 = channelParam2;
	}

	public void setChannelParam3(String channelParam3) {
		this.channelParam3 = channelParam3;
	}

	public void setChannelParam4(String channelParam4) {
		this.channelParam4 = channelParam4;
	}

	public void setExtraPackage(String extraPackage) {
		this.extraPackage = extraPackage;
	}

	/**
	 * A null or "" value gives 0 without calling the parser, so a missing "EXTRA_PACKAGE_SIZE" key
	 * becomes 0; any other text, such as "2048", is handed to StringUtil.toInt.
	 */
	public void setExtraPackageSize(String extraPackageSize) {
		if (null == extraPackageSize || "".equals(extraPackageSize)) {
			this.extraPackageSize = 0;
			return;
		}

		this.extraPackageSize = StringUtil.toInt(extraPackageSize);
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	@Override
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("package_id", packageId);
			json.put("channel_id", channelId);
			json.put("channel_param1", channelParam1);
			json.put("channel_param2", channelParam2);
			json.put("channel_param3", channelParam3);
			json.put("channel_param4", channelParam4);
		} catch (JSONException e) {
			// The exception is printed and the object built so far is still returned as text.
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String toString() {
		// Lists all eight fields, including the two extra package ones that toJSON leaves out;
		// null fields print as 'null'.
		return "Appendix{"
				+ "packageId='" + packageId + '\''
				+ ", channelId='" + channelId + '\''
				+ ", channelParam1='" + channelParam1 + '\''
				+ ", channelParam2='" + channelParam2 + '\''
				+ ", channelParam3='" + channelParam3 + '\''
				+ ", channelParam4='" + channelParam4 + '\''
				+ ", extraPackage='" + extraPackage + '\''
				+ ", extraPackageSize='" + extraPackageSize + '\''
				+ '}'
				;
	}
}
