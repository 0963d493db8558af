package com.fenmevio.msblkn;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.fragment.BaseDialogFragment;
import com.app.util.DisplayHelper;

/**
 * desc  : 底部弹窗：消息列表
 */
public class ChatListDialog extends BaseDialogFragment {

    public BgzfChatListFragment chatListFragment;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the normal style; the lint suppression covers passing it as a literal.
        setStyle(0, android.R.style.ThemeOverlay_Material_ActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_chat_list, container);

        // There is no dialog when this is embedded as a plain fragment, so window setup is
        // skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Float_Up_Down_Translucent);
                WindowManager.LayoutParams params = window.getAttributes();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height is two thirds of the real window height, e.g. 2400 px gives 1600;
                // multiplying before dividing keeps integer precision.
                params.height = 2 * DisplayHelper.getWindowRealHeight(getContext()) / 3;
                params.dimAmount = 0.5f;
                window.setAttributes(params);
            }
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removing the kept fragment lets onViewCreated add the same instance to the next view;
        // state loss is allowed because this can run after state is saved.
        if (chatListFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(chatListFragment)
                    .commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored by the child manager after recreation is reused and not added again,
        // so the container never holds two copies.
        if (null == chatListFragment) {
            chatListFragment = (BgzfChatListFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
            if (chatListFragment != null) {
                return;
            }
            chatListFragment = BgzfChatListFragment.newInstance(
                    ChatListPresenter.PageMode.DIALOG
            );
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, chatListFragment);
        fragmentTransaction.show(chatListFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
