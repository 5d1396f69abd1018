// Stand-in for the JPush push SDK's cn.jpush.android.api.InstrumentedActivity (not served by any registry we reach):
// a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
