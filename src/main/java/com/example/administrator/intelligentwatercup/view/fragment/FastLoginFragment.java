/*
 * Handles login by phone number and SMS code. The send control checks the phone number, disables
 * itself, starts a countdown that reports back through handler, and asks the server for a code
 * with the JPush registration id. The login button checks the code format and posts phone, code
 * and registration id. On a "true" flag it stores the returned message as the user code in
 * CommonData and opens MainActivity. Server replies are serialized back to JSON text and mapped
 * onto CommonBean before their flag and message are read.
 */
package com.example.administrator.intelligentwatercup.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.view.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FastLoginFragment extends Fragment implements View.OnClickListener {
    // 1.id
    private View view;
    private EditText fastLogin_edit_phone;
    private EditText fastLogin_edit_code;
    /**
     * Acts as both the send trigger and the countdown label; it stays disabled from a send tap
     * until handler gets message 1.
     */
    private TextView fastLogin_send;
    private Button fastLogin_btn;

    // 2.工具类
    private RetrofitUrl retrofitUrl;
    private CommonUtils cu;
    private Resources resources;
    private Map<String, String> map;
    private Bundle bundle;
    private CommonBean bean;

    // 3.变量
    private String phoneNumber;
    private String verifyCode;
    /**
     * JPush registration id, sent with both requests and copied into CommonData.
     */
    private String registerId;

    // 4.验证码倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    long second = (long) msg.obj;
                    fastLogin_send.setText(second / 1000 + resources.getString(R.string.seconds));
                    break;
                case 1:
                    fastLogin_send.setText(resources.getString(R.string.register_resend));
                    fastLogin_send.setEnabled(true);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fast_login, null);
        initialView();
        return view;
    }

    private void initialView() {
        resources = getResources();
        cu = new CommonUtils(view.getContext());

        // 1. id
        fastLogin_edit_phone = (EditText) view.findViewById(R.id.fastLogin_edit_phone);
        fastLogin_edit_code = (EditText) view.findViewById(R.id.fastLogin_edit_code);
        fastLogin_send = (TextView) view.findViewById(R.id.fastLogin_send);
        fastLogin_send.setOnClickListener(this);
        fastLogin_btn = (Button) view.findViewById(R.id.fastLogin_btn);
        fastLogin_btn.setOnClickListener(this);

        // 2.工具类
        bundle = new Bundle();
        // 获取JPush极光推送的ID
        registerId = JPushInterface.getRegistrationID(view.getContext().getApplicationContext());
        // CommonData takes the first lookup's value. The retry below only updates the field, and a
        // successful login copies the field into CommonData again.
        CommonData.registerId = registerId;

        if (registerId.isEmpty()) {
            registerId = JPushInterface.getRegistrationID(view.getContext().getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fastLogin_send:
                btnSend();
                break;
            case R.id.fastLogin_btn:
                btnFastLogin();
                break;
            default:
                break;
        }
    }

    private void btnSend() {
        phoneNumber = fastLogin_edit_phone.getText().toString();

        // An empty return means the number passed; any other text is the message shown to the
        // user.
        String judgePhone = cu.verifyPhone(phoneNumber);
        if ("".equals(judgePhone)) {

            // Disabled before the request, so repeated taps cannot start extra countdowns or
            // requests while this one runs.
            fastLogin_send.setEnabled(false);
            cu.time(handler);
            //后台请求发送验证码
            map = new HashMap<>();
            map.put("userPhone", phoneNumber);
            map.put("registerId", registerId);

            // 请求网络json参数
            retrofitUrl = new RetrofitUrl();
            retrofitUrl.retrofit2(map, "getQuickLoginAccessToken").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // A null body serializes to the text "null", which is reported as a server
                    // error. Anything else is parsed as CommonBean and its message is shown
                    // whatever the flag says.
                    String jsonString = JSON.toJSONString(response.body());
                    if ("null".equals(jsonString)) {
                        cu.toast(resources.getString(R.string.service_error));
                    } else {
                        bean = new CommonBean();
                        bean = JSON.parseObject(jsonString.toString(), CommonBean.class);
                        cu.toast(bean.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    cu.toast(resources.getString(R.string.network_error));
                }
            });

        } else {
            cu.toast(judgePhone);
        }
    }

    private void btnFastLogin() {
        phoneNumber = fastLogin_edit_phone.getText().toString();
        verifyCode = fastLogin_edit_code.getText().toString();

        // Only the code format is checked before sending; the phone text goes to the server as
        // typed.
        String judgeCode = cu.verifyCode(verifyCode);
        if ("".equals(judgeCode)) {
            //后台请求登录
            map = new HashMap<>();
            map.put("userPhone", phoneNumber);
            map.put("quickLoginAccessToken", verifyCode);
            map.put("registerId", registerId);

            // 请求网络json参数
            retrofitUrl = new RetrofitUrl();
            retrofitUrl.retrofit2(map, "quickLogin").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    String jsonString = JSON.toJSONString(response.body());

                    if ("null".equals(jsonString)) {
                        cu.toast(resources.getString(R.string.service_error));
                    } else {
                        bean = new CommonBean();
                        bean = JSON.parseObject(jsonString.toString(), CommonBean.class);
                        // On success, the message field carries the user code, which is kept in
                        // CommonData before switching to MainActivity with an empty bundle.
                        if (bean.getFlag().equals("true")) {
                            CommonData.userCode = bean.getMsg();
                            CommonData.registerId = registerId;
                            cu.switchActivity(MainActivity.class, bundle);
                        } else {
                            cu.toast(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    cu.toast(resources.getString(R.string.network_error));
                }
            });
        } else {
            cu.toast(judgeCode);
        }
    }
}
