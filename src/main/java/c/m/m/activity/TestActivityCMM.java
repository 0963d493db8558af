/*
 * Test screen for the chat input box: it builds a five-entry extension panel, then wires the
 * ChatInput2 view with its voice feature, that panel and a callback. It then starts the data
 * manager's loader.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import extension.ExtensionItem;
import manager.DataManager;
import panel.MorePanelAdapter;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseActivity;
import com.app.util.FileUtil;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class TestActivityCMM extends BaseActivity {
    public ChatInput2 chatInput;

    /**
     * Filled by initExtensionItems, which appends rather than resets, so each call adds another
     * five entries.
     */
    public List<ExtensionItem> extensionItems = new ArrayList<ExtensionItem>();

    public void initExtensionItems() {
        // Each entry takes a string such as "camera", an icon drawable id and a label string id,
        // in that order.
        extensionItems.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensionItems.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        extensionItems.add(new ExtensionItem("video_call", R.mipmap.icon_extension_video, R.string.video));
        extensionItems.add(new ExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensionItems.add(new ExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    /**
     * Receives item clicks from the extension panel as a command string; it is handed to chatInput
     * together with extensionItems.
     */
    public MorePanelAdapter.OnItemClickListener chatListener = new MorePanelAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(String command) {

        }
    };

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("输入框");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_cmm);
        super.onCreateContent(savedInstanceState);

        // The items must exist before setMorePanelData receives the list, so initExtensionItems
        // runs before the panel is set up.
        initExtensionItems();
        chatInput = findViewById(R.id.chat_input);
        // The voice feature is given this activity and the cache path from FileUtil.
        chatInput.initVoice(this, FileUtil.getCachePath());
        chatInput.setMorePanelData(extensionItems, chatListener);
        chatInput.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSend(int i, String s) {

            }

            @Override
            public void onTextChanged2(CharSequence cs) {

            }

            @Override
            public void onPanelShown(View panel) {

            }

            @Override
            public void onPanelHidden() {

            }

            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onCommonWordsClick() {
            }
        });

        // Loading starts from the DataManager singleton's loader only after the input view has
        // been fully configured.
        DataManager.getInstance().getLoader().load();
    }
}
