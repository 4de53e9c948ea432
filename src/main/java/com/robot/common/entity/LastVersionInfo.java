package com.robot.common.entity;

public class LastVersionInfo {
    public static final int UPDATE_FORCE = 1; // 强制升级

    public int codeId; // 编号
    public String apkName; // 应用名称
    public String apkPackageName; //应用程序包的名称
    public String apkVersion; //版本号
    public String downloadLink; //下载地址
    public String desc; //升级的描述信息
    /**
     * Only the value UPDATE_FORCE is a forced upgrade. apkVersion is text, not a number.
     */
    public int forceUpdate; // 强制升级标识（1:强制升级）
}
