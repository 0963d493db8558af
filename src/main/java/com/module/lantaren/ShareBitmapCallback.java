/*
 * Receives a downloaded bitmap as a request callback and carries the share data, WeChat helper and
 * scene flag given at construction, so the share can be finished later.
 */
package com.module.lantaren;

import com.module.voiceroom.LantaRenWidget;

import android.graphics.Bitmap;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;

import app.wechat.WeChatHelper;

import executor.AppExecutors;

public class ShareBitmapCallback extends RequestDataCallback<Bitmap> {

    public final boolean sceneFlag;
    public final WeChatHelper weChatHelper;
    public final ShareB shareB;

    public ShareBitmapCallback(LantaRenWidget widget, ShareB shareB, WeChatHelper weChatHelper, boolean sceneFlag){
        super();
        this.shareB = shareB;
        this.weChatHelper = weChatHelper;
        this.sceneFlag = sceneFlag;
    }


    @Override
    public void dataCallback(Bitmap bitmap) {
        // The bitmap is handed to a ShareBitmapTask on the disk-IO executor, so the share work
        // runs off the thread that delivered the result.
        AppExecutors.getInstance().diskIO().execute(new ShareBitmapTask(this,bitmap));
    }
}
