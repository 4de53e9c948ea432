/*
 * Central static constants: key names, local directory paths resolved through FileUtils, server
 * base addresses for several environments, and web page addresses. Every field is set once at
 * class initialization. So the directory paths and the two page addresses that append CommParams'
 * encrypted JSON reflect state at the moment the class is first loaded, not at the moment they are
 * read.
 */
package com.robot.common.frame;

import com.robot.common.net.reqEntity.CommParams;
import com.robot.common.utils.FileUtils;

public class AppConstants {
    public static final String KEY_URL = "url";
    public static final String KEY_PARAM = "param";
    public static final String KEY_PARAM1 = "param1";
    public static final String KEY_BEHAVIOR_TYPE = "behaviorType";
    public static final String KEY_BEHAVIOR_CHILD_TYPE = "behaviorChildType";
    public static final String KEY_LOGIN_ACTION = "loginAction";

    public static final String KEY_IS_ACTIVE = "isActive";
    public static final String KEY_IS_NULL_LOCATION = "isNullLocation";
    public static final String KEY_IS_NEED_GUIDE = "isNeedGuide";
    /**
     * Preference key that PushManager reads before tagging the device; it is set to true once the
     * inactive-user tag is added successfully.
     */
    public static final String KEY_IS_ADD_TAG = "isAddTag";

    /**
     * Resolved once when the class loads, so later changes to the app or storage directory are not
     * seen here.
     */
    public static final String CRASH_DIR = FileUtils.getAppDir("crash");
    public static final String TEMP_DIR = FileUtils.getAppDir("temp");

    public static final String PIC_DIR = FileUtils.getStorageDir("pic");
    public static final String VIDEO_DIR = FileUtils.getStorageDir("v");
    public static final String VIDEO_CACHE_DIR = FileUtils.getStorageDir("vCache");

    public final static String DEV_BASE_URL = "http://192.168.1.145:8083/"; //开发环境
    public final static String TEST_BASE_URL = "http://192.168.1.127:8092/"; //测试环境1

    public final static String STAGING_BASE_URL = "http://203.0.113.57:60030/"; //预发布环境
    public final static String BASE_URL = "https://app.service.example/"; //生产环境

    /**
     * The encrypted parameter is appended once at class load; if CommParams changes later, this
     * string keeps the old value.
     */
    public static final String INTRODUCTION_URL = "https://app.service.example/wt/toH5/partner/converge/#/introduction?parameter=" + CommParams.get().getEncryptJson();
    public final static String SHARE_URL = "https://app.service.example/wt/toH5/partner/converge/#/hjdShare?parameter=" + CommParams.get().getEncryptJson();

    public final static String OPEN_COUNT_KEY = "openCount";
    public final static String UPGRADE_SUCCESS_KEY = "upgradeSuccess";

    //协议
    public final static String AGREEMENT_HJD1_URL = "https://www.portal.example/xieyi/hjd1.html";
    public final static String AGREEMENT_HJD2_URL = "https://www.portal.example/xieyi/hjd2.html";
    public final static String AGREEMENT_HJD3_URL = "https://www.portal.example/xieyi/hjd3.html";
    public final static String AGREEMENT_ZXHJD_URL = "https://www.portal.example/xieyi/zxhjd.html";
    public final static String AGREEMENT_PAISXY_URL = "https://www.portal.example/xieyi/paisxy.html";

    /**
     * Ends at parameter=, so a caller appends the value; unlike the two addresses above, nothing
     * is added here.
     */
    public final static String ACTIVITY_HJD_URL = "https://app.service.example/wt/toH5/partner/converge/#/hjdActive?parameter=";

    public final static String FREE5A_URL = "https://rs.portal.example/wt/toNative/converge/#/free5A?parameter=";
    //激活未注册用户
    public final static String TAG_INACTIVE_USER = "激活未注册用户";


}
