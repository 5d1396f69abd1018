/*
 * Shows one question's code, title and answer, read from the intent extras under the keys code,
 * title and solution that QuestionListActivity puts there. getView fills the three text views once
 * from those extras and makes the back icon return to the list with the same bundle. The activity
 * also registers with FloatToastManager on resume and shows its own help dialog when
 * setToastBoolean receives true.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

public class QuestionSolveActivity extends AppCompatActivity implements FloatToastInterface {

    private ImageView question_list_back;
    private TextView question_code;
    private TextView question_title;
    private TextView question_solution;
    private String code;
    private String title;
    private String solution;
    private Bundle bundle;
    private CommonUtils cu;
    private Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_solve);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
    }

    public void getView(){
        resources=getResources();
        bundle=new Bundle();
        // The intent must carry extras; without them the bundle is null and the getString calls
        // below fail.
        bundle=this.getIntent().getExtras();
        code=bundle.getString("code");
        title=bundle.getString("title");
        solution=bundle.getString("solution");
        cu=new CommonUtils(this);
        question_code= (TextView) findViewById(R.id.question_code);
        question_code.setText(code);
        question_title= (TextView) findViewById(R.id.question_title);
        question_title.setText(title);
        question_solution= (TextView) findViewById(R.id.question_solution);
        question_solution.setText(solution);
        question_list_back= (ImageView) findViewById(R.id.question_list_back);
        question_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the received extras back to the list screen, which does not read incoming
                // extras.
                cu.switchActivity(QuestionListActivity.class,bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean flag) {
        // This help text differs from the list screen's only in the string resource it uses.
        if (flag){
            String toast_title=resources.getString(R.string.float_toast_title);
            String content=resources.getString(R.string.float_toast_member_question_solve_activiy);
            cu.defineAlertDialog(this,toast_title,content);
        }
    }
}
