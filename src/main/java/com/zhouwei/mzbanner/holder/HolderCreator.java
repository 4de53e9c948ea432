/*
 * Factory interface that produces BannerHolder instances of type VH.
 */
package com.zhouwei.mzbanner.holder;

public interface HolderCreator<VH extends BannerHolder> {
    //BannerHolder创建
    VH createHolder();
}
