/*
 * Exercises the shop screen without the stub server. First it times the banner rotation through
 * the activity lifecycle and reads the goods grid. Then it toggles each choice in the category
 * dialog and opens the address, coupon and coupon-card screens. The banner is read through its
 * child views, and each opened screen is built from the intent the click started. Timing is driven
 * by idling the fake clock, so the banner checks depend on how far it moves in each idle span.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.AppTestSupport;
import com.example.administrator.intelligentwatercup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: banner, goods grid, category dialog, addresses, coupons and the coupon card. */
@RunWith(RobolectricTestRunner.class)
public class MemberShoppingActivityTest {

    /** the banner's shown page: its visible image and the title over it */
    private static String bannerPage(ViewGroup banner) {
        // Collects each visible ImageView child as "image" plus its child index, and each TextView
        // child's text, whatever its visibility. These are joined by spaces in child order, so
        // page one with its title reads "image0 广告一".
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE) {
                shown.add("image" + i);
            } else if (child instanceof TextView) {
                shown.add(((TextView) child).getText().toString());
            }
        }
        return String.join(" ", shown);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void bannerPlaysWhileShownAndTheGridListsTheGoods() {
        ActivityController<MemberShoppingActivity> controller = Robolectric.buildActivity(MemberShoppingActivity.class).setup();
        MemberShoppingActivity shop = controller.get();
        ViewGroup banner = shop.findViewById(R.id.member_banner);
        assertEquals("image0 广告一", bannerPage(banner));
        // Within 3500 ms of the fake clock the banner has moved on one page.
        AppTestSupport.idleFor(3500);
        assertEquals("image1 广告二", bannerPage(banner));

        controller.pause().stop();
        // While the activity is stopped, 9000 ms of idling leaves the banner on the same page.
        AppTestSupport.idleFor(9000);
        assertEquals("image1 广告二", bannerPage(banner));
        controller.restart().start().resume();
        AppTestSupport.idleFor(7000);
        // After the restart the banner moves two pages in 7000 ms. In the next 2500 ms it moves
        // from the fourth page back to the first, which shows four pages that wrap around.
        assertEquals("image3 广告四", bannerPage(banner));
        AppTestSupport.idleFor(2500);
        assertEquals("image0 广告一", bannerPage(banner));

        GridView grid = shop.findViewById(R.id.member_shopping_gridview);
        // The grid adapter holds five goods.
        assertEquals(5, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh cell for position 0.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("宝贝格子礼品卡", ((TextView) cell.findViewById(R.id.layout_member_shopping_name)).getText().toString());
    }

    @Test
    public void categoryDialogTogglesEachChoiceAndClosesOnFilter() {
        MemberShoppingActivity shop = Robolectric.buildActivity(MemberShoppingActivity.class).setup().get();
        shop.findViewById(R.id.member_shopping_class).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This gray is the unselected text colour that each choice returns to.
        int gray = shop.getResources().getColor(R.color.word_medium_gray);
        int[] choices = {R.id.member_shopping_category_toy, R.id.member_shopping_category_study,
                R.id.member_shopping_category_use, R.id.member_shopping_category_intel,
                R.id.member_shopping_category_grade1, R.id.member_shopping_category_grade2,
                R.id.member_shopping_category_grade3};
        for (int id : choices) {
            TextView choice = dialog.findViewById(id);
            // The first click selects the choice and turns its text white, and the second click
            // deselects it. Every choice is therefore unselected when the filter button is
            // pressed.
            choice.performClick();
            assertEquals(Color.WHITE, choice.getCurrentTextColor());
            choice.performClick();
            assertEquals(gray, choice.getCurrentTextColor());
        }
        // The filter button must dismiss the dialog.
        dialog.findViewById(R.id.member_shopping_category_screen).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addressesAndCouponsOpenAndEachCouponOpensTheCard() {
        MemberShoppingActivity shop = Robolectric.buildActivity(MemberShoppingActivity.class).setup().get();
        shop.findViewById(R.id.member_shopping_receive).performClick();
        MemberShoppingAddressActivity addresses = next(shop, MemberShoppingAddressActivity.class);
        ListView list = addresses.findViewById(R.id.member_shopping_address_list);
        // Only the first address row is inflated and checked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("收货人：张三", ((TextView) row.findViewById(R.id.layout_member_shopping_address_name)).getText().toString());

        shop.findViewById(R.id.member_shopping_coupon).performClick();
        MemberShoppingCouponActivity coupons = next(shop, MemberShoppingCouponActivity.class);
        // Both coupon cards must open the card screen. next() removes each intent, so each pass
        // checks only its own click.
        for (int card : new int[]{R.id.member_shopping_coupon_card1, R.id.member_shopping_coupon_card2}) {
            coupons.findViewById(card).performClick();
            MemberShoppingCouponCardActivity shown = next(coupons, MemberShoppingCouponCardActivity.class);
            assertEquals("优惠券", ((TextView) shown.findViewById(R.id.common_title)).getText().toString());
        }
    }
}
