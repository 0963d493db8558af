package c.m.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.image.BasePresenter2;
import app.view.BaseView;
import listener.ClickListener;

/**
 * 编辑我的资料（昵称、心情、职业、兴趣标签、相册）；参数为别人的 User 时只读查看
 */
public class CMMEditInfoWidget extends BaseWidget implements BaseView {
    //交给标签页、职业页的临时数据
    public static final String KEY_EDIT_INFO = "edit_info_tag";
    public static final String KEY_OPTIONS = "edit_info_options";
    public static final String[] TAG_KEYS = {"personal_tags", "sports", "musics", "foots", "movies", "books", "tours"};
    public static final String[] TAG_TITLES = {"个性标签", "运动", "音乐", "美食", "电影", "书籍", "旅行"};
    public static final int[] TAG_IDS = {R.id.tv_tag_personal_tags, R.id.tv_tag_sports, R.id.tv_tag_musics,
            R.id.tv_tag_foots, R.id.tv_tag_movies, R.id.tv_tag_books, R.id.tv_tag_tours};

    public BasePresenter presenter;
    public User otherUser;
    public User user;
    public UserOptionP options;
    public EditText nicknameEdit;
    public EditText monologueEdit;
    public final Map<String, String> changes = new HashMap<>();

    public CMMEditInfoWidget(Context context) {
        super(context);
    }

    public CMMEditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMEditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter() {
                @Override
                public BaseView getView() {
                    return CMMEditInfoWidget.this;
                }
            };
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_edit_info);
        nicknameEdit = (EditText) findViewById(R.id.et_edit_nickname);
        monologueEdit = (EditText) findViewById(R.id.et_edit_monologue);
        Object param = getParam();
        if (param instanceof User) {
            otherUser = (User) param;
        }
    }

    public User getOtherUser() {
        return otherUser;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        if (otherUser != null) {
            return;
        }
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (view.getId() == R.id.rl_edit_occupation) {
                    if (options != null) {
                        presenter.getNavigator().putValue(KEY_OPTIONS, options);
                        presenter.getRouter().resumeVideo();
                    }
                } else if (view.getId() == R.id.rl_edit_album) {
                    presenter.getRouter().reloadFamily();
                } else {
                    for (int i = 0; i < TAG_IDS.length; i++) {
                        if (view.getId() == TAG_IDS[i]) {
                            openTags(i);
                        }
                    }
                }
            }
        };
        setViewOnClick(R.id.rl_edit_occupation, clickListener);
        setViewOnClick(R.id.rl_edit_album, clickListener);
        for (int id : TAG_IDS) {
            setViewOnClick(id, clickListener);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        user = otherUser != null ? otherUser : BaseRuntimeData.getInstance().getUser();
        if (user == null) {
            finish();
            return;
        }
        nicknameEdit.setText(user.getNickname());
        monologueEdit.setText(user.getMonologue());
        setText(R.id.tv_edit_occupation, user.getOccupation());
        for (int i = 0; i < TAG_KEYS.length; i++) {
            showTags(i, getTag(user, TAG_KEYS[i]));
        }
        if (otherUser != null) {
            nicknameEdit.setEnabled(false);
            monologueEdit.setEnabled(false);
            setVisibility(R.id.rl_edit_album, View.GONE);
            return;
        }
        ApiLocator.getAccountApi().loadUserOptions("tags", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP p) {
                if (presenter.checkProtocol(p, false) && p.isSuccess()) {
                    options = p;
                }
            }
        });
    }

    public static UserTag getTag(User user, String key) {
        switch (key) {
            case "personal_tags":
                return user.getPersonal_tags();
            case "sports":
                return user.getSports();
            case "musics":
                return user.getMusics();
            case "foots":
                return user.getFoots();
            case "movies":
                return user.getMovies();
            case "books":
                return user.getBooks();
            default:
                return user.getTours();
        }
    }

    public final void showTags(int index, UserTag tag) {
        String text = tag == null || tag.getList() == null || tag.getList().isEmpty() ? "未填写" : TextUtils.join("、", tag.getList());
        setText(TAG_IDS[index], TAG_TITLES[index] + "：" + text);
    }

    public final void openTags(int index) {
        if (options == null) {
            showToast("正在加载选项，请稍候");
            return;
        }
        EditInfoB editInfo = new EditInfoB();
        editInfo.setKey(TAG_KEYS[index]);
        UserTag tag = getTag(user, TAG_KEYS[index]);
        if (tag != null && tag.getList() != null) {
            EditInfoB.TagData tagData = new EditInfoB.TagData();
            tagData.setList(new ArrayList<>(tag.getList()));
            editInfo.setTagData(tagData);
        }
        presenter.getNavigator().putValue(KEY_EDIT_INFO, editInfo);
        presenter.getNavigator().putValue(KEY_OPTIONS, options);
        presenter.getRouter().enableButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 18) {
            String key = data.getStringExtra("key");
            List<String> tags = data.getStringArrayListExtra("tags");
            for (int i = 0; i < TAG_KEYS.length; i++) {
                if (TAG_KEYS[i].equals(key) && tags != null) {
                    UserTag tag = getTag(user, key);
                    if (tag == null) {
                        tag = new UserTag();
                    }
                    tag.setList(tags);
                    showTags(i, tag);
                    changes.put(key, TextUtils.join(",", tags));
                }
            }
        } else if (requestCode == 19) {
            String occupation = data.getStringExtra("occupation");
            if (!TextUtils.isEmpty(occupation)) {
                setText(R.id.tv_edit_occupation, occupation);
                changes.put("occupation", occupation);
            }
        }
    }

    //有改动才保存
    public void saveInfo() {
        if (otherUser != null || user == null) {
            return;
        }
        String nickname = nicknameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(nickname) && !TextUtils.equals(nickname, user.getNickname())) {
            changes.put("nickname", nickname);
        }
        String monologue = monologueEdit.getText().toString().trim();
        if (!TextUtils.equals(monologue, user.getMonologue() == null ? "" : user.getMonologue())) {
            changes.put("monologue", monologue);
        }
        if (changes.isEmpty()) {
            return;
        }
        Map<String, String> fields = new HashMap<>(changes);
        changes.clear();
        user.setNickname(nickname.isEmpty() ? user.getNickname() : nickname);
        user.setMonologue(monologue);
        ApiLocator.getAccountApi().loadUserByFilter(fields, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User p) {
                if (presenter.checkProtocol(p, true)) {
                    showToast(p.isSuccess() ? "保存成功" : p.getError_reason());
                }
            }
        });
    }

    public void handleBack() {
        saveInfo();
        finish();
    }
}
