/*
 * Lets the user change a cup's data collection interval and drink reminder interval with two
 * sliders from 0 to 60 minutes, or reset them, and sends each change to the server. Starting
 * values and the cup's deviceCode come from the launching intent's extras, and the slider
 * callbacks keep uploadValue and noticeValue in step with the sliders. Saving and resetting both
 * go through holdConfigure. Only a reply whose flag is "true" triggers obtainInfo, which fetches
 * the stored settings and writes them back into both sliders, labels and fields. The back button
 * hands the same extras bundle on to CupInfoActivity.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.CupInfoDeviceBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改配置页面
 */
public class ConfigureActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, FloatToastInterface {
    private ImageView common_back;   //返回
    private TextView common_title;   //标题
    private TextView configure_mValue1;  //修改采集时间  数值
    private SeekBar configure_seekbar_update;   //修改采集时间  进度条
    private TextView configure_mValue2;  //提示喝水时间   数值
    private SeekBar configure_seekbar_notice;   //提示喝水时间   进度条
    private Button configure_hold;   //保存
    private Button configure_reset;  //重置

    private String deviceCode;  //水杯识别码
    private int uploadTimeLength;  //水杯采集时间
    private int warnDrinkTimeLength;  //水杯提示喝水时间
    /**
     * Text form of the collection slider's current position; it is sent as uploadTimeLength and
     * checked against "0" before saving.
     */
    private String uploadValue;  //水杯---修改采集时间
    private String noticeValue;  //水杯提示喝水时间--修改采集分钟

    /**
     * Reused by every request: each request replaces it with a fresh map, so it only ever holds
     * the last request built.
     */
    private Map<String, String> map;   //水杯配置--发送数据
    private CommonUtils cu;
    private Bundle bundle;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        cu = new CommonUtils(this);
        resources = getResources();

        bundle = new Bundle();
        // This is the bundle the back button later hands to CupInfoActivity, so the caller's
        // extras go back with it unchanged.
        bundle = this.getIntent().getExtras();

        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("修改配置");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        // Bundle.getInt yields 0 for a missing key, and a 0 here makes saving refuse until the
        // slider is moved.
        uploadTimeLength = bundle.getInt("uploadTimeLength");
        uploadValue = uploadTimeLength + "";
        warnDrinkTimeLength = bundle.getInt("warnDrinkTimeLength");
        noticeValue = warnDrinkTimeLength + "";
        deviceCode = bundle.getString("deviceCode");

        configure_mValue1 = (TextView) findViewById(R.id.configure_mValue1);
        configure_seekbar_update = (SeekBar) findViewById(R.id.configure_seekbar_update);
        // The listener is attached before setProgress so the starting value fires
        // onProgressChanged and fills the minute label; a starting value of 0 is no change, so no
        // callback fires and the label keeps its layout text.
        configure_seekbar_update.setOnSeekBarChangeListener(this);
        // A stored value above 60 is clamped to 60 by setProgress, and the callback then sets
        // uploadValue to "60".
        configure_seekbar_update.setMax(60);
        configure_seekbar_update.setProgress(uploadTimeLength);
        configure_mValue2 = (TextView) findViewById(R.id.configure_mValue2);
        configure_seekbar_notice = (SeekBar) findViewById(R.id.configure_seekbar_notice);
        configure_seekbar_notice.setOnSeekBarChangeListener(this);
        configure_seekbar_notice.setMax(60);
        configure_seekbar_notice.setProgress(warnDrinkTimeLength);

        configure_hold = (Button) findViewById(R.id.configure_hold);
        configure_hold.setOnClickListener(this);
        configure_reset = (Button) findViewById(R.id.configure_reset);
        configure_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存
            case R.id.configure_hold:
                //检测发送的数据是否完整
                if ("0".equals(uploadValue) || "0".equals(noticeValue)) {
                    cu.toast("信息获取时间和提示饮水时间不可为 0 ！");
                    return;
                }
                //保存水杯配置--发送数据
                map = new HashMap<String, String>();
                map.put("deviceCode", deviceCode);   //水杯码
                map.put("uploadTimeLength", uploadValue + "");   //水杯采集时间
                map.put("warnDrinkTimeLength", noticeValue + "");  //水杯提示喝水时间
                // The signature covers only the three entries present at this point; app_type is
                // added afterwards, so it is not part of what is signed.
                map.put("sig", MD5SecretUtil.encodeing(map));
                map.put("app_type", "1");

                Log.d("PRINT", "保存水杯配置 发送：" + map);
                // The second argument names the server operation; saving and resetting share one
                // reply handler in holdConfigure.
                holdConfigure(map, "updateDeviceSettingByDeviceCode");
                break;
            case R.id.configure_reset:
                //重置水杯配置--发送数据
                map = new HashMap<String, String>();
                map.put("deviceCode", deviceCode);   //水杯码
                // Reset signs only deviceCode and sends no values, so the server chooses them;
                // they reach the sliders through obtainInfo after a successful reply.
                map.put("sig", MD5SecretUtil.encodeing(map));
                map.put("app_type", "1");

                Log.d("PRINT", "重置水杯配置 发送：" + map);
                holdConfigure(map, "resetDeviceSettingByDeviceCode");
                break;
            case R.id.common_back:
                // Hands back the bundle received at start, so the previous screen gets the same
                // extras.
                cu.switchActivity(CupInfoActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs both for user drags and for setProgress calls from initView and obtainInfo, which
        // keeps the labels and text fields matching the sliders. For example, dragging the first
        // slider to 15 shows "15 分钟" and sets uploadValue to "15".
        switch (seekBar.getId()) {
            //修改采集时间
            case R.id.configure_seekbar_update:
                configure_mValue1.setText(progress + " 分钟");
                uploadValue = progress + "";
                break;
            //提示喝水时间
            case R.id.configure_seekbar_notice:
                configure_mValue2.setText(progress + " 分钟");
                noticeValue = progress + "";
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("PRINT", "修改配置 -- 开始滑动 --");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("PRINT", "修改配置 -- 停止滑动 --");
    }


    /**
     * 保存水杯配置数据
     */
    public void holdConfigure(Map<String, String> map, String url) {
        RetrofitUrl rfu = new RetrofitUrl();
        rfu.retrofit2(map, url)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // fastjson turns a null body into the text "null", which is the service
                        // error case tested next.
                        String V = JSON.toJSONString(response.body());
                        Log.d("PRINT", "保存&重置水杯配置 返回：" + V);
                        if ("null".equals(V)) {
                            cu.toast(resources.getString(R.string.service_error));
                            return;
                        }
                        //MD5校验提示
                        else if (V.contains("judgeMD5")) {
                            JudgeMD5Bean jmb = new JudgeMD5Bean();
                            jmb = JSON.parseObject(V.toString(), JudgeMD5Bean.class);
                            String md5 = jmb.getJudgeMD5();
                            cu.toast(md5);
                            return;
                        } else {
                            CommonBean cb = new CommonBean();
                            cb = JSON.parseObject(V, CommonBean.class);
                            // The server message is shown whether the operation succeeded or not.
                            String message = cb.getMsg().toString();
                            cu.toast(message);
                            // Only the exact string "true" counts as success; the settings are
                            // then read again so the sliders show what the server stored.
                            if (cb.getFlag().equals("true")) {
                                //联网获取新的配置数据
                                obtainInfo();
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
     * 联网获取水杯配置信息
     */
    private void obtainInfo() {
        // Signs userCode and deviceCode, then adds app_type, the same pattern as the save and
        // reset requests.
        map = new HashMap<String, String>();
        map.put("userCode", CommonData.userCode);
        map.put("deviceCode", deviceCode);  //水杯码
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");

        Log.d("PRINT", "获取水杯信息 - 发送的数据：" + map);
        RetrofitUrl rfu = new RetrofitUrl();
        rfu.retrofit2(map, "getDeviceByDeviceCode")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        String V = JSON.toJSONString(response.body());
                        Log.d("PRINT", "获取水杯信息 - 返回的数据：" + V);
                        if ("null".equals(V)) {
                            cu.toast(resources.getString(R.string.service_error));
                            return;
                        }
                        //MD5校验提示
                        else if (V.contains("judgeMD5")) {
                            JudgeMD5Bean jmb = new JudgeMD5Bean();
                            jmb = JSON.parseObject(V.toString(), JudgeMD5Bean.class);
                            String md5 = jmb.getJudgeMD5();
                            cu.toast(md5);
                            return;
                        } else {
                            CupInfoDeviceBean cupInfoBean = new CupInfoDeviceBean();
                            cupInfoBean = JSON.parseObject(V, CupInfoDeviceBean.class);

                            // The server values replace the local ints and their text copies, so a
                            // following save starts from the stored settings.
                            uploadTimeLength = cupInfoBean.getUploadTimeLength();
                            uploadValue = uploadTimeLength + "";
                            configure_seekbar_update.setProgress(uploadTimeLength);
                            // The label is also set directly because setProgress does not call
                            // onProgressChanged when the position does not change.
                            configure_mValue1.setText(uploadTimeLength + " 分钟");
                            warnDrinkTimeLength = cupInfoBean.getWarnDrinkTimeLength();
                            noticeValue = warnDrinkTimeLength + "";
                            configure_seekbar_notice.setProgress(warnDrinkTimeLength);
                            configure_mValue2.setText(warnDrinkTimeLength + " 分钟");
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
        // Registering again on every resume makes whichever screen is in front the one that
        // receives float toast events.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isToast) {
        // The help dialog with this screen's text appears only when the float toast manager passes
        // true.
        if (isToast) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_configure_activity);
            cu.defineAlertDialog(ConfigureActivity.this, title, content);
        }
    }
}
