/*
 * Collects free-text user feedback and posts it to a feedback endpoint, and lets the user toggle
 * three category labels. Each edit in mContent reaches afterTextChanged, which enables the submit
 * button and refreshes the counter label. Clicks on the three category views flip a "YES"/"NO" tag
 * and swap that view's left icon, and a submit click sends the text through HttpConnection with
 * this activity as the callback. The tags are the only per-category state: onFirstShow seeds them,
 * onClick flips them and onResume redraws each icon from them. A successful reply for the feedback
 * URL shows a toast and closes the screen.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.network.callback.ResultCallback;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.mine.request.FacebackRequest;
import com.belnolix.bodifit.utils.GlobalFunction;

/**
 * 用户体验反馈页面
 */
public class FacebackActivity extends BaseActivity implements TextWatcher, ResultCallback {

    //问题反馈内容
    @BindView(R.id.mine_faceback_content)
    EditText mContent;

    //输入内容长度记录
    @BindView(R.id.mine_faceback_text_numbers)
    TextView mNumbers;

    //提交反馈按钮
    @BindView(R.id.mine_faceback_submit_button)
    TextView mSubmitBtn;

    //接口排版类
    @BindView(R.id.mine_faceback_activity_layout_interface_vision)
    TextView interface_vision;

    //其他类别
    @BindView(R.id.mine_faceback_activity_layout_other)
    TextView other_text;

    //功能类别
    @BindView(R.id.mine_faceback_activity_layout_features)
    TextView features_text;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        // The incoming titleResId and bodyViewId are replaced by this screen's fixed title and
        // layout, while the back-button flag and menu id pass through unchanged.
        super.initialize(R.string.mine_aboutus_feedback, isShowBackBtn, R.layout.mine_faceback_activity_layout, menuResId);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Seeds every category tag with "NO" so that the first click marks it selected. Without
        // this, getTag() would be null, and the string "null" would fall into the else branch, so
        // the first click would set "NO" instead of "YES".
        interface_vision.setTag("NO");
        other_text.setTag("NO");
        features_text.setTag("NO");
    }

    @Override
    protected void initEnvent() {
        // The activity is its own TextWatcher, so every edit to the content box ends up in
        // afterTextChanged below.
        mContent.addTextChangedListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        // There is no presenter; the request goes straight through HttpConnection and the reply
        // comes back to onSuccess/onFail here.
        return null;
    }

    /**
     * 提交反馈信息
     *
     * @param content
     */
    private void submitFacebackRequest(String content) {
        // Builds a request from the given text, sends it expecting a BaseResponse, and routes the
        // reply to this activity's onSuccess or onFail.
        FacebackRequest request = new FacebackRequest();
        request.setContents(content);
        // onSuccess compares serviceUrl against this same literal, so the two strings must be
        // changed together or the success path stops firing.
        RequestPackage rp = new RequestPackage("http://api.feedback-service.example:8080/api/common/feedback", request);
        HttpConnection.Get(this).sendToJava(rp, BaseResponse.class, this);
    }

    /**
     * The binding class attaches a debounced listener to each of these four ids, and every one of
     * them forwards here.
     */
    @OnClick({R.id.mine_faceback_submit_button,
            R.id.mine_faceback_activity_layout_interface_vision,
            R.id.mine_faceback_activity_layout_other, R.id.mine_faceback_activity_layout_features})
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // All three category cases follow one rule: a "NO" tag becomes "YES" with new_icon19,
            // and anything else becomes "NO" with new_icon20. Appending "" turns a null tag into
            // "null", which then counts as "anything else".
            case R.id.mine_faceback_activity_layout_features:
                if ("NO".equals(features_text.getTag() + "")) {
                    features_text.setTag("YES");
                    features_text.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon19"), 0, 0, 0);
                } else {
                    features_text.setTag("NO");
                    features_text.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon20"), 0, 0, 0);
                }
                break;
            case R.id.mine_faceback_activity_layout_interface_vision:
                if ("NO".equals(interface_vision.getTag() + "")) {
                    interface_vision.setTag("YES");
                    interface_vision.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon19"), 0, 0, 0);
                } else {
                    interface_vision.setTag("NO");
                    interface_vision.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon20"), 0, 0, 0);
                }
                break;
            case R.id.mine_faceback_activity_layout_other:
                if ("NO".equals(other_text.getTag() + "")) {
                    other_text.setTag("YES");
                    other_text.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon19"), 0, 0, 0);
                } else {
                    other_text.setTag("NO");
                    other_text.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon20"), 0, 0, 0);
                }
                break;
            case R.id.mine_faceback_submit_button:
                // The current text is sent exactly as typed, with no trimming and no length check.
                submitFacebackRequest(mContent.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        String inputText = s.toString();

        // The submit button is enabled exactly when the box holds at least one character;
        // whitespace alone counts as non-empty.
        mSubmitBtn.setEnabled(!TextUtils.isEmpty(inputText));

        if (!TextUtils.isEmpty(inputText)) {
            //获取输入汉字长度
            String regex = "^[\u4E00-\u9FA5]{1}$";
            int count = 0;
            for (int i = 0; i < inputText.length(); i++) {
                String str = Character.toString(inputText.charAt(i));
                if (str.matches(regex)) {
                    count++;
                }
            }

            // When no character matches, the full length is used instead. For example, "abc" has
            // count 0 and falls back to 3. In mixed text only the matching characters count, so
            // "ab你好" gives 2.
            if (count == 0) {
                count = inputText.length();
            }
            updateTextNumbers(count);
        } else {
            updateTextNumbers(0);
        }
    }

    private void updateTextNumbers(int current) {
        // A count of 0 clears the label. Otherwise it shows the count, then "/500", then the word
        // resource, so 12 becomes "12/500" followed by that word. The 500 is only displayed and is
        // not enforced here.
        if (current == 0) {
            mNumbers.setText("");
        } else {
            String word = getString(R.string.mine_aboutus_word);
            String string = current + "/500" + word;
            mNumbers.setText(string);
        }
    }

    @Override
    public void onSuccess(String serviceUrl, Object object, Object parseClassname) {
        // Replies that arrive after the activity is no longer alive are dropped, so no toast or
        // finish() runs on it.
        if (!isAlive)
            return;
        // Only a reply for the feedback URL triggers the toast and finish; replies for any other
        // URL are ignored.
        if ("http://api.feedback-service.example:8080/api/common/feedback".equals(serviceUrl)) {
            showToast(getString(R.string.mine_aboutus_submint_success));
            finish();
        }
    }

    @Override
    public boolean onFail(String serviceUrl, Object object, int tab) {
        // Returns true only once the activity is no longer alive, and false otherwise; what
        // HttpConnection does with the value is decided there.
        if (!isAlive) return true;

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //换肤
        mContent.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_10_10_00c2c0"));
        mSubmitBtn.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));

        // Skin resources are reapplied on every resume, and each category icon is set to match its
        // tag: new_icon19 for "YES", new_icon20 otherwise.
        int resValue = GlobalFunction.getSkinChangeMipmap("new_icon20");
        int selectedValue = GlobalFunction.getSkinChangeMipmap("new_icon19");
        // A null tag gets new_icon20, because "YES".equals(null) is false.
        interface_vision.setCompoundDrawablesWithIntrinsicBounds("YES".equals(interface_vision.getTag()) ? selectedValue : resValue, 0, 0, 0);
        other_text.setCompoundDrawablesWithIntrinsicBounds("YES".equals(other_text.getTag()) ? selectedValue : resValue, 0, 0, 0);
        features_text.setCompoundDrawablesWithIntrinsicBounds("YES".equals(features_text.getTag()) ? selectedValue : resValue, 0, 0, 0);
    }
}
