/*
 * Holds login fields; deviceImei is filled at creation by passing DeviceInfo.getDeviceId() through
 * CryptoUtils.encode.
 */
package com.robot.common.net.reqEntity;

import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.utils.device.DeviceInfo;

public class LoginParams {
    public String mobile;
    public String msgCode;
    public String msgId;
    public String bindId;
    public String deviceImei = CryptoUtils.encode(DeviceInfo.getDeviceId());
}
