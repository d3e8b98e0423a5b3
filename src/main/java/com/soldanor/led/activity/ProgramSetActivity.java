/*
 * Sets its play-mode layout, then calls the initView, initData, initListener and other hooks in
 * that order. Every hook body and the click switch are empty here, so no views respond.
 */
package com.soldanor.led.activity;

import android.os.Bundle;
import android.view.View;

import com.soldanor.led.R;

/**
 * 播放方式设置
 */
public class ProgramSetActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_type);

        initView();
        initData();
        initListener();
        other();

    }

    protected void initView(){

    }

    public void initData(){

    }

    protected void initListener(){

    }

    protected void other(){

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }
    }


}
