/*
 * Attaches a received bitmap to the callback's share data and then asks the WeChat helper to share
 * it as a webpage with the callback's scene flag.
 */
package com.module.lantaren;

import android.graphics.Bitmap;

public class ShareBitmapTask implements Runnable{

    public final ShareBitmapCallback callback;
    public final Bitmap bitmap;

    public ShareBitmapTask(ShareBitmapCallback callback,Bitmap bitmap){
        this.callback = callback;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        // A null bitmap or null share data skips both steps, so nothing is shared.
        if(null !=bitmap && callback.shareB !=null){
            callback.shareB.setCompress_bitmap(bitmap);
            if(callback.weChatHelper !=null){
                callback.weChatHelper.shareWebpage(callback.sceneFlag,callback.shareB);
            }
        }
    }
}
