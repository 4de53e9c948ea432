/*
 * Persists the signed-in user in ObjectBox, with encrypted identity fields, decrypting getters,
 * and flags for auth and VIP level. syncLocalLoginStatusAndSave lets a user record fetched
 * elsewhere be saved without losing the login state held by the app's current user.
 */
package com.robot.common.entity;

import com.robot.common.frame.BaseApp;
import com.robot.common.utils.PhoneMaskUtil;
import com.robot.common.utils.crypto.CryptoUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class User {
    /**
     * Values for loginStatus; -1 has no entry in that field's own comment.
     */
    public static final int LOGIN_STATUS_ERROR = -1;
    public static final int LOGIN_STATUS_LOGIN = 1;//登录
    public static final int LOGIN_STATUS_LOGOUT = 2;//注销

    public static final int LEVEL_COMMON = 0;
    public static final int LEVEL_VIP = 1;

    @Id
    public long id;//主键
    public String access_token;
    public String endDate;//有效期
    public String expires_in;
    public String idNo;
    public int level;
    public String mobile;
    public String name;
    public String pub_key;
    public String startDate;//开始时间
    public String userId;
    public String cardNo;
    public long loginTime;//本地登录时间
    public int loginStatus;//登录状态 1-登录 2-注销
    public int vasDay;//增值服务天数
    public int auth;//是否认证 0-没有 1-已认证
    public int unActivateNum;


    /**
     * idNo, mobile and name are stored encrypted, and these getters decrypt them on each call.
     */
    public String getIdCardNo() {
        return CryptoUtils.decrypt(idNo);
    }

    /**
     * Like the id and name getters, this decrypts; getPhoneByFormat masks it for display.
     */
    public String getMobile() {
        return CryptoUtils.decrypt(mobile);
    }

    public String getName() {
        return CryptoUtils.decrypt(name);
    }

    public boolean hasAuth() {
        return auth == 1;
    }

    public boolean isVip() {
        return level == LEVEL_VIP;
    }

    /**
     * Masks the number that getMobile returns.
     */
    public String getPhoneByFormat() {
        return PhoneMaskUtil.maskPhone(getMobile());
    }

    /**
     * Copies the token, key, expiry and login fields from BaseApp's current user before saving, so
     * the saved record keeps the local session. getCurrentUser must not return null, or the first
     * copy throws.
     */
    public void syncLocalLoginStatusAndSave() {
        //同步本地登录状态冗余字段
        User u = BaseApp.getInstance().getCurrentUser();
        this.loginTime = u.loginTime;
        this.loginStatus = u.loginStatus;
        this.expires_in = u.expires_in;
        this.access_token = u.access_token;
        this.pub_key = u.pub_key;
        BaseApp.getInstance().saveUser(this);
    }
}
