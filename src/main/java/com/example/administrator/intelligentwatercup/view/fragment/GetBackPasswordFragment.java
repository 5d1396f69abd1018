/*
 * Resets a password by phone number and SMS code. The send control checks the phone, disables
 * itself, starts a countdown reported back through handler, and asks the server for a reset code.
 * The submit button checks, in order, the phone, the code, the new password, a non-empty
 * confirmation and that both passwords match. Only the first failure is shown to the user. When
 * every check passes, phone, code and new password are posted, and a "true" flag shows the server
 * message and switches to LoginActivity.
 */
package com.example.administrator.intelligentwatercup.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.view.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetBackPasswordFragment extends Fragment implements View.OnClickListener{
    //1.id
    private View view;
    private EditText getback_edit_phone;
    private EditText getback_edit_code;
    /**
     * Both the send trigger and the countdown label; it is re-enabled only when handler receives
     * message 1.
     */
    private TextView getback_send;
    private EditText getback_edit_password;
    private EditText getback_edit_confirm;
    private Button getback_btn;

    //2.工具类
    private CommonUtils cu;
    private Resources resources;
    private Map<String, String> map;
    private Bundle bundle;
    private RetrofitUrl retrofitUrl;
    private CommonBean bean;

    //3.变量
    private String phoneNumber;
    private String verifyCode;
    private String newPassword;
    private String confirmPassword;

    //4.验证码倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    long second = (long) msg.obj;
                    getback_send.setText(second / 1000 + resources.getString(R.string.seconds));
                    break;
                case 1:
                    getback_send.setText(resources.getString(R.string.register_resend));
                    getback_send.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Set to true when the server accepts a code request.
     */
    private boolean verifyFlag = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_getback_password, null);
        initialView();
        return view;
    }

    private void initialView() {
        //1.工具类
        resources = getResources();
        cu = new CommonUtils(getContext());

        //2.id
        getback_edit_phone = (EditText)view.findViewById(R.id.getback_edit_phone);
        getback_edit_code = (EditText) view.findViewById(R.id.getback_edit_code);
        getback_send = (TextView) view.findViewById(R.id.getback_send);
        getback_send.setOnClickListener(this);
        getback_edit_password = (EditText) view.findViewById(R.id.getback_edit_password);
        getback_edit_confirm = (EditText) view.findViewById(R.id.getback_edit_confirm);
        getback_btn = (Button) view.findViewById(R.id.getback_btn);
        getback_btn.setOnClickListener(this);

        //3.其它
        bundle = new Bundle();
    }

    //控制控件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getback_send:
                btnSend();
                break;
            case R.id.getback_btn:
                btnUpload();
                break;
            default:
                break;
        }
    }

    public void btnSend(){
        phoneNumber = getback_edit_phone.getText().toString();

        // The phone check returns an empty string when the number passes, otherwise the message to
        // show.
        String judgePhone = cu.verifyPhone(phoneNumber);
        if ("".equals(judgePhone)){

            // Disabling before the request stops further taps from starting a second countdown or
            // request.
            getback_send.setEnabled(false);
            cu.time(handler);
            //后台请求发送验证码
            map = new HashMap<>();
            map.put("userPhone", phoneNumber);
            Log.d("PRINT", "修改密码 - 发送验证码 - 发送：" + map);

            retrofitUrl = new RetrofitUrl();

            retrofitUrl.retrofit2(map,  "getReSetPasswordAccessToken").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // A null body becomes the text "null" and is reported as a server error;
                    // otherwise the server message is shown for either flag value.
                    String jsonString = JSON.toJSONString(response.body());
                    Log.d("PRINT", "修改密码 - 发送验证码 - 返回：" + jsonString);
                    if ("null".equals(jsonString)) {
                        cu.toast(resources.getString(R.string.service_error));
                    } else {
                        bean = new CommonBean();
                        bean = JSON.parseObject(jsonString.toString(), CommonBean.class);

                        if (bean.getFlag().equals("true")) {
                            cu.toast((bean.getMsg()));
                            verifyFlag = true;
                        } else {
                            cu.toast((bean.getMsg()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    cu.toast(resources.getString(R.string.network_error));
                }
            });

        }else{
            cu.toast(judgePhone);
        }
    }

    /**
     * All fields are read fresh on each tap, so a number edited after sending the code is what
     * gets submitted.
     */
    private void btnUpload() {
        phoneNumber = getback_edit_phone.getText().toString();
        verifyCode = getback_edit_code.getText().toString();
        newPassword = getback_edit_password.getText().toString();
        confirmPassword = getback_edit_confirm.getText().toString();

        String judgePhone = cu.verifyPhone(phoneNumber);// 手机号码
        String judgeCode = cu.verifyCode(verifyCode); // 验证码
        String judgePassword = cu.verifyPassword(newPassword);//密码

        // The checks run in order, and only the first failing one is shown; for example, a bad
        // phone and a bad code show only the phone message.
        if (!"".equals(judgePhone)){
            cu.toast(judgePhone);
        }else if(!"".equals(judgeCode)){
            cu.toast(judgeCode);
        }else if(!"".equals(judgePassword)){
            cu.toast(judgePassword);
        }else if("".equals(confirmPassword)){
            cu.toast(resources.getString(R.string.please_confirm_password));
        }else {
            if (!newPassword.equals(confirmPassword)){
                cu.toast(resources.getString(R.string.two_password_different));
            }else {
                //后台请求重置密码
                map = new HashMap<>();
                map.put("userPhone", phoneNumber);
                map.put("resetPasswordAccessToken", verifyCode);
                map.put("userPassword", newPassword);

                // 只记录手机号，不记录验证码和密码
                Log.d("PRINT", "修改密码 - 发送：" + phoneNumber);

                // 请求网络json参数
                retrofitUrl = new RetrofitUrl();
                retrofitUrl.retrofit2(map, "checkReSetPasswordAccessToken").enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        String jsonString = JSON.toJSONString(response.body());// JSON
                        Log.d("PRINT", "修改密码 - 发送：" + jsonString);
                        if ("null".equals(jsonString)) {
                            cu.toast(resources.getString(R.string.service_error));
                        } else {
                            bean = new CommonBean();
                            bean = JSON.parseObject(jsonString.toString(), CommonBean.class);

                            // Only a "true" flag leaves this screen; the message is shown first,
                            // then LoginActivity opens with the empty bundle made in initialView.
                            if (bean.getFlag().equals("true")) {
                                cu.toast(bean.getMsg());
                                cu.switchActivity(LoginActivity.class, bundle);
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


            }
        }
    }
}
