/*
 * Ticket buyer data for a self-sale spot. The identity fields hold encrypted text, and each getter
 * returns CryptoUtils.decrypt of its field.
 */
package com.robot.common.entity;

import com.robot.common.utils.crypto.CryptoUtils;

public class SelfBuyTicketInfo {
    public String idNo;
    public String mobile;
    public String name;
    public String startDate;
    public String endDate;
    public ScenicDetailInfoSelfSale selfScenicInfoDto;

    public String getIdCardNo() {
       return CryptoUtils.decrypt(idNo);
    }

    public String getMobile() {
        return CryptoUtils.decrypt(mobile);
    }

    public String getName() {
        return CryptoUtils.decrypt(name);
    }

}
