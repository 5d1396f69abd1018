/*
 * Shows the service agreement. The title and body come from string resources and are set once in
 * onCreate. The header's back arrow closes the screen and returns to the registration step that
 * opened it.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;

/**
 * 描述：注册时查看的服务协议（RegisterStepTwoActivity 打开）；返回即关闭。
 */
public class AgreementActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView common_title;
    private ImageView common_back;
    private TextView agreement_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // The screen stays in portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        common_title = (TextView) findViewById(R.id.common_title);
        // Title and body are read from resources, so the agreement text is changed there and not
        // in code.
        common_title.setText(getResources().getString(R.string.agreement_title));
        common_back = (ImageView) findViewById(R.id.common_back);
        // This activity is the listener, and onClick does not check which view was tapped.
        common_back.setOnClickListener(this);
        agreement_content = (TextView) findViewById(R.id.agreement_content);
        // The whole agreement is one string in a single TextView.
        agreement_content.setText(getResources().getString(R.string.agreement_content));
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view using this listener.
        finish();
    }
}
