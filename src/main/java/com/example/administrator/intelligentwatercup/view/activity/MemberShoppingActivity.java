/*
 * Shop screen with a looping banner, shortcut rows for category, receiving address and coupons,
 * and a grid of items shown through MemberShoppingGridViewAdapter. onCreate builds the views and
 * fills the grid from setTestData, then setListener attaches the grid's item click handler. The
 * banner plays only while the activity is visible: it is started in onStart and stopped in onStop.
 * Pull-to-refresh loads nothing; it only hides the spinner two seconds later through mHandler.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.MemberShoppingGridViewAdapter;
import com.example.administrator.intelligentwatercup.bean.MemberShoppingGridViewBean;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.ShoppingCategoryDialogUtil;
import com.example.administrator.intelligentwatercup.utils.bannerUtil.BannerUtil;
import com.youth.banner.Banner;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.ArrayList;
import java.util.List;

public class MemberShoppingActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface, SwipeRefreshLayout.OnRefreshListener {
    private TextView common_title;
    private ImageView common_back;
    private Banner member_banner;
    private BannerUtil bannerUtil;
    private LinearLayout member_shopping_class, member_shopping_receive, member_shopping_coupon, member_shopping_detail;
    private SwipeRefreshLayout member_shopping_swipe_ly;
    private GridView member_shopping_gridview;
    private MemberShoppingGridViewAdapter adapter;
    /**
     * Items shown in the grid; the same instance is given to the adapter, so new rows appear only
     * after notifyDataSetChanged.
     */
    private List<MemberShoppingGridViewBean> list;
    private CommonUtils cu;
    /**
     * An empty Bundle passed to every screen opened from here, so this activity adds no extras to
     * its navigation.
     */
    private Bundle bundle;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        setListener();
    }

    private void initView() {
        resources = getResources();
        cu = new CommonUtils(this);
        bundle = new Bundle();

        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.shop));
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        member_banner = (Banner) findViewById(R.id.member_banner);
        // BannerUtil wraps the Banner view; its playback is driven by onStart and onStop below.
        bannerUtil = new BannerUtil(member_banner);

        member_shopping_class = (LinearLayout) findViewById(R.id.member_shopping_class);
        member_shopping_class.setOnClickListener(this);
        member_shopping_receive = (LinearLayout) findViewById(R.id.member_shopping_receive);
        member_shopping_receive.setOnClickListener(this);
        member_shopping_coupon = (LinearLayout) findViewById(R.id.member_shopping_coupon);
        member_shopping_coupon.setOnClickListener(this);
        member_shopping_detail = (LinearLayout) findViewById(R.id.member_shopping_detail);
        member_shopping_detail.setOnClickListener(this);

        member_shopping_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.member_shopping_swipe_ly);
        member_shopping_swipe_ly.setOnRefreshListener(this);
        member_shopping_gridview = (GridView) findViewById(R.id.member_shopping_gridview);
        list = new ArrayList<MemberShoppingGridViewBean>();
        adapter = new MemberShoppingGridViewAdapter(MemberShoppingActivity.this, list);
        member_shopping_gridview.setAdapter(adapter);
        // setTestData fills the list after the adapter is attached, and the notify that follows
        // makes those items visible.
        setTestData();
        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        member_shopping_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_shopping_class:
                // Choosing a category opens a dialog over this screen instead of starting another
                // activity.
                ShoppingCategoryDialogUtil.showCategoryDailog(MemberShoppingActivity.this);
                break;
            case R.id.member_shopping_receive:
                cu.switchActivity(MemberShoppingAddressActivity.class, bundle);
                break;
            case R.id.member_shopping_coupon:
                cu.switchActivity(MemberShoppingCouponActivity.class, bundle);
                break;
            case R.id.common_back:
                // Back starts MemberActivity through CommonUtils rather than calling finish here.
                cu.switchActivity(MemberActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen as the floating toast's listener whenever it returns to the
        // front.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isClick) {
        if (isClick) {
            String title = resources.getString(R.string.float_toast_title);
            // The same help text is used by the address and coupon screens.
            String content = resources.getString(R.string.float_toast_member_shopping_activity);
            cu.defineAlertDialog(MemberShoppingActivity.this, title, content);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts banner rotation each time the screen becomes visible; it is paired with stopPlay
        // in onStop.
        bannerUtil.startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bannerUtil.stopPlay();
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded: message 0 arrives after 2000 ms and only hides the refresh
        // indicator.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Created on the main thread during construction, so handleMessage can change the
     * SwipeRefreshLayout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    member_shopping_swipe_ly.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Adds five beans with the same name and price text to list. A fresh bean is created on each
     * pass so every row is a separate object, and the bean created before the loop is replaced on
     * the first pass.
     */
    public void setTestData(){
        MemberShoppingGridViewBean bean=new MemberShoppingGridViewBean();
        for (int i=0;i<5;i++){
            bean=new MemberShoppingGridViewBean();
            bean.setShopping_name("宝贝格子礼品卡");
            bean.setShopping_price("100积分");
            list.add(bean);
        }
    }
}
