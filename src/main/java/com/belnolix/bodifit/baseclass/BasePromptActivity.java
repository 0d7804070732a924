/*
 * Shows a prompt screen whose text, back-button mode and optional next activity come from the
 * scene Bundle read in onCreate. Without a back button it drops the window title, inflates the
 * prompt layout itself and sends goBack three seconds after the screen first shows. With a back
 * button it passes the prompt layout to the base initialize and waits for the user. goBack either
 * forwards to the stored activity class and finishes, or falls back to the base back behaviour.
 */
package com.belnolix.bodifit.baseclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;

/**
 *
 *基本提示等待Activity
 */
public class BasePromptActivity extends BaseActivity {

    private Boolean isReturnButton=false;
    private String promptStr="";
    @SuppressWarnings("unchecked")
    private Class<Activity> classentity=null;

    /**
     * 读取场景参数：是否显示返回按钮、提示文字、跳转目标
     * @param outState 要保存数据的Bundle
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle outState){
        Bundle sceneData=this.getScenesVO();
        if (sceneData != null) {
            if(sceneData.containsKey("is_return")){
                this.isReturnButton=sceneData.getBoolean("is_return");
            }

            if(sceneData.containsKey("prompt")){
                this.promptStr=sceneData.getString("prompt");
            }
            if(sceneData.containsKey("classentity")){
                this.classentity= (Class<Activity>) sceneData.getSerializable("classentity");
            }
        }
        // The scene values are stored before this call, so initialize and onFirstShow read them
        // whatever the base class triggers during it.
        super.onCreate(outState);
    }

    @Override
    protected void initialize(int layoutResID, Boolean isShowTitle, int layoutResIDTitle, int catalog) {
        if(this.isReturnButton){
            // With a back button the prompt layout goes in the base method's title-layout slot;
            // layoutResID and catalog pass through unchanged.
            super.initialize(layoutResID,isShowTitle,R.layout.base_prompt_activity,catalog);
        }else{
            //取消标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            rootView = LayoutInflater.from(this).inflate(R.layout.base_prompt_activity, null, false);
            setContentView(rootView);  // 设置当前Activity界面布局
        }

        TextView tv=(TextView)findViewById(R.id.base_prompt_activity_prompt_text);

        // An empty or null prompt keeps whatever text the layout already holds.
        if(!TextUtils.isEmpty(this.promptStr)){
            tv.setText(this.promptStr);
        }
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        if(!this.isReturnButton){
            // Message 0 fires after 3000 ms; the handler ignores the message contents and just
            // calls goBack.
            handler.sendEmptyMessageDelayed(0,3*1000);   //3秒后消失
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goBack();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed message so goBack cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }

    @Override
    protected void initEnvent() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void goBack() {
        if(null==this.classentity){
            // With no target class, a back already marked as clicked ends here without repeating
            // the base goBack.
            if(this.isClickBack){
                return;
            }
            super.goBack();
        }else{
            // Opens the stored activity class, then finishes this prompt so it is not left on the
            // back stack.
            forward(this.classentity);
            finish();
        }
    }
}
