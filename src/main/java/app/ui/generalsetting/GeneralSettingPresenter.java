/*
 * Holds the general-setting menu list and applies switch and mode changes to it. Each update first
 * sets the menu status optimistically, sends a single key-value pair through loadUserByFilter,
 * then on reply stores the server's value on success or restores the earlier state otherwise, and
 * asks the view to redraw that row. pendingParams is one shared map, cleared before each request
 * so that only the current pair is sent.
 */
package app.ui.generalsetting;

import app.view.BaseView;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GeneralSettingPresenter extends BasePresenter {
    public GeneralSettingView view;
    public List<GeneralMenu> menus;
    public Hashtable<String, String> pendingParams;

    public GeneralSettingPresenter(GeneralSettingView view) {
        this.view = view;
        // Menus start empty and are filled only through addMenu.
        menus=new ArrayList<>();
        pendingParams = new Hashtable<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public GeneralMenu getMenu(int position){
        // Out-of-range positions, including any position on an empty list, return null.
        if(position<0||position>=menus.size()){
            return null;
        }
        return menus.get(position);
    }

    public int getMenuCount(){
        return menus.size();
    }

    public final void setMenuStatusAndRefresh(int index,int status){
        if(getMenu(index)==null)
            return;
        getMenu(index).setStatus(status);
        // notifyItemChanged makes the adapter rebind the row, so the switch or buttons show the
        // new status.
        view.notifyItemChanged(index);
    }

    public final int toInt(boolean is){
        return is?1:0;
    }

    public void updateFeedNotice(final int position, final boolean isCheck){
        final GeneralMenu menu = getMenu(position);
        if (menu == null) {
            return;
        }
        // Feed notice is stored inverted: a checked switch becomes status 0, matching the adapter,
        // which shows this switch checked at status 0.
        menu.setStatus(toInt(!isCheck));
        pendingParams.clear();
        pendingParams.put(menu.getKey(), String.valueOf(menu.getStatus()));

        ApiLocator.getAccountApi().loadUserByFilter(pendingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                // On a valid response the error reason is shown whether or not the call succeeded.
                if(isResponseValid(object,true)){
                    if(!TextUtils.isEmpty(object.getError_reason()))
                        view.showToast(object.getError_reason());

                    if(object.isSuccess()) {
                        setMenuStatusAndRefresh(position,object.getFeed_notice_status());
                        return;
                    }
                }

                // Failure restores the unchecked-side status: checking sets 0 optimistically, then
                // a failure writes 1, which shows the switch unchecked again.
                setMenuStatusAndRefresh(position,toInt(isCheck));
            }
        });
    }

    public void updateGiftSvga(final int position, final boolean isCheck){
        final GeneralMenu menu = getMenu(position);
        if (menu == null)
            return;

        // Gift effects are stored directly: checked is 1, unchecked is 0.
        menu.setStatus(toInt(isCheck));
        pendingParams.clear();
        pendingParams.put(menu.getKey(), String.valueOf(menu.getStatus()));

        ApiLocator.getAccountApi().loadUserByFilter(pendingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if(isResponseValid(object,true)){
                    if(!TextUtils.isEmpty(object.getError_reason()))
                        view.showToast(object.getError_reason());

                    if(object.isSuccess()){
                        setMenuStatusAndRefresh(position, object.getGift_svga_status());
                        return;
                    }
                }
                // Failure writes the opposite of the requested state, e.g. checking sets 1 and a
                // failure writes 0.
                setMenuStatusAndRefresh(position, toInt(!isCheck));
            }
        });
    }


    public void updateMountSvga(final int position, final boolean status){
        final GeneralMenu menu = getMenu(position);
        if (menu == null)
            return;

        // Mount effects use the same direct mapping as gift effects: checked is 1.
        menu.setStatus(toInt(status));
        pendingParams.clear();
        pendingParams.put(menu.getKey(), String.valueOf(menu.getStatus()));

        ApiLocator.getAccountApi().loadUserByFilter(pendingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if(isResponseValid(object,true)){
                    if(!TextUtils.isEmpty(object.getError_reason()))
                        view.showToast(object.getError_reason());

                    if(object.isSuccess()) {
                        setMenuStatusAndRefresh(position, object.getMount_svga_status());
                        return;
                    }
                }
                setMenuStatusAndRefresh(position, toInt(!status));
            }
        });
    }

    public void updateSpecialEffects(final int position, String type){
        final GeneralMenu menu = getMenu(position);
        if (menu == null) {
            return;
        }
        // The previous status is kept because the rollback cannot be derived from the requested
        // type alone.
        final int oldStatus = menu.getStatus();
        // Status 0 marks the vivid mode, 1 the dim mode
        menu.setStatus(toInt(!TextUtils.equals(type,"vivid")));
        pendingParams.clear();
        // The type string goes out under a fixed key, not under the menu's own key as the switch
        // updates do.
        pendingParams.put("special_effects_type", type);
        ApiLocator.getAccountApi().loadUserByFilter(pendingParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if(isResponseValid(object,true)){
                    if(isResponseValid(object,true)){
                        if(!TextUtils.isEmpty(object.getError_reason()))
                            view.showToast(object.getError_reason());

                        if(object.isSuccess()) {
                            // The server's vivid flag is mapped the same way: vivid true stores 0,
                            // false stores 1.
                            setMenuStatusAndRefresh(position, toInt(!object.isVivid()));
                            return;
                        }
                    }

                }
                // Invalid or failed responses put back the status that was there before the tap.
                setMenuStatusAndRefresh(position,oldStatus);
            }
        });
    }


    /**
     * Adding a menu does not notify the view; the caller must refresh the list itself.
     */
    public void addMenu(GeneralMenu generalMenu){
        menus.add(generalMenu);
    }

}
