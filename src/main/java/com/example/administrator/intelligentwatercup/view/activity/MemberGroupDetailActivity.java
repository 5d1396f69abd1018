/*
 * Shows the group points detail: a group total, a time string from CommonUtils, and a list of
 * per-user point rows fetched from the getGroupPointInfo endpoint. onCreate builds the views and
 * sends the first request. Each response that parses into data replaces the total, appends the
 * parsed rows to the list behind the adapter, and advances count, which the next request sends.
 * Pull-to-refresh posts a delayed message to mHandler, and mHandler repeats the same request. On
 * every resume the activity registers with FloatToastManager, which later calls setToastBoolean to
 * show a dialog.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.MemberDetailAdapter;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.MemberDetailUserBean;
import com.example.administrator.intelligentwatercup.bean.MemberGroupDetailBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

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

/*
  功能 - 积分明细之群组积分明细
 */
public class MemberGroupDetailActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FloatToastInterface {

    private ImageView common_back;
    private TextView common_title, member_group_point, member_group_time;
    private Bundle bundle;
    private Resources resources;
    private CommonUtils cu;
    private ListView listView;
    /**
     * Counter sent as the count parameter of every request. It starts at 1 and rises by one after
     * each response that reaches the data branch. The list is cleared only while count is 1. For
     * example, a first load of 3 rows shows 3 rows; a refresh after that sends count 2 and appends
     * its rows to the 3 already shown.
     */
    private int count = 1;
    private String groupSumPoint;
    private MemberDetailUserBean[] userBeanArray;
    /**
     * The same list instance is handed to the adapter, so rows added here appear once
     * notifyDataSetChanged is called.
     */
    private List<MemberDetailUserBean> list;
    private MemberDetailAdapter adapter;
    private MemberDetailUserBean userBean;
    private MemberGroupDetailBean bean;
    private SwipeRefreshLayout member_group_refresh;
    /**
     * The handler is created on the thread that builds the activity, so handleMessage runs on the
     * main thread and may touch views. Message 0 is posted only by onRefresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getGroupInter(); //获取群组积分明细
                    // The spinner stops as soon as the request is queued, not when its response
                    // arrives.
                    member_group_refresh.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_group_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        getGroupInter();
    }

    /*
        方法 - 初始化view
     */
    private void initView() {
        resources = getResources();
        cu = new CommonUtils(this);
        bundle = new Bundle();
        // The Bundle created above is replaced at once by the intent's extras. getExtras returns
        // null when the intent has no extras, so back navigation may forward null.
        bundle = getIntent().getExtras();
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.group_intertration));
        member_group_point = (TextView) findViewById(R.id.member_group_point);
        member_group_time = (TextView) findViewById(R.id.member_group_time);
        member_group_time.setText(cu.obtainTime());
        listView = (ListView) findViewById(R.id.member_group_list);
        bean = new MemberGroupDetailBean();
        userBean = new MemberDetailUserBean();
        userBeanArray = new MemberDetailUserBean[0];
        list = new ArrayList<MemberDetailUserBean>();
        adapter = new MemberDetailAdapter(this, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        member_group_refresh = (SwipeRefreshLayout) findViewById(R.id.member_group_refresh);
        member_group_refresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                // Back returns to MemberActivity with the extras this screen was opened with.
                cu.switchActivity(MemberActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /*
        方法 - 获取群组积分数据
     */
    public void getGroupInter() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userCode", CommonData.userCode);
        map.put("count", "" + count);
        // The signature is computed while the map holds only userCode and count. app_type is added
        // afterwards, so it is not part of the signed content.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "获取群组积分明细 - 发送的数据：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        // The call is asynchronous: the callbacks below run after getGroupInter has already
        // returned.
        Call<Object> call = retrofitUrl.retrofit2(map, "getGroupPointInfo");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "获取群组积分明细 - 返回的数据：" + json);
                // fastjson writes a null body, which Retrofit gives for a non-success response, as
                // the text null. That case only shows the service error toast.
                if (("null").equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {
                    // Any response whose text contains judgeMD5 is treated as a signature-check
                    // reply. Only its message is toasted, and the list and count are left
                    // unchanged.
                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        bean = new MemberGroupDetailBean();
                        userBean = new MemberDetailUserBean();
                        userBeanArray = new MemberDetailUserBean[0];
                        bean = JSON.parseObject(json, MemberGroupDetailBean.class);
                        groupSumPoint = bean.getGroupSum();
                        member_group_point.setText(groupSumPoint);
                        userBeanArray = bean.getAppusersPoints();
                        // The parsed array is turned back into JSON, read element by element with
                        // org.json, and each element is parsed again into a MemberDetailUserBean.
                        // If the array is missing, the text is null and the JSONArray constructor
                        // throws. The catch then adds no rows, but count still advances below.
                        String mJson = JSON.toJSONString(userBeanArray);
                        if (count == 1) {
                            list.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(mJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String userJson = "" + jsonArray.get(i);
                                userBean = JSON.parseObject(userJson, MemberDetailUserBean.class);
                                list.add(userBean);
                                adapter.notifyDataSetChanged();
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        count++;
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure only shows a toast. count does not advance, so the next
                // refresh asks with the same value.
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Each pull posts message 0 after 2000 ms. The fetch happens in mHandler, not here.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers again on every resume, so the dialog callback reaches this screen
        // whenever it is in front.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean bo) {
        // Only a true flag opens the dialog; false does nothing.
        if (bo) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_obtain_detail);
            cu.defineAlertDialog(this, title, content);
        }
    }
}
