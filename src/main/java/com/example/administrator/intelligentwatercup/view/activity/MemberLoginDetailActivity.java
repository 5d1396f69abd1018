/*
 * Shows the signed-in user's login points: a total, plus a list of entries fetched page by page
 * from the getLoginPointInfo service. onCreate builds the views and sends the first request.
 * getLoginInter signs the parameters and sends them asynchronously; on success it writes the total
 * into a TextView and adds the entries to the list that MemberDetailAdapter displays. The page
 * counter count is shared state: it starts at 1, the first page replaces the list, and each
 * success moves it on. Each later pull-to-refresh, run through mHandler after a two-second delay,
 * therefore appends the following page.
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
import com.example.administrator.intelligentwatercup.bean.MemberLoginDetailBean;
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

public class MemberLoginDetailActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,FloatToastInterface {
    private TextView common_title, member_login_point, member_login_time;
    private ImageView common_back;
    private SwipeRefreshLayout member_login_refresh;
    private ListView listView;
    private MemberDetailAdapter adapter;
    /**
     * The same list instance is handed to the adapter; the response handler clears it and appends
     * to it, then calls notifyDataSetChanged so the ListView redraws.
     */
    private List<MemberDetailUserBean> list;
    private CommonUtils cu;
    /**
     * Holds the extras this screen was started with, assigned in initView, and passed on when the
     * back arrow is tapped.
     */
    private Bundle bundle;
    private Resources resources;
    private MemberLoginDetailBean bean;
    private MemberDetailUserBean userBean, userBeanArray[];
    /**
     * Page number sent as the count parameter. It starts at 1, is incremented after each
     * successful parse and is never reset, and 1 is the only value that clears the list.
     */
    private int count = 1;
    private String loginSumPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_login_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView must run before getLoginInter because the response callback writes into
        // member_login_point, list and adapter, which initView creates.
        initView();
        getLoginInter();
    }

    private void initView() {
        resources = getResources();
        cu = new CommonUtils(this);
        bundle = new Bundle();
        // The empty Bundle created above is replaced here; getExtras can return null when the
        // intent carried no extras, and that value is what onClick later passes on.
        bundle = getIntent().getExtras();

        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.login_intergration));

        member_login_point = (TextView) findViewById(R.id.member_login_point);
        member_login_time = (TextView) findViewById(R.id.member_login_time);
        member_login_time.setText(cu.obtainTime());

        listView = (ListView) findViewById(R.id.member_login_list);
        bean = new MemberLoginDetailBean();
        userBean = new MemberDetailUserBean();
        userBeanArray = new MemberDetailUserBean[]{};
        list = new ArrayList<MemberDetailUserBean>();

        adapter = new MemberDetailAdapter(MemberLoginDetailActivity.this, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        member_login_refresh = (SwipeRefreshLayout) findViewById(R.id.member_login_refresh);
        member_login_refresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                // Starts MemberActivity through CommonUtils, handing back the extras received on
                // entry.
                cu.switchActivity(MemberActivity.class, bundle);
                break;
        }
    }

    public void getLoginInter() {
        Map<String, String> map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        map.put("count", count + "");
        // The signature is computed from the entries present at this point, userCode and count;
        // app_type is put afterwards, so it is sent but is not part of what the signature covers.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "获取登录积分明细 - 发送的数据：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        // Builds a call to the getLoginPointInfo method with these parameters; enqueue runs it in
        // the background and delivers one of the two callbacks later.
        Call<Object> call = retrofitUrl.retrofit2(map, "getLoginPointInfo");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body arrives as a generic Object, so it is serialised back to JSON text here
                // and parsed into typed beans below; a missing body serialises to the text null,
                // which the next check catches.
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "获取登录积分明细 - 返回的数据：" + json);
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {
                    //判断签名加密是否相同
                    JudgeMD5Bean md5Bean;
                    // This is a plain substring test on the raw text: any response containing
                    // judgeMD5 is treated as the server's signature verdict, and only its message
                    // is shown, leaving list and count untouched.
                    if (json.contains("judgeMD5")) {
                        md5Bean = new JudgeMD5Bean();
                        md5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(md5Bean.getJudgeMD5());
                    } else {
                        bean = new MemberLoginDetailBean();
                        userBean = new MemberDetailUserBean();
                        userBeanArray = new MemberDetailUserBean[]{};
                        bean = JSON.parseObject(json, MemberLoginDetailBean.class);
                        // The total from the response goes straight into the header TextView.
                        loginSumPoint = bean.getLoginSum();
                        member_login_point.setText(loginSumPoint);

                        userBeanArray = bean.getAppusersPoints();
                        // The array is turned back into JSON text so org.json can walk it; if
                        // getAppusersPoints returns null this text is null, the JSONArray
                        // constructor below throws, the catch prints it, and count still advances.
                        String mJson = JSON.toJSONString(userBeanArray);
                        // Only the first page clears old rows; a later page, for example count 2
                        // after one successful load, is appended below the existing entries.
                        if (count == 1) {
                            list.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(mJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is taken in its string form and parsed on its own
                                // into a MemberDetailUserBean, so rows keep the response order.
                                String str = "" + jsonArray.get(i);
                                userBean = JSON.parseObject(str, MemberDetailUserBean.class);
                                list.add(userBean);
                                adapter.notifyDataSetChanged();
                            }
                            // This call also covers an empty page, where the loop body never runs.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Moves to the next page only after a response that parsed; network
                        // failures, a null body and judgeMD5 replies leave count as it was.
                        count++;
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                // On a transport failure only a toast is shown; the list and count stay unchanged.
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Defers the reload by 2000 ms by posting message 0 to mHandler.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * A Handler created with no arguments uses the looper of the thread constructing the activity,
     * which is the main thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getLoginInter();
                    // The spinner is cleared as soon as the request is queued, not when its
                    // response arrives.
                    member_login_refresh.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with FloatToastManager each time it comes to the front, so taps on
        // the floating toast reach setToastBoolean here.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isClick) {
        // Only a click, passed as true, opens the help dialog; false is ignored.
        if (isClick){
            String title=resources.getString(R.string.float_toast_title);
            String content=resources.getString(R.string.float_toast_obtain_detail);
            cu.defineAlertDialog(MemberLoginDetailActivity.this,title,content);
        }
    }
}
