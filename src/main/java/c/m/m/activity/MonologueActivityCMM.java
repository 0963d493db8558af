package c.m.m.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import listener.ClickListener;

//交友心声（请求码 16，带回 monologue）
public class MonologueActivityCMM extends BaseActivity {
    public EditText inputEdit;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_text_cmm);
        super.onCreateContent(savedInstanceState);
        inputEdit = findViewById(R.id.et_edit_text);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("交友心声");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        String signature = getParamStr();
        if (signature != null) {
            inputEdit.setText(signature);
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
        final String monologue = inputEdit.getText().toString().trim();
        Map<String, String> fields = new HashMap<>();
        fields.put("monologue", monologue);
        ApiLocator.getAccountApi().loadUserByFilter(fields, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user == null || !user.isSuccess()) {
                    showToast(user == null ? "保存失败" : user.getError_reason());
                    return;
                }
                if (BaseRuntimeData.getInstance().getUser() != null) {
                    BaseRuntimeData.getInstance().getUser().setMonologue(monologue);
                }
                setResult(RESULT_OK, new Intent().putExtra("monologue", monologue));
                finish();
            }
        });
    }
}
