/*
 * Wraps a BaseEditText from an inflated layout with a clear-text icon and an optional underline,
 * configured from XML attributes. The constructor reads the attributes into fields, then installs
 * input filters, sets the keyboard type, and layers the password and single-line settings on top
 * of that type, in that order, so each later step edits the type the earlier one left. A
 * text-change callback from the inner field is forwarded to an outside listener and also shows or
 * hides the icon. Focus changes enable or disable the underline. Setters called after construction
 * update both the fields and the inner field.
 */
package com.belnolix.bodifit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.BaseEditText;
import com.belnolix.bodifit.R;

/**
 * Tips: 自定义带删除小控件EditText
 */
public class EditTextLayout extends RelativeLayout {
    /**
     * 自定义控件：由EditText和ImageView组合
     */
    private View view = null;
    /**
     * 文本输入框
     */
    private BaseEditText edittext = null;
    /**
     * 删除 叉叉
     */
    private ImageView imageView = null;

    /**
     * 是否显示删除按钮
     */
    private boolean isShowDeleteBtn = true;

    /**
     * 输入的最大长度
     */
    private int maxLength;

    /**
     * 输入文本颜色
     */
    private int textcolor;

    /**
     * 输入文本过滤器
     */
    private String editTextdigits;

    /**
     * 输入文本为空时提示文本
     */
    private String hinText;

    /**
     * 提示文本颜色
     */
    private int hinTextColor;

    /**
     * 文本框下方线的背景
     */
    private int lineBg;

    /**
     * 文本框下方线控件
     */
    private final View bottom_line;

    /**
     * 是否密码显示
     */
    private boolean password;

    /**
     * 文本框里字符串输入的键盘输入类型
     */
    private int inputType;

    /**
     * 设置字符串是否单行显示
     */
    private boolean singleLine;

    /**
     * 输入字体大小
     */
    private float textSize;

    /**
     * Outside listener that the inner field's own callback forwards to before it updates the clear
     * icon; it may stay null.
     */
    private BaseEditText.OnTextContentChangeCallBack onTextContentChangeCallBack = null;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes that are absent fall back to the defaults passed below. If reading throws,
        // the catch lets construction go on with the fields still at their Java defaults (0, null,
        // false), so a maxLength of 0 then installs no length filter.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);
        try {
            hinText = array.getString(R.styleable.EditTextLayout_edittext_hint);
            // getDimension returns pixels and the size is later applied with COMPLEX_UNIT_PX, so
            // the fallback 26 means 26 raw pixels, not a density-scaled size.
            textSize = array.getDimension(R.styleable.EditTextLayout_edittext_text_size, 26);
            textcolor = array.getColor(R.styleable.EditTextLayout_edittext_text_color, getResources().getColor(R.color.pure_999999));
            hinTextColor = array.getColor(R.styleable.EditTextLayout_edittext_hin_text_color, getResources().getColor(R.color.pure_999999));
            //最大输入长度
            maxLength = array.getInt(R.styleable.EditTextLayout_edittext_max_length, Integer.MAX_VALUE);
            // With Integer.MAX_VALUE as the default, a LengthFilter is still installed when the
            // attribute is absent, but it can never trim anything.
            maxLength = array.getInt(R.styleable.EditTextLayout_edittext_max_length, Integer.MAX_VALUE);
            //输入过滤器
            editTextdigits = array.getString(R.styleable.EditTextLayout_edittext_digits);
            password = array.getBoolean(R.styleable.EditTextLayout_edittext_ispassword, false);
            singleLine = array.getBoolean(R.styleable.EditTextLayout_edittext_single_line, false);
            // The default 2 selects TYPE_CLASS_TEXT in the switch below.
            inputType = array.getInt(R.styleable.EditTextLayout_edittext_inputtype, 2);
            //背景
            lineBg = array.getResourceId(R.styleable.EditTextLayout_edittext_line_bg, 0);
            array.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view = View.inflate(context, R.layout.edit_text_layout, null);
        addView(view, new LayoutParams(-1, -2));

        bottom_line = view.findViewById(R.id.edit_text_layout_bottom_line);
        // The underline is made visible only when a background was given. It starts disabled so
        // that an enabled-state background can mark focus, which the focus listener below toggles.
        if (lineBg != 0) {
            bottom_line.setVisibility(View.VISIBLE);
            bottom_line.setEnabled(false);
            bottom_line.setBackgroundResource(lineBg);
        }
        edittext = view.findViewById(R.id.edit_text_layout_edittext);
        //作用：一次过滤输入
        if (maxLength > 0 && !TextUtils.isEmpty(editTextdigits)) {
            // Filters run in array order: disallowed characters are dropped first, then the result
            // is trimmed to maxLength. Example: with digits "0123456789" and maxLength 3, pasting
            // "a12b34" into an empty field becomes "1234" and then "123".
            edittext.setFilters(new InputFilter[]{new PopInputFilter(editTextdigits), new InputFilter.LengthFilter(maxLength)});
        } else {//多次过滤输入
            // Each setFilters call replaces the whole filter array, so only one of the two filters
            // applies here. With the default maxLength and no digits, only the length filter is
            // set.
            if (maxLength > 0)
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            if (!TextUtils.isEmpty(editTextdigits))
                edittext.setFilters(new InputFilter[]{new PopInputFilter(editTextdigits)});
        }
        // attribute enum values 0..5 map to keyboard input types; other values are used as-is
        switch (inputType) {
            case 0:
                edittext.setInputType(InputType.TYPE_NULL);
                break;
            case 1:
                edittext.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 3:
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 5:
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            default:
                edittext.setInputType(inputType);
                break;
        }
        // Runs after the switch so that the password variation lands on the chosen class.
        // setSingleLine then ORs in the multi-line flags when singleLine is false.
        setPassword(password);
        setSingleLine(singleLine);
        imageView = view.findViewById(R.id.edit_text_layout_imageview);
        // INVISIBLE, not GONE, keeps the icon's space in the layout while the field is empty.
        imageView.setVisibility(View.INVISIBLE);

        edittext.setHint(hinText);
        edittext.setHintTextColor(hinTextColor);
        edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        edittext.setTextColor(textcolor);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not hide the icon itself; hiding happens only in the change
                // callback below.
                edittext.setText("");
            }
        });
        edittext.setOnChangeCallBack(new BaseEditText.OnTextContentChangeCallBack() {
            @Override
            public void onTextContentChange(BaseEditText bet) {
                // The outside listener is called before the icon is updated, so during that call
                // the icon still has its previous visibility.
                if (null != onTextContentChangeCallBack) {
                    onTextContentChangeCallBack.onTextContentChange(bet);
                }
                // The icon shows only when the text is non-empty and isShowDeleteBtn is true. Any
                // other case, including deleting the last character, hides it.
                if (null != edittext && !TextUtils.isEmpty(edittext.getText().toString()) && isShowDeleteBtn) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                bottom_line.setEnabled(hasFocus);
            }
        });
    }

    public void setOnTextContentChangeCallBack(BaseEditText.OnTextContentChangeCallBack onTextContentChangeCallBack) {
        this.onTextContentChangeCallBack = onTextContentChangeCallBack;
    }

    public void setSelection(int start, int stop) {
        if (edittext != null)
            edittext.setSelection(start, stop);
    }

    public void setText(CharSequence text) {
        if (edittext != null)
            edittext.setText(text);
    }

    public void setText(int id) {
        if (edittext != null)
            edittext.setText(id);
    }

    public void setHint(CharSequence text) {
        if (edittext != null)
            edittext.setHint(text);
    }

    public void setHint(int hint) {
        if (edittext != null)
            edittext.setHint(hint);
    }

    public String getText() {
        return edittext != null ? edittext.getText().toString() : "";
    }

    public String getHint() {
        // A null hint also gives an empty string, so neither getter returns null.
        return edittext != null && edittext.getHint() != null ? edittext.getHint().toString() : "";
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
        this.edittext.setTextColor(textcolor);
    }

    public int getHinTextColor() {
        return hinTextColor;
    }

    public void setHinTextColor(int hinTextColor) {
        this.hinTextColor = hinTextColor;
        this.edittext.setHintTextColor(hinTextColor);
    }

    public boolean isShowDeleteBtn() {
        return isShowDeleteBtn;
    }

    /**
     * Only stores the flag. The icon keeps its current visibility until the next text change runs
     * the callback.
     */
    public void setShowDeleteBtn(boolean showDeleteBtn) {
        isShowDeleteBtn = showDeleteBtn;
    }

    /**
     * Replaces the whole type, including any password variation or multi-line flags set earlier;
     * the password and singleLine fields are not reapplied. Returns false only when the inner
     * field is absent.
     */
    public boolean setInputType(int inputType) {
        if (edittext == null) return false;
        edittext.setInputType(inputType);
        return true;
    }

    public int getInputType() {
        return (edittext == null ? 0 : edittext.getInputType());
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        // The field is stored before the null check, so isPassword reflects the request even when
        // nothing is applied.
        this.password = password;
        if (edittext == null) return;
        // The password variation replaces any earlier variation; turning it off clears only the
        // password variation and keeps any other.
        int type = edittext.getInputType();
        // TYPE_MASK_VARIATION is 0x0ff0 and the password variation is 0x80. So TYPE_CLASS_TEXT
        // (0x1) becomes 0x81, and turning the password off takes 0x81 back to 0x1.
        if (password)
            type = (type & ~EditorInfo.TYPE_MASK_VARIATION) | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        else if ((type & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
            type &= ~EditorInfo.TYPE_MASK_VARIATION;
        edittext.setInputType(type);
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        if (edittext == null) return;
        edittext.setSingleLine(singleLine);
        edittext.setHorizontallyScrolling(singleLine);
        // Only the false case edits the input type, ORing in both the field's multi-line flag and
        // the input method's multi-line flag.
        if (!singleLine)
            edittext.setInputType(edittext.getInputType() | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | EditorInfo.TYPE_TEXT_FLAG_IME_MULTI_LINE);
    }

    public boolean setInputFilter(String digits) {
        // Uses the maxLength field read from XML, not a length passed to an earlier two-argument
        // call, because that parameter shadows the field and is never stored.
        return setInputFilter(maxLength, digits);
    }

    public boolean setInputFilter(int maxLength, String digits) {
        // Returns false, leaving the current filters untouched, when there is no inner field or
        // when neither a positive length nor any digits are given.
        if (edittext == null || (maxLength <= 0 && TextUtils.isEmpty(digits)))
            return false;
        if (maxLength > 0 && !TextUtils.isEmpty(digits))
            edittext.setFilters(new InputFilter[]{new PopInputFilter(digits), new InputFilter.LengthFilter(maxLength)});
        else {
            // As in the constructor, a single filter replaces the existing array, so the other
            // filter from an earlier call is dropped.
            if (maxLength > 0)
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            if (!TextUtils.isEmpty(digits))
                edittext.setFilters(new InputFilter[]{new PopInputFilter(digits)});
        }
        return true;
    }
    /**
     * Character filter built on the platform username filter, which calls isAllowed for each typed
     * or pasted character and drops those that return false.
     */
    class PopInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public PopInputFilter(String allowedDigits) {
            mAllowedDigits = allowedDigits;
        }

        @Override
        public boolean isAllowed(char c) {
            // A character passes only if it occurs in the allowed string. With "abc", 'b' gives
            // index 1 and stays, while 'x' gives -1 and is removed.
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }
}
