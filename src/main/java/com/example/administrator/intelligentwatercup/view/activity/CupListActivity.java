/*
 * Shows the user's bound cups in a grid and keeps that grid in step with the server. connect()
 * posts a signed request and refills the one list the adapter holds. It runs on every resume, on
 * the refresh button and 2 s after a pull-to-refresh. A tap puts the cup's fields into the shared
 * bundle and opens the detail screen. A long press stores that cup's deviceCode and asks for
 * confirmation, then UnBlind() unbinds it and reloads. After each list load, judgeMessage() counts
 * cups with pending bind requests into num, which drives the red dot and decides whether
 * requestMessage() opens the request screen.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.GridViewAdapter;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.CupListBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CupListActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FloatToastInterface {

    /**
     * Request parameters, rebuilt from scratch by connect() and UnBlind() on each call.
     */
    private Map<String, String> map;
    private String userCode;
    private GridView gridView;
    private GridViewAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled in place,
     * never reassigned, or the grid would keep showing the old list.
     */
    private List<CupListBean> list;
    private LinearLayout cupList_btn_add;
    private LinearLayout cupList_btn_refresh;
    private SwipeRefreshLayout cupList_swipe_ly;
    private ImageView common_back;
    private ImageView common_msg;
    private TextView common_title;
    private ImageView common_point;
    private CommonUtils cu;
    /**
     * One Bundle is reused for every screen switch, so keys put by a grid tap stay in it and also
     * travel with the later back and add switches.
     */
    private Bundle bundle;
    /**
     * Written by the long-press handler and read by UnBlind() once the dialog is confirmed.
     */
    private String deviceCode;
    /**
     * Number of cups with pending bind requests from the last judgeMessage(); requestMessage()
     * sets it back to 0.
     */
    private int num = 0;
    private Resources resources;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, and keeps the soft keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_cup_list);

        //垂直显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getView() must run first, because listener() attaches to the gridView that getView()
        // finds.
        getView();
        listener();
    }

    /**
     * 控件组件初始化
     */
    private void getView() {

        resources = getResources();

        //获取标题栏组件
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.cup_list));
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        common_msg = (ImageView) findViewById(R.id.common_msg);
        common_msg.setVisibility(View.VISIBLE);
        common_msg.setOnClickListener(this);
        common_point = (ImageView) findViewById(R.id.common_point);
        common_point.setVisibility(View.INVISIBLE);

        cu = new CommonUtils(this);
        // Read once here; connect() and UnBlind() both use this copy.
        userCode = CommonData.userCode;
        bundle = new Bundle();

        //刷新和添加按钮
        cupList_btn_refresh = (LinearLayout) findViewById(R.id.cupList_btn_refresh);
        cupList_btn_refresh.setOnClickListener(this);
        cupList_btn_add = (LinearLayout) findViewById(R.id.cupList_btn_add);
        cupList_btn_add.setOnClickListener(this);

        //网格风格与相关设置加载
        list = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.cupList_gridview);
        // The adapter draws straight from list, so it only needs notifyDataSetChanged() after list
        // changes.
        adapter = new GridViewAdapter(this, list);
        gridView.setAdapter(adapter);

        //下拉刷新
        cupList_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.cupList_swipe_ly);
        cupList_swipe_ly.setOnRefreshListener(this);


    }

    /**
     * 组件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //刷新
            case R.id.cupList_btn_refresh:
                connect();
                break;
            //添加
            case R.id.cupList_btn_add:
                // The shared bundle goes along, with any keys left from an earlier grid tap.
                cu.switchActivity(CupAddScanActivity.class, bundle);
                break;
            case R.id.common_back:
                cu.switchActivity(MainActivity.class, bundle);
                break;
            case R.id.common_msg:
                requestMessage();
                break;
        }
    }

    /**
     * 请求服务器获取水杯列表
     */
    public void connect() {

        //map存放请求参数
        map = new HashMap<>();
        map.put("userCode", userCode);
        // The sig is computed from the map as it stands, holding only userCode; app_type is put
        // afterwards, so it is left out of the signed input.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");

        Log.d("PRINT", "请求水杯列表 - 发送的数据：" + map);

        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "getDeviceListByAppUser");

        //执行回调
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                //获取返回的对象
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "请求水杯列表 - 返回的数据：" + json);

                // fastjson writes a null body as the text "null", so this branch catches an empty
                // reply.
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {

                    // Any reply whose text contains "judgeMD5" is shown as a message and the grid
                    // is left as it was.
                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        CupListBean cupListBean = new CupListBean();

                        //数组解析
                        JSONArray jsonArray;
                        try {
                            //获取解析
                            jsonArray = new JSONArray(json);
                            //清空数组防止数据叠加
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into text and parsed by fastjson
                                // into a CupListBean.
                                String s = jsonArray.get(i).toString();
                                //利用Fastjson将JSON格式转化为JavaBean
                                cupListBean = JSON.parseObject(s.toString(), CupListBean.class);
                                //添加到集合中
                                list.add(cupListBean);
                            }
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse failure, counting whatever the list then holds.
                        judgeMessage();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }

        });
    }

    /**
     * 事件监听
     */
    private void listener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the adapter's list; these keys overwrite the ones from any
                // earlier tap.
                bundle.putString("deviceCode", list.get(position).getDeviceCode());
                bundle.putString("usageName", list.get(position).getDeviceUsage().getUsageName());
                bundle.putString("usageImage", list.get(position).getDeviceUsage().getUsageImage());
                bundle.putString("adminUser", list.get(position).getAdminUser());
                cu.switchActivity(CupInfoActivity.class, bundle);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                deviceCode = list.get(position).getDeviceCode();
                alertDialog();
                // Returning true consumes the long press, so the normal tap handler does not also
                // open the detail screen.
                return true;
            }
        });
    }

    /**
     * 解除绑定
     */
    public void UnBlind() {

        //map存放请求参数
        map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("deviceCode", deviceCode);
        // This sig covers userCode and the deviceCode from the last long press; app_type is again
        // added after signing.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");

        Log.d("PRINT", "解绑水杯 - 发送的数据：" + map);

        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "unBindDeviceByAppUser");

        //执行回调
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                //获取返回的对象
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "请求水杯列表 - 返回的数据：" + json);

                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {

                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {

                        CommonBean commonBean = new CommonBean();
                        commonBean = JSON.parseObject(json, CommonBean.class);

                        // Shows the server's message, then reloads the list whatever it says, so
                        // the grid reflects the server.
                        cu.toast(commonBean.getMsg().toString());

                        //重新连接刷新数据
                        connect();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }

        });
    }

    /**
     * 对话框
     */
    public void alertDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("是否解绑该水杯？");
        // The dialog can be closed only through its two buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only starts the asynchronous unbind; the dialog closes at once without waiting
                // for the reply.
                UnBlind();
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //判断是否有绑定消息，有则显示小圆点
    public void judgeMessage() {

        // A cup counts only when its bindRequests is non-null and non-empty. For example, three
        // cups with 0, 2 and 1 requests count 2.
        num = 0;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getBindRequests() != null) {
                if (list.get(i).getBindRequests().size() > 0) {
                    num++;
                }
            }
        }

        // Because this runs after every successful load, including each onResume, the toast
        // repeats on every reload while requests are pending.
        if (num > 0) {
            common_point.setVisibility(View.VISIBLE);
            cu.toast("您有新的水杯绑定请求,请点击右上角信息提示图标查看!");
        } else {
            common_point.setVisibility(View.INVISIBLE);
        }
    }

    //请求绑定信息状态
    public void requestMessage() {

        Intent intentPut = new Intent(this, RequestBindActivity.class);

        // num comes from the last load; the whole cup list is passed, not only the cups with
        // requests, and it is an ArrayList, so the Serializable cast holds.
        if (num > 0) {
            intentPut.putExtra("message", (Serializable) list);
            startActivity(intentPut);
        } else {
            cu.toast("当前无请求信息！");
        }

        // A second tap reports no requests until the next load recounts; the dot itself is not
        // hidden here.
        num = 0;
    }

    //下拉刷新执行此方法
    @Override
    public void onRefresh() {
        // Message code 0 is the only one handleMessage acts on, and it arrives after a 2000 ms
        // delay.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    //延时刷新2s
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // connect() only starts the request, so the spinner stops here rather than
                    // when the reply arrives.
                    connect();
                    //关闭刷新状态动画
                    cupList_swipe_ly.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        //每次获得焦点刷新水杯列表
        connect();

        //Toast回调
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    protected void onDestroy() {
        // A pull-to-refresh still waiting its 2 s must not reload a destroyed screen.
        mHandler.removeMessages(0);
        super.onDestroy();
    }


    //浮窗Toast回调事件
    @Override
    public void setToastBoolean(boolean setToast) {
        // Only a true value opens the dialog, and it shows this screen's help text.
        if (setToast) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_group_list_activity);
            cu.defineAlertDialog(this, title, content);
        }
    }
}
