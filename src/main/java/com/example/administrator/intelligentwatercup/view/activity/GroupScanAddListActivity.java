/*
 * Lists the cups bound to the current user and joins each cup the user ticks to the group whose
 * code arrives in the launching intent under "group_two_code". On create and again on every
 * resume, connect fetches the device list with getDeviceListByAppUser and refills the shared list
 * behind the adapter. The button handler then walks that list and calls scanJoinGroup once per
 * checked row, and each call sends its own inGroup request. Both requests build their parameters
 * in the shared map field and sign them with MD5SecretUtil before app_type is added. The activity
 * also registers with FloatToastManager so a floating-toast event can open an explanatory dialog.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.GroupScanAddAdapter;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.CupListBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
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
import retrofit2.Response;

public class GroupScanAddListActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface {

    private Resources resources;
    private CommonUtils cu;
    private Bundle bundle;

    private ListView group_add_list;
    private GroupScanAddAdapter adapter;
    private List<CupListBean> list;
    private Button group_scan_add_btn;

    /**
     * Parameter map of the latest request; connect and scanJoinGroup each replace it with a new
     * HashMap, so it only reflects the last call made.
     */
    private Map<String, String> map;
    /**
     * Created only in onClick, yet dismissed in scanJoinGroup's callbacks, so onClick must have
     * created it before any join response arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Group code taken from the intent extras and sent as group2wm with every join request.
     */
    private String GROUP_CODE = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_scan_add_list);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getView must run first: it creates list and adapter, which connect's callback clears and
        // refills.
        getView();
        // onResume also calls connect, so on first start the device list is requested twice.
        connect();
    }

    private void getView() {
        resources = getResources();
        cu = new CommonUtils(this);
        bundle = new Bundle();

        // Replaces the empty Bundle above with the intent's extras; getString is then called on
        // it, so the launching intent must carry extras.
        bundle = this.getIntent().getExtras();
        GROUP_CODE = bundle.getString("group_two_code");
        Log.d("PRINT", "传过来的群组二维码：" + GROUP_CODE);

        list = new ArrayList<>();
        // The adapter holds the same list instance that connect refills, so calling
        // notifyDataSetChanged after a refill is enough to redraw the rows.
        adapter = new GroupScanAddAdapter(GroupScanAddListActivity.this, list);
        group_add_list = (ListView) findViewById(R.id.group_add_list);
        group_add_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        group_scan_add_btn = (Button) findViewById(R.id.group_scan_add_btn);
        group_scan_add_btn.setOnClickListener(this);

    }

    /**
     * 扫码加群
     */
    public void scanJoinGroup(String device_code) {

        //请求参数，使用MD5签名
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        map.put("deviceCode", device_code);
        map.put("group2wm", GROUP_CODE);

        // The signature is computed while the map holds only userCode, deviceCode and group2wm;
        // app_type is put afterwards, outside the signed entries.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "扫码加群 - 发送的数据：" + map);

        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "inGroup");
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // fastjson renders a null body as the text "null", which is what the check below
                // catches.
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "扫码加群 - 返回的数据：" + json);
                // Runs for every response, so with several cups checked the first response to
                // arrive closes the dialog.
                progressDialog.dismiss();

                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {
                    // A body containing a judgeMD5 field is treated as a signature rejection, and
                    // its text is shown instead of the normal result.
                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        CommonBean commonBean = new CommonBean();
                        commonBean = JSON.parseObject(json, CommonBean.class);
                        cu.toast(commonBean.getMsg());
                        // The activity closes only when the flag is exactly "true"; otherwise the
                        // server message stays on screen with the list.
                        if (commonBean.getFlag().equals("true")) {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressDialog.dismiss();
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    /**
     * 群组首页-重新请求水杯列表
     */
    public void connect() {
        //请求参数，使用MD5签名
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        // Here the signature covers userCode alone, again before app_type is added.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "群组-请求水杯列表 - 发送的数据：" + map);

        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "getDeviceListByAppUser");
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "群组-请求水杯列表 - 返回的数据：" + json);
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {
                    if (json.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        try {
                            // The body must be a JSON array of cup objects; anything else throws
                            // JSONException and is shown as a service error.
                            JSONArray jsonArray = new JSONArray(json);
                            CupListBean cupListBean = new CupListBean();

                            // Cleared before refilling, so repeated calls on create and on each
                            // resume replace the entries instead of appending to them.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String cupList = jsonArray.get(i).toString();
                                cupListBean = JSON.parseObject(cupList.toString(), CupListBean.class);
                                list.add(cupListBean);
                            }
                            adapter.notifyDataSetChanged();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_scan_add_btn:
                if (list.size() > 0) {
                    progressDialog = new ProgressDialog(GroupScanAddListActivity.this);
                    progressDialog.setTitle("正在添加");
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    // Each checked row sends its own request; for example, with rows 0 and 2
                    // ticked out of three, two inGroup calls go out.
                    for (int i = 0; i < list.size(); i++) {

                        if (group_add_list.isItemChecked(i)) {
                            scanJoinGroup(list.get(i).getDeviceCode());
                        }
                        // On the last row, if nothing was ticked, no request was sent and no
                        // callback would dismiss the dialog, so it is closed here.
                        if (i == list.size() - 1 && group_add_list.getCheckedItemCount() == 0) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    // An empty list means connect returned no cups, so there is nothing to join.
                    cu.toast("您的账号当前没有绑定水杯！");
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        connect();
        // The listener is set again on each resume, so setToastBoolean below receives the
        // floating-toast events.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean floatFlag) {
        // The dialog appears only when the flag is true; a false flag is ignored.
        if (floatFlag) {
            String float_string1 = resources.getString(R.string.float_toast_title);
            String float_string2 = resources.getString(R.string.float_toast_group_scan_add_activity);
            cu.defineAlertDialog(this, float_string1, float_string2);
        }
    }
}
