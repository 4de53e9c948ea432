/*
 * One help question with title, content, web link, published flag and sort order.
 */
package com.robot.common.entity;

public class Question {
    public long id;
    // 标题
    public String title;
    // 内容
    public String content;
    // 跳转地址
    public String h5Link;
    // 是否发布
    public int published;
    public String remarks;
    public int sortNo;
}
