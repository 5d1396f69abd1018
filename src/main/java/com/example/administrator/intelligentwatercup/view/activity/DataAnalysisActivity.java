/*
 * Shows a cup's drinking totals on three tabs for day, week and month. initView() reads deviceCode
 * from the intent and builds one signed parameter map. The three fetch methods all reuse that map,
 * and onCreate fires them in parallel. Each reply is stored in its own list, and the list is
 * handed to CallBackMana. Every list is first published empty and published again on each page
 * change. onCreate must call initView() first, because the map, lists and views that the other
 * calls use are created there.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.BaseFragmentPagerAdapter;
import com.example.administrator.intelligentwatercup.bean.DayDataAnalysisBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.example.administrator.intelligentwatercup.utils.callBackUtil.CallBackMana;
import com.example.administrator.intelligentwatercup.view.fragment.AnalysisDayFragment;
import com.example.administrator.intelligentwatercup.view.fragment.AnalysisMonthFragment;
import com.example.administrator.intelligentwatercup.view.fragment.AnalysisWeekFragment;
import com.example.administrator.intelligentwatercup.view.widget.MyViewPager;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataAnalysisActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface {

    private TabLayout forget_tabs;
    private MyViewPager forget_viewpage;
    private LayoutInflater mInflater;
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    private List<Fragment> mFragment = new ArrayList<>();//页卡视图集合
    /**
     * Built once in initView() and shared unchanged by all three requests.
     */
    private Map<String, String> map;
    private String deviceCode;
    /**
     * Each fetch clears its list and adds at most one entry: a parsed bean for day, and a whole
     * JSON array for week and month.
     */
    private List<DayDataAnalysisBean> dayList;
    private List<JSONArray> weekList;
    private List<JSONArray> monthList;
    private TextView common_title;
    private ImageView common_back;
    private CommonUtils cu;
    private Bundle bundle;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analysis);
        //垂直显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // setTabLayout() needs the views and resources set here, and the three fetches need map
        // and the lists.
        initView();
        setTabLayout();
        getDayDate();
        getWeekData();
        getMonthData();
    }

    private void initView() {
        resources = getResources();
        cu = new CommonUtils(this);
        bundle = new Bundle();
        // The empty Bundle is replaced by the intent extras, which must exist because getString is
        // called on them directly.
        bundle = getIntent().getExtras();
        deviceCode = bundle.getString("deviceCode");

        //map存放请求参数
        map = new HashMap<>();
        map.put("deviceCode", deviceCode);
        // The sig covers deviceCode only; app_type is put after signing, so it is left out of the
        // signed input.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");

        forget_tabs = (TabLayout) findViewById(R.id.forget_tabs);
        forget_viewpage = (MyViewPager) findViewById(R.id.forget_viewpage);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.data_analysis));
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        dayList = new ArrayList<>();
        weekList = new ArrayList<>();
        monthList = new ArrayList<>();
        // CallBackMana keeps the last data for tabs created later: start it on this screen's
        // empty lists, so no tab shows an earlier screen's cup.
        CallBackMana.setDayData(dayList);
        CallBackMana.setWeekData(weekList);
        CallBackMana.setMonthData(monthList);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                // Returns the same extras to the detail screen, then closes this one so it does
                // not stay on the back stack.
                cu.switchActivity(CupInfoActivity.class, bundle);
                finish();
                break;
        }
    }

    int i = 0;

    /**
     * 设置选项卡
     */
    protected void setTabLayout() {
        mInflater = LayoutInflater.from(this);
        mFragment.add(new AnalysisDayFragment());
        mFragment.add(new AnalysisWeekFragment());
        mFragment.add(new AnalysisMonthFragment());
        mTitleList.add(resources.getString(R.string.day));
        mTitleList.add(resources.getString(R.string.week));
        mTitleList.add(resources.getString(R.string.month));

        //设置TabLayout的模式
        forget_tabs.setTabMode(TabLayout.MODE_FIXED);
        forget_tabs.addTab(forget_tabs.newTab().setText(mTitleList.get(0)));
        forget_tabs.addTab(forget_tabs.newTab().setText(mTitleList.get(1)));
        forget_tabs.addTab(forget_tabs.newTab().setText(mTitleList.get(2)));

        // Fragments and titles are matched by index: 0 is day, 1 is week, 2 is month.
        BaseFragmentPagerAdapter mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragment, mTitleList);

        //给ViewPager设置适配器
        forget_viewpage.setAdapter(mAdapter);
        //将TabLayout和ViewPager关联起来。
        forget_tabs.setupWithViewPager(forget_viewpage);
        //给Tabs设置适配器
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

        forget_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Whatever page is chosen, all three current lists are handed to CallBackMana
                // again.
                CallBackMana.setDayData(dayList);
                CallBackMana.setWeekData(weekList);
                CallBackMana.setMonthData(monthList);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //请求天数据分析
    public void getDayDate() {

        // Clears the same list instance that CallBackMana already holds, before the request is
        // sent.
        dayList.clear();
        Log.d("PRINT", "日数据分析 - 发送：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "getDayDrinkSum");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                //获取返回的对象
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "日数据分析 - 返回：" + json);

                // fastjson writes a null body as "null", so this catches an empty reply.
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {

                    // A reply containing "judgeMD5" is shown as a message, and the day list stays
                    // empty.
                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        DayDataAnalysisBean analysisBean = new DayDataAnalysisBean();
                        // The day reply is one JSON object, parsed into a single bean and
                        // published at once.
                        analysisBean = JSON.parseObject(json, DayDataAnalysisBean.class);
                        dayList.add(analysisBean);
                        CallBackMana.setDayData(dayList);
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });

    }

    //请求周数据分析
    public void getWeekData() {

        // Emptied before the request, so a failed or rejected reply leaves the week list empty,
        // not stale.
        weekList.clear();
        Log.d("PRINT", "周数据分析 - 发送：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "getWeekDrinkSum");
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                //获取返回的对象
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "周数据分析 - 返回：" + json);
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {

                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {

                        //数组解析
                        JSONArray jsonArray;
                        try {
                            //获取解析
                            jsonArray = new JSONArray(json);
                            weekList.add(jsonArray);
                            CallBackMana.setWeekData(weekList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cu.toast(resources.getString(R.string.service_error));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });

    }

    //请求月数据分析
    public void getMonthData() {

        // Emptied before the request, in the same way as the week list.
        monthList.clear();
        Log.d("PRINT", "月数据分析 - 发送：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "getMonthDrinkSum");

        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                //获取返回的对象
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "月数据分析 - 返回：" + json);

                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {

                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        //数组解析
                        JSONArray jsonArray;
                        try {
                            //获取解析
                            jsonArray = new JSONArray(json);
                            monthList.add(jsonArray);
                            CallBackMana.setMonthData(monthList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cu.toast(resources.getString(R.string.service_error));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        //Toast回调
        FloatToastManager.setFloatToastOnListener(this);
    }


    //浮窗Toast回调事件
    @Override
    public void setToastBoolean(boolean setToast) {
        // Only a true value opens the dialog with this screen's help text.
        if (setToast) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_dataanalysis_activity);
            cu.defineAlertDialog(this, title, content);
        }
    }
}
