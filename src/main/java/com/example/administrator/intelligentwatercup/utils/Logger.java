package com.example.administrator.intelligentwatercup.utils;

import android.util.Log;

/**
 * Debug log lines; a null message (e.g. an absent push app key) is logged as "null".
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
