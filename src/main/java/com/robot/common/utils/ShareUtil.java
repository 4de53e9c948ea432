/*
 * Wraps Umeng social sharing for one activity: a VIP card link, an app promotion link and a WeChat
 * mini program. shareVip and shareApp each build a ShareAction, store it in their own field and
 * clear the other field before showing a share board. The board calls back onclick, which logs the
 * chosen platform and sends whichever action is pending. shareMiniProgram shares straight to
 * WeChat without a board. The same instance receives the share results, and only an error gives
 * user feedback, a toast.
 */
package com.robot.common.utils;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.robot.common.R;
import com.robot.common.entity.ShareInfo;
import com.robot.common.entity.VipInfo;
import com.robot.common.net.reqEntity.CommParams;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.api.AddressTracker;
import com.robot.common.utils.crypto.CryptoUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ShareUtil implements ShareBoardlistener, UMShareListener {

    /**
     * Page key for click logging: when it equals Vas_index the ShareWechat/ShareFriends events are
     * logged, otherwise the MyPage variants are logged, including when it is null.
     */
    public String logPage;
    private Activity activity;
    private ShareAction shareAction;
    private ShareAction vipShareAction;


    public ShareUtil(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void shareVip(VipInfo info) {

        Gson gson = new Gson();


        // Starts from the common request parameters as a flat string map, so the card fields
        // travel with them in one payload.
        Map<String, String> params = gson.fromJson(CommParams.get().getJson(),
                new TypeToken<Map<String, String>>() {
                }.getType());
        params.put("cardNo", info.cardNo);
        params.put("vasDay", String.valueOf(info.vasDay));
        params.put("serviceTypeDesc", info.serviceTypeDesc);


        String json = gson.toJson(params);
        // The cipher text is URL-encoded before it goes after "parameter="; if encoding throws,
        // the unencoded cipher text is appended as it is.
        json = CryptoUtils.encrypt(json);
        try {
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://app.share.example/wt/toH5/huihe/converge/#/hjdActive?parameter="
                + json;

        UMWeb web = new UMWeb(url);

        web.setTitle("惠景点在手，说走就走");
        web.setThumb(new UMImage(activity, R.mipmap.icon));
        web.setDescription("您的好友赠送您一张《惠景点》年卡，立即激活享受免费畅游之旅");
        shareAction = null;
        // Only WeChat is offered for VIP cards; the action waits in vipShareAction until onclick
        // sends it.
        vipShareAction
                = new ShareAction(activity).withMedia(web).setCallback(ShareUtil.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN);

        vipShareAction.open(buildBoardConfig());
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Only failures reach the user; the start, success and cancel callbacks do nothing.
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        switch (share_media) {
            case WEIXIN:
                // Vas_index.equals(logPage) is false for a null logPage, so that case logs the
                // MyPage event.
                if (LogParam.T.Vas_index.equals(logPage))
                    AddressTracker.getInstance().logClick(logPage, LogParam.CT.ShareWechat_click);
                else
                AddressTracker.getInstance().logClick(logPage, LogParam.CT.MyPage_ShareWechat_click);
                break;
            case WEIXIN_CIRCLE:
                if (LogParam.T.Vas_index.equals(logPage))
                    AddressTracker.getInstance().logClick(logPage, LogParam.CT.ShareFriends_click);
                else
                    AddressTracker.getInstance().logClick(logPage, LogParam.CT.MyPage_ShareFriends_click);
                break;
        }
        // Each action is cleared once sent, and opening a board drops the other one, so only the
        // one whose board was opened is shared.
        if (vipShareAction != null) {
            vipShareAction.setPlatform(share_media).share();
            vipShareAction = null;
        }
        if (shareAction != null) {
            shareAction.setPlatform(share_media).share();
            shareAction = null;
        }
    }

    public void shareApp(boolean showBoard) {
        UMWeb web = new UMWeb(AppConfig.APP_SHARE_URL);

        web.setTitle("惠享华夏，景点一卡通");
        web.setThumb(new UMImage(activity, R.drawable.icon_share_app));
        web.setDescription("旅游权益全新上线，免费畅游，说走就走！");
        vipShareAction = null;
        shareAction
                = new ShareAction(activity).withMedia(web).setCallback(ShareUtil.this);

        // When showBoard is false the share goes straight to WeChat and onclick is never called,
        // so no click is logged.
        if (showBoard) {
            shareAction
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .open(buildBoardConfig());
        } else {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
        }
    }

    /**
     * Board style used by both board-opening paths: opaque white, anchored at the bottom, round
     * item icons, with no cancel button and no indicator.
     */
    private ShareBoardConfig buildBoardConfig() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor("#ffffffff"));
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(false);
        config.setIndicatorVisibility(false);
        return config;
    }


    public void shareMiniProgram(String miniOriginId, String miniBaseUrl, String shareTitle,
                                 String imgUrl, String shareUrl) {
        // The action is not stored in a field, so the board click handler never sees it; the
        // description is left empty.
        UMMin min = new UMMin(miniBaseUrl);
        // 小程序消息封面图片
        min.setThumb(new UMImage(activity,imgUrl));
        // 小程序消息title
        min.setTitle(shareTitle);
        // 小程序消息描述
        min.setDescription("");
        //小程序页面路径
        min.setPath(shareUrl);
        // 小程序原始id,在微信平台查询
        min.setUserName(miniOriginId);
        new ShareAction(activity).withMedia(min)
                .setCallback(this)
                .setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    /**
     * Passes the ShareInfo fields in the order shareMiniProgram expects; a null info throws before
     * anything is shared.
     */
    public void shareInfo(ShareInfo info) {
        shareMiniProgram(info.miniOriginId,
                info.miniBaseUrl, info.shareTitle, info.imgUrl, info.shareUrl);
    }
}
