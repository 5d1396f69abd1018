/*
 * Finishes an activity when any broadcast reaches this receiver, treating the delivered context as
 * that activity.
 */
package com.example.administrator.intelligentwatercup.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackBroadcastReceiver extends BroadcastReceiver {
    //收到广播后关闭当前Activity
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast throws ClassCastException unless the context handed to onReceive is an
        // Activity.
        Activity activity=(Activity) context;
        activity.finish();

    }
}
