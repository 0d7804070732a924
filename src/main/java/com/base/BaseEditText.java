/*
 * Extends EditText so that it registers itself as its own editor-action and focus listener and
 * adds a text watcher in every constructor, leaving callers to supply only the optional callbacks.
 * Each edit updates an optional "length/limit" counter TextView and notifies the content-change
 * callback. It then trims the text to textMaxLength when that limit is non-zero. A Done or Search
 * action hides the soft keyboard and fires the key callback, but only when the action matches the
 * field's IME option. Losing focus hides the keyboard when isHideKeyboard is true and a focus
 * listener is set.
 */
package com.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 *========================================================<br>
 *desc      :editText相关基本信息(以及扩展)<br>
 *========================================================<br>
 */
public class BaseEditText extends EditText implements TextView.OnEditorActionListener, View.OnFocusChangeListener{
    //上下文
    private Context targetContext = null;
    //键盘的回调
    private OnTextKeyCallBack keyListener = null;
    //内容改变时的监听
    private OnTextContentChangeCallBack changeCallBack = null;
    //关联的计数component
    private TextView textView = null;
    //设置输入最大限制长度
    private int textMaxLength = 0;
    //获取焦点状态
    private OnFocusAcquisitionListener listener = null;
    //是否隐藏键盘输入
    private Boolean isHideKeyboard = true;

    public BaseEditText(Context context) {
        super(context);
        init(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor ends here, so each instance handles its own editor actions and focus
     * changes. Calling setOnEditorActionListener or setOnFocusChangeListener from outside replaces
     * these handlers and with them the keyboard hiding and callbacks below.
     */
    private void init(Context targetContext) {
        this.targetContext = targetContext;
        setOnEditorActionListener(this);
        setOnFocusChangeListener(this);
        addTextChangedListener(new EditTextWatcher());
    }

    /**
     * @desc:      键盘的事件回调
     */
    public interface OnTextKeyCallBack{
        void onTextKey(BaseEditText editText);
    }

    /**
     * @desc:      设置键盘事件回调
     */
    public void setOnKeyCallBack(OnTextKeyCallBack keyListener){
        this.keyListener = keyListener;
    }

    /**
     * @desc:      设置输入字符串长度
     */
    public void setEditTextMaxLength(int textMaxLength){
        // Resets the counter to "0/limit" whatever the current text length is; the next edit
        // rewrites it with the real length.
        this.textMaxLength = textMaxLength;
        if(textView != null){
            textView.setText("0/" + this.textMaxLength);
        }
    }

    /**
     * @desc:      设置关联字符显示框
     */
    @SuppressLint("NewApi")
    public void setWordCountComponent(TextView textView){
        // Like setEditTextMaxLength, this shows 0 as the count even if the field already holds
        // text. The argument is dereferenced at once, so it must not be null.
        this.textView = textView;
        this.textView.setText("0/" + this.textMaxLength);
    }

    class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //当内容发现改变时，请管理改变后字符串长度
            if(textView != null){
                // Uses the length after the change, so typing the fifth character with a limit of
                // 10 shows "5/10". An over-long paste briefly shows, for example, "12/10" until
                // afterTextChanged trims it.
                textView.setText(s.length()+"/" +textMaxLength);
            }
            //执行内容改变回调
            if(changeCallBack != null){
                changeCallBack.onTextContentChange(BaseEditText.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example with textMaxLength 10 and 12 characters after a paste: delete(10, 12)
            // removes the last two. This fires the watcher again, so the counter becomes "10/10",
            // and the cursor is then put at 10, the end of the kept text. A limit of 0 skips this
            // block, so 0 means no limit.
            int editStart = s.length();
            if (editStart > textMaxLength && textMaxLength != 0) {
                s.delete(textMaxLength, editStart);
                setText(s);
                setSelection(textMaxLength);
            }
        }

        private void setText(CharSequence s) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Each && pair binds before the ||. The keyboard is therefore hidden only for Done when
        // imeOptions equals IME_ACTION_DONE exactly, or for Search when it equals
        // IME_ACTION_SEARCH. imeOptions carrying extra flags fail the equality.
        if((actionId == EditorInfo.IME_ACTION_DONE) && (this.getImeOptions() == EditorInfo.IME_ACTION_DONE) ||
                (actionId == EditorInfo.IME_ACTION_SEARCH) && (this.getImeOptions() == EditorInfo.IME_ACTION_SEARCH)){
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager)targetContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            //完成键盘点击
            if(keyListener != null){
                keyListener.onTextKey(this);
            }
        }
        // Returning false leaves the action unconsumed, so the default editor-action handling
        // still runs after this one.
        return false;
    }

    /**
     * @desc:      获得文字改变时的回调事件
     */
    public interface OnTextContentChangeCallBack{
        void onTextContentChange(BaseEditText editText);
    }

    /**
     * @desc:      获得文字改变时的回调事件
     */
    public OnTextContentChangeCallBack getChangeCallBack() {
        return changeCallBack;
    }

    /**
     * @desc:      文字改变时的回调事件
     */
    public void setOnChangeCallBack(OnTextContentChangeCallBack changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Without a focus listener the method returns before the keyboard check. isHideKeyboard
        // therefore has effect only once setOnFocusAcquisitionListener has been given a listener.
        if(listener == null){
            return;
        }
        listener.onFocusAcquisition(v, hasFocus);
        // The listener is notified before the keyboard is hidden, and hiding happens only on focus
        // loss, never when focus is gained.
        if(!hasFocus && isHideKeyboard){
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager)targetContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * @desc:      获取编辑事件
     */
    public interface OnFocusAcquisitionListener{
        void onFocusAcquisition(View view, boolean focus);
    }

    /**
     * @desc:      获取设置编辑监听事件
     */
    public OnFocusAcquisitionListener getOnFocusAcquisitionListener() {
        return listener;
    }

    /**
     * @desc:      获取设置编辑监听事件
     */
    public void setOnFocusAcquisitionListener(OnFocusAcquisitionListener listener) {
        this.listener = listener;
    }

    /**
     * @desc:      是否隐藏键盘输入事件
     */
    public Boolean getIsHideKeyboard() {
        return isHideKeyboard;
    }

    /**
     * @desc:      是否隐藏键盘输入事件
     */
    public void setIsHideKeyboard(Boolean isHideKeyboard) {
        this.isHideKeyboard = isHideKeyboard;
    }
}
