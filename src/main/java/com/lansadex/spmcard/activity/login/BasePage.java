/*
 * Base view for one step of the login pager. The constructor inflates the subclass layout into
 * itself and then calls initViews, and any click routed to onClick is forwarded to the next-step
 * listener. Subclasses supply the layout, the view setup and the onShow, nextStep and release
 * hooks that the owning activity drives.
 */
package com.lansadex.spmcard.activity.login;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 登陆页面基础页面
 * <pre>
 * 包含子页面整个生命周期方法
 * </pre>
 * 
 */
public abstract class BasePage extends RelativeLayout implements View.OnClickListener {

    protected Context context;
    
    protected View rootView;
    
    protected ViewPager viewPager;
    
    protected Handler handler = new Handler();
    
    public OnNextStepListener nextStepListener;
    
    public BasePage(Context context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(getContext()).inflate(getLayout(), this);
        // This runs inside the superclass constructor, before subclass field initializers, so a
        // field assigned in initViews must not also have an initializer or it would be
        // overwritten.
        initViews();
    }
    
    /** 
     * 初始化界面 
     */
    public abstract void initViews();
    
    /** 
     * 布局 
     */
    public abstract int getLayout();
    
    /**
     * 进入子页面
     */
    public abstract void onShow();
    
    /**
     * 释放资源
     */
    public abstract void release();
    
    /**
     * 进入下一页
     */
    public abstract void nextStep(int step);

    
    public View findChildView(int viewId) {
        return rootView.findViewById(viewId);
    }
    
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
    }
    
    public void setOnNextStepListener(OnNextStepListener listener) {
        nextStepListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (nextStepListener != null) {
            nextStepListener.OnNextStepClick();
        }
    }
}
