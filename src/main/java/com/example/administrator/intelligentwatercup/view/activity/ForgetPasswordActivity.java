/*
 * Shows the password-recovery screen as two tabs over a MyViewPager: one to recover the password
 * and one for quick login. onCreate binds the title bar, then setTabLayout builds the fragment
 * list and the matching title list in the same order. It attaches both lists to the pager through
 * BaseFragmentPagerAdapter and links the tabs to the pager. The back arrow closes the activity.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.BaseFragmentPagerAdapter;
import com.example.administrator.intelligentwatercup.view.fragment.FastLoginFragment;
import com.example.administrator.intelligentwatercup.view.fragment.GetBackPasswordFragment;
import com.example.administrator.intelligentwatercup.view.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ForgetPasswordActivity
 * @Description 忘记密码页面
 */

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private TabLayout forget_tabs;

    private MyViewPager forget_viewpage;

    /**
     * Tab titles, index-aligned with mFragment; the adapter pairs them by position.
     */
    private List<String> mTitleList = new ArrayList<String>();    //页卡标题集合
    private List<Fragment> mFragment = new ArrayList<Fragment>(); // 页卡视图集合

    private LayoutInflater mInflater;

    private TextView common_title;
    private ImageView common_back;
    private Resources resources;
    /**
     * getView must run before setTabLayout, because setTabLayout reads the resources field that
     * getView sets.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
        setTabLayout();
    }

    private void getView() {
        forget_tabs = (TabLayout) findViewById(R.id.forget_tabs);
        forget_viewpage = (MyViewPager) findViewById(R.id.forget_viewpage);

        resources = getResources();

        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.forget_password));

        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

    }

    protected void setTabLayout() {
        mInflater = LayoutInflater.from(this);
        mFragment.add(new GetBackPasswordFragment()); //找回密码
        mFragment.add(new FastLoginFragment()); //快捷登录

        mTitleList.add(resources.getString(R.string.update_password));//找回密码
        mTitleList.add(resources.getString(R.string.fast_login));//快捷登录

        forget_tabs.setTabMode(TabLayout.MODE_FIXED);

        // These manual tabs are followed by setupWithViewPager, which rebuilds the tabs from the
        // adapter's titles. The visible tabs therefore come from mTitleList through the adapter.
        forget_tabs.addTab(forget_tabs.newTab().setText(mTitleList.get(0)));
        forget_tabs.addTab(forget_tabs.newTab().setText(mTitleList.get(1)));


        BaseFragmentPagerAdapter mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragment, mTitleList);

        forget_viewpage.setAdapter(mAdapter); //给ViewPager设置适配器
        // Links swipes and tab taps both ways, so selecting a tab moves the pager and paging moves
        // the tab indicator.
        forget_tabs.setupWithViewPager(forget_viewpage);
        forget_tabs.setTabsFromPagerAdapter(mAdapter);

        forget_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click this activity handles comes from the back arrow, so it just closes the
        // screen.
        finish();
    }
}
