/*
 * Runs the first registration step: the user enters a phone number, asks the server to send a
 * verification code, and then submits that code for checking. btnSend validates the number,
 * disables the send control and starts a countdown through cu.time; the handler turns its messages
 * into the remaining seconds and finally back into an enabled resend label. btnRegister validates
 * the code and posts the phone and code to checkUserRegisterAccessToken. Only on a true flag does
 * it move to RegisterStepTwoActivity, with the phone number in the bundle. A BackBroadcastReceiver
 * registered in getView is unregistered in onDestroy.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.BackBroadcastReceiver;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册 - 第一步
 */
public class RegisterStepOneActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText register1_edit_phone;
    private EditText register1_edit_code;
    private TextView register1_send;
    private Button register1_btn;
    private Resources resources;
    private String phoneNumber;
    private String verifyCode;
    private Bundle bundle;
    private CommonUtils cu;
    private Map<String, String> map;
    private CommonBean bean;
    private RetrofitUrl retrofitUrl;
    private TextView common_title;
    private ImageView common_back;
    private BackBroadcastReceiver receiver;
    private CountDownTimer timer;
    /**
     * Created while the activity is built, on the main thread, so handleMessage runs there and may
     * touch views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // countdown tick: remaining milliseconds in msg.obj
                case 0:
                    long second=(long)msg.obj;
                    // Integer division drops the fraction, so 59500 ms shows as 59 followed by the
                    // seconds suffix.
                    register1_send.setText(second/1000+resources.getString(R.string.seconds));
                    break;
                // countdown finished
                case 1:
                    register1_send.setText(resources.getString(R.string.register_resend));
                    // Re-enables the control that btnSend disabled; until this message arrives,
                    // further taps on it are ignored.
                    register1_send.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
    }

    private void getView() {
        resources=getResources();
        common_title=(TextView)findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.register1_title));
        common_back=(ImageView)findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        register1_edit_phone= (EditText) findViewById(R.id.register1_edit_phone);
        register1_edit_code= (EditText) findViewById(R.id.register1_edit_code);
        register1_send= (TextView) findViewById(R.id.register1_send);
        register1_send.setOnClickListener(this);
        register1_btn= (Button) findViewById(R.id.register1_btn);
        register1_btn.setOnClickListener(this);
        cu=new CommonUtils(this);
        bundle=new Bundle();
        receiver=new BackBroadcastReceiver();
        // Registered here and unregistered in onDestroy; the two must stay paired, or Android
        // reports a leaked receiver.
        IntentFilter intentFilter=new IntentFilter("activity.loggou.kill.all.activities");
        registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register1_send:
                btnSend();//发送
                break;
            case R.id.register1_btn:
                btnRegister();//注册
                break;
            case R.id.common_back:
                cu.switchActivity(LoginActivity.class,bundle);
                break;
        }
    }

    //发送按钮
    public void btnSend() {
        phoneNumber=register1_edit_phone.getText().toString();
        // Any non-empty result is treated as an error message to show; only an empty result goes
        // on to send the request.
        String judgeValue=cu.verifyPhone(phoneNumber);
        if (!"".equals(judgeValue)) {
            cu.toast(judgeValue);
        } else {
            // The control is disabled and the countdown started before the request is sent, so it
            // stays disabled for the whole countdown even if the request fails.
            register1_send.setEnabled(false);
            cu.time(handler);
            map=new HashMap<>();
            map.put("userPhone",phoneNumber);
            retrofitUrl=new RetrofitUrl();
            retrofitUrl.retrofit2(map,"getRegisterAccessToken").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    String str = JSON.toJSONString(response.body());
                    if ("null".equals(str)){
                        cu.toast(resources.getString(R.string.service_error));
                    }else {
                        bean=new CommonBean();
                        // The server's msg is shown whatever its flag says, so both success and
                        // refusal appear only as a toast.
                        bean=JSON.parseObject(str.toString(), CommonBean.class);
                        cu.toast(bean.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    cu.toast(resources.getString(R.string.network_error));
                }
            });
        }
    }

    //点击下一步进入注册的第二步
    public void btnRegister(){
        verifyCode=register1_edit_code.getText().toString();
        // The phone is read again here, so the number sent is whatever the field holds now, not
        // necessarily the one the code was sent to.
        phoneNumber=register1_edit_phone.getText().toString();
        // Only the code is validated before sending; the phone number is not checked again.
        String judgeValue=cu.verifyCode(verifyCode);
        if (!"".equals(judgeValue)){
            cu.toast(judgeValue);
        } else{
            map=new HashMap<>();
            map.put("userPhone",phoneNumber);
            map.put("userRegisterAccessToken",verifyCode);
            retrofitUrl=new RetrofitUrl();
            retrofitUrl.retrofit2(map,"checkUserRegisterAccessToken").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    String str = JSON.toJSONString(response.body());
                    if ("null".equals(str)){
                        cu.toast(resources.getString(R.string.service_error));
                    }else {
                        bean=new CommonBean();
                        bean=JSON.parseObject(str.toString(), CommonBean.class);
                        // On a true flag the next step gets the phone under the key phoneNumber;
                        // any other flag value shows the server's message and stays on this step.
                        if (bean.getFlag().equals("true")){
                            bundle.putString("phoneNumber",phoneNumber);
                            cu.switchActivity(RegisterStepTwoActivity.class,bundle);
                        }else {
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

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in getView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
