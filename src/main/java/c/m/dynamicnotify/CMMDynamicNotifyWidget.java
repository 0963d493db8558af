/*
 * Widget showing a paged list of dynamic notifications, with a reply input that appears over the
 * list. The DynamicNotifyPresenter, created lazily in getPresenter, loads the first page after
 * creation and on pull-to-refresh, and further pages on load-more. onDataLoaded then toggles the
 * empty view and redraws the adapter. showInput and hideInput open and close the ChatInput2, which
 * scrolling and the back key also close. Sending goes through inputCallback to the presenter,
 * addressed to its target user, while the other input events are handed to ChatInputHelper.
 */
package c.m.dynamicnotify;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import guard.ClickGuard;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notifylist.DynamicNotifyAdapter;
import notifylist.DynamicNotifyPresenter;
import notifylist.NotifyView;

import chatinput.ChatInputHelper;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.opensource.svgaplayer.SVGACallback;

/**
 * 帖子评论
 */

public class CMMDynamicNotifyWidget extends BaseWidget implements NotifyView{
    public RecyclerView recyclerView;
    public DynamicNotifyAdapter adapter;
    public DynamicNotifyPresenter presenter;
    /**
     * Hidden with GONE rather than removed, so the same input and its callback serve every reply.
     */
    public ChatInput2 chatInput;

    public CMMDynamicNotifyWidget(Context context) {
        super(context);
    }

    public CMMDynamicNotifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicNotifyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDataLoaded(boolean hideList) {
        setVisibility(R.id.tv_empty, hideList);
        // Passes whether the presenter's paging has reached the last page.
        requestDataFinish(presenter.getDataPaging().isLastPaged());
        adapter.notifyDataSetChanged();
    }
    @Override
    public void hideInput() {
        // Emptying the content means the next showInput starts with an empty field.
        if (chatInput != null) {
            chatInput.setContent("");
            chatInput.hideKeyboard();
            chatInput.setVisibility(GONE);
        }
    }

    @Override
    public void showInput() {
        chatInput.setVisibility(VISIBLE);
        chatInput.showKeyboard();
        // Without a target user, the previous hint is kept.
        if (presenter.getTargetUser()!=null) {
            chatInput.setHint("回复@" + presenter.getTargetUser().getNickname());
        }
    }

    @Override
    public void playAccostAnimation(boolean hideList, int page) {
        // The page argument is used as the adapter position of the row to animate. If that row is
        // not laid out, e.g. scrolled off screen, findViewByPosition returns null and nothing
        // plays.
        if (recyclerView!=null&&recyclerView.getLayoutManager()!=null){
            View viewByPosition = recyclerView.getLayoutManager().findViewByPosition(page);
            if (viewByPosition==null)return;
            SVGAImageView svgaImageView = (SVGAImageView) viewByPosition.findViewById(R.id.svga_accost);
            AnsenTextView  tv_svga_container = viewByPosition.findViewById(R.id.tv_svga_container);
            if (tv_svga_container==null){
                MLog.d("ansen","DynamicNotifyWidget accosting tvSvgaContainer==null");
                return;
            }
            // The container stays deselected while the one-loop animation plays and is selected
            // again in onFinished.
            tv_svga_container.setSelected(false);
            svgaImageView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                }
                @Override
                public void onFinished() {
                    tv_svga_container.setSelected(true);
                }
                @Override
                public void onStep(int frame, double percentage) {
                }
                @Override
                public void onRepeat() {
                }
            });
            svgaImageView.setLoops(1);
            svgaImageView.loadSource("svag_dynamic_accost.svga");
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputCallback);
        // This is the default hint; showInput replaces it with one naming the reply target.
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
    }
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DynamicNotifyPresenter(this);
        }
        return presenter;
    }
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Loads the first page once the widget is created; onRefresh repeats the same call.
        presenter.loadFirstPage();
    }
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_notify);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initRecyclerView();
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible input and consumes the key; otherwise the base widget handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && chatInput != null && chatInput.getVisibility() == VISIBLE) {
            chatInput.hideKeyboard();
            chatInput.setVisibility(GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }
    public final void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter =new DynamicNotifyAdapter(getContext(),presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any drag or fling hides a visible input, without clearing its content.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (chatInput != null && chatInput.getVisibility() == VISIBLE) {
                        chatInput.hideKeyboard();
                        chatInput.setVisibility(GONE);
                    }
                }
            }
        });

    }

    /**
     * Inside this anonymous class, this refers to the callback itself, so every ChatInputHelper
     * call receives the callback rather than the widget.
     */
    public ChatInput2.ChatInputCallback inputCallback=new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            // ClickGuard drops fast repeat taps. Content is sent only when the presenter has a
            // target user; otherwise the text is ignored.
            if (ClickGuard.isFastClick()){
                return;
            }
            if ( presenter.getTargetUser() != null) {
                //发送内容
                presenter.sendMessage(content);
            }
        }

        @Override
        public void onTextChanged2(CharSequence text) {
            ChatInputHelper.insertText(this,text);
        }

        @Override
        public void onQuickReplyItemClick(View itemView) {
            ChatInputHelper.bindSendButton(this,itemView);
        }

        @Override
        public void onQuickReplySelected(QuickReply quickReply) {
            ChatInputHelper.sendQuickReply(this,quickReply);

        }
        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.setupInput(this);

        }

        @Override
        public void onInitialized() {
            ChatInputHelper.showKeyboard(this);
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage emoticonImage) {
            ChatInputHelper.sendEmoticon(this,emoticonImage);

        }


        @Override
        public void onPanelHidden() {
            ChatInputHelper.hideKeyboard(this);

        }

        @Override
        public void onPanelShown(View btn) {
            ChatInputHelper.bindMoreButton(this,btn);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.clearInput(this);
        }

        @Override
        public void onKeyboardHide() {
            ChatInputHelper.reset(this);

        }

        @Override
        public void onKeyboardShow() {
            ChatInputHelper.showEmoticonPanel(this);
        }

        @Override
        public void onAssistantClick() {
           ChatInputHelper.toggleQuickReplies(this);
        }

    };

}
