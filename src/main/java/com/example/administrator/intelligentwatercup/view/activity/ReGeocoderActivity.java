/*
 * onCreate reads the intent's extras: the cup's position, the current fence and the admin user. It
 * fills in the texts and wires up the buttons. Set and Delete each build a signed map and pass it
 * to sendFence. sendFence posts it and, only when the reply's flag is "true", runs a Runnable that
 * updates the local fence fields and redraws them with showFence. The fence shown is this local
 * copy and is not fetched again. onResume registers the screen with the float toast, whose
 * callback opens a help dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：水杯位置与电子围栏（CupInfoActivity 打开）。显示水杯上报的经纬度和它的围栏；
 * 管理员可在水杯位置设一个围栏（半径、说明）或删除围栏。没有地图：位置以文字显示。
 *
 * Requests (signed like every screen: fields, then sig, then app_type "1"):
 * - addDeviceElectroninFence: deviceCode, userCode, pointLatitude, pointLongitude (the cup's
 *   position, as Double.toString), length (radius in metres, as typed), fenceSummary (may be "").
 * - delDeviceElectroninFence: deviceCode, userCode.
 * Reply of both: CommonBean {"flag":"true"|"false","msg":"..."} (or {"judgeMD5":"..."}).
 * CupInfoActivity reloads the cup (its deviceFences) when this screen closes.
 */
public class ReGeocoderActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface {
    private TextView common_title;
    private ImageView common_back;
    private TextView regeocoder_position;       // 水杯位置
    private TextView regeocoder_fence;          // 电子围栏
    private EditText regeocoder_radius;         // 围栏半径（米）
    private EditText regeocoder_summary;        // 围栏说明
    private Button regeocoder_set;
    private Button regeocoder_delete;
    private CommonUtils cu;
    private Resources resources;
    /**
     * getView reads every value from these extras, so the screen must be started with extras.
     */
    private Bundle bundle;

    private double latitude;                    // 水杯纬度
    private double longitude;                   // 水杯经度
    private String deviceCode;
    private double pointLatitude;               // 围栏中心纬度
    private double pointLongitude;              // 围栏中心经度
    private double radius;                      // 围栏半径，0 表示没有围栏
    private String fenceSummary;
    /**
     * Decided once in getView from the adminUser extra. It enables the inputs and is checked again
     * on each Set or Delete tap.
     */
    private boolean judgeAdmin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regeocoder);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
    }

    private void getView() {
        cu = new CommonUtils(this);
        resources = getResources();
        bundle = getIntent().getExtras();
        // Bundle.getDouble returns 0.0 for a missing key, so an intent without fence extras shows
        // "no fence".
        latitude = bundle.getDouble("Latitude");
        longitude = bundle.getDouble("Longitude");
        deviceCode = bundle.getString("deviceCode");
        pointLatitude = bundle.getDouble("pointLatitude");
        pointLongitude = bundle.getDouble("pointLongitude");
        radius = bundle.getDouble("radius");
        fenceSummary = bundle.getString("fenceSummary");
        judgeAdmin = cu.judgeAdmin(bundle.getString("adminUser"));

        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.regeocoder_title));
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        regeocoder_position = (TextView) findViewById(R.id.regeocoder_position);
        // Doubles print through Double.toString, so 30.5 shows as "30.5".
        regeocoder_position.setText("纬度：" + latitude + "\n经度：" + longitude);
        regeocoder_fence = (TextView) findViewById(R.id.regeocoder_fence);
        // Called again by the success Runnables, so the fence text always matches the fields.
        showFence();

        regeocoder_radius = (EditText) findViewById(R.id.regeocoder_radius);
        regeocoder_summary = (EditText) findViewById(R.id.regeocoder_summary);
        // Only the admin edits the fence; the buttons stay and tell others why they cannot.
        regeocoder_radius.setEnabled(judgeAdmin);
        regeocoder_summary.setEnabled(judgeAdmin);
        regeocoder_set = (Button) findViewById(R.id.regeocoder_set);
        regeocoder_set.setOnClickListener(this);
        regeocoder_delete = (Button) findViewById(R.id.regeocoder_delete);
        regeocoder_delete.setOnClickListener(this);
    }

    // 显示围栏
    private void showFence() {
        if (radius == 0) {
            regeocoder_fence.setText("未设置电子围栏");
        } else {
            // Up to two decimals with no trailing zeros: 150.0 shows as "150" and 12.5 as "12.5".
            // A null summary shows as empty.
            regeocoder_fence.setText("中心纬度：" + pointLatitude + "\n中心经度：" + pointLongitude
                    + "\n半径：" + new DecimalFormat("0.##").format(radius) + " 米"
                    + "\n说明：" + (fenceSummary == null ? "" : fenceSummary));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                // CupInfoActivity below reloads the cup in onRestart.
                finish();
                break;
            case R.id.regeocoder_set:
                if (!judgeAdmin) {
                    cu.toast("抱歉，只有管理员可设置电子围栏！");
                    return;
                }
                // The server gets this trimmed text, not the parsed number, so "100.0" is sent as
                // "100.0".
                String length = regeocoder_radius.getText().toString().trim();
                final double newRadius;
                try {
                    // Empty or non-numeric input throws NumberFormatException and gets the same
                    // prompt as zero.
                    newRadius = Double.parseDouble(length);
                } catch (NumberFormatException e) {
                    cu.toast("请输入围栏半径（米）！");
                    return;
                }
                // Zero would read as "no fence" in showFence, so zero and negative radii are
                // refused.
                if (newRadius <= 0) {
                    cu.toast("请输入围栏半径（米）！");
                    return;
                }
                final String summary = regeocoder_summary.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("deviceCode", deviceCode);
                map.put("userCode", CommonData.userCode);
                // The new fence is centred on the cup's current position, not on the old fence
                // centre.
                map.put("pointLatitude", latitude + "");
                map.put("pointLongitude", longitude + "");
                map.put("length", length);
                map.put("fenceSummary", summary);
                // The signature is computed from the map as it stands, so app_type, added after
                // it, is not part of it. Moving the put above this line would change what is
                // signed.
                map.put("sig", MD5SecretUtil.encodeing(map));
                map.put("app_type", "1");
                Log.d("PRINT", "设置电子围栏 - 发送的数据：" + map);
                // Runs only after a "true" flag. It copies what was sent into the fields, so the
                // shown fence matches without a reload. newRadius and summary are final so the
                // Runnable can capture them.
                sendFence(map, "addDeviceElectroninFence", new Runnable() {
                    @Override
                    public void run() {
                        pointLatitude = latitude;
                        pointLongitude = longitude;
                        radius = newRadius;
                        fenceSummary = summary;
                        showFence();
                    }
                });
                break;
            case R.id.regeocoder_delete:
                if (!judgeAdmin) {
                    cu.toast("抱歉，只有管理员可删除电子围栏！");
                    return;
                }
                Map<String, String> delMap = new HashMap<>();
                delMap.put("deviceCode", deviceCode);
                delMap.put("userCode", CommonData.userCode);
                // The delete request signs only deviceCode and userCode.
                delMap.put("sig", MD5SecretUtil.encodeing(delMap));
                delMap.put("app_type", "1");
                Log.d("PRINT", "删除电子围栏 - 发送的数据：" + delMap);
                sendFence(delMap, "delDeviceElectroninFence", new Runnable() {
                    @Override
                    public void run() {
                        // A zero radius is what showFence reads as no fence.
                        pointLatitude = 0;
                        pointLongitude = 0;
                        radius = 0;
                        fenceSummary = "";
                        showFence();
                    }
                });
                break;
            default:
                break;
        }
    }

    // 发送围栏请求，成功时执行 onSuccess
    private void sendFence(Map<String, String> map, String flag, final Runnable onSuccess) {
        // enqueue sends the request in the background. On Android, Retrofit delivers the callbacks
        // on the main thread, so they can touch views.
        new RetrofitUrl().retrofit2(map, flag).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // fastjson turns a null body into the text "null". That is how an empty reply,
                // including one from a non-2xx response, is spotted here.
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "电子围栏 - 返回的数据：" + json);
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (json.contains("judgeMD5")) {
                    JudgeMD5Bean judgeMD5Bean = JSON.parseObject(json, JudgeMD5Bean.class);
                    cu.toast(judgeMD5Bean.getJudgeMD5());
                } else {
                    CommonBean commonBean = JSON.parseObject(json, CommonBean.class);
                    cu.toast(commonBean.getMsg());
                    // The message is shown in every case. Any flag other than the string "true",
                    // null included, leaves the local fence as it was.
                    if ("true".equals(commonBean.getFlag())) {
                        onSuccess.run();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure leaves the shown fence untouched.
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so the float toast calls back whichever screen was resumed
        // last.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isShow) {
        // Only true opens the help dialog. false does nothing.
        if (isShow) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_regeocoder_activity);
            cu.defineAlertDialog(this, title, content);
        }
    }
}
