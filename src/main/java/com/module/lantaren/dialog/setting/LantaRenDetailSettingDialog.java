/*
 * Builds a bottom sheet with a four-column grid of voice room settings, whose entries depend on
 * the user's family role. Callers set voiceMuted and musicEnabled first, then call updateUser.
 * updateUser picks one of three role builders to refill the items list and then refreshes the
 * adapter. initView wires the grid's span lookup and the adapter to that same list, and forwards
 * every tap to onItemClick. onItemClick does nothing until setItemClickCallback replaces it.
 */
package com.module.lantaren.dialog.setting;

import app.dialog.BaseDialog;

import baseadapter.ViewHolder;

import roomsetting.SettingAdapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import roomitem.FamilyRoomView;

/**
 * 语音房详情设置Dialog
 */
public final class LantaRenDetailSettingDialog extends BaseDialog {

    /**
     * Stays null if the layout has no rv_container view, and then initView creates no adapter at
     * all.
     */
    public RecyclerView recyclerView;

    /**
     * Holds the last user passed to updateUser, even when it is null, though a null user builds no
     * entries.
     */
    public User user;

    public SettingAdapter adapter;

    /**
     * Starts as the shared no-op callback, so a tap before setItemClickCallback never calls a null
     * function.
     */
    public Function1<? super FamilyRoomView, Unit> onItemClick = NoOpItemClickCallback.INSTANCE;

    /**
     * One list object serves the whole life of the dialog. The builders clear and refill it in
     * place rather than replace it, and the span lookup indexes it by adapter position.
     */
    public List<FamilyRoomView> items =new ArrayList<>();



    /**
     * Read only when a builder runs, so a change after updateUser does not reach the shown mute
     * entry until the next updateUser call.
     */
    public boolean voiceMuted = false;
    /**
     * Decides in buildCommonItems whether the music entry is added. Like voiceMuted, a change only
     * takes effect on the next rebuild.
     */
    public boolean musicEnabled = false;

    public LantaRenDetailSettingDialog(@NotNull Context context) {
        // Anchors the dialog to the bottom of the screen with the bottom_dialog style.
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setItemClickCallback(@NotNull Function1<? super FamilyRoomView, Unit> mCallback) {
        Intrinsics.checkNotNullParameter(mCallback, "mCallback");
        onItemClick = mCallback;
    }

    /**
     * Stores the value of playing as the mute flag, which each builder gives to the "voice" entry
     * on the next rebuild.
     */
    public final void setVoiceMuted(boolean playing) {
        voiceMuted = playing;
    }

    public final void setMusicEnabled(boolean enable) {
        musicEnabled = enable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.diloag_voice_room_setting;
    }

    @Override
    public void initView() {
        super.initView();
        this.recyclerView =  this.findViewById(R.id.rv_container);

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4);
            // A full-span entry takes all four columns and any other entry takes one. For example,
            // a full-span entry followed by five plain ones fills one row, then a row of four,
            // then one cell of a third row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {

                    // Looks up the entry by position in items, so the list and the adapter's item
                    // count must agree, or get() goes out of range.
                    return ((FamilyRoomView) LantaRenDetailSettingDialog.getItems(LantaRenDetailSettingDialog.this).get(position)).isFullSpan() ? 4 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);

            SettingAdapter adapter = new SettingAdapter();
            // Hands the adapter the items field itself. updateUser later clears and refills that
            // list before it calls notifyDataSetChanged.
            adapter.setItems(this.items);
            // Ignores the holder, index and view and passes only the tapped entry to whatever
            // onItemClick holds at tap time. So a callback set after initView still takes effect.
            adapter.setItemClickHandler(new Function4<ViewHolder, FamilyRoomView, Integer, View, Unit>() {
                @Override
                public Unit invoke(ViewHolder holder, FamilyRoomView item, Integer itemIndex, View view) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(view, "view");
                    Function1 callback = LantaRenDetailSettingDialog.getItemClickCallback(LantaRenDetailSettingDialog.this);
                    FamilyRoomView item1 = (FamilyRoomView) item;
                    callback.invoke(item1);
                    return Unit.INSTANCE;
                }
            });
            this.adapter = adapter;
            recyclerView.setAdapter(adapter);
        }

        // Also covers entries built by an updateUser call made before initView, when there was no
        // adapter yet to notify.
        SettingAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新设置弹窗，传入User
     * */
    public final void updateUser(User user) {

        // Any exception thrown while reading the user or building entries is caught and printed,
        // and the adapter is then not notified.
        try {
            this.user = user;
            if (user != null) {
                MLog.d("devuser", "role = " + user.getRole());
                MLog.d("devuser", "voice_room_role = " + user.getVoice_room_role());
                MLog.d("devuser", "role = " + user.getFamily().getRole());
                // Roles are checked patriarch first, then elder, and every other user gets the
                // member list. So a user for whom both checks are true gets the patriarch list.
                if (user.isPatriarch()) {
                    this.buildPatriarchItems(user);
                } else if (user.isElder()) {
                    this.buildElderItems(user);
                } else {
                    this.buildMemberItems(user);
                }

                SettingAdapter adapter = this.adapter;


                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a title, six management entries, a microphone entry (skipped for listeners), mute, then
     * the common block. For example, a non-listener with music enabled gets 1 + 6 + 1 + 1 + 5 = 14
     * entries.
     */
    public final List<FamilyRoomView> buildPatriarchItems(User user) {

        this.items.clear();
        this.items.add(new FamilyRoomView("设置", 0, 0, false, "title", 14, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("游客模式", R.mipmap.icon_tourists_vdc, 0, false, "tourists_model", 12, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("房间管理", R.mipmap.icon_room_management_vdc, 0, false, "room_manage", 12, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("房间模式", R.mipmap.icon_room_model_vdc, 0, false, "room_model", 12, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("房间背景", R.mipmap.icon_room_bg_vdc, 0, false, "room_bg", 12, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("公告", R.mipmap.icon_announcement_vdc, 0, false, "announcement", 12, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("上麦模式", R.mipmap.icon_mic_model_vdc, 0, false, "mic_model", 12, (DefaultConstructorMarker) null));

        // Listeners get no microphone entry. For everyone else, the entry's on state comes from
        // user.isMicOpen().
        if (!user.isLantaRenListener()) {
            this.items.add(new FamilyRoomView("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), "mic"));
        }

        this.items.add(new FamilyRoomView("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.voiceMuted, "voice"));

        this.items.addAll(this.buildCommonItems());
        return this.items;
    }

    @NotNull
    public final List<FamilyRoomView> buildElderItems(@NotNull User user) {

        this.items.clear();
        this.items.add(new FamilyRoomView("设置", 0, 0, false, "title", 14, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("游客模式", R.mipmap.icon_tourists_vdc, 0, false, "tourists_model", 12, (DefaultConstructorMarker) null));

        this.items.add(new FamilyRoomView("房间管理", R.mipmap.icon_room_management_vdc, 0, false, "room_manage", 12, (DefaultConstructorMarker) null));

        if (!user.isLantaRenListener()) {
            this.items.add(new FamilyRoomView("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), "mic"));
        }

        this.items.add(new FamilyRoomView("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.voiceMuted, "voice"));

        this.items.addAll(this.buildCommonItems());
        return this.items;
    }

    @NotNull
    public final List<FamilyRoomView> buildMemberItems(@NotNull User user) {

        this.items.clear();
        this.items.add(new FamilyRoomView("设置", 0, 0, false, "title", 14, (DefaultConstructorMarker) null));

        if (!user.isLantaRenListener()) {
            this.items.add(new FamilyRoomView("麦克风", R.mipmap.icon_mic_vdc_gray, R.mipmap.icon_mic_vdc, user.isMicOpen(), "mic"));
        }

        this.items.add(new FamilyRoomView("静音", R.mipmap.icon_voice_vdc, R.mipmap.icon_voice_vdc_gray, this.voiceMuted, "voice"));

        this.items.addAll(this.buildCommonItems());
        return this.items;
    }

    @NotNull
    public final List<FamilyRoomView> buildCommonItems() {

        List<FamilyRoomView> commonItems = new ArrayList<>();
        commonItems.add(new FamilyRoomView("常用功能", 0, 0, false, "title", 14, (DefaultConstructorMarker) null));

        commonItems.add(new FamilyRoomView("红包", R.mipmap.icon_red_package_vdc, 0, false, "red_package", 12, (DefaultConstructorMarker) null));

        commonItems.add(new FamilyRoomView("特效管理", R.mipmap.icon_effects_vdc, 0, false, "effects", 12, (DefaultConstructorMarker) null));
        if (this.musicEnabled) {

            commonItems.add(new FamilyRoomView("音乐", R.mipmap.icon_music_vdc, 0, false, "music", 12, (DefaultConstructorMarker) null));
        }

        commonItems.add(new FamilyRoomView("分享", R.mipmap.icon_share_vdc, 0, false, "share", 12, (DefaultConstructorMarker) null));
        return commonItems;
    }

    /**
     * Static accessor the span lookup uses to reach items from inside its anonymous class.
     */
    public static final List getItems(LantaRenDetailSettingDialog $this) {
        return $this.items;
    }

    @NotNull
    public static final Function1 getItemClickCallback( LantaRenDetailSettingDialog $this) {
        return $this.onItemClick;
    }


}
