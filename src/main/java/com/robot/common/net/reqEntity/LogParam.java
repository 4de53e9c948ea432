/*
 * Builds one log record with type and child-type keys, an optional name, a module name, an extra
 * key-value map and the device coordinates at creation time. The constructors form a chain from
 * two to five arguments, and each passes null for the next missing one. So every path reaches the
 * five-argument constructor, which stores the fields and then copies the location. T and CT hold
 * keys, each spelled the same as its field name, while MN and Pg hold label strings that are
 * mostly Chinese text.
 */
package com.robot.common.net.reqEntity;

import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;

import java.util.Map;

/**
 * The constructors do no validation, so any string is stored as given, including one that is not
 * in T or CT.
 */
public class LogParam {
    public String type;
    public String childType;
    public String name;
    public String longitude;
    public String latitude;
    /**
     * No code in this class writes remark; it stays null until a caller sets it.
     */
    public String remark;
    public String moduleName;
    /**
     * ext keeps the caller's map reference rather than a copy, so entries the caller adds after
     * construction show up here. It is null unless a map is passed to the five-argument
     * constructor.
     */
    public Map<String, String> ext;

    /**
     * Example: new LogParam(T.Tabs, CT.TypePage_click) passes through all three delegating
     * constructors and ends with name, moduleName and ext null but latitude and longitude filled.
     */
    public LogParam(String type, String childType) {
        this(type, childType, null);
    }

    /**
     * This is a snapshot only: later location changes do not update this object.
     */
    private void setOtherParams() {
        // BaseApp.getInstance() and getLocation() must both return non-null; if either is null, a
        // NullPointerException is thrown during construction and no LogParam is created.
        Location location = BaseApp.getInstance().getLocation();
        latitude = location.getLat();
        longitude = location.getLng();
    }

    public LogParam(String type, String childType, String name) {
        // Fills moduleName with null and continues down the chain.
        this(type, childType, name, null);
    }

    public LogParam(String type, String childType, String name, String moduleName) {
        // Fills ext with null; the five-argument constructor does all the assignment.
        this(type, childType, name, moduleName, null);
    }

    /**
     * This is the only constructor that assigns fields. A new constructor must delegate here or
     * call setOtherParams itself, or latitude and longitude stay null.
     */
    public LogParam(String type, String childType, String name, String moduleName, Map<String, String> ext) {
        this.type = type;
        this.childType = childType;
        this.name = name;
        this.moduleName = moduleName;
        this.ext = ext;
        setOtherParams();
    }

    /**
     * Type 类型
     */
    public static class T {
        // tab 页
        public static String Tabs = "Tabs";
        // VIP 首页
        public static String Vip_index = "Vip_index";
        // 景区列表页
        public static String Scenic_index = "Scenic_index";
        // 景区列表页点击
        public static String Scenic_click = "Scenic_click";
        // 人气主题页
        public static String Theme_index = "Theme_index";
        // 人气主题内部页
        public static String Activity_inside_index = "Activity_inside_index";
        // 扫描验证页
        public static String Scenic_verify = "Scenic_verify";
        // 景区详情页
        public static String Scenic_detail = "Scenic_detail";
        // 增值服务首页
        public static String Vas_index = "Vas_index";
        /**
         * T matches BehaviorParam.Type key for key, except for four keys found only here:
         * Vip_index, Scenic_click, Theme_index and Activity_inside_index.
         */
        public static String Vas_open = "Vas_open";
        // 登录页
        public static String Login = "Login";
        // 个人中心页面
        public static String My_index = "My_index";
        // 订单页
        public static String My_order = "My_order";
        // 个人信息页
        public static String My_detail = "My_detail";
        // 关于我们
        public static String My_about = "My_about";
        // 帮助与反馈
        public static String My_help = "My_help";
        // 视频列表
        public static String Video_click = "Video_click";
    }

    /**
     * 二级条目
     */
    public static class CT {

        // 首页部分
        public static String Banner_click = "Banner_click";                                 // banner 点击
        /**
         * HotCity_click and HotPopularCity_click are different strings, so a report using one
         * never matches a filter on the other.
         */
        public static String HotCity_click = "HotCity_click";                               // 热门城市 点击
        /**
         * From here to Theme_inside_index_click, plus HotPopularCity_click, Scenic_click and
         * Experience_click, the values exist only in CT and not in BehaviorParam.ChildType.
         */
        public static String PopularTheme_click = "PopularTheme_click";                     // 人气主题 点击
        /**
         * Each _index_click key is a separate value from the matching plain _click key; for
         * example, PopularTheme_index_click is not PopularTheme_click.
         */
        public static String PopularTheme_index_click = "PopularTheme_index_click";         // 人气主题-更多 点击
        public static String HotScenes_click = "HotScenes_click";                           // 网红爆点 点击
        public static String HotScenes_index_click = "HotScenes_index_click";               // 网红爆点-更多 点击
        public static String Recommend_scenic_click = "Recommend_scenic_click";             // 为你推荐景区列表 点击
        public static String Activity_module_click = "Activity_module_click";               // 活动模块 点击
        public static String Theme_inside_index_click = "Theme_inside_index_click";         // 人气主题内部页 点击
        // 搜索页面
        public static String Search_click = "Search_click";                                 // 搜索
        // 选择城市
        public static String HotPopularCity_click = "HotPopularCity_click";                 // 热门城市 点击
        // 选择景区
        public static String Scenic_click = "Scenic_click";                                 // 景区列表 点击

        // 景区 Tab
        public static String TypePage_click = "TypePage_click";

        // 侧滑区
        public static String MyPage_Personal_unLogin_click = "MyPage_Personal_unLogin_click";
        public static String MyPage_Personal_Login_click = "MyPage_Personal_Login_click";
        public static String EquityCard_click = "EquityCard_click";
        public static String LocationCardPage_click = "LocationCardPage_click";             // 点击定位

        /**
         * ActivationCard_click and the two ActivationTips keys match the BehaviorParam.ChildType
         * values exactly.
         */
        public static String ActivationCard_click = "ActivationCard_click";                 // 点击激活
        public static String ActivationTips_close_click = "ActivationTips_close_click";     // 激活提示点击关闭
        public static String ActivationTips_Buy_click = "ActivationTips_Buy_click";         // 激活提示点击购买

        /**
         * These MyPage_ keys differ from ActivationTips_close_click and ActivationTips_Buy_click
         * only by the prefix and count as separate values.
         */
        public static String MyPage_Order_click = "MyPage_Order_click";                     // 我的订单 点击
        public static String MyPage_Purchase_click = "MyPage_Purchase_click";               // 购买 点击
        public static String MyPage_Activation_click = "MyPage_Activation_click";           // 激活 点击
        public static String MyPage_ActivationTips_close_click = "MyPage_ActivationTips_close_click";// 激活提示点击关闭
        public static String MyPage_ActivationTips_Buy_click = "MyPage_ActivationTips_Buy_click"; // 激活提示点击购买

        public static String MyPage_Share_click = "MyPage_Share_click";                      // 分享 点击
        public static String MyPage_ShareWechat_click = "MyPage_ShareWechat_click";         // 分享微信
        public static String MyPage_ShareFriends_click = "MyPage_ShareFriends_click";       // 分享朋友圈

        // 景区页面
        public static String ScenicSpot_click = "ScenicSpot_click";         // 景区列表 点击
        public static String Experience_click = "Experience_click";         // 体验景区 点击
        public static String CardType_click = "CardType_click";             //选择卡种获取景区

        // 景区详情
        public static String ScenicDetails_login_click = "ScenicDetails_login_click";       // 登录
        public static String ScenicDetails_Purchase_click = "ScenicDetails_Purchase_click"; // 购买
        public static String ScenicDetails_Verification_click = "ScenicDetails_Verification_click"; // 激活
        public static String ScenicDetails_back_click = "ScenicDetails_back_click";         // 返回

        public static String VerificationTips_VerBtn_click = "VerificationTips_VerBtn_click";         // 激活提示-》确认
        public static String VerificationTips_CancelBtn_click = "VerificationTips_CancelBtn_click"; // 激活提示-》取消
        public static String VerificationPage_back_click = "VerificationPage_back_click";             // 激活页面-》返回
        public static String VerificationPage_contact_click = "VerificationPage_contact_click";       // 激活页面-》联系
        public static String Score_click = "Score_click";

        public static String Pay_click = "Pay_click";// 点击支付

        // 增值服务
        public static String IndexType_click = "IndexType_click";
        /**
         * IndexType_click and ActivationPage_actBtn_click sit under a different heading than in
         * BehaviorParam.ChildType, but their string values are the same.
         */
        public static String ActivationPage_actBtn_click = "ActivationPage_actBtn_click";// 立即激活

        // 视频播放
        public static String VideoList_scenic_click = "VideoList_scenic_click";
        public static String ActivationPage_back_click = "ActivationPage_back_click";
        public static String VideoList_video_click = "VideoList_video_click";

        public static String Buy_click = "Buy_click";

        //我的
        //我的头像
        public static String My_click = "My_click";

        //登录页面
        //点击登录
        public static String Login_click = "Login_click";
        /**
         * Help_click is declared under the login heading but holds the same string as
         * BehaviorParam.ChildType.Help_click; where a constant sits in the source does not change
         * its value.
         */
        public static String Help_click = "Help_click";
        //登录页面-》返回
        public static String Login_back_click = "Login_back_click";

        /**
         * The three sign-out strings equal SignOut_click, SignOut_confirm_click and
         * SignOut_cancel_click in BehaviorParam.ChildType.
         */
        public static String SignOut_click = "SignOut_click";
        public static String SignOut_confirm_click = "SignOut_confirm_click";
        public static String SignOut_cancel_click = "SignOut_cancel_click";

        public static String MyPage_back_click = "MyPage_back_click";

        /**
         * Rules_close_click is declared apart from Rules_click, which comes further down; both
         * equal their BehaviorParam.ChildType counterparts.
         */
        public static String Rules_close_click = "Rules_close_click";
        public static String OrderPage_Gift_click = "OrderPage_Gift_click";//领取礼包
        public static String OrderPage_back_click = "OrderPage_back_click";//返回
        public static String OrderPage_ActivationBtn_click = "OrderPage_ActivationBtn_click";//激活
        public static String PayFail_RePay_click = "PayFail_RePay_click";//重新支付
        public static String PayFail_back_click = "PayFail_back_click";//返回
        public static String PaySuccess_activation_click = "PaySuccess_activation_click";//激活
        public static String PaySuccess_gift_click = "PaySuccess_gift_click";//领取礼包
        public static String PaySuccess_back_click = "PaySuccess_back_click";//返回

        //帮助与反馈
        public static String Help_back_click = "Help_back_click";
        public static String QA_list_click = "QA_list_click";
        public static String QA_More_click = "QA_More_click";
        public static String Help_list_click = "Help_list_click";


        //关于我们
        //点击关于我们
        public static String About_click = "About_click";
        public static String AboutPage_contact_click = "AboutPage_contact_click";
        //用户协议
        public static String UserProtocol_click = "UserProtocol_click";
        public static String UserProtocol_back_click = "UserProtocol_back_click";
        //隐私协议
        public static String PrivacyProtocol_click = "PrivacyProtocol_click";
        /**
         * The AboutPage_ protocol keys are separate values from the unprefixed UserProtocol_click,
         * UserProtocol_back_click and PrivacyProtocol_click above.
         */
        public static String AboutPage_PrivacyProtocol_click = "AboutPage_PrivacyProtocol_click";
        public static String AboutPage_UserProtocol_back_click = "AboutPage_UserProtocol_back_click";
        public static String AboutPage_UserProtocol_click = "AboutPage_UserProtocol_click";
        public static String AboutPage_PrivacyProtocol_back_click = "AboutPage_PrivacyProtocol_back_click";
        public static String Company_click = "Company_click";
        public static String Company_back_click = "Company_back_click";


        public static String AboutPage_back_click = "AboutPage_back_click";

        public static String PurchasePage_back_click = "PurchasePage_back_click";

        public static String Rules_click = "Rules_click";

        //热门城市
        //点击返回
        public static String HotCityPage_back_click = "HotCityPage_back_click";

        public static String Popup_click = "Popup_click";

        public static String LocationScenicPage_click = "LocationScenicPage_click";

        public static String InterestingMore_click = "InterestingMore_click";

        //点击返回
        public static String InterestingPage_back_click = "InterestingPage_back_click";

        //搜索页面
        //点击返回
        public static String SearchPage_back_click = "SearchPage_back_click";

        public static String Statement_click = "Statement_click";
        public static String Statement_back_click = "Statement_back_click";
        /**
         * Share_click, ShareWechat_click and ShareFriends_click are the unprefixed twins of the
         * MyPage_Share keys and are separate values.
         */
        public static String Share_click = "Share_click";
        public static String ShareWechat_click = "ShareWechat_click";
        public static String ShareFriends_click = "ShareFriends_click";

    }

    /**
     * All values but banner are Chinese text. Any comparison against them must use the exact
     * characters.
     */
    public static class MN {

        public static String banner = "banner"; // banner
        public static String hotCity = "热门城市"; //热门城市
        public static String popularTheme = "人气主题"; // 人气主题
        public static String hotScenes = "网红爆点"; // 网红爆点
        public static String recommend = "为你推荐"; // 为你推荐
        public static String vipRecommend = "VIP页推荐"; //VIP页推荐
    }

    /**
     * Pg holds Chinese-text labels. Its hotScenes and popularTheme fields share names with fields
     * in MN but hold different strings, so the two classes cannot be swapped without changing the
     * stored value.
     */
    public static class Pg {

        public static String vip = "VIP页"; // VIP页
        public static String scenic = "景区页"; // 景区页
        public static String hotScenes = "网红爆点页"; // 网红爆点页
        public static String popularTheme = "人气主题页"; // 人气主题页
        public static String list = "列表页"; // 列表页
        public static String scenicDetail = "景区详情页"; // 景区详情页
    }
}
