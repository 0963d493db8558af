package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

/**
 * 用户能力：私信按钮、悄悄看、封面视频提示、群能力
 */
public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;
    private TipPopup secretly_see;
    private TipPopup cover_video;
    private List<GroupAbilitie> groups;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }

    public TipPopup getSecretly_see() {
        return secretly_see;
    }

    public void setSecretly_see(TipPopup secretly_see) {
        this.secretly_see = secretly_see;
    }

    public TipPopup getCover_video() {
        return cover_video;
    }

    public void setCover_video(TipPopup cover_video) {
        this.cover_video = cover_video;
    }

    public List<GroupAbilitie> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupAbilitie> groups) {
        this.groups = groups;
    }
}
