package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import app.gift.GiftPresenter;
import app.image.ImageLoader;
import listener.ClickListener;
import ui.GiftView;

/**
 * 语音房送礼面板：礼物分类页签、礼物格子、数量与余额；批量模式下选麦上的人（可全麦），单人模式下送给指定的人
 */
public class LantarenGiftView extends LinearLayout implements GiftView {
    private static final String PERSONAL = "personal";

    private GiftPresenter presenter;
    private GiftSendCallback callback;
    private ImageLoader imageLoader;
    private String optionType = "";
    private String optionId = "";
    private boolean dataLoaded;

    private LinearLayout tabContainer;
    private GridView giftGrid;
    private GiftAdapter giftAdapter;
    private LinearLayout seatContainer;
    private ImageView selectAllView;
    private TextView diamondView;
    private TextView numberView;
    private TextView emptyView;

    private final List<LantarenGiftUserView> seatViews = new ArrayList<>();
    private Gift selectedGift;
    private GiftP selectedPack;
    private int selectedNumber = 1;

    public LantarenGiftView(Context context) {
        super(context);
    }

    public LantarenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 建面板；scene 为送礼场景（full_voice_room），receiverId > 0 时默认送给他，loadData 为真时立即拉礼物
     */
    public void init(Context context, int receiverId, String scene, boolean loadData) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lantaren_gift_view, this, true);
        imageLoader = new ImageLoader(-1);
        presenter = new GiftPresenter(this);
        if (!TextUtils.isEmpty(scene)) {
            presenter.setType(scene);
        }
        if (receiverId > 0) {
            presenter.setReceiverId(receiverId);
        }
        presenter.setOptionId(optionId);
        tabContainer = findViewById(R.id.ll_tabs);
        giftGrid = findViewById(R.id.gv_gifts);
        seatContainer = findViewById(R.id.ll_seat_container);
        selectAllView = findViewById(R.id.iv_select_all);
        diamondView = findViewById(R.id.tv_diamond);
        numberView = findViewById(R.id.tv_number);
        emptyView = findViewById(R.id.tv_empty);
        findViewById(R.id.view_top).setOnClickListener(clickListener);
        findViewById(R.id.tv_give).setOnClickListener(clickListener);
        findViewById(R.id.tv_recharge).setOnClickListener(clickListener);
        selectAllView.setOnClickListener(clickListener);
        numberView.setOnClickListener(clickListener);
        numberView.setText(String.valueOf(selectedNumber));
        if (loadData) {
            loadData();
        }
    }

    public void setCallback(GiftSendCallback callback) {
        this.callback = callback;
    }

    /**
     * 送礼方式：familychat_batch（选麦上的人）/ familychat_personal（送给一个人）
     */
    public void setOptionType(String optionType) {
        this.optionType = optionType == null ? "" : optionType;
        boolean personal = isPersonal();
        setViewVisibility(findViewById(R.id.ll_single), personal ? VISIBLE : GONE);
        setViewVisibility(findViewById(R.id.ll_seat), personal ? GONE : VISIBLE);
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * 送礼的房间
     */
    public void setOptionId(String optionId) {
        if (!TextUtils.equals(optionId, this.optionId)) {
            dataLoaded = false;
        }
        this.optionId = optionId == null ? "" : optionId;
        if (presenter != null) {
            presenter.setOptionId(this.optionId);
        }
    }

    public void setUserId(int userId) {
        if (presenter != null) {
            presenter.setReceiverId(userId);
        }
    }

    /**
     * 单人模式下的收礼人
     */
    public void setSingleUser(User user) {
        if (presenter == null || user == null) {
            return;
        }
        presenter.setUser(user);
        TextView nicknameView = findViewById(R.id.tv_single_nickname);
        nicknameView.setText(user.getNickname());
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_single_avatar));
    }

    /**
     * 麦上的人（麦位号 → 麦上用户）
     */
    public void setSeatUsers(Map<Integer, SeatUser> seatUsers) {
        if (presenter == null) {
            return;
        }
        presenter.setSeatUsers(seatUsers);
        presenter.selectAll(false);
        presenter.clearSelectedUsers();
        bindSeatViews();
    }

    /**
     * 某个麦位换人或下麦
     */
    public void updateSeatUser(int seatNumber, SeatUser user) {
        if (presenter == null) {
            return;
        }
        SeatUser old = presenter.getSeatUser(seatNumber);
        if (old != null) {
            presenter.removeSelectedUser(old);
        }
        presenter.putSeatUser(seatNumber, user);
        bindSeatViews();
    }

    /**
     * 全选或取消全选麦上的人
     */
    public void setAll(boolean all) {
        if (presenter == null) {
            return;
        }
        presenter.selectAll(all);
        refreshSeatSelection();
    }

    /**
     * 清掉已选的人，数量回到 1
     */
    public void clearSelection() {
        if (presenter == null) {
            return;
        }
        presenter.selectAll(false);
        presenter.clearSelectedUsers();
        refreshSeatSelection();
        selectedNumber = 1;
        numberView.setText(String.valueOf(selectedNumber));
    }

    /**
     * 打开面板：显示余额，礼物还没拉过时去拉
     */
    public void open() {
        if (presenter == null) {
            return;
        }
        User user = presenter.getUser2();
        if (user != null && user.getDiamond_info() != null) {
            showDiamonds(user.getDiamond_info().getAmount());
        }
        setVisibility(VISIBLE);
        bringToFront();
        if (!dataLoaded) {
            loadData();
        }
    }

    public void close() {
        setVisibility(GONE);
    }

    public void release() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        callback = null;
        seatViews.clear();
    }

    private void loadData() {
        presenter.loadGifts("");
        presenter.loadSelectNumbers();
    }

    private boolean isPersonal() {
        return optionType.contains(PERSONAL);
    }

    private final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (presenter == null) {
                return;
            }
            if (view.getId() == R.id.view_top) {
                close();
            } else if (view.getId() == R.id.tv_give) {
                sendGift();
            } else if (view.getId() == R.id.tv_recharge) {
                ApiLocator.getLocator().onRecharge(presenter.getRecharge());
            } else if (view.getId() == R.id.iv_select_all) {
                setAll(!presenter.isAllSelected());
            } else if (view.getId() == R.id.tv_number) {
                showNumberMenu();
            }
        }
    };

    private void sendGift() {
        if (selectedGift == null) {
            showToast(R.string.lantaren_gift_select_gift);
            return;
        }
        if (isPersonal()) {
            int receiverId = presenter.getReceiverId();
            if (receiverId <= 0) {
                showToast(R.string.lantaren_gift_select_user);
                return;
            }
            if (selectedGift.isBag()) {
                presenter.sendGift(selectedGift, selectedNumber, String.valueOf(receiverId), "");
            } else {
                presenter.sendGiftToUser(selectedGift, String.valueOf(receiverId), selectedNumber);
            }
        } else {
            String ids = presenter.joinSelectedUserIds();
            if (TextUtils.isEmpty(ids)) {
                showToast(R.string.lantaren_gift_select_user);
                return;
            }
            String selectType = presenter.isAllSelected() ? "all_mic" : "";
            if (selectedGift.isBag()) {
                presenter.sendGift(selectedGift, selectedNumber, ids, selectType);
            } else {
                presenter.sendGiftToSeats(selectType, ids, selectedGift, selectedNumber);
            }
        }
    }

    private void showNumberMenu() {
        final List<SelectNumber> numbers = presenter.getSelectNumbers();
        if (numbers == null || numbers.isEmpty()) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), numberView);
        for (int i = 0; i < numbers.size(); i++) {
            SelectNumber number = numbers.get(i);
            String title = TextUtils.isEmpty(number.getTitle()) ? String.valueOf(number.getNum())
                    : number.getNum() + " " + number.getTitle();
            menu.getMenu().add(Menu.NONE, i, i, title);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectedNumber = Math.max(numbers.get(item.getItemId()).getNum(), 1);
                numberView.setText(String.valueOf(selectedNumber));
                return true;
            }
        });
        menu.show();
    }

    /**
     * 礼物列表拉到了：建页签，选中第一个不是链接的页签
     */
    private void buildTabs() {
        tabContainer.removeAllViews();
        final List<GiftP> packs = presenter.getGiftPacks();
        for (int i = 0; i < packs.size(); i++) {
            final GiftP pack = packs.get(i);
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_lantaren_gift_tab, tabContainer, false);
            tab.setText(pack.getTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPack(pack);
                }
            });
            tabContainer.addView(tab);
        }
        GiftP first = null;
        for (GiftP candidate : packs) {
            if (TextUtils.isEmpty(candidate.getClient_url())) {
                first = candidate;
                break;
            }
        }
        selectPack(first);
    }

    private void selectPack(GiftP pack) {
        if (pack != null && !TextUtils.isEmpty(pack.getClient_url())) {
            ApiLocator.getLocator().openUrl(pack.getClient_url());
            return;
        }
        selectedPack = pack;
        selectedGift = null;
        List<GiftP> packs = presenter.getGiftPacks();
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i < packs.size() && packs.get(i) == pack);
        }
        presenter.setGiftPack(pack);
        if (pack == null) {
            presenter.getGifts().clear();
        }
        for (Gift gift : presenter.getGifts()) {
            gift.setSelect(gift.isIs_selected() && !gift.isRedPacket() && !gift.isLuckDraw());
            if (gift.isSelect() && selectedGift == null) {
                selectedGift = gift;
            } else {
                gift.setSelect(false);
            }
        }
        giftAdapter = new GiftAdapter(getContext(), presenter.getGifts(), pack != null && pack.isVipGifts(), presenter, pack != null && pack.isBag());
        giftAdapter.setListener(giftClickListener);
        giftGrid.setAdapter(giftAdapter);
        setViewVisibility(emptyView, presenter.getGifts().isEmpty() ? VISIBLE : GONE);
        setViewVisibility(numberView, pack != null && pack.isBag() ? INVISIBLE : VISIBLE);
        selectedNumber = 1;
        numberView.setText(String.valueOf(selectedNumber));
    }

    private final GiftAdapter.OnGiftClickListener giftClickListener = new GiftAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(int index, Gift gift, GiftAdapter.ViewHolder holder) {
            if (presenter == null || gift == null) {
                return;
            }
            if (gift.isRedPacket()) {
                ApiLocator.getLocator().sendRedPacket(new RedPacket("send_redpacket", "voice_room", presenter.getOptionId()));
                return;
            }
            if (gift.isLuckDraw()) {
                if (!TextUtils.isEmpty(gift.getClick_url())) {
                    ApiLocator.getLocator().openUrl(gift.getClick_url());
                }
                return;
            }
            if (gift == selectedGift) {
                return;
            }
            for (Gift item : presenter.getGifts()) {
                item.setSelect(false);
            }
            gift.setSelect(true);
            selectedGift = gift;
            giftAdapter.notifyDataSetChanged();
        }
    };

    private void bindSeatViews() {
        seatContainer.removeAllViews();
        seatViews.clear();
        Map<Integer, SeatUser> seatUsers = presenter.getSeatUsers();
        if (seatUsers != null) {
            List<Integer> numbers = new ArrayList<>(seatUsers.keySet());
            Collections.sort(numbers, seatOrder);
            for (Integer number : numbers) {
                SeatUser seatUser = seatUsers.get(number);
                if (seatUser == null || seatUser.getUser_id() <= 0) {
                    continue;
                }
                boolean selected = seatUser.isSelect();
                LantarenGiftUserView seatView = new LantarenGiftUserView(getContext());
                seatView.setup(number, seatLabel(number));
                seatView.setSeatUser(seatUser);
                seatView.setSelectedState(selected);
                seatView.setCallBack(seatSelectListener);
                seatContainer.addView(seatView);
                seatViews.add(seatView);
            }
        }
        refreshSeatSelection();
    }

    private void refreshSeatSelection() {
        for (LantarenGiftUserView seatView : seatViews) {
            if (seatView.seatUser != null) {
                seatView.setSelectedState(seatView.seatUser.isSelect());
            }
        }
        selectAllView.setSelected(!seatViews.isEmpty() && presenter.isAllSelected());
    }

    private final LantarenGiftUserView.OnUserSelectListener seatSelectListener = new LantarenGiftUserView.OnUserSelectListener() {
        @Override
        public void onUserSelected(SeatUser seatUser) {
            if (presenter == null) {
                return;
            }
            if (seatUser.isSelect()) {
                presenter.addSelectedUser(seatUser);
            } else {
                presenter.removeSelectedUser(seatUser);
            }
            selectAllView.setSelected(presenter.isAllSelected());
        }
    };

    // 主持、嘉宾在前，其余按麦位号
    private final Comparator<Integer> seatOrder = new Comparator<Integer>() {
        @Override
        public int compare(Integer a, Integer b) {
            return Integer.compare(rank(a), rank(b));
        }

        private int rank(int number) {
            return number == -1 ? -2 : number == -2 ? -1 : number;
        }
    };

    private String seatLabel(int number) {
        if (number == -1) {
            return getContext().getString(R.string.lantaren_gift_seat_host);
        } else if (number == -2) {
            return getContext().getString(R.string.lantaren_gift_seat_guest);
        }
        return getContext().getString(R.string.lantaren_gift_seat_mic, number);
    }

    private void showDiamonds(int amount) {
        diamondView.setText(String.valueOf(amount));
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void requestDataFinish() {
    }

    /**
     * 礼物列表拉到了（带当前余额）
     */
    @Override
    public void setDiamondAmount(int amount) {
        dataLoaded = true;
        showDiamonds(amount);
        User user = presenter.getUser2();
        if (user != null && user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(amount);
        }
        buildTabs();
        if (callback != null) {
            callback.onReady();
        }
    }

    /**
     * 送出成功：更新余额与背包数量，交给页面播连击
     */
    @Override
    public void onGiftSent(Gift gift) {
        if (presenter == null || gift == null) {
            return;
        }
        showDiamonds(gift.getDiamond_amount());
        User user = presenter.getUser2();
        if (user != null && user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(gift.getDiamond_amount());
        }
        if (selectedPack != null && selectedPack.isBag() && selectedGift != null) {
            selectedGift.setNum(gift.getNum());
            if (gift.getNum() <= 0) {
                presenter.getGifts().remove(selectedGift);
                selectedGift = null;
            }
            giftAdapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.onGiftSend(gift, String.valueOf(selectedNumber));
        }
    }

    /**
     * 充值到账（推送）
     */
    @Override
    public void onBalanceUpdated(UserItem balance) {
        if (balance == null) {
            return;
        }
        showDiamonds(balance.getAmount());
        User user = presenter == null ? null : presenter.getUser2();
        if (user != null && user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(balance.getAmount());
        }
    }

    /**
     * 面板回调：礼物拉好了、送出了一个礼物（带数量文字）
     */
    public interface Listener {
        void onReady();

        void onGiftSend(Gift gift, String countName);
    }

    public interface GiftSendCallback extends Listener {
    }
}
