/*
 * Shows the signed-in user's groups in a pull-to-refresh list and lets the user open a group,
 * create one or join one by scanning its code. Every server call follows the same pattern. A fresh
 * map is signed through MD5SecretUtil and sent through RetrofitUrl.retrofit2. The reply is
 * serialized back to text with fastjson and sorted into a server error, a signature message, or
 * real data. getData loads the list into the shared list field behind the adapter. It runs on
 * create, on each resume, after a refresh delay and after a group is created. One shared bundle
 * carries the selected group's details to the next screen.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.GroupListAdapter;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.GroupListBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.example.administrator.intelligentwatercup.utils.PopupWindowGroupUtils;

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

/**
 * 群组列表页
 */

public class GroupListManagerActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PopupWindowGroupUtils.OnPopWindowClickListener, FloatToastInterface {

    private SwipeRefreshLayout group_list_swipe;
    private ListView group_list;
    private GroupListAdapter adapter;
    private ImageView common_back, common_add;
    private TextView common_title;

    /**
     * Backing list handed to GroupListAdapter once in getView; getData only clears and refills
     * this same instance, so the adapter keeps seeing it, and item clicks index into it by
     * position.
     */
    private List<GroupListBean> list;
    /**
     * Request parameters, rebuilt from scratch by each request method before it signs and sends
     * them.
     */
    private Map<String, String> map;
    /**
     * One bundle created in getView and reused for every navigation; onItemClick overwrites the
     * same keys on each click and veryfyGroup adds group_two_code, so keys set earlier stay in it
     * for later screens.
     */
    private Bundle bundle;
    private RetrofitUrl retrofitUrl;
    private CommonUtils cu;
    private Resources resources;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_manager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getView must run first because getData and setListener use the list, adapter, cu,
        // resources and group_list it sets up.
        getView();
        getData();
        setListener();

    }

    private void getView() {
        resources = getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("群组列表");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setVisibility(View.VISIBLE);
        common_back.setOnClickListener(this);
        common_add = (ImageView) findViewById(R.id.common_add);
        common_add.setVisibility(View.VISIBLE);
        common_add.setOnClickListener(this);

        cu = new CommonUtils(this);
        group_list = (ListView) findViewById(R.id.group_list);
        group_list_swipe = (SwipeRefreshLayout) findViewById(R.id.group_list_swipe);
        group_list_swipe.setOnRefreshListener(this);

        list = new ArrayList<>();
        adapter = new GroupListAdapter(this,list);
        group_list.setAdapter(adapter);
        // At this point the list is empty, so nothing shows until getData's response refills it.
        adapter.notifyDataSetChanged();

        // Starts empty; it only gains keys when a group is clicked or a scanned code is accepted,
        // so the back button may pass an empty bundle.
        bundle = new Bundle();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                cu.switchActivity(MainActivity.class, bundle);
                break;
            case R.id.common_add:
                new PopupWindowGroupUtils(GroupListManagerActivity.this, GroupListManagerActivity.this).show();
                break;
        }
    }


    /**
     * Created during construction on the main thread with the default constructor, so it is bound
     * to the main looper and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The spinner is stopped right after the new request is enqueued, not when its
                    // reply arrives; the list itself changes later in onResponse.
                    getData();
                    group_list_swipe.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Pulling down posts message 0 with a 2000 ms delay; the handler then reloads.
     */
    @Override
    public void onRefresh() {
        //获取新数据
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private void setListener() {
        group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // Position i indexes the same list the adapter displays, so the row clicked and
                // the bean read match.
                bundle.putString("groupCode", list.get(i).getCode());
                bundle.putString("wm2code", list.get(i).getWm2());
                bundle.putString("creater", list.get(i).getCreater());
                bundle.putString("groupOwner", list.get(i).getAppUsers().getUserName());
                bundle.putString("groupName", list.get(i).getName());
                // A group without a notice gets the placeholder text instead, so the next screen
                // always receives a non-null groupNotice.
                if (list.get(i).getGroupNotice() == null) {
                    bundle.putString("groupNotice", "群公告");
                } else {
                    bundle.putString("groupNotice", list.get(i).getGroupNotice().getContent());
                }

                cu.switchActivity(GroupInfoManagerActivity.class, bundle);
            }
        });

    }

    @Override
    public void onPopWindowClickListener(View view) {
        switch (view.getId()) {
            case R.id.pop_create:
                //创建群组
                createGroup();
                break;
            case R.id.pop_scan:
                //扫描二维码
                cu.toast("请扫描群组二维码！");
                // The scanned text comes back through onActivityResult.
                CommonUtils.open(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, so any OK result carrying a "result" extra is treated as a
        // scanned group code.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Log.d("PRINT", "扫描的群二维码：" + result);
            // A null or empty scan shows an error toast; anything else is sent to the server for
            // checking.
            if (result == null || result.equals("")) {
                cu.toast("二维码不正确！");
            } else {
                veryfyGroup(result);
            }
        }
    }

    /**
     * 获取群组列表
     */
    private void getData() {
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        // The signature is computed while the map holds only userCode; app_type is added
        // afterwards, so it is not among the entries the signature sees. The other requests use
        // the same order.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(map, "findGroupsByAppUser")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {

                        // Retrofit gives a null body for an unsuccessful reply and fastjson writes
                        // null as the text "null", which the first branch catches.
                        String data = JSON.toJSONString(response.body());
                        Log.d("PRINT", "获取群组列表 - 返回的数据：" + data);
                        if ("null".equals(data)) {
                            cu.toast(resources.getString(R.string.service_error));
                        } else if (data.contains("judgeMD5")) {
                            JudgeMD5Bean judgeMD5 = new JudgeMD5Bean();
                            judgeMD5 = JSON.parseObject(data.toString(), JudgeMD5Bean.class);
                            cu.toast(judgeMD5.getJudgeMD5());
                        } else {
                            try {
                                // The array is parsed before list.clear(), so a reply that is not
                                // a JSON array throws here and the previous list stays on screen.
                                // Example: a two-element array leaves list with exactly two beans.
                                JSONArray array = new JSONArray(data);
                                GroupListBean groupListBean = new GroupListBean();
                                list.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    String json = array.get(i).toString();
                                    groupListBean = JSON.parseObject(json.toString(), GroupListBean.class);
                                    list.add(groupListBean);
                                }
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A network failure only shows a toast; the current list is left
                        // unchanged.
                        cu.toast(resources.getString(R.string.network_error));
                    }
                });
    }


    /**
     * 创建群组
     */
    public void createGroup() {
        // Signed over userCode alone, like getData; the server gets no group name, which is edited
        // later from the group screen.
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "创建群组 - 发送的数据：" + map);
        retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(map, "addGroup")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        String data = JSON.toJSONString(response.body());
                        Log.d("PRINT", "创建群组 - 返回的数据：" + data);
                        if ("null".equals(data)) {
                            cu.toast(resources.getString(R.string.service_error));
                        } else if (data.contains("judgeMD5")) {
                            JudgeMD5Bean judgeMD5 = new JudgeMD5Bean();
                            judgeMD5 = JSON.parseObject(data.toString(), JudgeMD5Bean.class);
                            cu.toast(judgeMD5.getJudgeMD5());
                        } else {
                            CommonBean bean = new CommonBean();
                            bean = JSON.parseObject(data, CommonBean.class);
                            // On success the whole list is reloaded so the new group appears;
                            // otherwise the server's msg is shown.
                            if (bean.getFlag().equals("true")) {
                                cu.toast("群组创建成功，进入群组可修改信息！");
                                getData();
                            } else {
                                cu.toast(bean.getMsg().toString());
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
     * 验证群组合法性
     */
    public void veryfyGroup(final String groupCode) {
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        // The scanned text is sent as group2wm and is included in the signature because it is
        // added before sig.
        map.put("group2wm", groupCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "验证群组合法性 - 发送的数据：" + map);
        retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(map, "checkInGroup")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        String data = JSON.toJSONString(response.body());
                        Log.d("PRINT", "验证群组合法性 - 返回的数据：" + data);

                        if ("null".equals(data)) {
                            cu.toast(resources.getString(R.string.service_error));
                        } else if (data.contains("judgeMD5")) {
                            JudgeMD5Bean judgeMD5 = new JudgeMD5Bean();
                            judgeMD5 = JSON.parseObject(data.toString(), JudgeMD5Bean.class);
                            cu.toast(judgeMD5.getJudgeMD5());
                        } else {
                            CommonBean bean = new CommonBean();
                            bean = JSON.parseObject(data, CommonBean.class);
                            // The server message is shown whatever the flag. Only "true" moves on,
                            // putting the scanned code into the shared bundle under
                            // group_two_code.
                            cu.toast(bean.getMsg());
                            if (bean.getFlag().equals("true")) {
                                bundle.putString("group_two_code", groupCode);
                                cu.switchActivity(GroupScanAddListActivity.class, bundle);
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
        // Reloads the list each time this screen comes to the foreground. It also registers this
        // screen as the FloatToastManager listener, so setToastBoolean reaches it.
        getData();
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean result) {
        if (result) {
            String title = resources.getString(R.string.float_toast_title);
            String message = resources.getString(R.string.float_toast_group_list_activity);
            cu.defineAlertDialog(this, title, message);
        }
    }
}
