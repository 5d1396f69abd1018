/*
 * Checks the FAQ screen against the stub server for a freshly created user. The list must reach
 * the size of the store's FAQ array. Clicking the item at position 1 must open the answer screen
 * showing that same FAQ's code, title and answer. The contact view must show a dialog with its
 * title and a phone-number line.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ list, its answers and the contact dialog. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFaqsOpensAnAnswerAndShowsTheContactDialog() {
        // The screen reads CommonData.userCode when it is built, so it is set first.
        CommonData.userCode = AppTestSupport.newUser()[2];
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        ListView list = questions.findViewById(R.id.question_listview);
        int faqs = AppTestSupport.store().faqs.size();
        // The list loads asynchronously, so the test polls until its count equals the store's FAQ
        // count.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == faqs);

        // Clicks position 1, the second row, with id 1. This matches faqs.getJSONObject(1) only
        // while the list keeps the store's order.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(questions).getNextStartedActivity();
        assertEquals(QuestionSolveActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the answer screen gets the extras the click put there.
        QuestionSolveActivity solve = Robolectric.buildActivity(QuestionSolveActivity.class, intent).setup().get();
        JSONObject faq = AppTestSupport.store().faqs.getJSONObject(1);
        assertEquals(faq.getString("questionCode"), text(solve, R.id.question_code));
        assertEquals(faq.getString("questionTitle"), text(solve, R.id.question_title));
        assertEquals(faq.getString("questionAnswer"), text(solve, R.id.question_solution));

        questions.findViewById(R.id.question_list_contact).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.dialog_title)).getText().toString());
        // Only the prefix is checked, so the phone number itself can change.
        assertTrue(((TextView) contact.findViewById(R.id.dialog_content)).getText().toString().startsWith("联系电话："));
    }
}
