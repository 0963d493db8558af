package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.RuntimeData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.image.BasePresenter2;
import app.slider.BaseSliderView;
import app.view.BaseView;

/**
 * Fragment 基类：建视图时先取 presenter，再 onBeforeCreate、onCreateContent（里面 setContentView）、
 * addViewAction、onAfterCreate；对用户可见与否变化时回调 onFragmentVisibleChange，第一次可见时 onFirstLoad（懒加载）；
 * 本身是下拉刷新、上拉加载的监听（onRefresh / onLoadMore），requestDataFinish 收起 smartRefreshLayout 的刷新与加载
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {
    public static final String PARAM_STR = "param_str";
    public Activity activity;
    public View rootView;
    public String className = getClass().getSimpleName();
    public SmartRefreshLayout smartRefreshLayout;
    public ViewGroup container;
    public boolean showAd = true;
    public boolean needStatistical = true;
    public boolean firstLoaded = false;
    public boolean fragmentVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            this.container = container;
            BasePresenter2 presenter = getPresenter();
            if (presenter != null) {
                presenter.onAttach(getContext());
            }
            onBeforeCreate(savedInstanceState);
            onCreateContent(savedInstanceState);
            addViewAction();
            onAfterCreate(savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public BasePresenter2 getPresenter() {
        return null;
    }

    public void onBeforeCreate(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void addViewAction() {
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * 第一次对用户可见
     */
    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * 页面开始展示（每次变为可见）
     */
    public void onPageStart() {
        if (needStatistical) {
            RuntimeData.getInstance().addStatisticalEvent("page_start", className);
        }
    }

    /**
     * 子页面或上层转来的事件
     */
    public void customBus(Object object) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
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
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateVisible() {
        boolean visible = rootView != null && isResumed() && getUserVisibleHint() && !isHidden();
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        if (visible && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
        }
        onFragmentVisibleChange(visible);
        if (visible) {
            onPageStart();
        }
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    // ── 刷新 ────────────────────────────────────────

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /**
     * 刷新结束（子页面刷新完也调上层的这个）
     */
    public void onFinishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 分页数据结束：收起刷新与加载，最后一页时不再上拉加载
     */
    public void requestDataFinish(boolean isLastPage) {
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.setNoMoreData(isLastPage);
        }
    }

    /**
     * 轮播图点击先交给广告处理；处理了返回 true
     */
    public boolean adSliderClick(BaseSliderView slider) {
        return false;
    }

    // ── 视图 ────────────────────────────────────────

    public void setContentView(int layoutId) {
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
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
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    //按 id 找到图片控件加载网络图片（带缓存）
    public void displayImageWithCacheable(int id, String url, int placeHolder) {
        View view = findViewById(id);
        if (view instanceof android.widget.ImageView) {
            new app.image.ImageLoader(placeHolder).displayImage(url, (android.widget.ImageView) view);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * 标题栏右边放图标
     */
    public void setRightPic(int resId, View.OnClickListener listener) {
        View right = findViewById(R.id.view_top_right);
        if (right == null) {
            return;
        }
        if (right instanceof ImageView) {
            ((ImageView) right).setImageResource(resId);
        }
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public String getResString(int resId) {
        Context context = getContext();
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        return context.getString(resId);
    }

    /**
     * 创建 Fragment 时带上字符串参数，之后用 getParamStr 取
     */
    public static void setParamStr(Fragment fragment, String param) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString(PARAM_STR, param);
        fragment.setArguments(args);
    }

    public String getParamStr() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(PARAM_STR);
    }

    public void notifyDataSetChanged(RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public Activity getCurrentActivity() {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        return current != null ? current : getActivity();
    }
}
