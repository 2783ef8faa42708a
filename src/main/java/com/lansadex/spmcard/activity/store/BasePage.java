/*
 * Base class for store-selection pages. The constructor inflates the subclass layout from
 * getLayout into this RelativeLayout, then calls initViews. Both run inside super(), before the
 * subclass's own field initializers. Any field that initViews assigns must therefore have no
 * initializer, or that initializer will overwrite it. Subclasses implement loadData and release,
 * and callers set the callback and viewPager afterwards.
 */
package com.lansadex.spmcard.activity.store;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lansadex.component.widget.TTQViewPager;

public abstract class BasePage extends RelativeLayout {

    protected TTQViewPager viewPager;
    protected Context context;
    protected View contentView;
    protected StoreCallback callback;
    /**
     * The Handler is created on the thread that constructs the page, which is normally the main
     * thread.
     */
    protected Handler handler = new Handler();

    public BasePage(Context context) {
        super(context);
        this.context = context;
        // context is assigned before inflation, so overrides of initViews can already use it.
        contentView = LayoutInflater.from(getContext()).inflate(getLayout(), this);
        initViews();
    }

    /**
     * 获取页面布局
     * @return  布局id
     */
    public abstract int getLayout();

    public abstract void initViews();

    public abstract void loadData();

    public abstract void release();

    public void setCallback(StoreCallback callback) {
        this.callback = callback;
    }

    protected void setViewPager(TTQViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
