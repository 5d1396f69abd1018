/*
 * Builds a drinking plan from the user's age, sex, weight and height and shows it as a two-series
 * bar chart. onCreate fills four pop-up pickers and pre-selects the last saved values from the
 * local "project" table, then draws an empty chart. Picker callbacks store bare numeric strings in
 * mAge, mSex, mWeight and mHeight. The create button runs judgeData, which checks the values with
 * DrinkCalculateUtil and then calls getData, either directly or through a confirm dialog and the
 * handler. getData saves the values, requests the plan from the server and redraws the chart with
 * each reminder slot's lowest and highest amounts.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.DrinkProjectBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.DrinkCalculateUtil;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.example.administrator.intelligentwatercup.utils.defineViewUtil.CustomBarChart;
import com.example.administrator.intelligentwatercup.utils.mSqliteUtil.MyDatabaseImpl;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.AbstractSpinerAdapter;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.CustemObject;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.CustemSpinerAdapter;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.SpinerPopWindow;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName DrinkProjectActivity
 * @Description 添加饮水计划
 */

public class DrinkProjectActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface {

    /**
     * Label text views showing the chosen values; common_title and common_back belong to the
     * shared title bar.
     */
    private TextView common_title, drink_project_age, drink_project_sex, drink_project_weight, drink_project_height;
    private ImageView common_back;
    private LinearLayout customBarChart2;
    /**
     * Per-slot bar heights: data1 holds each slot's floored minimum and data2 its floored maximum.
     * They start empty so the first chart has no bars, and getData replaces them with 9-element
     * arrays.
     */
    private int[] data1 = new int[0];
    private int[] data2 = new int[0];
    /**
     * Rows read from the local "project" table, one list per column; only index 0 is used.
     */
    private List mSexList, mWeightList, mAgeList, mHeightList;
    /**
     * Bare numeric strings sent and saved; mSex holds the picker position ("0", "1", ...). An
     * empty string means not yet chosen, which judgeData rejects.
     */
    private String mSex = "", mWeight = "", mAge = "", mHeight = "";
    private CommonUtils cu;
    private LinearLayout drink_project_weight_value, drink_project_sex_value, drink_project_age_value, drink_project_height_value;
    private Resources resources;
    private SpinerPopWindow weightSpinerPopWindow, sexSpinerPopWindow, ageSpinerPopWindow, heightSpinerPopWindow;
    private LinearLayout drink_project_create;
    private Bundle bundle;
    private RetrofitUrl retrofitUrl;
    /**
     * Request parameters for getData, rebuilt on each call.
     */
    private Map<String, String> map;
    private DrinkCalculateUtil calculateUtil;
    private List<CustemObject> weightList, sexList, ageList ,heightList;
    private MyDatabaseImpl impl;
    /**
     * Reused for every insert; put overwrites the same four keys each time, so no stale columns
     * remain.
     */
    private ContentValues cv;
    private AbstractSpinerAdapter sexAdapter, weightAdapter, ageAdapter, heightAdapter;

    /**
     * Message 16 is the code judgeData passes to the confirm dialog, so a 16 arriving here runs
     * getData as if the values had passed the check.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    getData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_project);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
        setListener();
        initBarChart2();

    }

    /**
     * Binds the views and fills each picker's item list. It then loads the saved plan inputs and
     * shows them in the labels.
     */
    private void getView() {
        resources = getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("饮水方案");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        cu = new CommonUtils(DrinkProjectActivity.this);
        bundle = new Bundle();
        drink_project_create = (LinearLayout) findViewById(R.id.drink_project_create);
        drink_project_create.setOnClickListener(this);
        customBarChart2 = (LinearLayout) findViewById(R.id.customBarChart2);
        impl = new MyDatabaseImpl(DrinkProjectActivity.this);
        cv = new ContentValues();
        //生日
        drink_project_age = (TextView) findViewById(R.id.drink_project_age);
        drink_project_age_value = (LinearLayout) findViewById(R.id.drink_project_age_value);

        ageList = new ArrayList<>();
        // Age items "3 周岁" to "60 周岁"; the age listener recovers the number from the text length.
        for (int i = 3; i <= 60; i++) {
            CustemObject object = new CustemObject();
            object.data = i+" 周岁";
            ageList.add(object);
        }
        ageAdapter = new CustemSpinerAdapter(DrinkProjectActivity.this);
        ageAdapter.refreshData(ageList, 0);
        ageSpinerPopWindow = new SpinerPopWindow(DrinkProjectActivity.this);
        ageSpinerPopWindow.setAdatper(ageAdapter);


        //性别
        drink_project_sex = (TextView) findViewById(R.id.drink_project_sex);
        drink_project_sex_value = (LinearLayout) findViewById(R.id.drink_project_sex_value);

        sexList = new ArrayList<>();
        // Sex items come from a string array resource, so the selected position, not the text, is
        // what gets stored in mSex.
        String[] sexs = getResources().getStringArray(R.array.sex);
        for (int i = 0; i < sexs.length; i++) {
            CustemObject object = new CustemObject();
            object.data = sexs[i];
            sexList.add(object);
        }
        sexAdapter = new CustemSpinerAdapter(DrinkProjectActivity.this);
        sexAdapter.refreshData(sexList, 0);
        sexSpinerPopWindow = new SpinerPopWindow(DrinkProjectActivity.this);
        sexSpinerPopWindow.setAdatper(sexAdapter);


        //体重
        drink_project_weight = (TextView) findViewById(R.id.drink_project_weight);
        drink_project_weight_value = (LinearLayout) findViewById(R.id.drink_project_weight_value);

        weightList = new ArrayList<>();
        // Weight items "10 KG" to "100 KG" (91 entries).
        for (int i = 10; i <= 100; i++) {
            CustemObject object = new CustemObject();
            object.data = i + " KG";
            weightList.add(object);
        }
        weightAdapter = new CustemSpinerAdapter(DrinkProjectActivity.this);
        weightAdapter.refreshData(weightList, 0);
        weightSpinerPopWindow = new SpinerPopWindow(DrinkProjectActivity.this);
        weightSpinerPopWindow.setAdatper(weightAdapter);

        //身高
        drink_project_height = (TextView) findViewById(R.id.drink_project_height);
        drink_project_height_value = (LinearLayout) findViewById(R.id.drink_project_height_value);

        heightList = new ArrayList<>();
        // Height items "70 CM" to "200 CM".
        for (int i = 70; i <= 200; i++) {
            CustemObject object = new CustemObject();
            object.data = i + " CM";
            heightList.add(object);
        }
        heightAdapter = new CustemSpinerAdapter(DrinkProjectActivity.this);
        heightAdapter.refreshData(heightList, 0);
        heightSpinerPopWindow = new SpinerPopWindow(DrinkProjectActivity.this);
        heightSpinerPopWindow.setAdatper(heightAdapter);

        mSexList = new ArrayList<>();
        mSexList = impl.queryData("project", "mSex");

        mWeightList = new ArrayList<>();
        mWeightList = impl.queryData("project", "mWeight");

        mAgeList = new ArrayList<>();
        mAgeList = impl.queryData("project", "mAge");

        mHeightList = new ArrayList<>();
        mHeightList = impl.queryData("project", "mHeight");

        // Saved values are restored only when the table has rows. getData deletes the table before
        // each insert, so index 0 is the most recent plan's input.
        if (mSexList.size() > 0 || mWeightList.size() > 0 || mAgeList.size() > 0 || mHeightList.size() > 0) {
            Log.d("PRINT", "生日：" + mAgeList.get(0).toString() + " 性别：" + mSexList.get(0).toString() + " 体重：" + mWeightList.get(0).toString() + " 身高：" + mHeightList.get(0).toString());
            mSex = mSexList.get(0).toString();
            mWeight = mWeightList.get(0).toString();
            mAge = mAgeList.get(0).toString();
            mHeight = mHeightList.get(0).toString();
            drink_project_age.setText(mAge + " 周岁");

            // The stored sex is a position index, so it is turned back into a label here rather
            // than shown directly.
            if (mSex.equals("0")) {
                drink_project_sex.setText("小美侣");
            } else {
                drink_project_sex.setText("小帅锅");
            }

            drink_project_weight.setText(mWeight + " KG");
            drink_project_height.setText(mHeight  + " CM");
        }
    }

    private void setListener() {
        //性别
        drink_project_sex_value.setOnClickListener(this);
        // Stores the position itself, e.g. tapping the second entry sets mSex to "1".
        sexSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                mSex = pos + "";
                CustemObject value = sexList.get(pos);
                drink_project_sex.setText(value.toString());
            }
        });

        //体重
        drink_project_weight_value.setOnClickListener(this);
        weightSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                CustemObject value = weightList.get(pos);
                drink_project_weight.setText(value.toString());
                // The numeric prefix is taken by length. "10 KG" is length 5 and gives "10", and
                // "100 KG" is length 6 and gives "100".
                if (value.toString().length() == 5) {
                    mWeight = value.toString().substring(0, 2);
                } else if (value.toString().length() == 4) {
                    mWeight = value.toString().substring(0, 1);
                } else if (value.toString().length() == 6) {
                    mWeight = value.toString().substring(0, 3);
                }
            }
        });

        //生日
        drink_project_age_value.setOnClickListener(this);
        ageSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                CustemObject value = ageList.get(pos);
                drink_project_age.setText(value.toString());
                // "3 周岁" is length 4 and gives "3"; "45 周岁" is length 5 and gives "45".
                if (value.toString().length() == 5) {
                    mAge = value.toString().substring(0, 2);
                } else if (value.toString().length() == 4) {
                    mAge = value.toString().substring(0, 1);
                }
            }
        });

        //身高
        drink_project_height_value.setOnClickListener(this);
        heightSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                CustemObject value = heightList.get(pos);
                drink_project_height.setText(value.toString());
                // "70 CM" is length 5 and gives "70"; "175 CM" is length 6 and gives "175".
                if (value.toString().length() == 5) {
                    mHeight = value.toString().substring(0, 2);
                } else if (value.toString().length() == 6) {
                    mHeight = value.toString().substring(0, 3);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drink_project_age_value:
                showAgeSpinWindow();
                break;
            case R.id.drink_project_weight_value:
                showWeightSpinWindow();
                break;
            case R.id.drink_project_sex_value:
                showSexSpinWindow();
                break;
            case R.id.drink_project_height_value:
                showHeightSpinWindow();
                break;
            case R.id.drink_project_create:
                judgeData();
                break;
            case R.id.common_back:
                finish();
                // The activity finishes and then opens MainActivity with an empty bundle.
                cu.switchActivity(MainActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * All four values must be non-empty before parsing, so parseDouble only sees the numeric
     * strings set by the listeners or restored from the database. When calculate returns false,
     * the user can still go ahead through the dialog (handler message 16). Otherwise the request
     * is sent at once.
     */
    private void judgeData() {
        calculateUtil = new DrinkCalculateUtil(this);
        if (!mAge.isEmpty() && !mWeight.isEmpty() && !mSex.isEmpty() && !mHeight.isEmpty()) {
            boolean judgeCal = calculateUtil.calculate(Double.parseDouble(mAge), Double.parseDouble(mWeight), mSex, Double.parseDouble(mHeight));
            if (!judgeCal) {
                cu.alertDialog("您填写的信息不符合人体标准\n是否继续？", handler, 16, 17);
            } else if (judgeCal) {
                getData();
            }
        } else {
            cu.toast("请完善信息！");
        }
    }

    /**
     * 后台请求数据
     */
    public void getData() {
        // Fresh 9-slot arrays, one per reminder time on the chart's x axis. Slots the server does
        // not fill stay 0.
        data1 = new int[9];
        data2 = new int[9];
        cu.progressDialog("正在生成饮水计划");
        map = new HashMap<>();
        map.put("age", mAge);
        map.put("weight", mWeight);
        map.put("sex", mSex);
        // The signature is computed before app_type is added, so only age, weight and sex are
        // signed. Height is saved locally but not sent.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "饮水方案 - 发送的数据：" + map);
        // Clearing the table first keeps exactly one saved row, which getView reads at index 0.
        String sql = "delete from project;";
        impl.implBySql(sql);

        cv.put("mAge", mAge);
        cv.put("mWeight", mWeight);
        cv.put("mSex", mSex);
        cv.put("mHeight", mHeight);
        impl.insertData("project", cv);

        retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(map, "getDrinkMethod").enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // fastjson turns a null body into the text "null", which is treated as a server
                // error.
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "饮水方案 - 返回的数据：" + json);
                if ("null".equals(json)) {
                    cu.dismissDialog();
                    cu.toast(resources.getString(R.string.service_error));
                } else if (json.contains("judgeMD5")) {
                    cu.dismissDialog();
                    JudgeMD5Bean bean = new JudgeMD5Bean();
                    bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                    cu.toast(bean.getJudgeMD5());
                } else {
                    DrinkProjectBean drinkProjectBean = new DrinkProjectBean();
                    drinkProjectBean = JSON.parseObject(json, DrinkProjectBean.class);
                    // Each warn-time entry is an array of amounts. compare returns its smallest
                    // and largest, and these are floored into the two series. For example,
                    // {"250.5","100","180"} gives data1[i]=100 and data2[i]=250.
                    for (int i = 0; i < drinkProjectBean.getWarnTimeList().size(); i++) {
                        data1[i] = (int) Math.floor(Float.parseFloat(compare(drinkProjectBean.getWarnTimeList().get(i))[0].toString()));
                        data2[i] = (int) Math.floor(Float.parseFloat(compare(drinkProjectBean.getWarnTimeList().get(i))[1].toString()));
                    }
                    // Old chart views are removed first, or addView in initBarChart2 would stack a
                    // second chart under the first.
                    customBarChart2.removeAllViews();
                    initBarChart2();
                    cu.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.dismissDialog();
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }


    /**
     * 柱状图
     * 进行数据的展示
     */
    private void initBarChart2() {
        // Ten x labels, the first being the origin "0", followed by the nine reminder times that
        // match data1 and data2. The y labels step by 800 up to 7200.
        String[] xLabel = {"0", "6:40", "8:40", "10:40", "12:40", "14:30", "16:00", "17:30", "20:00", "22:00"};
        String[] yLabel = {"0", "800", "1600", "2400", "3200", "4000", "4800", "5600", "6400", "7200"};
        List<int[]> data = new ArrayList<>();
        data.add(data1);
        data.add(data2);
        List<Integer> color = new ArrayList<>();
        color.add(R.color.light_pink);
        color.add(R.color.barchart_blue);
        color.add(R.color.word_medium_gray);
        CustomBarChart barChart = new CustomBarChart(this, xLabel, yLabel, data, color);
        customBarChart2.addView(barChart);
    }


    /***
     *
     * @param num
     * 获取每个数组中的最小值和最大值
     * @return
     */
    public Object[] compare(Object[] num) {
        // Bubble-sorts num in place by float value, so the caller's array is reordered. Swapped
        // elements moving upward are stored back as Float while others keep their original type.
        // It returns {smallest, largest}; a one-element array returns that element twice.
        Object[] mNum = new Object[2];
        for (int i = 0; i < num.length - 1; i++) {
            for (int j = 0; j < num.length - 1 - i; j++) {
                if (Float.parseFloat(num[j].toString()) > Float.parseFloat(num[j + 1].toString()))    // 交换两数位置
                {
                    float t = Float.parseFloat(num[j].toString());
                    num[j] = num[j + 1];
                    num[j + 1] = t;
                }
            }
        }

        mNum[0] = num[0];
        mNum[1] = num[num.length - 1];

        return mNum;
    }

    /**
     * 性别PopWindow
     */
    private void showSexSpinWindow() {
        sexSpinerPopWindow.setWidth(drink_project_sex_value.getWidth());
        sexSpinerPopWindow.showAsDropDown(drink_project_sex_value);

    }

    /**
     * 体重PopWindow
     */
    private void showWeightSpinWindow() {
        weightSpinerPopWindow.setWidth(drink_project_weight_value.getWidth());
        // Fixed pop-up height in pixels for the long weight list; the two-entry sex pop-up keeps
        // its default height.
        weightSpinerPopWindow.setHeight(600);
        weightSpinerPopWindow.showAsDropDown(drink_project_weight_value);

    }

    /**
     * 生日PopWindow
     */
    private void showAgeSpinWindow() {
        ageSpinerPopWindow.setWidth(drink_project_age_value.getWidth());
        ageSpinerPopWindow.setHeight(600);
        ageSpinerPopWindow.showAsDropDown(drink_project_age_value);

    }

    /**
     * 身高PopWindow
     */
    private void showHeightSpinWindow() {
        heightSpinerPopWindow.setWidth(drink_project_height_value.getWidth());
        heightSpinerPopWindow.setHeight(600);
        heightSpinerPopWindow.showAsDropDown(drink_project_height_value);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置点击事件回调
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean flag) {
        // Only a true flag opens the help dialog with this screen's title and text.
        if (flag) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_drink_project_activity);
            cu.defineAlertDialog(DrinkProjectActivity.this, title, content);
        }
    }
}
