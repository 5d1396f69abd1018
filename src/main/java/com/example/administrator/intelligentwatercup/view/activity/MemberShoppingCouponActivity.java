/*
 * Coupon screen with two coupon images. Tapping either image opens
 * MemberShoppingCouponCardActivity, and back returns to the shop. initView sets cu and resources,
 * which every click and floating-toast callback relies on, so it must run before any of them.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

public class MemberShoppingCouponActivity extends AppCompatActivity implements View.OnClickListener,FloatToastInterface {
    private TextView common_title;
    /**
     * Both card images lead to the same detail screen with the same empty bundle, so the target
     * cannot tell which card was tapped.
     */
    private ImageView common_back, member_shopping_coupon_card1, member_shopping_coupon_card2;
    private CommonUtils cu;
    private Bundle bundle;
    private Resources resources;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_shopping_coupon);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    public void initView(){
        resources=getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        // The title is a literal string rather than a string resource.
        common_title.setText("优惠券");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        cu=new CommonUtils(this);
        // An empty Bundle, so no extras travel to the screens opened from here.
        bundle=new Bundle();

        member_shopping_coupon_card1 = (ImageView) findViewById(R.id.member_shopping_coupon_card1);
        member_shopping_coupon_card1.setOnClickListener(this);
        member_shopping_coupon_card2 = (ImageView) findViewById(R.id.member_shopping_coupon_card2);
        member_shopping_coupon_card2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_shopping_coupon_card1:
                cu.switchActivity(MemberShoppingCouponCardActivity.class,bundle);
                break;
            case R.id.member_shopping_coupon_card2:
                cu.switchActivity(MemberShoppingCouponCardActivity.class,bundle);
                break;
            case R.id.common_back:
                // Back returns to MemberShoppingActivity by starting it through CommonUtils.
                cu.switchActivity(MemberShoppingActivity.class,bundle);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with FloatToastManager each time it comes to the front.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isClick) {
        // Only a tap, passed as true, opens the shared shop help dialog.
        if (isClick) {
            String title=resources.getString(R.string.float_toast_title);
            String content=resources.getString(R.string.float_toast_member_shopping_activity);
            cu.defineAlertDialog(MemberShoppingCouponActivity.this,title,content);
        }
    }
}
