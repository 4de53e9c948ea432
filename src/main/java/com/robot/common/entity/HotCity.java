package com.robot.common.entity;

/**
 * Both img and minImg are kept. Note the spelling minImg here.
 */
public class HotCity {
    public long id; // 分类id
    public String name; // 名称
    public String img; // 图片
    public String minImg; // 小图
    public String desc; // 描述
    public int sortNo; // 排序
    public int type; // 热门类型
    public int linkScenicNum; //关联景点数量
}
