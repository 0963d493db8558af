package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.bridge.BridgeFactory;
import app.image.BasePresenter2;
import app.image.ImageLoader;
import app.view.BaseView;

/**
 * 页面主体的基类：start 时先取 presenter，再 onCreateContent、addViewAction、onAfterCreate；
 * 提供按 id 设置子视图的便捷方法
 */
public class BaseWidget extends CoreWidget implements BaseView, OnRefreshLoadMoreListener {
    public Activity mActivity;
    public View rootView;
    public BaseView widgetView;
    public SmartRefreshLayout smartRefreshLayout;
    public ImageLoader imagePresenter = new ImageLoader(-1);

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(Activity activity) {
        mActivity = activity;
        start();
    }

    public void start() {
        if (mActivity == null) {
            mActivity = findActivity(getContext());
        }
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setWidgetView(BaseView widgetView) {
        this.widgetView = widgetView;
    }

    public BasePresenter2 getPresenter() {
        return null;
    }

    public void onCreateContent() {
    }

    public void addViewAction() {
    }

    public void onAfterCreate() {
    }

    public void loadLayout(int layoutId) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public <T> T getParam() {
        return mActivity == null ? null : BridgeFactory.createAppHost().getIntentValue(mActivity.getIntent());
    }

    public String getParamStr() {
        return mActivity == null ? "" : BridgeFactory.createAppHost().readIntentString(mActivity.getIntent());
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(findViewById(id), visible ? VISIBLE : GONE);
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? VISIBLE : GONE);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    //按 id 找到图片控件加载网络图片（带缓存）
    public void displayImageWithCacheable(int id, String url, int placeHolder) {
        View view = findViewById(id);
        if (view instanceof android.widget.ImageView) {
            new app.image.ImageLoader(placeHolder).displayImage(url, (android.widget.ImageView) view);
        }
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setTextColor(int id, int color) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /**
     * 分页数据结束：收起刷新与加载，最后一页时不再上拉加载
     */
    public void requestDataFinish(boolean isLastPage) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.setNoMoreData(isLastPage);
        }
    }

    @Override
    public void onPause() {
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
