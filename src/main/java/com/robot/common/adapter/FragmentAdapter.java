/*
 * Serves a fixed list of fragments to a ViewPager by position. The page count follows the list's
 * size, and a null list gives an empty pager.
 */
package com.robot.common.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单、赠送记录、视频列表等页面的ViewPager适配器，只有当前页的fragment进入resumed状态
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public FragmentAdapter(@NonNull FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is kept by reference, so getCount always reads its current size.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the pager never asks getItem for a position.
        return fragments == null ? 0 : fragments.size();
    }
}
