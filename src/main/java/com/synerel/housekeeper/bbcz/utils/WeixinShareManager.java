/*
 * Shares a web page to WeChat through its open SDK, either to a chat or to the timeline. One
 * instance, built on first use, registers the app id from resources and keeps the application
 * context, so later callers share it whatever context they pass. Callers create a
 * ShareContentWebpage from that instance and hand it to shareByWeixin, which builds the message,
 * thumbnail and request and sends it.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.synerel.housekeeper.bbcz.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享网页
 */
public class WeixinShareManager {
    private static WeixinShareManager instance;
    private Context context;
    private IWXAPI wxApi;

    private WeixinShareManager(Context context) {
        // The application context is kept because the singleton outlives whichever activity first
        // asks for it.
        this.context = context.getApplicationContext();
        String appId = this.context.getString(R.string.weixin_app_id);
        wxApi = WXAPIFactory.createWXAPI(this.context, appId);
        // Registering once here means every later share goes out under this app id.
        wxApi.registerApp(appId);
    }

    public static synchronized WeixinShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinShareManager(context);
        }
        return instance;
    }

    /**
     * 分享的网页：标题、描述、链接和缩略图资源
     */
    public class ShareContentWebpage {
        private String title;
        private String content;
        private String url;
        private int picResource;

        /**
         * Being an inner, non-static class, it is created through a manager, as manager.new
         * ShareContentWebpage(...).
         */
        public ShareContentWebpage(String title, String content, String url, int picResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.picResource = picResource;
        }
    }

    /**
     * @param shareType 0 微信好友，1 朋友圈
     */
    public void shareByWeixin(ShareContentWebpage webpage, int shareType) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpage.url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = webpage.title;
        msg.description = webpage.content;
        // WeChat refuses thumbnails over 32 KB, so the picture is sent at 120 x 120.
        Bitmap pic = BitmapFactory.decodeResource(context.getResources(), webpage.picResource);
        if (pic != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(pic, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A per-millisecond transaction tag lets a response be matched to this request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline; every other value, not just 0, goes to a chat.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
}
