/*
 * Lets the user rename one group. It reads the group code and current name from the launching
 * intent's extras and prefills the edit box with the name. The trimmed new name is sent, signed,
 * to updateGroupName. The same extras bundle is passed on when going back to the group screen or,
 * after a successful rename, to the group list.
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

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  修改群名称
 */

public class GroupModifyNameActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView common_back;
    private TextView common_title;
    private Button group_info_modify_name_btn;
    private EditText group_info_modify_name_et;

    /**
     * Both come from the launching intent's extras; groupCode identifies the group in the rename
     * request and groupName only prefills the edit box.
     */
    private String groupName,groupCode;
    private Bundle bundle;
    private Map<String, String> map;
    private CommonUtils cu;
    private Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_modify_name);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getView();

    }

    private void getView() {
        resources = getResources();

        cu = new CommonUtils(GroupModifyNameActivity.this);

        bundle = new Bundle();
        // The new Bundle is immediately replaced by the intent's extras, so the launching intent
        // must carry extras; this same bundle is forwarded on back and after success.
        bundle = getIntent().getExtras();
        groupCode = bundle.getString("groupCode");
        groupName = bundle.getString("groupName");


        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("修改群名称");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        group_info_modify_name_et = (EditText) findViewById(R.id.group_info_modify_name_et);
        // Prefills the current name so the user edits rather than retypes it.
        group_info_modify_name_et.setText(groupName);
        group_info_modify_name_btn = (Button) findViewById(R.id.group_info_modify_name_btn);
        group_info_modify_name_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.group_info_modify_name_btn:
                //修改群名称
                modifyName();
                break;
            case R.id.common_back:
                // Finishes this screen before switching, so the group screen is reopened with the
                // original extras rather than returning here.
                finish();
                cu.switchActivity(GroupInfoManagerActivity.class, bundle);
                break;
        }
    }


    /**
     * 修改群名称
     */
    public void modifyName(){
        // Surrounding spaces are dropped, so "  Team  " is sent as "Team" and an input of only
        // spaces counts as empty.
        String newName = group_info_modify_name_et.getText().toString().trim();
        if ("".equals(newName)){
            cu.toast("请输入新的群名称！");
        }else {
            map = new HashMap<>();
            map.put("userCode", CommonData.userCode);
            map.put("groupCode",groupCode);
            map.put("groupName",newName);
            // Signed over userCode, groupCode and groupName; app_type is added after signing, so
            // it is not among the signed entries.
            map.put("sig", MD5SecretUtil.encodeing(map));
            map.put("app_type", "1");
            Log.d("PRINT", "修改群组名称 - 发送数据：" + map);
            RetrofitUrl retrofitUrl = new RetrofitUrl();
            retrofitUrl.retrofit2(map, "updateGroupName")
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            String data = JSON.toJSONString(response.body());
                            Log.d("PRINT", "修改群组名称 - 返回数据：" + data);
                            if ("null".equals(data)) {
                                cu.toast(resources.getString(R.string.service_error));
                            } else if (data.contains("judgeMD5")) {
                                JudgeMD5Bean judgeMD5 = new JudgeMD5Bean();
                                judgeMD5 = JSON.parseObject(data.toString(), JudgeMD5Bean.class);
                                cu.toast(judgeMD5.getJudgeMD5());
                            } else {
                                CommonBean bean = new CommonBean();
                                bean = JSON.parseObject(data,CommonBean.class);
                                // Comparing with the constant first makes a missing flag simply
                                // false. Only "true" shows the message and goes to the group list;
                                // any other flag shows nothing.
                                if("true".equals(bean.getFlag())){
                                    cu.toast(bean.getMsg());
                                    cu.switchActivity(GroupListManagerActivity.class,bundle);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // On a network failure the user stays on this screen with the typed
                            // name intact.
                            cu.toast(resources.getString(R.string.network_error));

                        }
                    });

        }
    }
}
