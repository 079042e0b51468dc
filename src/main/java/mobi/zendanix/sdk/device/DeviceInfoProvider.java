/*
 * Gathers device data from Android system services, Build and /proc into one DeviceInfo, and
 * offers separate checks for connectivity and installed packages. collectDeviceInfo runs in a
 * fixed order: Wi-Fi, telephony, active network, build, screen, then the two hash ids. The
 * network-type steps overwrite one another, so the last one that matches wins. Each service step
 * catches its own exceptions, so a failure leaves only that step's fields unset and the rest still
 * run. The mac, imei and imsi read along the way are kept in local variables to build the device
 * id hash.
 */
package mobi.zendanix.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import mobi.zendanix.sdk.util.Hash;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * All methods are static and no state is kept between calls.
 */
@SuppressLint("HardwareIds")
public class DeviceInfoProvider {

    /**
     * 采集 WIFI 信息
     *
     * @param deviceInfo  设备信息
     * @param wifiManager wifi 管理器
     * @return MAC 地址
     */
    private static String collectWifiInfo(DeviceInfo deviceInfo, WifiManager wifiManager) {
        // Fills mac, SSID and BSSID from one getConnectionInfo result. With no connection info it
        // changes nothing and returns null, and the caller stores that null as its mac.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String mac = wifiInfo.getMacAddress();
            deviceInfo.setMac(mac);
            deviceInfo.setWifiSsid(wifiInfo.getSSID());
            deviceInfo.setWifiBssid(wifiInfo.getBSSID());

            return mac;
        }

        return null;
    }

    /**
     * 取得用户的设备信息。
     *
     * @param context Context
     * @return 设备信息
     */
    public static DeviceInfo collectDeviceInfo(Context context) {
        // A null context gives null rather than an empty DeviceInfo, so callers must check the
        // result.
        if (context == null) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        // Codes written to DeviceInfo.platform and networkType; Wi-Fi (1) and the platform code
        // share the same value but sit in different fields.
        final int PLATFORM_ANDROID = 0x01;     //安卓平台
        final int NETWORK_TYPE_CELL = 0x02;    //蜂窝网络
        final int NETWORK_TYPE_CELL_3G = 0x03;    //3G蜂窝网络
        final int NETWORK_TYPE_WIFI = 0x01;      //Wifi网络
        final int NETWORK_TYPE_PROXY = 0x04;    //代理网络
        final int NETWORK_TYPE_UNKNOWN = 0x05;    //未知网络通道

        // These start as "" so a missing service adds nothing to the hash input. A service can
        // still return null, which concatenates as "null": mac null, imei "123" and imsi "" hash
        // "null123".
        String mac = "";
        String imei = "";
        String imsi = "";

        deviceInfo.setPlatform(PLATFORM_ANDROID);

        // Android ID
        deviceInfo.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        // WIFI 信息
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                if (wifiManager.isWifiEnabled()) {
                    mac = collectWifiInfo(deviceInfo, wifiManager);
                } else {
                    // When Wi-Fi is off it is switched on, read and switched off in that order; if
                    // the read throws, the catch runs and the switch-off call is skipped.
                    wifiManager.setWifiEnabled(true);
                    mac = collectWifiInfo(deviceInfo, wifiManager);
                    wifiManager.setWifiEnabled(false);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        // 移动用户信息
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Each value is both stored in DeviceInfo and kept locally for the device id hash.
                imei = telephonyManager.getDeviceId();

                deviceInfo.setImei(imei);

                imsi = telephonyManager.getSubscriberId();
                deviceInfo.setImsi(imsi);

                int networkType = telephonyManager.getNetworkType();
                // NETWORK_TYPE_UNKNOWN and the 2G-class types map to 2, the listed 3G types map to
                // 3, and anything else, such as LTE, maps to 5.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        deviceInfo.setNetworkType(NETWORK_TYPE_CELL);
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        deviceInfo.setNetworkType(NETWORK_TYPE_CELL_3G);
                        break;
                    default:
                        deviceInfo.setNetworkType(NETWORK_TYPE_UNKNOWN);
                        break;
                }

                // A non-null default proxy host replaces the cellular code with 4; this runs only
                // when the telephony service exists.
                String defaultHost = Proxy.getDefaultHost();
                if (defaultHost != null) {
                    deviceInfo.setNetworkType(NETWORK_TYPE_PROXY);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        // 获取可用的网络通道
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // This runs after the telephony step, so an active Wi-Fi network replaces any
                    // cellular or proxy code with 1; other active types keep the earlier code, or
                    // 0 if telephony was missing.
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        deviceInfo.setNetworkType(NETWORK_TYPE_WIFI);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        // 机身信息
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOsVersion(Build.VERSION.SDK_INT);

        // 屏幕信息
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                // Width and height are taken from one getSize call, so they match the display as
                // it is at that moment.
                display.getSize(point);
                deviceInfo.setScreenWidth(point.x);
                deviceInfo.setScreenHeight(point.y);
            }
        } catch (Exception e) {
            Logger.e(e);
            e.printStackTrace();
        }

        // 设备指纹模式
        String device_id = Hash.MD5(mac + imei + imsi);
        deviceInfo.setDeviceId(device_id != null ? device_id.toLowerCase() : "");

        // 硬件指纹
        deviceInfo.setFingerPrint(getFingerPrint());
        return deviceInfo;
    }

    /**
     * 网络设备是否连接。判断网络是否可用。
     *
     * @param context Context
     * @return 网络是否可用。
     */
    public static boolean isNetworkConnected(Context context) {
        // Checks Wi-Fi first, then mobile, and returns true only when one of those two reports
        // CONNECTED, so other transports give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                NetworkInfo.State state = wifiNetworkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }

            NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetworkInfo != null) {
                NetworkInfo.State state = mobileNetworkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 当前网络是否 Wifi 连接。
     *
     * @param context Context
     * @return Wifi 是否连接。
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The state stays null when the manager or the Wi-Fi info is missing; null never equals
        // CONNECTED, so the result is false.
        NetworkInfo.State state = null;
        if (manager != null) {
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                state = wifiNetworkInfo.getState();
            }
        }

        return NetworkInfo.State.CONNECTED == state;
    }

    /**
     * 判断安装包是否已经安装。
     *
     * @param context     Context
     * @param packageName 需要判断的安装包名字
     * @return 该安装包是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A name that StringUtil.isEmpty rejects returns false before PackageManager is queried.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Scans every installed package in order and compares names exactly, so case matters.
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (PackageInfo info : packages) {
            if (info == null) {
                continue;
            }

            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads /proc/cpuinfo and then /proc/devices through "cat" child processes, joins all their
     * lines and returns the lower-case MD5. It returns "" if an IOException occurs before hashing,
     * and null if Hash.MD5 returns null.
     */
    private static String getFingerPrint() {
        String fingerPrint = "";
        Process process = null;
        BufferedReader reader = null;
        BufferedReader reader1 = null;
        try {
            StringBuilder cpuInfo = new StringBuilder(1024);
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                cpuInfo.append(line);
            }

            // The first process is destroyed here because the variable is reused, and the finally
            // block destroys only the process it still holds.
            process.destroy();
            process = Runtime.getRuntime().exec("cat /proc/devices");
            reader1 = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // readLine strips line endings, so the hash covers the joined text of both files with
            // no separators.
            while ((line = reader1.readLine()) != null) {
                cpuInfo.append(line);
            }

            fingerPrint = Hash.MD5(cpuInfo.toString());
            if (fingerPrint != null) {
                fingerPrint = fingerPrint.toLowerCase();
            }
        } catch (IOException e) {
            Logger.e(e);
            e.printStackTrace();
        } finally {
            // Closes both readers, then destroys the last process; if the first close throws, the
            // remaining steps are skipped.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (reader1 != null) {
                    reader1.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fingerPrint;
    }
}
