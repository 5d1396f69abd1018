/*
 * Shows a list of questions fetched from the server and opens the answer screen for the question
 * the user taps. initView binds the adapter to the list field and then calls obtainData, whose
 * asynchronous callback refills that same list and notifies the adapter. The item click handler
 * reads the filled list by position and sends the answer, code and title in a bundle to
 * QuestionSolveActivity. A contact icon opens a dialog with a custom layout. The activity also
 * registers itself with FloatToastManager so it can show its own help dialog when setToastBoolean
 * is called.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.QuestionAdapter;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.QuestionBean;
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

public class QuestionListActivity extends AppCompatActivity implements FloatToastInterface {

    private ListView listView;
    private Bundle bundle;
    private QuestionAdapter adapter;
    /**
     * The adapter uses this list too; it is cleared and refilled in place and never replaced, so
     * the adapter always sees the current data.
     */
    private List<QuestionBean> list;
    private CommonUtils cu;
    /**
     * Request parameters, rebuilt on each call of obtainData.
     */
    private Map<String, String> map;
    private RetrofitUrl retrofitUrl;
    private Resources resources;
    private ImageView question_list_back;
    private ImageView question_list_contact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView must run before setListener, because the listeners attach to views and fields
        // that initView looks up and creates.
        initView();
        setListener();
    }

    private void initView() {
        list=new ArrayList<>();
        // The adapter holds this exact list instance, so obtainData can show new rows with only
        // notifyDataSetChanged.
        adapter=new QuestionAdapter(this,list);
        listView= (ListView) findViewById(R.id.question_listview);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // One bundle is reused for every navigation from this screen, so its keys carry over from
        // one click to the next.
        bundle=new Bundle();
        cu=new CommonUtils(this);
        resources=getResources();
        question_list_back= (ImageView) findViewById(R.id.question_list_back);
        question_list_contact= (ImageView) findViewById(R.id.question_list_contact);
        question_list_contact.setVisibility(View.VISIBLE);
        // The request starts last, after every field its callback touches (cu, resources, list,
        // adapter) has been set.
        obtainData();
    }

    //安装问题列表
    private void obtainData() {
        // The sig value is computed while the map holds only userCode, so app_type, added
        // afterwards, is not part of the map passed to encodeing; moving the app_type line above
        // would change that input.
        map=new HashMap<>();
        map.put("userCode", CommonData.userCode);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type","1");
        retrofitUrl=new RetrofitUrl();
        retrofitUrl.retrofit2(map, "getQuestionList").enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // fastjson writes a null body as the text "null", which the first branch catches.
                // A body containing judgeMD5 is read as that bean and its message is shown. Any
                // other body must be a JSON array.
                String str = JSON.toJSONString(response.body());
                Log.d("PRINT","QuestionListActivity - 返回的数据："+str);
                if ("null".equals(str)){
                    cu.toast(resources.getString(R.string.service_error));
                }else if (str.contains("judgeMD5")){
                    JudgeMD5Bean bean=new JudgeMD5Bean();
                    bean=JSON.parseObject(str.toString(), JudgeMD5Bean.class);
                    cu.toast(bean.getJudgeMD5());
                }else {
                    try {
                        // A JSON object reply without judgeMD5 makes this constructor throw, which
                        // lands in the catch below and shows the service error.
                        JSONArray jsonArray=new JSONArray(str);
                        // The list is cleared first so a repeated load replaces the rows instead
                        // of appending duplicates; an empty array leaves an empty list.
                        list.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            QuestionBean bean=new QuestionBean();
                            // Each element is turned back into text and parsed by fastjson into a
                            // QuestionBean, so the bean's field names must match each element's
                            // keys.
                            String msg=jsonArray.get(i).toString();
                            bean=JSON.parseObject(msg.toString(), QuestionBean.class);
                            list.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cu.toast(resources.getString(R.string.service_error));
                    }
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Runs on transport failures such as no connection; the list keeps whatever rows
                // it already had.
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so it matches the tapped row;
                // these three keys are the ones QuestionSolveActivity reads.
                bundle.putString("solution",list.get(position).getQuestionAnswer());
                bundle.putString("code",list.get(position).getQuestionCode());
                bundle.putString("title",list.get(position).getQuestionTitle());
                cu.switchActivity(QuestionSolveActivity.class,bundle);
            }
        });
        question_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared bundle, which may still hold the keys set by an earlier item
                // click.
                cu.switchActivity(MainActivity.class,bundle);
            }
        });
        question_list_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(QuestionListActivity.this);
                LayoutInflater inflater = LayoutInflater.from(QuestionListActivity.this);
                View dialog_view = inflater.inflate(R.layout.dialog_layout, null);
                TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
                title.setText("联系我们");
                TextView content = (TextView) dialog_view.findViewById(R.id.dialog_content);
                // The dialog body is a fixed multi-line string with a blank line between entries.
                String text="联系电话：400-0000000\n\n" +
                        "公司邮箱：sales@company.example\n\n" +
                        "联系地址：\n\n" +
                        "公司名称：\n\n" +
                        "备        注：如有问题请及时联系我们！\n";
                content.setText(text);
                Dialog dialog=builder.create();
                dialog.show();
                // The custom view is set on the window after show(), once the dialog has built its
                // own content, so it replaces that content.
                dialog.getWindow().setContentView(dialog_view);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume; QuestionSolveActivity makes the same call for itself when it
        // resumes.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean flag) {
        // Only a true flag shows the help dialog with this screen's text; false does nothing.
        if (flag){
            String toast_title=resources.getString(R.string.float_toast_title);
            String content=resources.getString(R.string.float_toast_member_question_list_activity);
            cu.defineAlertDialog(this,toast_title,content);
        }
    }
}
