/*
 * Banner carousel built in code: a full-size ViewPager plus a bottom-centred row of indicator
 * dots. setPages copies the items, builds a pager adapter whose pages come from the holder
 * creator, jumps to a start page and rebuilds the dots. When looping is on and there are at least
 * two items, the adapter reports LOOP_FACTOR copies of the list and every pager position maps back
 * to an item by modulo. A main-thread Handler re-posts a runnable that advances one page each
 * delayedTime; touch holds it and detaching removes it.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner on a ViewPager: pages come from a holder creator, it can loop and play by itself, and a
 * row of indicator dots sits at the bottom.
 */
public class MZBannerView<T> extends RelativeLayout {
    /**
     * Pages per item when looping, so the banner can be swiped a long way both ways.
     */
    private static final int LOOP_FACTOR = 300;

    private ViewPager viewPager;
    private RelativeLayout indicatorLayout;
    private LinearLayout indicatorContainer;
    /**
     * One dot per item, rebuilt by initIndicators and indexed by item position in selectIndicator.
     */
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Zero means no drawable resource was set; createDot then draws a plain circle.
     */
    private int indicatorNormalRes;
    private int indicatorSelectedRes;

    private List<T> data = new ArrayList<>();
    private MZHolderCreator creator;
    private BannerPagerAdapter adapter;
    private BannerPageClickListener pageClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Governs both the repeated pages and autoplay; each also needs more than one item.
     */
    private boolean canLoop = true;
    /**
     * True while autoplay is on; the touch handling reposts the runnable only then.
     */
    private boolean isPlaying;
    /**
     * Milliseconds between automatic page turns.
     */
    private int delayedTime = 3000;

    /**
     * Main-looper handler so page turns run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when paused or with fewer than two pages; it is not re-posted.
            if (!isPlaying || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // Wraps to page 0 after the last pager page; with 3 looping items there are 900 pages,
            // so after 899 comes 0.
            if (next >= adapter.getCount()) {
                next = 0;
            }
            viewPager.setCurrentItem(next);
            // Re-posts itself, so one start keeps turning pages until pause removes it.
            handler.postDelayed(this, delayedTime);
        }
    };

    public MZBannerView(@NonNull Context context) {
        this(context, null);
    }

    public MZBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewPager = new ViewPager(getContext());
        viewPager.setId(View.generateViewId());
        addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // Lifts the dot row ten density-independent pixels above the bottom edge.
        layoutParams.bottomMargin = dp(10);
        addView(indicatorLayout, layoutParams);

        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_HORIZONTAL);
        indicatorLayout.addView(indicatorContainer, containerParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Dots follow every selection, including autoplay turns, before the caller's
                // listener is told.
                selectIndicator(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Sets the items and the holder creator, shows the first item and plays when looping.
     */
    public void setPages(List<T> list, MZHolderCreator creator) {
        if (list == null || creator == null) {
            return;
        }
        // Stops any running autoplay first so no pending turn fires while the adapter is replaced.
        pause();
        // Copies the list, so later changes to the caller's list do not reach the banner.
        this.data = new ArrayList<>(list);
        this.creator = creator;
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        // Jumps without animation; with looping and 3 items it lands on page 450, which shows item
        // 0.
        viewPager.setCurrentItem(getStartItem(), false);
        initIndicators();
        // Marks the start page's dot directly, since the freshly built dots have no image yet.
        selectIndicator(viewPager.getCurrentItem());
        if (canLoop) {
            start();
        }
    }

    /**
     * Starts the automatic page turn, one page every delayed time.
     */
    public void start() {
        // Autoplay needs an adapter, looping on and at least two items; otherwise nothing is
        // scheduled.
        if (adapter == null || !canLoop || data.size() <= 1) {
            return;
        }
        isPlaying = true;
        // Removing first keeps a single pending runnable even if start is called twice.
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, delayedTime);
    }

    /**
     * Stops the automatic page turn.
     */
    public void pause() {
        isPlaying = false;
        handler.removeCallbacks(loopRunnable);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // Turning looping off stops autoplay at once; turning it on does not start it, start or
        // setPages must run.
        if (!canLoop) {
            pause();
        }
    }

    public void setDelayedTime(int delayedTime) {
        // Takes effect at the next post; a turn already scheduled keeps its old delay.
        this.delayedTime = delayedTime;
    }

    public void setIndicatorRes(@DrawableRes int normalRes, @DrawableRes int selectedRes) {
        this.indicatorNormalRes = normalRes;
        this.indicatorSelectedRes = selectedRes;
        // Rebuilding clears the dot images, so the current dot is reselected once pages exist.
        initIndicators();
        if (adapter != null) {
            selectIndicator(viewPager.getCurrentItem());
        }
    }

    public void setIndicatorVisible(boolean visible) {
        // GONE takes the dot row out of layout, not just out of sight.
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * The listener gets the pager's own positions; when looping they run past the item count.
     */
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.pageChangeListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public LinearLayout getIndicatorContainer() {
        return indicatorContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the automatic turn; lifting it resumes a running play.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down cancels the pending turn but leaves isPlaying set, so up or cancel can
                // resume it.
                handler.removeCallbacks(loopRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPlaying) {
                    handler.removeCallbacks(loopRunnable);
                    // The next turn comes a full delay after the finger lifts.
                    handler.postDelayed(loopRunnable, delayedTime);
                }
                break;
            default:
                break;
        }
        // The event always passes on, so the pager still swipes.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain on a detached banner; isPlaying keeps its value.
        handler.removeCallbacks(loopRunnable);
    }

    private boolean isLooping() {
        // Looping needs two or more items; a single item shows as one plain page.
        return canLoop && data.size() > 1;
    }

    /**
     * When looping the pager starts in the middle, on a page that shows item 0.
     */
    private int getStartItem() {
        if (!isLooping()) {
            return 0;
        }
        // Middle of the copies: 3 items give 3 * 150 = 450, and 450 % 3 = 0, so the banner opens
        // on item 0 with room to swipe both ways.
        return data.size() * (LOOP_FACTOR / 2);
    }

    private int toRealPosition(int position) {
        // Maps a pager position to an item index, e.g. 451 % 3 = 1; an empty list maps to 0.
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void initIndicators() {
        indicatorContainer.removeAllViews();
        indicators.clear();
        int padding = dp(3);
        // One dot per item, none for the repeated pages.
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(padding, 0, padding, 0);
            indicators.add(imageView);
            indicatorContainer.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void selectIndicator(int position) {
        int selected = toRealPosition(position);
        for (int i = 0; i < indicators.size(); i++) {
            ImageView imageView = indicators.get(i);
            boolean isSelected = i == selected;
            int res = isSelected ? indicatorSelectedRes : indicatorNormalRes;
            // A set resource wins; without one a drawn dot is used.
            if (res != 0) {
                imageView.setImageResource(res);
            } else {
                imageView.setImageDrawable(createDot(isSelected));
            }
        }
    }

    private GradientDrawable createDot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The selected dot is opaque white, the others half-transparent white.
        drawable.setColor(selected ? 0xFFFFFFFF : 0x88FFFFFF);
        drawable.setSize(dp(6), dp(6));
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, e.g. 10 at density 2.75 gives 27.5 + 0.5 = 28 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Click on a banner page, with the item position.
     */
    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping reports LOOP_FACTOR copies, e.g. 3 items give 900 pages; otherwise one page
            // per item.
            return isLooping() ? data.size() * LOOP_FACTOR : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, as instantiateItem returns it.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            // A new holder and view per page; destroyed pages are not reused.
            MZViewHolder<T> holder = (MZViewHolder<T>) creator.createViewHolder();
            View view = holder.createView(container.getContext());
            // An empty list still yields a view, just without binding.
            if (!data.isEmpty()) {
                holder.onBind(container.getContext(), realPosition, data.get(realPosition));
            }
            view.setOnClickListener(v -> {
                if (pageClickListener != null) {
                    // The listener gets the item index, not the pager position.
                    pageClickListener.onPageClick(v, realPosition);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pairs with instantiateItem, which added this view to the container.
            container.removeView((View) object);
        }
    }
}
