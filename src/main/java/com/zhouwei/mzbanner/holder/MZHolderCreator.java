package com.zhouwei.mzbanner.holder;

/**
 * Makes the holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    /**
     * The banner calls this for every page it instantiates.
     */
    VH createViewHolder();
}
