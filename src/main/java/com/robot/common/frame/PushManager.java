/*
 * Sets up Umeng push for the app, and initPush must run first. It creates the PushAgent and
 * registers the device. On success it uploads the device token to the backend and tags the device
 * as an inactive user, unless a saved flag says that was already done. addTag saves the flag only
 * after that particular tag is added successfully, so each later successful registration retries
 * the tag until one attempt succeeds.
 */
package com.robot.common.frame;

import static com.robot.common.frame.AppConstants.KEY_IS_ADD_TAG;
import static com.robot.common.frame.AppConstants.TAG_INACTIVE_USER;

import android.content.Context;
import android.text.TextUtils;

import com.robot.common.api.ApiManager;
import com.robot.common.api.SuccessCallback;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.AppConfig;
import com.robot.common.utils.SpUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import com.orhanobut.logger.Logger;

public class PushManager {

    /**
     * Null until initPush runs; addTag dereferences it, so calling addTag earlier throws.
     */
    private PushAgent pushAgent;

    private BaseApp getApp(){
        return BaseApp.getInstance();
    }

    public void initPush(){
        pushAgent = PushAgent.getInstance(getApp().getApplicationContext());
        pushAgent.setDisplayNotificationNumber(2);
        pushAgent.setResourcePackageName(AppConfig.getPackageName());
        //注册推送服务
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.i("deviceToken:"+deviceToken);
                // An empty token is not uploaded; the upload response is handled only by the
                // default SuccessCallback.
                if(!TextUtils.isEmpty(deviceToken)){
                    ApiManager.getService().uploadDeviceToken(deviceToken).enqueue(new SuccessCallback<BaseResponse>(){});
                }
                //如果没有添加友盟标签，则添加
                if(!SpUtils.getBoolean(getApp().getApplicationContext(),KEY_IS_ADD_TAG, false)){
                    addTag(TAG_INACTIVE_USER);
                }
            }
            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failed registration is only logged; nothing here retries it.
                Logger.w("errCode:"+errCode+" errDesc:"+errDesc);
            }
        });

        // Both handlers only defer to the default behaviour, keeping the SDK's standard
        // notification display and click handling.
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            /**
             * 自定义行为的回调处理
             * */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    //添加标签
    public void addTag(final String tag){
        pushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                // The cast selects the Object overload of Logger.d, so the message is logged as is
                // rather than used as a format string.
                Logger.d((Object) ("友盟添加标签:"+tag+" isSuccess:"+isSuccess));

                // Only the inactive-user tag sets the flag; other tags passed here are never
                // recorded.
                if(isSuccess && TAG_INACTIVE_USER.equals(tag))SpUtils.putBoolean(getApp().getApplicationContext(),KEY_IS_ADD_TAG,true);
            }
        }, AppConfig.getPackageName(), tag);
    }
}
