package com.example.administrator.intelligentwatercup.utils.jpushdemo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device and app facts the splash screen logs for push: IMEI, the push app key, the device
 * id and the version name.
 */
public class ExampleUtil {

    /**
     * @return the phone's IMEI, or the given fallback when the system gives none (no permission,
     * no phone, or a newer Android that keeps it from apps)
     */
    public static String getImei(Context context, String imei) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = manager.getDeviceId();
            if (deviceId != null) {
                imei = deviceId;
            }
        } catch (SecurityException e) {
            // Not allowed to read it: keep the fallback.
        }
        return imei;
    }

    /**
     * @return the application's JPUSH_APPKEY meta-data, null when absent
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the app's versionName
     */
    public static String GetVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
