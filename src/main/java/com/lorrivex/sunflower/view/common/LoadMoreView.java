/*
 * Base footer view for list load-more states. Subclasses name a layout, which the constructor
 * inflates into this FrameLayout before finding a text view and a progress view and loading the
 * default loading and no-more messages. setStatus writes a message and shows or hides the progress
 * view, and showLoading applies the stored loading text.
 */
package com.lorrivex.sunflower.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrivex.sunflower.view.AppResource;

public abstract class LoadMoreView extends FrameLayout {

    /** 显示内容的TextView */
    public TextView contentView;
    public View progressView;

    /** 正在加载时的提示信息 */
    private String loadingText;
    /** 没有更多数据时的提示信息 */
    private String noMoreText;

    public LoadMoreView(Context context) {
        super(context);
        initView(context,null);
    }

    /**
     * Runs from the constructor, so getLoadMoreLayoutResource is called before subclass fields are
     * initialized and must not depend on them; the layout needs tv_content and progress_view,
     * since findViewById returns null for missing ids and setStatus would then throw.
     */
    protected void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context)
                .inflate(getLoadMoreLayoutResource(), this);
        // With a non-null root, inflate attaches the layout and returns that root, so these params
        // go on this view itself: full width, height wrapping its content.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = view.findViewById(AppResource.AppId.tv_content);
        progressView = view.findViewById(AppResource.AppId.progress_view);
        loadingText = context.getString(AppResource.AppString.app_loading_more);
        noMoreText = context.getString(AppResource.AppString.app_no_more_data);
    }

    protected void setStatus(String text, boolean isShowLoading) {
        progressView.setVisibility(isShowLoading?GONE:VISIBLE);
        progressView.setVisibility(isShowLoading?VISIBLE:GONE);
        contentView.setText(text);
    }

    public void showLoading(){
        setStatus(loadingText,true);
    }

    public String getLoadingText() {
        return loadingText;
    }

    /**
     * Setters only change what the next status call displays; text already shown stays until
     * showLoading runs again.
     */
    public void setLoadingText(int textRes) {
        this.loadingText = getContext().getString(textRes);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public String getNoMoreText() {
        return noMoreText;
    }

    public void setNoMoreText(int textRes) {
        this.noMoreText = getContext().getString(textRes);
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    /**
     * 加载更多的布局
     */
    public abstract int getLoadMoreLayoutResource();
}
