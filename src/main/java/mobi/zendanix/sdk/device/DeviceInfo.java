/*
 * Carries one snapshot of device identifiers, network state, model and screen values, which
 * DeviceInfoProvider.collectDeviceInfo fills field by field. toJSON turns the snapshot into a JSON
 * string. toString delegates to it, so logging an instance prints the same JSON. Int fields stay 0
 * when their setter is never called.
 */
package mobi.zendanix.sdk.device;

import mobi.zendanix.sdk.json.JSONString;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JSONString {

    // 硬件标识
    private String androidId;
    private String imei;
    /**
     * DeviceInfoProvider sets this to the lower-case MD5 of mac + imei + imsi, or to "" when the
     * hash is null.
     */
    private String deviceId;
    /**
     * The lower-case MD5 of the /proc/cpuinfo and /proc/devices text; it is "" when reading those
     * files fails.
     */
    private String fingerPrint;

    // 平台类型
    private int platform;

    // 网络
    private int networkType;
    private String wifiSsid;
    private String wifiBssid;
    private String mac;

    // 移动用户
    private String imsi;

    // 机型及版本信息
    private String brand;
    private String model;
    /**
     * The API level from Build.VERSION.SDK_INT, not a version name.
     */
    private int osVersion;

    // 屏幕信息
    private int screenWidth;
    /**
     * Pixel sizes from Display.getSize.
     */
    private int screenHeight;

    public String getAndroidId() {
        return androidId;
    }

    public String getBrand() {
        return brand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    @Override
    public String toJSON() {
        // Each call builds a new object. Int fields always appear, with 0 if unset, while a null
        // String field is left out because org.json drops keys with null values.
        JSONObject json = new JSONObject();
        try {
            json.put("android_id", androidId);
            json.put("device_id", deviceId);
            json.put("platform", platform);
            json.put("mac", mac);
            json.put("imei", imei);
            json.put("imsi", imsi);
            json.put("brand", brand);
            json.put("model", model);
            json.put("os_version", osVersion);
            json.put("network_type", networkType);
            json.put("screen_width", screenWidth);
            json.put("screen_height", screenHeight);
            json.put("wifi_ssid", wifiSsid);
            json.put("wifi_bssid", wifiBssid);
            json.put("screen_height", screenHeight);
            json.put("finger_print", fingerPrint);
        } catch (JSONException e) {
            // The exception is printed and whatever was built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // toString and toJSON give the same text, so string concatenation with an instance
        // produces JSON.
        return this.toJSON();
    }
}
