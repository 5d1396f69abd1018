/*
 * Shows the standard (target-reaching) points detail: a total from getStandardSum, a time string
 * from CommonUtils, and per-user rows from the getStandardPointInfo endpoint. onCreate sets up the
 * views and sends the first request. Each response that parses into data updates the total,
 * appends its rows to the list backing the adapter, and increments count, which the next request
 * carries. Pull-to-refresh posts a delayed message to mHandler, which calls getHealthInter again.
 * On every resume the activity registers with FloatToastManager, whose callback setToastBoolean
 * opens a dialog.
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
import com.example.administrator.intelligentwatercup.bean.MemberHealthDetailBean;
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
  功能 - 积分明细之达标积分明细
 */
public class MemberHealthDetailActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FloatToastInterface {

    private ImageView common_back;
    private TextView common_title, member_health_point, member_health_time;
    private Bundle bundle;
    private Resources resources;
    private CommonUtils cu;
    private ListView listView;
    /**
     * Value of the count request parameter. It starts at 1 and goes up by one after each response
     * handled in the data branch. Only at 1 is the list emptied first. For example, an initial
     * load of 4 rows shows 4; a later refresh sends count 2 and adds its rows after those 4.
     */
    private int count = 1;
    private String healthSumPoint;
    private MemberDetailUserBean[] userBeanArray;
    /**
     * This instance is shared with the adapter; rows are appended to it and shown after
     * notifyDataSetChanged.
     */
    private List<MemberDetailUserBean> list;
    private MemberDetailAdapter adapter;
    private MemberDetailUserBean userBean;
    private MemberHealthDetailBean bean;
    private SwipeRefreshLayout member_health_refresh;
    /**
     * The handler is bound to the looper of the thread creating the activity, the main thread, so
     * views can be updated in handleMessage. Only onRefresh posts message 0.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getHealthInter(); //获取达标积分明细
                    // The spinner is turned off right after the request is queued, before any
                    // response comes back.
                    member_health_refresh.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_health_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        getHealthInter();
    }

    /*
        方法 - 初始化view
     */
    private void initView() {
        resources = getResources();
        cu = new CommonUtils(this);
        bundle = new Bundle();
        // The new Bundle is immediately overwritten by the intent's extras. These are null if the
        // intent carries none, and that value is what back navigation forwards.
        bundle = getIntent().getExtras();
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.heanlth_intertration));
        member_health_point = (TextView) findViewById(R.id.member_health_point);
        member_health_time = (TextView) findViewById(R.id.member_health_time);
        member_health_time.setText(cu.obtainTime());
        listView = (ListView) findViewById(R.id.member_health_list);
        bean = new MemberHealthDetailBean();
        userBean = new MemberDetailUserBean();
        userBeanArray = new MemberDetailUserBean[0];
        list = new ArrayList<MemberDetailUserBean>();
        adapter = new MemberDetailAdapter(this, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        member_health_refresh = (SwipeRefreshLayout) findViewById(R.id.member_health_refresh);
        member_health_refresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                // Back opens MemberActivity and passes along the extras received on entry.
                cu.switchActivity(MemberActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /*
        方法 - 获取达标积分数据
     */
    public void getHealthInter() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userCode", CommonData.userCode);
        map.put("count", "" + count);
        // The sig covers only userCode and count, because app_type is put into the map after the
        // signature is computed.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "获取达标积分明细 - 发送的数据：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        // enqueue returns at once; onResponse or onFailure runs later.
        Call<Object> call = retrofitUrl.retrofit2(map, "getStandardPointInfo");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "获取达标积分明细 - 返回的数据：" + json);
                // A null body, as Retrofit returns for a non-success status, is serialised by
                // fastjson as null. That case shows the service error toast and nothing else.
                if (("null").equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {
                    // A reply containing the text judgeMD5 anywhere is read as a signature-check
                    // result. Its message is toasted, and the list and count stay untouched.
                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        bean = new MemberHealthDetailBean();
                        userBean = new MemberDetailUserBean();
                        userBeanArray = new MemberDetailUserBean[0];
                        bean = JSON.parseObject(json, MemberHealthDetailBean.class);
                        healthSumPoint = bean.getStandardSum();
                        member_health_point.setText(healthSumPoint);
                        userBeanArray = bean.getAppusersPoints();
                        // The array is written back to JSON text, then walked with org.json and
                        // each element reparsed as a MemberDetailUserBean. A missing array becomes
                        // the text null, which makes the JSONArray constructor throw. No rows are
                        // then added, though count is still incremented.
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
                // A network failure shows a toast only. count is not advanced, so a retry sends
                // the same value.
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Message 0 is posted with a 2000 ms delay. Every pull adds another message and therefore
        // another request.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume keeps the dialog callback pointed at this screen while it is
        // in the foreground.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean bo) {
        // The dialog appears only for true.
        if (bo) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_obtain_detail);
            cu.defineAlertDialog(this, title, content);
        }
    }
}
