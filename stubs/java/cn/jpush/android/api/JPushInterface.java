// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface (not served by any registry we reach).
// No push server here: nothing is registered, so no registration id is ever assigned.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
