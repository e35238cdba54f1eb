/*
 * A custom LinearLayout that inflates a layout holding a CheckBox and a link TextView and styles
 * both from XML attributes. It reports to two optional listeners that callers set: a tick change
 * goes to OnCheckedChangeListener, and a tap on the text goes to OnLinkClickListener. Either
 * report carries this control, not the inner view, along with the current state or the link title
 * and stored URL. The control registers itself as the inner listener during construction, so
 * callers only deal with the outer interfaces.
 */
package com.garrodor.sdk.game.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ScreenUtils;
import com.garrodor.sdk.game.R;

/**
 * 包含了CheckBox和TextView的控件，可以动态设置CheckBox和TextView的属性
 */
public class AgreeControl extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Fallback size used when no size attribute is set; getDimension returns pixels, so 15 here
     * means 15 raw pixels, not sp.
     */
    private final int DEFAULT_TEXT_SIZE = 15;

    private CheckBox mCheckBox;
    private TextView mLinkTextView;

    /**
     * Handed unchanged to OnLinkClickListener on each click; it stays null until setLink supplies
     * one.
     */
    private String mLinkUrl;

    private OnLinkClickListener mOnLinkClickListener;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public AgreeControl(Context context) {
        this(context, null);
    }

    public AgreeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run in the constructor so that the child views exist before any setter is called;
        // the setters dereference mCheckBox and mLinkTextView.
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.lrg_weight_agree_control, this, true);

        // 首先，找到视图里对应的组件
        mCheckBox = findViewById(R.id.cb);
        // The control listens to its own CheckBox and passes the event on through the outer
        // OnCheckedChangeListener.
        mCheckBox.setOnCheckedChangeListener(this);
        mLinkTextView = findViewById(R.id.tv_text);
        mLinkTextView.setOnClickListener(this);

        // 从XML中获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LRGAgreeControl);
        // CheckBox属性
        setCheckBoxText(typedArray.getString(R.styleable.LRGAgreeControl_checkboxText));
        float checkboxTextSize = typedArray.getDimension(R.styleable.LRGAgreeControl_checkboxTextSize, DEFAULT_TEXT_SIZE);
        int checkboxTextColor = typedArray.getColor(R.styleable.LRGAgreeControl_checkboxTextColor, 0xFF000000);
        // Writes the pixel size from getDimension straight into the paint, so with the default it
        // is 15 px whatever the screen density.
        mCheckBox.getPaint().setTextSize(checkboxTextSize);
        mCheckBox.setTextColor(checkboxTextColor);
        // TextView的属性
        setLink(typedArray.getString(R.styleable.LRGAgreeControl_linkUrl), typedArray.getString(R.styleable.LRGAgreeControl_linkText));
        float linkTextViewTextSize = typedArray.getDimension(R.styleable.LRGAgreeControl_linkTextSize, DEFAULT_TEXT_SIZE);
        int linkTextViewTextColor = typedArray.getColor(R.styleable.LRGAgreeControl_linkTextColor, 0xFF000000);
        mLinkTextView.getPaint().setTextSize(linkTextViewTextSize);
        mLinkTextView.setTextColor(linkTextViewTextColor);
        // Recycle the typedArray
        typedArray.recycle();
    }

    /**
     * The setters and getters:
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setCheckBoxVisibility(int visibility) {
        mCheckBox.setVisibility(visibility);
    }

    public void setCheckBoxText(String text) {
        mCheckBox.setText(text);
    }

    public void setCheckBoxButton(int resid) {
        if (mCheckBox != null) {
            mCheckBox.setButtonDrawable(resid);
        }
    }

    /**
     * Takes a dimension resource id and converts it to pixels. It then replaces the CheckBox's
     * layout params with new wrap_content ones that have only a right margin, so any margins set
     * in the layout XML are dropped.
     */
    public void setCheckBoxMarginRight(int marginRightRes){
        int right = (int) ScreenUtils.getDimenPx(getContext(), marginRightRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,right,0);
        mCheckBox.setLayoutParams(params);
    }

    public void setLink(String linkUrl, String linkText) {
        mLinkUrl = linkUrl;
        // An empty or null title leaves the current text in place rather than clearing it.
        if (!TextUtils.isEmpty(linkText)) {
            mLinkTextView.setText(linkText);
        }
    }

    public void setLinkTextViewColor(int color) {
        if (mLinkTextView != null) {
            mLinkTextView.setTextColor(color);
        }
    }

    public interface OnLinkClickListener {
        /**
         * 当连接点击时的回调函数
         *
         * @param view  当前控件
         * @param title 连接的标题
         * @param url   连接的URL
         */
        void onLinkClick(View view, String title, String url);
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        mOnLinkClickListener = onLinkClickListener;
    }

    public interface OnCheckedChangeListener {
        /**
         * 按钮状态改变时的回调函数
         *
         * @param buttonView 当前控件
         * @param isChecked  当前的勾选状态
         */
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    // 调用者无需知道的回调函数：
    // 当CheckBox的勾选状态改变时
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnCheckedChangeListener != null) {
            // Reports this control as the source; the value read back from mCheckBox equals the
            // isChecked argument passed in.
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckBox.isChecked());
        }
    }

    // 当连接被点击时
    @Override
    public void onClick(View v) {
        if (mOnLinkClickListener != null) {
            // The cast holds because this listener is attached only to mLinkTextView, so v is
            // always that TextView; the title sent is its current text.
            mOnLinkClickListener.onLinkClick(this, ((TextView) v).getText().toString(), mLinkUrl);
        }
    }

}
