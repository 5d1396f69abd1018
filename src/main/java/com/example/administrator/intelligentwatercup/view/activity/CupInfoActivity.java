/*
 * Shows one cup's details. It reads the device code, user name, image and admin account from the
 * launching intent, asks the server for that device's record, and fills a doughnut dial, the
 * recommended minimum and maximum intake and the cup temperature from the reply. Each request goes
 * through obtainInfo, whose callback stores the reply in fields and then calls judge, setSumDrink
 * and setSuggestDrink in that order, because the dial and labels read the bounds judge computes.
 * The icons open other screens with one shared bundle that keeps gaining keys, and modify and
 * configure open only for an admin. Data is fetched on create, on refresh and whenever the
 * activity restarts.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CupInfoDeviceBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.example.administrator.intelligentwatercup.utils.defineViewUtil.DoughnutView;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：智能水杯中的"查询水杯"里的水杯详细信息
 */

public class CupInfoActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface {
	private ImageView cup_info_two_code;            // 二维码图标
	private ImageView cup_info_back;                // 返回图标
	private ImageView cup_info_refresh;             // 刷新图标
	private ImageView cup_info_modify;              // 修改图标
	private ImageView cup_info_location;            // 定位图标
	private ImageView cup_info_data;                // 数据图标
	private ImageView cup_info_configure;           // 配置图标
	private TextView cup_info_title;                // 用户名
	private DoughnutView doughnutView;              // 当日饮水量
	private TextView cup_info_height_tv;            // 推荐最高饮水量
	private TextView cup_info_lower_tv;             // 推荐最低饮水量
	private TextView cup_info_temperature_tv;       // 杯内温度
	private CommonUtils cu;
	private Bundle bundle;
	private Resources resources;
	/**
	 * Decided once in getView from adminUser; it gates only the modify and configure icons.
	 */
	private boolean judgeAdmin;                     // 判断是否为管理员

	private float usageAdviseLowWater;      // 最低用水量（mL）
	private float usageAdviseLevel1Water;   // 低级建议饮水量（mL）
	private float usageAdviseLevel2Water;   // 高级建议饮水量（mL）
	private float usageAdviseHighWater;     // 最高用水量（mL）
	private float toDaySumDrink;            // 当日饮水量
	/**
	 * Set by judge to the larger of usageAdviseLevel2Water and usageAdviseHighWater; it is the
	 * amount that fills the whole dial.
	 */
	private float highDrink;                // 推荐最高用水量（mL）
	/**
	 * Set by judge to the smaller of usageAdviseLevel1Water and usageAdviseLowWater.
	 */
	private float lowDrink;                 // 推荐最低用水量（mL）
	private double deviceLatitude;          // 设备所在的纬度
	private double deviceLongitude;         // 设备所在的经度
	private double deviceTemp;              // 杯内温度
	/**
	 * Stays null until the first successful reply, which the QR-code click checks before opening
	 * that screen.
	 */
	private String wm2Code;                 // 二维码号
	private String drinkLevel;              // 饮水等级
	private int uploadTimeLength;           // 上传时间域
	private int warnDrinkTimeLength;        // 提醒时间域
	private String usageCode;               // 使用者编号
	private String deviceCode;              // 设备编号
	private String usageName;               // 使用者的名字
	private String usageImage;              // 使用者图片
	private String adminUser;               // 管理员账号

	/**
	 * These three values and fenceSummary come from the first fence in the reply, or are reset to
	 * zero and an empty summary when there is none; they are only passed on to the map screen.
	 */
	private double pointLatitude;           // 中心点纬度
	private double pointLongitude;          // 中心点经度
	private double radius;                  // 围栏半径
	private String fenceSummary;

	/**
	 * Rebuilt on every request so parameters from an earlier request never carry over.
	 */
	private Map<String, String> map;
	private RetrofitUrl retrofitUrl;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cup_info);
		// 强制竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run after setContentView, since the findViewById calls need the inflated layout.
		getView();
	}

	// 获取控件
	private void getView() {
		cu = new CommonUtils(this);
		resources = getResources();
		bundle = new Bundle();
		// The intent's extras replace the fresh bundle, and this same bundle is handed to every
		// screen opened from here, so keys from the previous screen travel along; without extras
		// the reads below would throw on null.
		bundle = getIntent().getExtras();
		// 取出从前一个Activity传过来的数据
		deviceCode = bundle.getString("deviceCode");
		usageName = bundle.getString("usageName");
		usageImage = bundle.getString("usageImage");
		adminUser = bundle.getString("adminUser");
		judgeAdmin = cu.judgeAdmin(adminUser);
		// 获取二维码图标
		cup_info_two_code = findViewById(R.id.cup_info_two_code);
		cup_info_two_code.setOnClickListener(this);
		// 获取返回图标
		cup_info_back = findViewById(R.id.cup_info_back);
		cup_info_back.setOnClickListener(this);
		// 获取推荐最高饮水量
		cup_info_height_tv = findViewById(R.id.cup_info_height_tv);
		// 获取推荐最低饮水量
		cup_info_lower_tv = findViewById(R.id.cup_info_lower_tv);
		// 获取杯内温度
		cup_info_temperature_tv = findViewById(R.id.cup_info_temperature_tv);
		// 获取刷新图标
		cup_info_refresh = findViewById(R.id.cup_info_refresh);
		cup_info_refresh.setOnClickListener(this);
		// 获取修改图标
		cup_info_modify = findViewById(R.id.cup_info_modify);
		cup_info_modify.setOnClickListener(this);
		// 获取数据图标
		cup_info_data = findViewById(R.id.cup_info_data);
		cup_info_data.setOnClickListener(this);
		// 获取定位图标
		cup_info_location = findViewById(R.id.cup_info_location);
		cup_info_location.setOnClickListener(this);
		// 获取配置图标
		cup_info_configure = findViewById(R.id.cup_info_configure);
		cup_info_configure.setOnClickListener(this);
		// 获取用户名
		cup_info_title = findViewById(R.id.cup_info_title);
		// The title is built only from the name passed in, so a refresh does not change it.
		cup_info_title.setText(usageName + "的水杯");
		// 获取饮水量表盘
		doughnutView = findViewById(R.id.doughnutView);
		// 获取信息数据
		obtainInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cup_info_back:
				// Going back hands the list screen the bundle, including any keys added here by
				// earlier clicks.
				cu.switchActivity(CupListActivity.class, bundle);
				break;
			case R.id.cup_info_two_code:
				// Before any successful reply the code is null, so a tap while offline or still
				// loading only shows a message.
				if (wm2Code == null) {
					cu.toast("网络异常，无法获取水杯数据！");
				} else {
					// These puts add to the shared bundle, so screens opened later also receive
					// wm2Code and info.
					bundle.putString("wm2Code", wm2Code);
					bundle.putString("info", "水杯二维码");
					cu.switchActivity(TwoCodeActivity.class, bundle);
				}
				break;
			case R.id.cup_info_refresh:
				obtainInfo();
				break;
			case R.id.cup_info_data:
				bundle.putString("deviceCode", deviceCode);
				cu.switchActivity(DataAnalysisActivity.class, bundle);
				break;
			case R.id.cup_info_modify:
				if (!judgeAdmin) {
					cu.toast("抱歉，只有管理员可修改宝贝信息！");
				} else {
					bundle.putString("usageCode", usageCode);
					bundle.putString("deviceCode", deviceCode);
					cu.switchActivity(CupInfoModifyActivity.class, bundle);
				}
				break;
			case R.id.cup_info_location:
				Log.d("PRINT", "CupInfoActivity - latitude：" + deviceLatitude);
				// A latitude or longitude of exactly 0 counts as no position, which is also the
				// value before any reply has arrived.
				if ("".equals(deviceLatitude) || "".equals(deviceLongitude) || deviceLatitude == 0 || deviceLongitude == 0) {
					cu.toast("无位置信息，请开启设备！");
				} else {
					bundle.putDouble("Latitude", deviceLatitude);
					bundle.putDouble("Longitude", deviceLongitude);
					bundle.putString("deviceCode", deviceCode);
					bundle.putDouble("pointLatitude", pointLatitude);
					bundle.putDouble("pointLongitude", pointLongitude);
					bundle.putDouble("radius", radius);
					bundle.putString("fenceSummary", fenceSummary);
					bundle.putString("adminUser", adminUser);
					cu.switchActivity(ReGeocoderActivity.class, bundle);
				}
				break;
			case R.id.cup_info_configure:
				if (!judgeAdmin) {
					cu.toast("抱歉，只有管理员可修改配置信息！");
				} else {
					// Passes the upload and reminder intervals from the last reply so the
					// configure screen starts from current settings.
					bundle.putInt("uploadTimeLength", uploadTimeLength);
					bundle.putInt("warnDrinkTimeLength", warnDrinkTimeLength);
					bundle.putString("deviceCode", deviceCode);
					cu.switchActivity(ConfigureActivity.class, bundle);
				}
				break;
			default:
				break;
		}
	}

	// 获取设备信息
	private void obtainInfo() {
		// The dialog is dismissed in both the success and the failure callback.
		cu.progressDialog("正在获取数据");
		// 创建Map集合对象
		map = new HashMap<>();
		// 存放参数
		map.put("userCode", CommonData.userCode);
		map.put("deviceCode", deviceCode);
		// 根据参数生成签名
		map.put("sig", MD5SecretUtil.encodeing(map));
		map.put("app_type", "1");
		Log.d("PRINT", "CupInfoActivity - 获取单一水杯信息 - 发送的数据：" + map);

		// 创建服务
		retrofitUrl = new RetrofitUrl();
		// 发送请求
		retrofitUrl.retrofit2(map, "getDeviceByDeviceCode").enqueue(new Callback<Object>() {
			// 请求成功
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				cu.dismissDialog();
				// fastjson writes a null body as the text "null", which the next check catches.
				String json = JSON.toJSONString(response.body());
				Log.d("PRINT", "CupInfoActivity - 获取单一水杯信息 - 返回的数据：" + json);
				if ("null".equals(json)) {
					cu.toast(resources.getString(R.string.service_error));
				} else {
					// Any reply whose text contains judgeMD5 is treated as a signature-check
					// message; it is only shown as a toast, and no fields are updated.
					if (json.contains("judgeMD5")) {
						JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
						judgeMD5Bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
						cu.toast(judgeMD5Bean.getJudgeMD5());
					} else {
						CupInfoDeviceBean cupInfoBean = new CupInfoDeviceBean();
						cupInfoBean = JSON.parseObject(json, CupInfoDeviceBean.class);
						drinkLevel = cupInfoBean.getDrinkLevel();
						toDaySumDrink = cupInfoBean.getToDaySumDrink();
						wm2Code = cupInfoBean.getWm2Code();
						deviceLatitude = cupInfoBean.getDeviceLatitude();
						deviceLongitude = cupInfoBean.getDeviceLongitude();
						deviceTemp = cupInfoBean.getDeviceTemp();
						uploadTimeLength = cupInfoBean.getUploadTimeLength();
						warnDrinkTimeLength = cupInfoBean.getWarnDrinkTimeLength();

						// Without a usage record, the four advice amounts and usageCode keep their
						// values from an earlier reply, or zero and null at first.
						if (cupInfoBean.getDeviceUsage() != null) {
							usageAdviseLowWater = cupInfoBean.getDeviceUsage().getUsageAdviseLowWater();
							usageAdviseLevel1Water = cupInfoBean.getDeviceUsage().getUsageAdviseLevel1Water();
							usageAdviseLevel2Water = cupInfoBean.getDeviceUsage().getUsageAdviseLevel2Water();
							usageAdviseHighWater = cupInfoBean.getDeviceUsage().getUsageAdviseHighWater();
							usageCode = cupInfoBean.getDeviceUsage().getUsageCode();
						}
						if (cupInfoBean.getDeviceFences() != null && !cupInfoBean.getDeviceFences().isEmpty()) {
							pointLatitude = cupInfoBean.getDeviceFences().get(0).getPointLatitude();
							pointLongitude = cupInfoBean.getDeviceFences().get(0).getPointLongitude();
							radius = cupInfoBean.getDeviceFences().get(0).getLength();
							fenceSummary = cupInfoBean.getDeviceFences().get(0).getFenceSummary();
						} else {
							pointLatitude = 0;
							pointLongitude = 0;
							radius = 0;
							fenceSummary = "";
						}

						// judge runs first because both later steps read its bounds. For example,
						// level1 1200 and low 1000 give lowDrink 1000, while level2 1800 and high
						// 2000 give highDrink 2000.
						judge();
						// The dial angle is 360 times today's total over highDrink. For example,
						// 500 mL against 2000 gives 90 degrees, and 2500 gives 450. A highDrink of
						// 0 gives 0, avoiding a division by zero.
						setSumDrink();
						setSuggestDrink();
					}
				}
			}

			// 请求失败
			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				cu.dismissDialog();
				cu.toast(resources.getString(R.string.network_error));
			}
		});
	}

	// 判断范围值
	public void judge() {
		// 比较推荐的最低饮水量
		lowDrink = usageAdviseLevel1Water < usageAdviseLowWater ? usageAdviseLevel1Water : usageAdviseLowWater;
		// 比较推荐的最高饮水量
		highDrink = usageAdviseLevel2Water > usageAdviseHighWater ? usageAdviseLevel2Water : usageAdviseHighWater;
	}

	// 设置每天的饮水量
	private void setSumDrink() {
		// 设置当日饮水总量
		doughnutView.setTotal(toDaySumDrink);
		// 设置表盘角度
		doughnutView.setValue(highDrink > 0 ? 360f * (toDaySumDrink / highDrink) : 0);
		Log.d("PRINT", "今日喝水量：" + toDaySumDrink + "  推荐最高饮水量：" + highDrink);
		// The level string from the server picks the dial message; any value outside "1" to "5"
		// leaves the previous text unchanged.
		if ("1".equals(drinkLevel)) {
			doughnutView.setText("您该喝水了！");
		} else if ("2".equals(drinkLevel)) {
			doughnutView.setText("再喝一点点！");
		} else if ("3".equals(drinkLevel)) {
			doughnutView.setText("真的太棒了！");
		} else if ("4".equals(drinkLevel)) {
			doughnutView.setText("有点喝多了！");
		} else if ("5".equals(drinkLevel) && toDaySumDrink < usageAdviseLevel2Water) {
			doughnutView.setText("再喝就醉了！");
		} else if ("5".equals(drinkLevel) && toDaySumDrink > usageAdviseLevel2Water) {
			doughnutView.setText("饮水过量！");
		}
	}

	// 设置推荐饮水量
	private void setSuggestDrink() {
		// Math.round turns the float into a whole number, for example 1999.6 into 2000mL; the
		// double temperature is rounded the same way.
		cup_info_height_tv.setText(Math.round(highDrink) + "mL");
		cup_info_lower_tv.setText(Math.round(lowDrink) + "mL");
		cup_info_temperature_tv.setText(Math.round(deviceTemp) + "℃");
	}

	// 重启Activity时刷新数据
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a child screen, such as after modifying or configuring, fetches the
		// record again so the screen shows the saved values.
		obtainInfo();
	}

	// 注册悬浮提示监听
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume so the float toast manager calls back into whichever activity
		// is currently visible.
		FloatToastManager.setFloatToastOnListener(this);
	}

	@Override
	public void setToastBoolean(boolean isShow) {
		// A dialog appears only when isShow is true; false does nothing.
		if (isShow) {
			String title = resources.getString(R.string.float_toast_title);
			String content = resources.getString(R.string.float_toast_cupinfo_activity);
			cu.defineAlertDialog(this, title, content);
		}
	}
}
