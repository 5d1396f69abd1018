/*
 * Coupon detail screen that only sets its title and back arrow. Back starts
 * MemberShoppingCouponActivity again, and floating-toast taps show the shared shop help dialog.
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

public class MemberShoppingCouponCardActivity extends AppCompatActivity implements View.OnClickListener,FloatToastInterface {
    private TextView common_title;
    private ImageView common_back;
    private CommonUtils cu;
    private Bundle bundle;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_shopping_coupon_card);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView must run here because onClick and setToastBoolean use the cu and resources it
        // assigns.
        initView();
    }

    private void initView() {
        resources=getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        // Same literal title as the coupon list screen.
        common_title.setText("优惠券");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        cu=new CommonUtils(this);
        // An empty Bundle, so the back navigation passes no extras.
        bundle=new Bundle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                // Returns to the coupon list by starting it through CommonUtils.
                cu.switchActivity(MemberShoppingCouponActivity.class,bundle);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the floating toast's listener whenever it resumes.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isClick) {
        // A false value is ignored; only a tap builds the dialog.
        if (isClick) {
            String title=resources.getString(R.string.float_toast_title);
            String content=resources.getString(R.string.float_toast_member_shopping_activity);
            cu.defineAlertDialog(MemberShoppingCouponCardActivity.this,title,content);
        }
    }
}
