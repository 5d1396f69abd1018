/*
 * An empty Activity subclass that overrides nothing and adds no members.
 */
package com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity;

import android.app.Activity;

public class TestActivity extends Activity{
}
