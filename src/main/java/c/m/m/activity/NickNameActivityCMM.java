package c.m.m.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import listener.ClickListener;

//修改昵称（请求码 17，带回 nickname）
public class NickNameActivityCMM extends BaseActivity {
    public EditText inputEdit;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_text_cmm);
        super.onCreateContent(savedInstanceState);
        inputEdit = findViewById(R.id.et_edit_text);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("昵称");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        UserOptionP option = getParam();
        if (option != null && option.getNickname() != null) {
            inputEdit.setText(option.getNickname());
            inputEdit.setSelection(inputEdit.getText().length());
        }
        setRightText("保存", new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                save();
            }
        });
    }

    public void save() {
        final String nickname = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.nickname_not_null);
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("nickname", nickname);
        ApiLocator.getAccountApi().loadUserByFilter(fields, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user == null || !user.isSuccess()) {
                    showToast(user == null ? "保存失败" : user.getError_reason());
                    return;
                }
                if (BaseRuntimeData.getInstance().getUser() != null) {
                    BaseRuntimeData.getInstance().getUser().setNickname(nickname);
                }
                setResult(RESULT_OK, new Intent().putExtra("nickname", nickname));
                finish();
            }
        });
    }
}
