/*
 * Wraps a horizontally scrolling RecyclerView that starts hidden, picks a grid or linear
 * horizontal layout from the spanCount attribute, and owns a BaseQuickAdapter that is either
 * passed to setAdapter or built by bindAdapter from a layout id and an ItemBinder. setData shows
 * or hides the view and pushes the list into that adapter, so an adapter must exist first. Touch
 * dispatch decides on each move whether the parent may intercept, and fling boosts horizontal
 * speed. The margin helpers use spanCount and the stored data to pad the first and last columns.
 */
package com.robot.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.R;

import java.util.List;

/**
 * 横向滑动RecyclerView
 */
public class HorRecyclerView<T> extends RecyclerView {
    private static final int DEFAULT_SPAN_COUNT = 1;
    /**
     * Read once in the constructor. A value above 1 selects a grid layout manager with that many
     * rows; otherwise a linear one is used. It also drives both margin helpers.
     */
    private int spanCount; // 列数(行数)

    /**
     * Touch point recorded at ACTION_DOWN. Every later move is compared with this point, not with
     * the previous move.
     */
    private int lastX;
    private int lastY;

    /**
     * The list last passed to setData, possibly null. setItemMargins reads its size to find the
     * last column.
     */
    private List<T> mData;
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    /**
     * Read at each bind inside the adapter built by bindAdapter, so a later bindAdapter call
     * changes how rows are filled from then on.
     */
    private ItemBinder<T> mItemBinder;

    public HorRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 解析自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorRecyclerView);
        spanCount = typedArray.getInteger(R.styleable.HorRecyclerView_spanCount, DEFAULT_SPAN_COUNT);
        typedArray.recycle();

        // Stays hidden until setData receives a non-empty list.
        setVisibility(GONE);
        setOverScrollMode(OVER_SCROLL_NEVER); // no glow at the end of the scrolling area
        // With spanCount 3 the grid has three rows, and items fill each column top to bottom
        // before moving right.
        setLayoutManager(spanCount > 1 ? new ScrollSpeedGridLayoutManager(getContext(), spanCount, HORIZONTAL, false)
                : new ScrollSpeedLinearLayoutManager(context, HORIZONTAL, false));
    }

    /**
     * 解决滑动冲突：横向优先
     *
     * @param ev 事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are truncated to whole pixels. For example, a finger moving from x 300 to
        // 260 gives lastX - x = 40, a positive direction, so the list keeps the gesture only while
        // it can still scroll toward its end.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // 1.ACTION_DOWN时,允许父容器拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // 2.ACTION_MOVE时,假设预期时横向滑动,则根据情况 判断父容器 是否需要拦截事件
                if (Math.abs(x - lastX) > Math.abs(y - lastY)) { // 横向滑动
                    // canScrollHorizontally(direction)方法：返回true表示可以向该方向滑动(负数向左，正数向右)
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(lastX - x));
                } else {
                    // A mostly vertical move is kept here only if this list itself can scroll
                    // vertically that way; otherwise the parent may intercept it.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(lastY - y));
                }
                break;
            default:
                // 其它情况一律允许父容器拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Dispatch itself is unchanged; only the parent's permission to intercept is adjusted.
        return super.dispatchTouchEvent(ev);
    }

    // 提高横向惯性滑动的速度
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the horizontal velocity is scaled, by the ratio defined on
        // ScrollSpeedLinearLayoutManager, even when the grid manager is in use. The vertical value
        // passes through unchanged.
        return super.fling((int) (velocityX * ScrollSpeedLinearLayoutManager.SPEED_RATIO), velocityY);
    }

    /**
     * item数据加载完毕
     *
     * @param data item数据集合
     */
    public void setData(List<T> data) {
        // A non-empty list always shows the view. An empty or null list hides it only if the
        // previous data was also empty or null, so clearing a filled list leaves the view visible.
        if (data != null && !data.isEmpty()) { // 有数据
            setVisibility(VISIBLE);
        } else { // 无数据
            if (mData != null && !mData.isEmpty()) { // 之前有数据
                setVisibility(VISIBLE);
            } else { // 之前就没有数据
                setVisibility(GONE);
            }
        }
        // mData and visibility are updated before the adapter check, so they change even when the
        // call then throws.
        mData = data;
        if (mAdapter == null) {
            throw new RuntimeException("adapter == null, please setAdapter first");
        }
        mAdapter.setNewData(data);
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        mAdapter = adapter;
        // Hands this view to the adapter so it attaches itself; getAdapter then returns it with
        // its typed signature.
        adapter.bindToRecyclerView(this);
    }

    /**
     * 给一个在子view布局中 取适配器的方法
     *
     * @return 适配器
     */
    @Override
    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    /**
     * 处理item 左右边距
     *
     * @param position     当前位置
     * @param marginHorDp 左右边距
     */
    public void setItemMargins(View view, int position, int marginHorDp) {
        // Assumes the child carries RecyclerView layout params. The first spanCount positions get
        // only a left margin. Positions whose column position / spanCount equals that of the last
        // item get only a right margin. All others are cleared, because recycled views keep old
        // margins. With spanCount 2 and 5 items, positions 0 and 1 get left, position 4 (column 2,
        // matching (5-1)/2) gets right, and positions 2 and 3 get none.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (position < spanCount) { // 第一行item 补充left边距
            params.leftMargin = marginHorDp;
            params.rightMargin = 0;
        } else if (position / spanCount == (mData.size() - 1) / spanCount) { // 最后一行item 补充right边距
            params.rightMargin = marginHorDp;
            params.leftMargin = 0;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        view.setLayoutParams(params);
    }

    /**
     * 绑定目标 列表的adapter
     *
     * @param layoutId  item 布局
     * @param listener 点击事件
     */
    public void bindAdapter(@LayoutRes int layoutId, ItemBinder<T> itemBinder, BaseQuickAdapter.OnItemClickListener listener) {
        // The binder is replaced on every call, but an existing adapter makes the call return
        // early, so layoutId and listener from later calls are ignored.
        mItemBinder = itemBinder;
        if (mAdapter != null) {
            return;
        }
        mAdapter = new BaseQuickAdapter<T, BaseViewHolder>(layoutId) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, T info) {
                // Rows bound while no binder is set are left as inflated.
                if (mItemBinder != null) {
                    mItemBinder.bind(helper, info);
                }
            }
        };
        mAdapter.setOnItemClickListener(listener);
        mAdapter.bindToRecyclerView(this);
    }

    /**
     * 作为 外部设置参数回调 接口
     */
    public interface ItemBinder<Q> {
        void bind(@NonNull BaseViewHolder helper, Q item);
    }

    /**
     * Like setItemMargins, but pads only the first spanCount positions on the left and clears both
     * margins elsewhere, so it needs no data list.
     */
    public void applyItemMargin(View childView, int position, int marginHorDp) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
        if (position < spanCount) { // 第一行item 补充left边距
            params.leftMargin = marginHorDp;
            params.rightMargin = 0;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        childView.setLayoutParams(params);
    }

    /**
     * 更新数据刷新列表
     */
    public void notifyDataChanged() {
        // Requires an adapter from setAdapter or bindAdapter.
        mAdapter.notifyDataSetChanged();
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Returns the same list reference given to setData.
     */
    public List<T> getData() {
        return mData;
    }
}
