/*
 * Opens TestActivity with the title and alert extras a tapped push notification carries, and
 * checks that the screen shows both on two labelled lines.
 */
package com.example.administrator.intelligentwatercup.utils.jpushdemo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The push message screen, opened as a tapped notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsTheNotificationsTitleAndContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
        // TestActivity turns these two extras into the title and content lines it shows.
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "饮水提醒");
        intent.putExtra("cn.jpush.android.ALERT", "宝贝今天还没有喝够水");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

        ViewGroup content = screen.findViewById(android.R.id.content);
        // The last child of the content frame is the view the activity added; its text puts the
        // title line first, then the content line.
        View shown = content.getChildAt(content.getChildCount() - 1);
        assertEquals("标题：饮水提醒\n内容：宝贝今天还没有喝够水", ((TextView) shown).getText().toString());
    }
}
