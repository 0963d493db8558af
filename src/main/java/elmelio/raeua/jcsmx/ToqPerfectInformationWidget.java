/*
 * Profile-completion widget: it fills its fields from the runtime user, lets the user pick avatar,
 * sex and age, and on submit validates and hands the edited user to ToqPerfectPresenter. Every
 * edit goes straight into presenter.getUser(), which is the state shared by the click handlers,
 * the picker callback, onActivityResult and submitInfo. onCreateContent binds the views, and
 * getPresenter creates the presenter and image loader that onAfterCreate then uses. A local avatar
 * path is uploaded first while a web URL is saved as is, and the presenter reports back through
 * goToMain and setNickname2.
 */
package elmelio.raeua.jcsmx;

import listener.ClickListener;

import app.dialog.ConfirmDialog;

import app.image.BasePresenter2;
import app.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import perfectinfo.ToqPerfectView;
import perfectinfo.ToqPerfectPresenter;

public class ToqPerfectInformationWidget extends BaseWidget implements ToqPerfectView {
    /**
     * Created lazily in getPresenter; holds the user being edited.
     */
    public ToqPerfectPresenter presenter;
    public ImageView ivAvatar;
    public ImageView ivBoy;
    public ImageView ivGirl;
    public TextView tvMan;
    public TextView tvWoman;
    public EditText etNickname;
    public TextView tvSelectAge;
    public EditText etInvitationCode; //邀请码
    /**
     * Replaced by a new instance on every getPresenter call.
     */
    public ImageLoader imageLoader;
    /**
     * Last sex confirmation dialog shown; stays null until the first sex change.
     */
    public ConfirmDialog dialog = null;

    public ToqPerfectInformationWidget(Context context) {
        super(context);
    }

    public ToqPerfectInformationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToqPerfectInformationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // With no runtime user there is nothing to edit, so the screen closes instead of reaching
        // the null user below.
        User user = BaseRuntimeData.getInstance().getUser();
        if (null == user) {//不正常的情况
            finish();
            return;
        }

        // 初始化
        presenter.initUser(user);
        //昵称
        etNickname.setText(user.getNickname());
        // Focus goes to the nickname, with the cursor placed after its last character.
        etNickname.requestFocus();
        etNickname.setSelection(etNickname.getText().toString().length());

        //年龄
        tvSelectAge.setText(user.getAge_text());

        //性别
        updateSexViews(user.getSex());

        //头像
        imageLoader.loadImage(user.getAvatar_url(), ivAvatar, R.mipmap.icon_upload_avatar_fukez);
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded first, because the lookups below search for views inside it.
        loadLayout(R.layout.widget_perfect_information_bycp);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        tvSelectAge = (TextView) findViewById(R.id.tv_select_age);
        ivBoy = (ImageView) findViewById(R.id.iv_boy);
        ivGirl = (ImageView) findViewById(R.id.iv_girl);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWoman = (TextView) findViewById(R.id.tv_woman);
        etInvitationCode = (EditText) findViewById(R.id.et_invitation_code);
    }


    /**
     * Age, swap and finish are bound by id, avatar and sex by view, and all of them share the one
     * clickListener.
     */
    @Override
    public void addViewAction() {
        // 选择头像
        setViewOnClick(ivAvatar, clickListener);
        //选择男性
        setViewOnClick(ivBoy, clickListener);
        //选择女性
        setViewOnClick(ivGirl, clickListener);
        //选择年龄
        setViewOnClick(R.id.tv_select_age, clickListener);
        //换一个
        setViewOnClick(R.id.tv_change_another_one, clickListener);
        //完善信息
        setViewOnClick(R.id.tv_finish, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // An existing presenter is reused, so repeat calls keep the user being edited.
        if (presenter == null) {
            presenter = new ToqPerfectPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

// 点击事件
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_change_another_one) {
                presenter.changeAnotherOne();//换一个
            } else if (id == R.id.tv_select_age) {
                showAgePicker();// 点击年龄
            } else if (id == R.id.iv_avatar) {
                pickAvatar();//点击图片
            } else if (id == R.id.tv_finish) {
                submitInfo();//提交数据
            } else if (id == R.id.iv_boy) {
                //选择男性
                if (presenter.getUser().getSex() == 1) {
                    // Tapping the sex already selected does nothing, so neither the icons nor the
                    // dialog change.
                    return;
                }
                // A new choice updates the icons, then stores the sex, then opens the dialog,
                // which reads the sex just stored.
                updateSexViews(1);
                presenter.getUser().setSex(1);
                showSexConfirmDialog();
            } else if (id == R.id.iv_girl) {
                //选择女性
                if (presenter.getUser().getSex() == 0) {
                    return;
                }
                // Same order as for the boy icon, with 0 as the girl value.
                updateSexViews(0);
                presenter.getUser().setSex(0);
                showSexConfirmDialog();
            }
        }
    };

    /**
     * 选择年龄
     */
    public final void showAgePicker() {
        String[] li = getResources().getStringArray(R.array.array_age_string);
        List<String> list = new ArrayList<String>(Arrays.asList(li));
        //选择
        SinglePicker<String> picker = new SinglePicker<String>(mActivity, list);
        // Picker index and stored age differ by 18 both ways: a saved age "25" preselects index 7,
        // and picking index 7 stores "25".
        if (!TextUtils.isEmpty(presenter.getUser().getAge())) {
            picker.setSelectedIndex(Integer.parseInt(presenter.getUser().getAge()) - 18);
        } else {
            // With no saved age the first entry is preselected.
            picker.setSelectedIndex(0);
        }

        picker.setLineSpaceMultiplier(3.0F);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff0071fb);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setDividerConfig(new WheelView.DividerConfig().
                setThick(1.0F).setColor(0xff999999).setRatio(0.0F));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                int age = index + 18;
                presenter.getUser().setAge("" + age);
                // The label shows the picked entry's own text, while the stored age is computed
                // from its index.
                tvSelectAge.setText(item);
                MLog.i("tobin", "index" + index);
                MLog.i("tobin", "age" + age);
                MLog.i("tobin", "item" + item);
            }
        });

        picker.show();
    }


    @Override
    public void setNickname2(String nickname) {
        // An empty or null name from the presenter leaves the current field text unchanged.
        if (!TextUtils.isEmpty(nickname)) {
            etNickname.setText(nickname);
            etNickname.setSelection(etNickname.getText().toString().length());
        }
    }


    /**
     * 更新 性别 同时更改UI
     *
     * @param sex
     */
    public final void updateSexViews(int sex) {
        MLog.d("mira", "当前性别:" + sex);
        // 1 highlights the boy icon and man label, 0 the girl ones; any other value, such as a
        // negative unset sex, changes nothing.
        if (sex == 1) {
            ivBoy.setImageResource(R.mipmap.icon_boy_select_phl);
            ivGirl.setImageResource(R.mipmap.icon_girl_normal_sug);
            tvMan.setSelected(true);
            tvWoman.setSelected(false);
        } else if (sex == 0) {
            ivBoy.setImageResource(R.mipmap.icon_boy_nomal_dcgv);
            ivGirl.setImageResource(R.mipmap.icon_girl_select_rylgc);
            tvMan.setSelected(false);
            tvWoman.setSelected(true);
        }
    }

    /**
     * //检查是否填写完整
     */
    public final void submitInfo() {
        // Checks run sex first, then nickname, and stop at the first miss with a toast; a negative
        // sex means none was chosen.
        String nickname = etNickname.getText().toString().trim();
        if (presenter.getUser().getSex() < 0) {
            this.showToast(R.string.please_check_sex);
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            this.showToast(R.string.nickname_not_null);
            return;
        }
        presenter.getUser().setNickname(nickname);
        // A blank invitation code is skipped, leaving whatever value the user already held.
        if (etInvitationCode.getText() != null && !TextUtils.isEmpty(etInvitationCode.getText().toString().trim())) {
            presenter.getUser().setInvitation_code(etInvitationCode.getText().toString().trim());
        }

        // A web URL is saved directly; any other non-empty value, such as a local path stored by
        // onActivityResult, goes through uploadAvatar, and an empty avatar saves without one.
        if (!TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            if (presenter.getUser().getAvatar_url().startsWith("http://") || presenter.getUser().getAvatar_url().startsWith("https://")) {
                presenter.saveProfile();
            } else {
                presenter.uploadAvatar();
            }
        } else {
            presenter.saveProfile();
        }


    }

    @Override
    public void goToMain() {
        // New-task plus clear-task removes this screen and any below it before the main screen
        // starts.
        mActivity.startActivity(presenter.getMainIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        mActivity.finish();
    }


    /**
     * 选择图片
     */
    public void pickAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 15 is treated as an avatar pick.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);

            // Each selected item overwrites the avatar, so with several items the last one wins.
            for (LocalMedia localMedia : selectList) {
                String path = localMedia.getPath();//获取图片路径
                // A cropped copy, when present, is used instead of the original path.
                if (!TextUtils.isEmpty(localMedia.getCutPath()))
                    path = localMedia.getCutPath();
                MLog.i("mira", "图片路径:" + path);
                imageLoader.loadImage(path, ivAvatar);
                // A local path stored here later makes submitInfo upload the avatar rather than
                // save directly.
                presenter.getUser().setAvatar_url(path);
            }
        }
    }

    /**
     * 展示性别确认框
     */
    public final void showSexConfirmDialog() {
        String content;
        // Any value other than 1 gets the female wording; both texts warn that the sex cannot be
        // changed after registration.
        if (presenter.getUser().getSex() == 1) {
            content = "当前选择性别男，注册后不可更改";
        } else {
            content = "当前选择性别女，注册后不可更改";
        }
        // Without a context no dialog is built, and the field keeps the previous dialog.
        if (getContext() != null) {
            dialog = new ConfirmDialog(getContext(), null, content, getString(R.string.confirm), "");
            dialog.setConfirmTextColor(getContext().getResources().getColor(R.color.confirm_button_color));
            dialog.show();
        }
    }
}
