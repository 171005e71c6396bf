/*
 * Builds a reusable title bar by inflating a layout into this RelativeLayout and keeping
 * references to its title text, left area and icon, right icon and right text button. Every
 * constructor inflates first, so the setters and getters work as soon as the view exists, and they
 * only forward to those child views. By default the left area, the left icon and the right icon
 * close the Activity that hosts the bar, which is found by unwrapping the view's Context. Callers
 * replace that behaviour through the listener setters.
 */
package com.hj.devices.HJSH.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.R;

/**
 * APP 标题栏
 */
public class AppTitleBar extends RelativeLayout {

    /**
     * Children are looked up once in initView. If the inflated layout lacks one of the ids, the
     * lookup gives null and initView fails at the first setOnClickListener on it.
     */
    private RelativeLayout mRlTitle;
    private TextView mTitle;
    private RelativeLayout mRlLeft;
    private ImageView mBtnLeft;
    private ImageView mImgBtnRight;
    private TextView mBtnRight;

    public AppTitleBar(Context context) {
        super(context);

        initView(context);
    }

    public AppTitleBar(Context context, AttributeSet attrs){
        super(context, attrs);

        initView(context);
        setAttrs(context, attrs);
    }

    public AppTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
        setAttrs(context, attrs);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated content directly under this bar, so the
        // returned view is the bar itself and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.apptitlebar, this);

        mRlTitle = (RelativeLayout) view.findViewById(R.id.apptitlebar_rl);
        mTitle = (TextView) view.findViewById(R.id.apptitlebar_tv_Title);
        mRlLeft = (RelativeLayout) view.findViewById(R.id.apptitlebar_rl_Left);
        mBtnLeft = (ImageView) view.findViewById(R.id.apptitlebar_btn_Left);
        mImgBtnRight = (ImageView) view.findViewById(R.id.apptitlebar_im_Right);
        mBtnRight = (TextView) view.findViewById(R.id.apptitlebar_btn_Right);

        // The listener field is already set here because field initializers run after super()
        // returns and before the constructor body calls initView. The right text button gets no
        // default listener.
        mBtnLeft.setOnClickListener(listener);
        mRlLeft.setOnClickListener(listener);
        mImgBtnRight.setOnClickListener(listener);

    }
    // 默认点击关闭所在的 Activity
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // If no Activity is found in the Context chain, for example when the bar was built
            // with the application Context, the click does nothing.
            Activity activity= scanForActivity(getContext());
            if(activity!=null){
                activity.finish();
            }
        }
    };

    /**
     * Returns the first Activity met while following getBaseContext through wrappers. For example,
     * a ContextThemeWrapper around an Activity yields that Activity after one recursive step, and
     * any other Context that is not a wrapper ends with null.
     */
    private Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    private void setAttrs(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

    }

    /**
     * 左侧功能按钮显示状态
     */
    public void setLeftBtnVisibility(int state) {
        // state takes a View visibility constant. Both the clickable area and its icon are set, so
        // a hidden button leaves no tap target.
        mRlLeft.setVisibility(state);
        mBtnLeft.setVisibility(state);
    }

    /**
     * 设置左侧按钮背景图标
     */
    public void setLeftBtnBackground(int resid) {
        mBtnLeft.setBackgroundResource(resid);
    }

    /**
     * 设置左侧按钮点击事件
     */
    public void setLeftBtnListener(OnClickListener listener) {
        // Replaces the default finish-on-click for both left views. The right icon keeps its
        // default close behaviour, because none of these setters touch it.
        mRlLeft.setOnClickListener(listener);
        mBtnLeft.setOnClickListener(listener);
    }

    /**
     * 右侧按钮显示状态
     */
    public void setRightBtnVisibility(int state) {
        // Affects only the text button; the right icon keeps its own visibility and is reached
        // through getRightImgBtn.
        mBtnRight.setVisibility(state);
    }

    /**
     * 设置右侧按钮背景图标
     */
    public void setRightBtnBackground(int resid) {
        mBtnRight.setBackgroundResource(resid);
    }

    /**
     * 设置右侧按钮文字颜色
     */
    public void setRightBtnTextColor(int color) {
        mBtnRight.setTextColor(color);
    }

    /**
     * 设置右侧按钮文字字体大小
     */
    public void setRightBtnTextSize(int unit,int size) {
        // unit is a TypedValue COMPLEX_UNIT constant, for example COMPLEX_UNIT_SP with size 16.
        mBtnRight.setTextSize(unit,size);
    }

    /**
     * 设置右侧按钮显示文字
     */
    public void setRightBtnText(String text){
        mBtnRight.setText(text);
    }

    /**
     * 设置右侧按钮点击事件
     */
    public void setRightBtnListener(OnClickListener listener) {
        mBtnRight.setOnClickListener(listener);
    }

    /**
     * 标题文字颜色
     */
    public void setTitleColor(int color){
        mTitle.setTextColor(color);
    }

    /**
     * 标题文字大小
     */
    public void setTitleTextSize(int unit,int size){
        mTitle.setTextSize(unit,size);
    }

    /**
     * 设置标题内容
     */
    public void setTitleText(String content){
        mTitle.setText(content);
    }

    /**
     * 标题文字点击事件
     */
    public void setTitleClickListener(OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    /**
     * 获取标题布局
     */
    public RelativeLayout getTitleView() {
        return mRlTitle;
    }

    /**
     * 获取标题文字View
     */
    public TextView getTitleText() {
        return mTitle;
    }

    public RelativeLayout getLeftLay(){
        return mRlLeft;
    }
    /**
     * 获取左侧按钮
     */
    public ImageView getLeftBtn() {
        return mBtnLeft;
    }

    /**
     * 获取右侧按钮textview
     */
    public TextView getRightBtn() {
        return mBtnRight;
    }

    /**
     * 获取右侧按钮ImageView
     */
    public ImageView getRightImgBtn(){
        return mImgBtnRight;
    }
}
