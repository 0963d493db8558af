/*
 * Binds the presenter's general-setting menus to a RecyclerView, picking a layout per menu type
 * and routing switch toggles and the two mode buttons to presenter update calls. Item count and
 * items are read from the presenter on every call, so the list lives there. The layout resource id
 * serves as the view type and resolveViewType passes it back unchanged.
 */
package app.ui.generalsetting;

import android.view.View;
import android.widget.CompoundButton;

import c.m.m.mysetting.R;

import com.app.model.protocol.bean.GeneralMenu;
import com.kyleduo.switchbutton.SwitchButton;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

public class GeneralSettingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public GeneralSettingPresenter presenter;
    public ClickListener clickListener=new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position is the tag stored under the view's own id by setClickListenerWithTag
            // during binding; a missing tag would fail on the int cast.
            int position=(int)v.getTag(v.getId());
            if(v.getId()==R.id.tv_hd_mode)
                presenter.updateSpecialEffects(position,"vivid");
            else if(v.getId()==R.id.tv_smooth_mode)
                presenter.updateSpecialEffects(position,"dim");
        }
    };

    public GeneralSettingAdapter(GeneralSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getMenuCount();
    }

    @Override
    public int getItemViewType(int position) {
        GeneralMenu menu= presenter.getMenu(position);
        // Any type other than 0, 1 or 2 falls back to the content layout.
        if(menu.getType()==0)
            return R.layout.item_general_setting;
        else if(menu.getType()==1)
            return R.layout.item_general_setting_content;
        else if(menu.getType()==2)
            return R.layout.item_general_setting_bottom;
        return R.layout.item_general_setting_content;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final GeneralMenu menu= presenter.getMenu(position);
        holder.setText(R.id.tv_title,menu.getTitle());
        // Only layouts that contain the switch get it set up; other rows skip this block.
        if(holder.findView(R.id.sb_status)!=null){
            // Gift and mount effect switches are on at status 1, the other switches at status 0
            if(menu.getKey().equals("gift_svga_status")||menu.getKey().equals("mount_svga_status"))
                ((SwitchButton) holder.findView(R.id.sb_status)).setCheckedImmediatelyNoEvent(menu.getStatus()==1);
            else
                ((SwitchButton) holder.findView(R.id.sb_status)).setCheckedImmediatelyNoEvent(menu.getStatus()==0);
            ((SwitchButton) holder.findView(R.id.sb_status)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The menu is looked up again at the bound position and may be null if the
                    // list has shrunk since binding.
                    GeneralMenu currentMenu=presenter.getMenu(position);
                    if(currentMenu==null)
                        return;
                    if(currentMenu.getKey().equals("feed_notice_status"))
                        presenter.updateFeedNotice(position,isChecked);
                    else if(currentMenu.getKey().equals("gift_svga_status"))
                        presenter.updateGiftSvga(position,isChecked);
                    else if(currentMenu.getKey().equals("mount_svga_status"))
                        presenter.updateMountSvga(position,isChecked);
                }
            });
        }
        // Status 0 selects the hd button and any other value the smooth button, so exactly one of
        // the pair is selected.
        holder.setSelected(R.id.tv_smooth_mode,menu.getStatus()!=0);
        holder.setSelected(R.id.tv_hd_mode,menu.getStatus()==0);
        holder.setClickListenerWithTag(R.id.tv_smooth_mode,clickListener,position);
        holder.setClickListenerWithTag(R.id.tv_hd_mode,clickListener,position);
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because the layout comes from getItemViewType through resolveViewType instead.
        return 0;
    }
    @Override
    public int resolveViewType(int viewType) {
        return viewType;
    }
}
