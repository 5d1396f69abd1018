/*
 * Lists pending bind requests for the current user's cups and lets the user accept or refuse the
 * checked ones. On creation it fetches the user's device list with a signed request, flattens each
 * device's bindRequests into rows for the adapter, and shows them in a multi-choice ListView with
 * a select-all box. Pressing agree or refuse sends one signed request per checked row to the
 * matching endpoint. Each reply removes its row on success, and the pending and num counters
 * together decide one overall toast, which finishes the screen when every request succeeded.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.RequestBindAdapter;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.CupListBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.RequestBindBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class RequestBindActivity extends AppCompatActivity implements View.OnClickListener {
    
    private ListView request_list_view;
    private CheckBox request_checkBox;
    private Button request_agree_btn, request_refuse_btn;
    
    private CommonUtils cu;
    private Resources resources;
    
    /**
     * Copied from CommonData.userCode when the views are built; every request here is made for
     * that user.
     */
    private String userCode;
    private RequestBindAdapter adapter;
    /**
     * Rows shown by the adapter; their positions are the positions the ListView's checked state
     * refers to.
     */
    private List<RequestBindBean> list;
    private RequestBindBean bean;
    
    /**
     * Replaced with a new map for each request, so each callback keeps the map it was sent with.
     */
    private Map<String, String> map;
    
    /**
     * Devices parsed from the list reply, used only to build the rows.
     */
    private List<CupListBean> messageList;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_bind);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        getView();
        setListener();
    }
    
    private void getView() {
        resources = getResources();
        
        messageList = new ArrayList<>();
        userCode = CommonData.userCode;
        cu = new CommonUtils(this);
        request_checkBox = findViewById(R.id.request_checkBox);
        
        request_agree_btn = findViewById(R.id.request_agree_btn);
        request_agree_btn.setOnClickListener(this);
        
        request_refuse_btn = findViewById(R.id.request_refuse_btn);
        request_refuse_btn.setOnClickListener(this);
        
        list = new ArrayList<>();
        adapter = new RequestBindAdapter(this, list);
        request_list_view = findViewById(R.id.request_list_view);
        request_list_view.setAdapter(adapter);
        // Multiple choice lets several rows be checked at once, which choose reads back with
        // isItemChecked.
        request_list_view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        adapter.notifyDataSetChanged();
        
        // Loads the rows asynchronously; the list stays empty until the reply is parsed.
        connect();
    }
    
    private void setListener() {
        // Select-all checks or unchecks every current row; checking rows one by one does not
        // change this box.
        request_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (int k = 0; k < list.size(); k++) {
                        request_list_view.setItemChecked(k, true);
                    }
                } else if (!b) {
                    for (int k = 0; k < list.size(); k++) {
                        request_list_view.setItemChecked(k, false);
                    }
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Both buttons run the same loop and differ only in the endpoint name.
        switch (v.getId()) {
            case R.id.request_agree_btn:
                choose("bindDeviceByAppUser");
                break;
            
            case R.id.request_refuse_btn:
                choose("cancelBindRequestByAppUser");
                break;
            
            default:
                break;
        }
    }
    
    /**
     * When no row is checked nothing is sent, so neither result toast appears.
     */
    public void choose(String path) {
        for (int i = 0; i < list.size(); i++) {
            if (request_list_view.isItemChecked(i)) {
                String requestCode = list.get(i).getRequestCode();
                map = new HashMap<>();
                map.put("userCode", userCode);
                map.put("requestCode", requestCode);
                // The signature covers only userCode and requestCode, because app_type is put into
                // the map after it is computed.
                map.put("sig", MD5SecretUtil.encodeing(map));
                map.put("app_type", "1");
                Log.d("PRINT", "RequestBindActivity - Send To Server :" + map);
                // Retrofit delivers callbacks on the Android main thread, which this loop
                // occupies, so no reply is handled until every checked row has been counted.
                pending++;
                retrofit(map, path);
            }
        }
    }
    
    /**
     * Handles the reply for one row. num counts the batch's failed replies: an empty body, a
     * judgeMD5 message or a flag other than "true".
     */
    public void retrofit(Map<String, String> mmap, String flag) {
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(mmap, flag).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String str = JSON.toJSONString(response.body());
                if ("null".equals(str)) {
                    cu.toast(getResources().getString(R.string.service_error));
                    num++;
                } else {
                    // A body containing judgeMD5 is read as a signature error and its message is
                    // shown.
                    if (str.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(str.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                        num++;
                    } else {
                        CommonBean commonBean = new CommonBean();
                        commonBean = JSON.parseObject(str.toString(), CommonBean.class);
                        if (commonBean.getFlag().equals("true")) {
                            // Removes the row this request handled, found by its requestCode.
                            for (int k = 0; k < list.size(); k++) {
                                if (list.get(k).getRequestCode().equals(mmap.get("requestCode"))) {
                                    list.remove(k);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            num++;
                        }
                    }
                }
                // The result is told once, after the reply of the last checked row.
                if (--pending > 0) {
                    return;
                }
                // Example: three rows checked, the second reply has flag "false". num ends at 1,
                // so after the third reply the failure toast shows, num is reset, the two accepted
                // rows are already gone and the screen stays open.
                if (num == 0) {
                    cu.toast("操作成功！");
                    num = 0;
                    finish();
                } else {
                    cu.toast("操作失败！");
                    num = 0;
                }
            }
            
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
                // A failed request keeps the screen open; the count starts over after the last reply.
                num++;
                if (--pending == 0) {
                    num = 0;
                }
            }
        });
    }
    
    /**
     * Only userCode is signed; app_type is added after sig, as in choose.
     */
    public void connect() {
        map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "请求水杯列表 - 发送的数据：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(map, "getDeviceListByAppUser").enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // fastjson gives "null" for a null body.
                String result = JSON.toJSONString(response.body());
                Log.d("PRINT", "请求水杯列表 - 返回的数据：" + result);
                if ("null".equals(result)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else {
                    if (result.contains("judgeMD5")) {
                        JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                        judgeMD5Bean = JSON.parseObject(result.toString(), JudgeMD5Bean.class);
                        cu.toast(judgeMD5Bean.getJudgeMD5());
                    } else {
                        try {
                            // The reply must be a JSON array of devices; anything else ends in the
                            // catch and shows the service error.
                            JSONArray jsonArray = new JSONArray(result);
                            int size = 0;
                            CupListBean listBean = new CupListBean();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                result = jsonArray.get(i).toString();
                                listBean = JSON.parseObject(result.toString(), CupListBean.class);
                                messageList.add(listBean);
                            }
                            // Walks every parsed device, so each bind request of each device
                            // becomes its own row.
                            for (int i = 0; i < messageList.size(); i++) {
                                if (messageList.get(i).getBindRequests() != null) {
                                    size = messageList.get(i).getBindRequests().size();
                                    if (size > 0) {
                                        for (int j = 0; j < size; j++) {
                                            bean = new RequestBindBean();
                                            // Shows only the last six characters of the device
                                            // code, e.g. "ABCD123456" gives "123456"; device codes
                                            // need at least six characters for this substring.
                                            bean.setCode(messageList.get(i).getDeviceCode().substring(messageList.get(i).getDeviceCode().length() - 6, messageList.get(i).getDeviceCode().length()));
                                            bean.setUser(messageList.get(i).getDeviceUsage().getUsageName());
                                            bean.setBindName(messageList.get(i).getBindRequests().get(j).getBindUserName());
                                            bean.setBindPhone(messageList.get(i).getBindRequests().get(j).getBindUserPhone());
                                            bean.setRequestCode(messageList.get(i).getBindRequests().get(j).getRequestCode());
                                            list.add(bean);
                                        }
                                    }
                                }
                            }
                            // One refresh after all rows are added.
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
    
    /**
     * Failed replies in the current batch, set back to 0 once the batch ends.
     */
    private int num = 0;
    // requests sent by choose() whose reply has not come yet
    private int pending = 0;
}
