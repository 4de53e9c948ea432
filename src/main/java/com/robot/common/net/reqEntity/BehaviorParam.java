/*
 * Builds one event record that holds a type key, a child-type key, an optional name and the device
 * coordinates read at creation. The nested Type and ChildType classes hold the string keys that
 * callers pass into the constructors, and each value is spelled the same as its field name. The
 * two-argument constructor delegates to the three-argument one. That constructor assigns the keys
 * first and then copies the location through setOtherParams. LogParam carries the same fields,
 * plus moduleName and ext.
 */
package com.robot.common.net.reqEntity;

import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;

/**
 * Type has thirteen keys, and each also appears in LogParam.T with the same value; LogParam.T adds
 * Vip_index, Scenic_click, Theme_index and Activity_inside_index, which have no counterpart here.
 */
public class BehaviorParam {
    public String type;
    public String childType;
    public String name;
    /**
     * In this class only setOtherParams writes longitude and latitude, and they hold whatever
     * strings the Location getters returned, null included.
     */
    public String longitude;
    public String latitude;
    /**
     * No constructor or method here writes remark, so it stays null until a caller assigns the
     * public field directly.
     */
    public String remark;


    /**
     * Passes a null name, so an event without a name still goes through the three-argument
     * constructor and gets its coordinates filled.
     */
    public BehaviorParam(String type, String childType) {
        this(type, childType, null);
    }

    /**
     * Copies latitude and longitude once, so later location changes do not update this object.
     */
    private void setOtherParams() {
        // Needs BaseApp.getInstance() and its getLocation() to return non-null objects; if either
        // is null, a NullPointerException is thrown and construction aborts.
        Location location = BaseApp.getInstance().getLocation();
        latitude = location.getLat();
        longitude = location.getLng();
    }

    /**
     * name may be null. The keys are stored exactly as passed, with no check against the values in
     * Type or ChildType.
     */
    public BehaviorParam(String type, String childType, String name) {
        this.type = type;
        this.childType = childType;
        this.name = name;
        // Runs after the key fields are set and writes only latitude and longitude, so every
        // constructor path ends with coordinates taken from the current location.
        setOtherParams();
    }


    /**
     * Type类型
     */
    public static class Type {
        //扫描
        public static String Scenic_verify = "Scenic_verify";
        //景区首页
        public static String Scenic_index = "Scenic_index";
        //景区详情
        public static String Scenic_detail = "Scenic_detail";
        //视频列表
        public static String Video_click = "Video_click";
        //增值服务首页
        public static String Vas_index = "Vas_index";
        //vas开通
        public static String Vas_open = "Vas_open";
        //我的页面
        public static String My_index = "My_index";
        //登录页面
        public static String Login = "Login";
        //我的订单
        public static String My_order = "My_order";
        //帮助与反馈
        public static String My_help = "My_help";
        //用户详情
        public static String My_detail = "My_detail";
        //关于我们
        public static String My_about = "My_about";

        //底部tab
        public static String Tabs = "Tabs";
    }


    /**
     * 二级条目
     */
    public static class ChildType {

        //首页
        public static String Banner_click = "Banner_click";
        /**
         * Every ChildType key also exists in LogParam.CT with the identical string, so moving an
         * event to LogParam keeps the same childType value.
         */
        public static String Search_click = "Search_click";
        public static String IndexType_click = "IndexType_click";
        public static String HotCity_click = "HotCity_click";
        public static String InterestingMore_click = "InterestingMore_click";
        public static String LocationScenicPage_click = "LocationScenicPage_click";

        public static String TypePage_click = "TypePage_click";
        /**
         * The unLogin and Login variants are separate strings, so anything counting these events
         * must treat them as two keys.
         */
        public static String MyPage_Personal_unLogin_click = "MyPage_Personal_unLogin_click";
        public static String MyPage_Personal_Login_click = "MyPage_Personal_Login_click";
        public static String EquityCard_click = "EquityCard_click";
        public static String LocationCardPage_click = "LocationCardPage_click";//点击定位
        public static String ActivationCard_click = "ActivationCard_click";//点击激活
        public static String ActivationTips_close_click = "ActivationTips_close_click";//激活提示-》关闭
        public static String ActivationTips_Buy_click = "ActivationTips_Buy_click";
        /**
         * These MyPage_ keys differ from ActivationTips_close_click and ActivationTips_Buy_click
         * only by the prefix; they are distinct values, so a match on one never catches the other.
         */
        public static String MyPage_Order_click = "MyPage_Order_click";
        public static String MyPage_Purchase_click = "MyPage_Purchase_click";
        public static String MyPage_Activation_click = "MyPage_Activation_click";
        public static String MyPage_ActivationTips_close_click = "MyPage_ActivationTips_close_click";
        public static String MyPage_ActivationTips_Buy_click = "MyPage_ActivationTips_Buy_click";
        /**
         * The MyPage_Share keys have unprefixed twins further down (Share_click,
         * ShareWechat_click, ShareFriends_click), and those are also distinct strings.
         */
        public static String MyPage_Share_click = "MyPage_Share_click";
        public static String MyPage_ShareWechat_click = "MyPage_ShareWechat_click";
        public static String MyPage_ShareFriends_click = "MyPage_ShareFriends_click";

        //景区页面
        public static String ScenicSpot_click = "ScenicSpot_click";
        public static String CardType_click = "CardType_click";

        //景区详情
        //景区详情-登录
        public static String ScenicDetails_login_click = "ScenicDetails_login_click";
        //景区详情-购买
        public static String ScenicDetails_Purchase_click = "ScenicDetails_Purchase_click";
        //景区详情-激活
        public static String ScenicDetails_Verification_click = "ScenicDetails_Verification_click";
        //景区详情-返回
        public static String ScenicDetails_back_click = "ScenicDetails_back_click";
        //激活提示-》确认
        public static String VerificationTips_VerBtn_click = "VerificationTips_VerBtn_click";
        //激活提示-》取消
        public static String VerificationTips_CancelBtn_click = "VerificationTips_CancelBtn_click";
        //激活页面-》返回
        public static String VerificationPage_back_click = "VerificationPage_back_click";
        //激活页面-》联系
        public static String VerificationPage_contact_click = "VerificationPage_contact_click";
        public static String Score_click = "Score_click";

        //购买页面-》返回
        public static String PurchasePage_back_click = "PurchasePage_back_click";
        public static String Rules_click = "Rules_click";
        //购买页面-》支付
        public static String Pay_click = "Pay_click";//点击支付
        public static String Rules_close_click = "Rules_close_click";
        //订单页面-》领取礼包
        public static String OrderPage_Gift_click = "OrderPage_Gift_click";
        //订单页面-》返回
        public static String OrderPage_back_click = "OrderPage_back_click";
        //订单页面-》激活
        public static String OrderPage_ActivationBtn_click = "OrderPage_ActivationBtn_click";
        //支付失败-》重新支付
        public static String PayFail_RePay_click = "PayFail_RePay_click";
        //支付失败-》返回
        public static String PayFail_back_click = "PayFail_back_click";
        //支付成功-》激活
        public static String PaySuccess_activation_click = "PaySuccess_activation_click";
        //支付成功-》领取礼包
        public static String PaySuccess_gift_click = "PaySuccess_gift_click";
        //支付成功-》返回
        public static String PaySuccess_back_click = "PaySuccess_back_click";

        //点击购买
        public static String Buy_click = "Buy_click";


        //视频列表
        //点击去景区
        public static String VideoList_scenic_click = "VideoList_scenic_click";
        //点击视频
        public static String VideoList_video_click = "VideoList_video_click";

        //我的
        //头像展示
        public static String My_click = "My_click";

        //登录页面-》登录
        public static String Login_click = "Login_click";
        //登录页面-》返回
        public static String Login_back_click = "Login_back_click";

        //退出登录
        public static String SignOut_click = "SignOut_click";
        //退出登录-》确定
        public static String SignOut_confirm_click = "SignOut_confirm_click";
        //退出登录-》取消
        public static String SignOut_cancel_click = "SignOut_cancel_click";

        //我的页面-》
        public static String MyPage_back_click = "MyPage_back_click";//返回

        //帮助与反馈
        //返回
        public static String Help_back_click = "Help_back_click";
        //问答列表
        public static String QA_list_click = "QA_list_click";
        //更多
        public static String QA_More_click = "QA_More_click";
        //点击帮助与反馈
        public static String Help_click = "Help_click";
        /**
         * Help_list_click and QA_list_click are different strings even though both end in
         * list_click.
         */
        public static String Help_list_click = "Help_list_click";


        //关于我们
        //点击关于我们
        public static String About_click = "About_click";
        //点击返回
        public static String AboutPage_back_click = "AboutPage_back_click";
        //点击联系客服
        public static String AboutPage_contact_click = "AboutPage_contact_click";
        //用户协议
        //点击返回
        public static String UserProtocol_back_click = "UserProtocol_back_click";
        /**
         * UserProtocol_click and AboutPage_UserProtocol_click are distinct keys, and the same
         * split holds for the privacy and protocol back keys.
         */
        public static String UserProtocol_click = "UserProtocol_click";
        //隐私协议
        public static String PrivacyProtocol_click = "PrivacyProtocol_click";
        public static String AboutPage_PrivacyProtocol_click = "AboutPage_PrivacyProtocol_click";
        //用户协议-》点击返回
        public static String AboutPage_UserProtocol_back_click = "AboutPage_UserProtocol_back_click";
        public static String AboutPage_UserProtocol_click = "AboutPage_UserProtocol_click";
        //隐私协议-》点击返回
        public static String AboutPage_PrivacyProtocol_back_click = "AboutPage_PrivacyProtocol_back_click";

        /**
         * Company_click and Company_back_click carry no AboutPage_ prefix, unlike the protocol
         * keys around them.
         */
        public static String Company_click = "Company_click";
        //点击返回
        public static String Company_back_click = "Company_back_click";

        //热门城市
        //点击返回
        public static String HotCityPage_back_click = "HotCityPage_back_click";

        //点击返回
        public static String InterestingPage_back_click = "InterestingPage_back_click";



        //提醒
        public static String Popup_click = "Popup_click";


        //搜索页面
        //点击返回
        public static String SearchPage_back_click = "SearchPage_back_click";



        //版权声明
        public static String Statement_click = "Statement_click";
        //点击返回
        public static String Statement_back_click = "Statement_back_click";

        //激活页面-》
        public static String ActivationPage_actBtn_click = "ActivationPage_actBtn_click";
        /**
         * ActivationPage_back_click and VerificationPage_back_click are separate values, not two
         * names for one key.
         */
        public static String ActivationPage_back_click = "ActivationPage_back_click";
        public static String Share_click = "Share_click";
        public static String ShareWechat_click = "ShareWechat_click";
        public static String ShareFriends_click = "ShareFriends_click";

    }

}
