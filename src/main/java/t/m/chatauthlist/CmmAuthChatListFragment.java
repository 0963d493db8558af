/*
 * Shows the chat list with a header of three shortcut entries, a notice banner and pull-to-refresh
 * paging, and leaves the data work to ChatListPresenter. onCreateContent builds the views and the
 * adapter, addViewAction wires the listeners, and onFirstLoad asks for the first page. The
 * presenter answers through ChatListView callbacks such as updateEmptyView and
 * updateNoticeVisibility. Scroll events pass the last visible position to the presenter so it can
 * trim or extend the list. Integer EventBus events and the needRefresh flag put off redraws while
 * the fragment is hidden, and onPageStart applies them once it is visible.
 */
package t.m.chatauthlist;

import app.chat.widget.GiftComboUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import permission.FloatPermissions;

import app.image.BasePresenter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmevio.msblkn.ChatListPresenter;
import app.bridge.ApiLocator;
import chatlist.ChatListView;
import chatlist.FamilyRoomView;

import com.app.activity.BaseFragment;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import chatdialog.ChatDeleteDialog;
import app.dialog.ConfirmDialog;

public class CmmAuthChatListFragment extends BaseFragment implements ChatListView, View.OnClickListener {

    public SwipeRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FamilyRoomView adapter;
    public ChatListPresenter presenter;
    public LinearLayout emptyView;
    /**
     * Holds the last visible item position that was reported to the presenter; -1 means none has
     * been seen yet.
     */
    public int lastVisiblePosition = -1;
    /**
     * Set when an update arrives while the fragment is hidden, or after an unread chat is opened;
     * onPageStart clears it after redrawing.
     */
    public boolean needRefresh = false;
    public boolean refreshing;
    /**
     * Becomes true after a single scroll step of more than 50 pixels vertically, and becomes false
     * again when scrolling goes idle.
     */
    public boolean scrolling;
    public ImageView noticeCancelIcon;
    public View headerView;

    /**
     * Sends the three header entries to their screens by view id; any other id does nothing.
     */
    public View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_system_message) {
                ApiLocator.getLocator().openChat(1);
            } else if (v.getId() == R.id.tv_online_service) {
                ApiLocator.getLocator().openChat(2);
            } else if (v.getId() == R.id.tv_record_call) {
                ApiLocator.getLocator().openCallRecord();
            }
        }
    };
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrolling) {
                    scrolling = false;
                }
                // 停止滑动
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only a single callback with |dy| above 50 marks a fast scroll, so slow dragging
            // leaves the flag unchanged.
            if (Math.abs(dy) > 50 && !scrolling) {
                scrolling = true;
            }

            int position = layoutManager.findLastVisibleItemPosition();
            // The presenter gets each new last-visible position only once. For example, if
            // position 12 is reported twice in a row, the second report returns here. A position
            // of -1 always passes through.
            if (position != -1 && position == lastVisiblePosition) {
                return;
            }
            lastVisiblePosition = position;
            // Negative dy means the list moved back toward its start, so the presenter trims. Zero
            // or positive dy asks it to load more around the position.
            if (dy < 0) {
                //向上滑动
                presenter.trimChatList(position);
            } else {
                //向下滑动
                presenter.loadMoreChats(position);
            }

        }
    };

    @Override
    public void updateEmptyView(boolean b) {
        if (!b) {
            setVisibility(emptyView, View.GONE);
        } else {
            setVisibility(emptyView, View.VISIBLE);
        }
        if (adapter != null) {
            adapter.refreshData();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothCloseMenu();
                }
            });
            if (recyclerView.isComputingLayout()) {
                GiftComboUtils.runWhenAttached(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                }, 100);
            } else {
                GiftComboUtils.runWhenAttached(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                }, 100);
            }

        }
    }


    @Override
    public void showChatOptions(final ChatListDM chatList) {
        if (getActivity() == null) {
            return;
        }
        ChatDeleteDialog cmmGirlChatDeleteDialog = new ChatDeleteDialog(getContext(), chatList, new ConfirmDialog.Callback() {
            @Override
            public void onCancel(String extra) {

            }

            @Override
            public void onConfirm(String title, String content) {
                presenter.deleteChat(chatList);
            }
        });
        cmmGirlChatDeleteDialog.show();
    }

    /**
     * floatNotifyStatus is 1 only when all four checks hold: notifications enabled, the
     * battery-optimization check, the overlay permission and the stored "back_authority_setting"
     * flag. The second argument reports notifications alone. For example, with notifications on
     * and the overlay permission denied, the call is loadPurviewNotify(0, 1).
     */
    public void updateNotifyState() {
        boolean notifyStatus = false;
        if (getContext() != null) {
            notifyStatus = NotificationUtil.isNotifyEnabled(getContext());
        }
        boolean batteryStatus = BaseUtil.isOpenBatteryOptimization(getContext());
        boolean floatStatus = FloatPermissions.isGranted(getContext());
        boolean backGroundStatus = SPManager.getInstance().getBoolean("back_authority_setting", false);
        int floatNotifyStatus = 0;
        if (notifyStatus && batteryStatus && floatStatus && backGroundStatus) {
            floatNotifyStatus = 1;
        } else {
            floatNotifyStatus = 0;
        }
        presenter.loadPurviewNotify(floatNotifyStatus, notifyStatus ? 1 : 0);

    }

    @Override
    public void updateNoticeVisibility(PurviewNotify purviewNotify) {
        // A null notify object or an empty title hides the banner, and any title shows it.
        if (purviewNotify == null || TextUtils.isEmpty(purviewNotify.getTitle())) {//提示文案为空就不显示了
            setVisibility(R.id.ll_open_notice, View.GONE);
        } else {
            setVisibility(R.id.ll_open_notice, View.VISIBLE);
        }
    }


    @Override
    public void addViewAction() {
        this.setViewClickListener(R.id.iv_clear, this);
        this.setViewClickListener(R.id.tv_go_open, this);
        noticeCancelIcon.setOnClickListener(this);
        // Auto load-more is turned off in onCreateContent, so onLoadMore runs only from the footer
        // pull. A refresh marks refreshing and reloads the first page.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                MLog.i("ChatListFragment", "smartRefreshLayout onLoadMore");
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                MLog.i("ChatListFragment", "smartRefreshLayout onRefresh");
                refreshing = true;
                presenter.loadFirstPage();
            }
        });

        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created once and returned on every later call.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Clearing all messages asks for confirmation first, and only onConfirm runs
        // clearMessages.
        if (v.getId() == R.id.iv_clear) {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getResString(R.string.confirm_clear_message), "clear_message", new ConfirmDialog.Callback() {
                @Override
                public void onCancel(String extra) {

                }

                @Override
                public void onConfirm(String title, String content) {
                    clearMessages();
                }
            });
            dialog.show();
            return;
        } else if (v.getId() == R.id.tv_go_open) {
            // The open button does nothing until the presenter holds a loaded notify object, whose
            // client URL is then opened.
            if (presenter.getPurviewNotify() == null) {
                return;
            }
            presenter.openUrl(presenter.getPurviewNotify().getClient_url());
        } else if (v.getId() == R.id.iv_notice_cancel) {
            // Hides the banner only until updateNoticeVisibility shows it again, for example on
            // the next resume.
            findViewById(R.id.ll_open_notice).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.cmm_fragment_chat_list_auth);
        super.onCreateContent(savedInstanceState);
        // This registration is matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        noticeCancelIcon = (ImageView) findViewById(R.id.iv_notice_cancel);
        emptyView = (LinearLayout) this.findViewById(R.id.ll_empty);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setFooterHeight(80);
        recyclerView = (SwipeRecyclerView) this.findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged and full refreshes redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The header is inflated against recyclerView for its layout params but not attached
        // (false); addHeaderView adds it to the list later.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.cmm_header_fragment_chat_list_auth, recyclerView, false);
        headerView.findViewById(R.id.tv_system_message).setOnClickListener(headerClickListener);
        headerView.findViewById(R.id.tv_online_service).setOnClickListener(headerClickListener);
        headerView.findViewById(R.id.tv_record_call).setOnClickListener(headerClickListener);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        adapter = new FamilyRoomView(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flag 24 redraws the list, but the first 24 that arrives while the fragment is hidden only
     * sets needRefresh and returns. For example, if the fragment is hidden and needRefresh is
     * false, the flag is set and the method returns; if another 24 arrives while it is still
     * hidden, it falls through and redraws. Flag 40 deletes the family chat entry.
     */
    @Subscribe
    public void onEventMainThread(Integer flag) {

        int what = flag.intValue();
        if (what == 24) {
            MLog.i("ChatListFragment",
                    "onEventMainThread flag=" + flag + " isFragmentVisible()=" + isFragmentVisible() + " needRefresh=" + needRefresh);
            if (!isFragmentVisible() && !needRefresh) {
                needRefresh = true;
                return;
            }
            updateEmptyView(false);
        } else if (what == 40) {
            ChatListDM familyChatList = ChatListDM.getFamilyChatList();

            presenter.deleteChat(familyChatList);
        }

    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadFirstPage();
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist", "onPageStart " + isFragmentVisible() + " " + presenter);
        if (!isFragmentVisible() || presenter == null) {
            return;
        }
        if (isFragmentVisible()) {
            updateEmptyView(false);
            needRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotifyState();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        this.requestDataFinish(false);
    }

    @Override
    public void onItemClick(final int position) {
        ChatListDM dm = presenter.getChatAt(position);
        if (dm == null) {
            return;
        }
        ExtInfo extInfo = dm.getExtInfo();

        if (dm.getUnReadCount() > 0 || extInfo.getAtCount() > 0) {
            // need to update
            needRefresh = true;
            // update unread count
            dm.resetAtCount(0);
            dm.extInfoToJsonString();
            dm.resetUnReadCount();
            if (adapter != null && recyclerView != null) {
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                } else {
                    adapter.notifyItemChanged(position);
                }
            }
        }

        if (dm.isFamily()) {
            Family family = new Family();
            // A user id of 3 takes the family id from the ext info, an id above 3 is used as the
            // family id itself, and an id below 3 leaves the id unset. For example, userId 57
            // opens family 57.
            if (dm.getUserId() == 3) {
                family.setId(extInfo.getFamily_id());
            } else if (dm.getUserId() > 3) {
                family.setId(dm.getUserId());
            }
            family.setAvatar_url(dm.getAvatar_url());
            ApiLocator.getLocator().openFamilyChat(family);
        } else {
            ApiLocator.getLocator().openChat(dm.getUserId());
        }

    }

    /**
     * Rebinds every row and logs the id of the calling thread.
     */
    public final void notifyDataChanged() {
        MLog.i("chatlist", "datachanged:" + Thread.currentThread().getId());
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the presenter has not been created.
     */
    public void clearMessages() {
        if (presenter != null) {
            presenter.clearChatData();
        }
    }
}
