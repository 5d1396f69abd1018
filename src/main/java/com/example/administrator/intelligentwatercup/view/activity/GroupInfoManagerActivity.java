/*
 * Shows the cups in one group as a list under a header, with a side drawer of group actions whose
 * entries depend on whether the signed-in user created the group. onCreate reads the group's
 * details from the launching extras, wires the views and loads the list, and onResume loads it
 * again. Every server call follows the same pattern: build the map, sign it with MD5SecretUtil,
 * add app_type, enqueue a Retrofit call, then branch on a "null" body, a judgeMD5 reply or a
 * normal reply. The scan result path runs onActivityResult, then verify, then scanAdd, then
 * getData. Removing a cup and pull-to-refresh both go through the Handler.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.retrofit.BaseUrl;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.GroupInfoAdapter;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.GroupInfoBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.VerifyCupbean;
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

/**
 * Acts as the click listener for the back button and the drawer entries, as the pull-to-refresh
 * listener, and as the receiver of the floating-toast callback that onResume registers.
 */
public class GroupInfoManagerActivity extends AppCompatActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, FloatToastInterface {
    private DrawerLayout drawerLayout;
    private ImageView group_info_drawer_img, group_info_back_img, group_info_my_first;
    private TextView group_info_text, group_info_drawer_back_text;
    private ListView group_info_list;
    private RelativeLayout group_info_drawer_scan, group_info_drawer_name, group_info_drawer_code,
            group_info_drawer_notice, group_info_drawer_add, group_info_drawer_back;
    private SwipeRefreshLayout group_info_swipe;
    private GroupInfoAdapter adapter;
    private View group_info_drawer_view, group_info_drawer_view0, group_info_drawer_view1;

    /**
     * Holds the same list instance given to GroupInfoAdapter, so getData can clear and refill it
     * and then call notifyDataSetChanged without building a new adapter.
     */
    private List<GroupInfoBean> list;
    /**
     * Shared by every request method and replaced with a new HashMap on each request, so a map
     * from an earlier call is never reused.
     */
    private Map<String, String> map;
    /**
     * Starts as the launching activity's extras; onClick adds keys to it before it is passed on,
     * so each screen opened later gets the original extras plus any keys added so far.
     */
    private Bundle bundle;
    private CommonUtils cu;
    private String groupCode, groupName, groupNotice, wm2code; //群组信息(groupcode 群组编号；groupName名称；groupNotice公告，wm2code群二维码)
    private String groupOwner, creater; //群主、群创建者编码
    /**
     * Set only by the list long-click handler and read later by shotOffGroup once the Handler
     * receives message 16.
     */
    private String deviceCode; // 水杯编号
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_manager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
        getData();
    }

    /**
     * Must run before getData, because groupCode, creater and groupOwner come from the intent
     * extras read here, and the request and the header text depend on them.
     */
    private void getView() {
        resources = getResources ();
        cu = new CommonUtils(this);
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        groupCode = bundle.getString("groupCode");
        wm2code = bundle.getString("wm2code");
        creater = bundle.getString("creater");
        groupName = bundle.getString("groupName");
        groupNotice = bundle.getString("groupNotice");
        groupOwner = bundle.getString("groupOwner");

        drawerLayout = (DrawerLayout) findViewById(R.id.group_info_drawerLayout);
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        });
        group_info_back_img = (ImageView) findViewById(R.id.group_info_back_img);
        group_info_back_img.setOnClickListener(this);
        group_info_drawer_img = (ImageView) findViewById(R.id.group_info_drawer_img);
        group_info_drawer_img.setOnClickListener(this);
        group_info_swipe = (SwipeRefreshLayout) findViewById(R.id.group_info_swipe);
        group_info_swipe.setOnRefreshListener(this);
        group_info_drawer_name = (RelativeLayout) findViewById(R.id.group_info_drawer_name);
        group_info_drawer_name.setOnClickListener(this);
        group_info_drawer_view0 = findViewById(R.id.group_info_drawer_view0);
        group_info_drawer_code = (RelativeLayout) findViewById(R.id.group_info_drawer_code);
        group_info_drawer_code.setOnClickListener(this);
        group_info_drawer_notice = (RelativeLayout) findViewById(R.id.group_info_drawer_notice);
        group_info_drawer_notice.setOnClickListener(this);
        group_info_drawer_view1 = findViewById(R.id.group_info_drawer_view1);
        group_info_drawer_scan = (RelativeLayout) findViewById(R.id.group_info_drawer_scan);
        group_info_drawer_scan.setOnClickListener(this);
        group_info_drawer_view = findViewById(R.id.group_info_drawer_view);
        // Users other than the creator lose the scan, rename and notice entries and their
        // dividers; the QR-code, add and leave entries stay visible.
        if(!creater.equals(CommonData.userCode)){
            group_info_drawer_scan.setVisibility(View.GONE);
            group_info_drawer_view.setVisibility(View.GONE);
            group_info_drawer_name.setVisibility(View.GONE);
            group_info_drawer_view0.setVisibility(View.GONE);
            group_info_drawer_notice.setVisibility(View.GONE);
            group_info_drawer_view1.setVisibility(View.GONE);
        }
        group_info_drawer_add = (RelativeLayout) findViewById(R.id.group_info_drawer_add);
        group_info_drawer_add.setOnClickListener(this);
        group_info_drawer_back = (RelativeLayout) findViewById(R.id.group_info_drawer_back);
        group_info_drawer_back.setOnClickListener(this);
        group_info_drawer_back_text = (TextView) findViewById(R.id.group_info_drawer_back_text);
        // The same creator check renames the leave entry to dismiss-group, and onClick uses it
        // again to choose the server endpoint.
        if(creater.equals(CommonData.userCode)){
            group_info_drawer_back_text.setText("解散群组");
        }

        group_info_my_first = (ImageView) findViewById(R.id.group_info_my_first);
        list = new ArrayList<>();
        // The adapter and the ListView share this one list, so it must be created before getData's
        // callback fills it.
        adapter = new GroupInfoAdapter(this, list);
        group_info_list = (ListView) findViewById(R.id.group_info_list);
        group_info_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        group_info_text = (TextView) findViewById(R.id.group_info_text);

        // Only the creator can start a removal. The clicked row's cup code is stored in
        // deviceCode, and a dialog is shown with this Handler and the codes 16 and 17. The Handler
        // acts only on 16, which calls shotOffGroup. Returning false leaves the long press
        // unconsumed.
        group_info_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(creater.equals(CommonData.userCode)){
                    deviceCode = list.get(position).getDeviceCode();
                    cu.alertDialog("是否删除该水杯？", handler, 16, 17);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_info_back_img:
                // The current screen finishes and the group list opens with the same bundle, so
                // pressing back does not return here.
                finish();
                cu.switchActivity(GroupListManagerActivity.class, bundle);
                break;
            case R.id.group_info_drawer_img:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.group_info_drawer_name:
                bundle.putString("groupCode", groupCode);
                bundle.putString("groupName", groupName);
                cu.switchActivity(GroupModifyNameActivity.class, bundle);
                break;
            case R.id.group_info_drawer_code:
                // This key is spelled wm2Code with a capital C, while the extra read in getView is
                // wm2code; both keys end up in the bundle.
                bundle.putString("wm2Code", wm2code);
                bundle.putString("info", "群组二维码");
                cu.switchActivity(TwoCodeActivity.class, bundle);
                break;
            case R.id.group_info_drawer_notice:
                bundle.putString("groupCode", groupCode);
                bundle.putString("groupNotice", groupNotice);
                cu.switchActivity(GroupModifyNoticeActivity.class, bundle);
                break;
            case R.id.group_info_drawer_scan:
                // The scanned code reaches this activity through onActivityResult, which passes it
                // to verify.
                CommonUtils.open(this);
                break;
            case R.id.group_info_drawer_add:
                bundle.putString("group_two_code", wm2code);
                cu.switchActivity(GroupScanAddListActivity.class, bundle);
                break;
            case R.id.group_info_drawer_back:
                // The creator dismisses the group through removeGroupByAdmin, sending the keys
                // creater and code. Any other member leaves through quitGroup, sending userCode
                // and groupCode. Both go to backGroup.
                if(creater.equals(CommonData.userCode)) {
                    map = new HashMap<>();
                    map.put("creater", CommonData.userCode);
                    map.put("code", groupCode);
                    // The signature is computed from the map as it stands, so only the keys put
                    // before it are signed. app_type is added afterwards and is left out of the
                    // signature.
                    map.put("sig", MD5SecretUtil.encodeing(map));
                    map.put("app_type", "1");
                    backGroup(map, "removeGroupByAdmin");
                }else {
                    map = new HashMap<>();
                    map.put("userCode", CommonData.userCode);
                    map.put("groupCode", groupCode);
                    map.put("sig", MD5SecretUtil.encodeing(map));
                    map.put("app_type", "1");
                    backGroup(map, "quitGroup");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the group's cup list with findDeviceListInGroup. It is called from onResume, from
     * the refresh Handler, and after a successful add or removal. On the first launch, onCreate
     * and onResume each call it, so two requests go out.
     */
    public void getData() {
        map = new HashMap<>();
        map.put("groupCode", groupCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "群组管理 - 水杯排名 - 发送信息：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "findDeviceListInGroup");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The body is turned back into JSON text. A null body serializes to the literal
                // "null", which is treated as a server error.
                String gson = JSON.toJSONString(response.body());
                Log.d("PRINT", "群组管理 - 水杯排名 - 返回信息：" + gson);
                if ("null".equals(gson)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (gson.contains("judgeMD5")) {
                    JudgeMD5Bean jbean = new JudgeMD5Bean();
                    jbean = JSON.parseObject(gson.toString(), JudgeMD5Bean.class);
                    String msg = jbean.getJudgeMD5();
                    cu.toast(msg);
                } else {
                    try {
                        // The normal reply is a JSON array. If the text is not an array, the
                        // constructor throws before list.clear runs, and the old rows stay in
                        // place.
                        JSONArray array = new JSONArray(gson);
                        GroupInfoBean groupInfoBean = new GroupInfoBean();
                        // Clearing before the loop makes each response replace the rows instead of
                        // adding to them.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String groupInfoString = array.get(i).toString();
                            groupInfoBean = JSON.parseObject(groupInfoString.toString(), GroupInfoBean.class);
                            list.add(groupInfoBean);
                        }
                        adapter.notifyDataSetChanged();
                        // With three entries and owner A, the header reads 群主：A followed by six
                        // spaces and 群组成员总数：3人. The image shown comes from the first entry, loaded
                        // from BASE_URL plus upload/ plus that entry's usage image name.
                        if (list.size() > 0) {
                            CommonUtils.loadImage(BaseUrl.BASE_URL + "upload/" + list.get(0).getDeviceUsage().getUsageImage(),
                                    group_info_my_first, GroupInfoManagerActivity.this, "1");
                            group_info_text.setText("群主：" + groupOwner + "      群组成员总数：" + list.size() + "人");
                        }else {
                            // An empty array still clears the list, so the rows disappear and the
                            // header asks for cups to be added.
                            group_info_text.setText("群主：" + groupOwner + "      群组内无水杯，请添加！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cu.toast(resources.getString(R.string.service_error));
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
     * Adds the cup named by the scanned code to this group. verify calls it only after the server
     * reports the cup as valid and bound. The code is sent under the key wm2Code.
     */
    public void scanAdd(String wm2Code) {
        //发送网络请求
        map = new HashMap<>();
        map.put("groupCode", groupCode);
        map.put("wm2Code", wm2Code);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "群组管理 - 老师扫码添加水杯 - 发送信息：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "addDeviceInGroupByAdmin");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String gson = JSON.toJSONString(response.body());
                Log.d("PRINT", "群组管理 - 老师扫码添加水杯 - 返回信息：" + gson);
                if ("null".equals(gson)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (gson.contains("judgeMD5")) {
                    JudgeMD5Bean jbean = new JudgeMD5Bean();
                    jbean = JSON.parseObject(gson.toString(), JudgeMD5Bean.class);
                    String msg = jbean.getJudgeMD5();
                    cu.toast(msg);
                } else {
                    CommonBean cbean = new CommonBean();
                    cbean = JSON.parseObject(gson, CommonBean.class);
                    cu.toast(cbean.getMsg());
                    String flag = cbean.getFlag();
                    // The flag is compared as the string "true". On success the drawer closes and
                    // the list is fetched again so the new cup appears.
                    if (flag.equals("true")) {
                        drawerLayout.closeDrawers();
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    //获取验证信息
    private void verify(String deviceCode) {
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        map.put("deviceCode", deviceCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "CupAddScanActivity - 验证水杯 - ：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "checkDevice");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String gson = JSON.toJSONString(response.body());
                Log.d("PRINT", "CupAddScanActivity - 验证水杯 - 返回的数据：" + gson);
                if ("null".equals(gson)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (gson.contains("judgeMD5")) {
                    JudgeMD5Bean jbean = new JudgeMD5Bean();
                    jbean = JSON.parseObject(gson.toString(), JudgeMD5Bean.class);
                    String msg = jbean.getJudgeMD5();
                    cu.toast(msg);
                } else {
                    VerifyCupbean vbean = new VerifyCupbean();
                    vbean = JSON.parseObject(gson.toString(), VerifyCupbean.class);
                    boolean flag = vbean.isFlag();
                    boolean check = vbean.isCheck();
                    Log.d("PRINT", "CupAddScanActivity - 验证水杯 - 返回的数据Flag:" + flag + "Check:" + check);
                    String msg = vbean.getMsg().toString();
                    // A false flag shows the server's message. A true flag with check false means
                    // the cup is not bound yet, and a local message is shown. Only when both are
                    // true does scanAdd run.
                    if (!flag) {
                        cu.toast(msg);
                    } else if (flag && !check) {
                        cu.toast("抱歉，水杯尚未被绑定，不能添加至群组！");
                    } else if (flag && check) {
                        scanAdd(deviceCode);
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
     * Sends the leave or dismiss request built in onClick. The parameter named map hides the
     * field, though onClick has just stored the same map there. On success the group list opens
     * with the current bundle and this screen finishes.
     */
    public void backGroup(Map<String, String> map, String inter){
        Log.d("PRINT", "群组管理 - 退出&解散群组 - 发送信息：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, inter);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String gson = JSON.toJSONString(response.body());
                Log.d("PRINT", "群组管理 - 退出&解散群组 - 返回信息：" + gson);
                if ("null".equals(gson)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (gson.contains("judgeMD5")) {
                    JudgeMD5Bean jbean = new JudgeMD5Bean();
                    jbean = JSON.parseObject(gson.toString(), JudgeMD5Bean.class);
                    String msg = jbean.getJudgeMD5();
                    cu.toast(msg);
                } else {
                    CommonBean cbean = new CommonBean();
                    cbean = JSON.parseObject(gson, CommonBean.class);
                    String msg = cbean.getMsg();
                    cu.toast(msg);
                    String flag = cbean.getFlag();
                    if(flag.equals("true")) {
                        cu.switchActivity(GroupListManagerActivity.class, bundle);
                        finish();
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
     * Removes the cup stored in deviceCode from the group, using the endpoint name the Handler
     * passes in. A successful reply triggers getData so the removed row disappears.
     */
    public void shotOffGroup(String inter) {
        //发送网络请求
        map = new HashMap<>();
        map.put("deviceCode", deviceCode);
        map.put("groupCode", groupCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "群组管理 - 群组踢人 - 发送信息：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, inter);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String gson = JSON.toJSONString(response.body());
                Log.d("PRINT", "群组管理 - 群组踢人 - 返回信息：" + gson);
                if ("null".equals(gson)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (gson.contains("judgeMD5")) {
                    JudgeMD5Bean jbean = new JudgeMD5Bean();
                    jbean = JSON.parseObject(gson.toString(), JudgeMD5Bean.class);
                    String msg = jbean.getJudgeMD5();
                    cu.toast(msg);
                } else {
                    CommonBean cbean = new CommonBean();
                    cbean = JSON.parseObject(gson, CommonBean.class);
                    cu.toast(cbean.getMsg());
                    String flag = cbean.getFlag();
                    if (flag.equals("true")) {
                        getData();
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
    public void onRefresh() {
        // The reload is not started here; message 0 is posted to the Handler and handled 2000 ms
        // later.
        handler.sendEmptyMessageDelayed(0, 2000L);
    }

    /**
     * Created while the activity is being constructed, so its messages are handled on the thread
     * that created the activity. Code 0 reloads the list, 16 removes the stored cup, and any other
     * code does nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    getData();
                    // The spinner stops as soon as getData has enqueued its request, not when the
                    // reply arrives.
                    group_info_swipe.setRefreshing(false);
                    break;
                case 16:
                    shotOffGroup("shotDeviceOutGroup");
                    break;
            }
        }
    }; // 使用Handler刷新UI

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only RESULT_OK is handled, and its result extra is passed
        // to verify as the cup code.
        if(resultCode == RESULT_OK){
            //扫描的结果
            String result = data.getExtras().getString("result");
            verify(result);
            Log.d("PRINT", "群扫描 - 扫描结果：" + result);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
        // The listener is registered again on every resume, so the floating-toast callback points
        // at this activity while it is in the foreground.
        FloatToastManager.setFloatToastOnListener (this);
    }


    @Override
    public void setToastBoolean(boolean isToast) {
        // When the manager reports true, a dialog is shown with the shared floating-toast title
        // and this screen's own message; false does nothing.
        if (isToast) {
            String title = resources.getString (R.string.float_toast_title);
            String content = resources.getString (R.string.float_toast_group_info_activity);
            cu.defineAlertDialog (this, title, content);
        }
    }
}
