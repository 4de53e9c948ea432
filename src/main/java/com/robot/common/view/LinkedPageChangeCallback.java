package com.robot.common.view;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.orhanobut.logger.Logger;

/**
 * 两个viewpager2滚动联动界面
 */
public class LinkedPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * Mirrors a swipe on the main pager onto the linked pager by fake-dragging it in proportion to
     * their content widths.
     */
    private ViewPager2 mainPager, linkedPager;
    private int lastOffsetPixels;
    private int lastPosition;
    private int selectedPosition;
    private int mainInset, linkedInset;

    public LinkedPageChangeCallback(@NonNull ViewPager2 mainPager, @NonNull ViewPager2 linkedPager, int mainInset, int linkedInset) {
        this.mainPager = mainPager;
        this.linkedPager = linkedPager;
        this.mainInset = mainInset;
        this.linkedInset = linkedInset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (mainPager.isFakeDragging()) {
            // Kept while the other pager drags this one, so this pager's next own swipe starts
            // from where it stands.
            lastPosition = position;
            lastOffsetPixels = positionOffsetPixels;
            return;
        }
        // The main pager's content width less mainInset. It must not be zero, because it is the
        // divisor below.
        int mainWidth = mainPager.getWidth() - mainPager.getPaddingLeft() - mainPager.getPaddingRight() - mainInset;
        // A swipe back or a fling past a page boundary changes position and the offset wraps, so
        // the last offset is counted from the new position: a page is mainWidth + mainInset pixels.
        lastOffsetPixels += (lastPosition - position) * (mainWidth + mainInset);
        // Only the change since the last callback is converted. With widths 800 and 400, a 40px
        // step becomes a 20px drag.
        int distance = (linkedPager.getWidth() - linkedPager.getPaddingLeft() - linkedPager.getPaddingRight() - linkedInset) * Math.abs(positionOffsetPixels - lastOffsetPixels) / mainWidth;
        // A growing offset drags the linked pager by a negative amount.
        if (positionOffsetPixels > lastOffsetPixels) {
            distance = -distance;
        }
        Logger.i("》》》》onPageScrolled position:" + position + " positionOffset:" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels + "  dstDistance:" + distance + " obj:" + this);
        if (positionOffset > 0) {
            if (!linkedPager.isFakeDragging()) {
                linkedPager.beginFakeDrag();
            }
            linkedPager.fakeDragBy(distance);
        } else {
            linkedPager.endFakeDrag();
        }
        // Kept so the next callback converts only the new delta.
        lastPosition = position;
        lastOffsetPixels = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        selectedPosition = position;
        Logger.w("》》》》onPageSelected position:" + position + " obj:"+this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == ViewPager2.SCROLL_STATE_IDLE && !mainPager.isFakeDragging()){
            // Once scrolling settles, the linked pager snaps to the position onPageSelected last stored.
            linkedPager.setCurrentItem(selectedPosition);
        }
        super.onPageScrollStateChanged(state);
        Logger.e("》》》》onPageScrollStateChanged state:" + state +" obj:"+this );
    }
}
