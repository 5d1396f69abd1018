/*
 * Shows a full-window TextView built in code for an activity opened from a push notification. The
 * text starts as a resource string and is replaced by the notification title and content read from
 * the launch intent's extras.
 */
package com.example.administrator.intelligentwatercup.utils.jpushdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;

public class TestActivity extends Activity {

    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = this.getResources();
        TextView tv = new TextView(this);
        tv.setText(resources.getString(R.string.define_activity));
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            String title = null, content = null;
            if (bundle != null) {
                // title、content的Key是JPush Push API 里规定好的。
                title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                content = bundle.getString("cn.jpush.android.ALERT");
            }
            // When there are no extras, title and content stay null, and Java string concatenation
            // prints each of them as null.
            tv.setText(resources.getString(R.string.title) + "：" + title + "\n"
                    + resources.getString(R.string.content) + "：" + content);
        }
        // addContentView adds the TextView at full size; the activity sets no other layout.
        addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
