/*
 * Exposes the app's custom push message permission name as a compile-time string constant.
 */
package com.example.administrator.intelligentwatercup;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.example.administrator.intelligentwatercup.permission.JPUSH_MESSAGE";
    }
}
