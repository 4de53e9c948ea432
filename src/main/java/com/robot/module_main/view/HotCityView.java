/*
 * Shows up to five hot cities as tappable tiles in two rows inflated from a layout: two tiles in
 * the first row, up to three in the second. setData rebuilds both rows on each call and skips null
 * entries. Each tile opens the scenic list filtered by that city and logs a click event.
 * dispatchDraw draws the children into an offscreen layer and masks it with a rounded rectangle
 * inset by the horizontal padding, so the tiles share rounded outer corners.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.robot.common.api.AddressTracker;
import com.robot.common.entity.HotCity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.utils.DensityUtil;
import com.robot.module_main.R;
import com.robot.module_main.ScenicAllActivity;

import java.util.List;

public class HotCityView extends LinearLayout {
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    /**
     * Used both as the view's side padding and as the mask's left and right inset.
     */
    private int horizontalPadding;
    private int itemHeight;
    private int itemSpace;
    private int cornerRadius;

    private Paint maskPaint;
    private Bitmap maskBitmap;
    private android.graphics.RectF clipRect;

    public HotCityView(@NonNull Context context) {
        this(context, null);
    }

    public HotCityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotCityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        inflate(context, R.layout.m_layout_hot_city, this);

        horizontalPadding = (int) getResources().getDimension(R.dimen.list_lr_margin1);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        
        itemHeight = DensityUtil.dp2px(109);
        itemSpace = (int) getResources().getDimension(R.dimen.hot_item_space);
        cornerRadius = DensityUtil.dp2px(8);

        firstRow = findViewById(R.id.m_hot_city_item_container1);
        secondRow = findViewById(R.id.m_hot_city_item_container2);

        // Serves as the layer paint and, only while the mask is drawn, carries the DST_IN mode.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    private void applyOutlineClip() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), cornerRadius);
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is built on the first draw and rebuilt while the width is still 0 or when the
        // size has changed (setData adds or drops the second row), so it covers the measured size.
        if (clipRect == null || getMeasuredWidth() == 0 || clipRect.right != getMeasuredWidth() - horizontalPadding
                || clipRect.bottom != getMeasuredHeight()) {
            // Example: a width of 1080 px with 30 px padding gives a mask from x=30 to x=1050 over
            // the full height.
            clipRect = new RectF(horizontalPadding, 0, getMeasuredWidth() - horizontalPadding, getMeasuredHeight());
            // The bitmap matches the canvas size, and ARGB_4444 keeps the alpha channel that
            // DST_IN reads.
            maskBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas temp = new Canvas(maskBitmap);
            temp.drawRoundRect(clipRect, cornerRadius, cornerRadius, maskPaint);
        }
        // Children are drawn into a separate layer, so the mask trims only them and not what lies
        // under this view.
        int saveCount = canvas.saveLayer(clipRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // DST_IN keeps layer pixels only where the mask is opaque. Resetting the mode right after
        // lets the next saveLayer use a plain paint.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 设置数据
     * @param hotCities 热门城市
     */
    public void setData(List<HotCity> hotCities) {
        // With no cities the whole view is hidden, and the old tiles stay until a later call
        // clears them.
        if (hotCities == null || hotCities.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        firstRow.removeAllViews();
        secondRow.removeAllViews();

        // max hot city
        int max = 5;
        // The second row stays hidden unless a third valid city arrives.
        secondRow.setVisibility(GONE);
        int validItemCount = 0;
        for (int i = 0; i < hotCities.size(); i++) {
            HotCity hotCity = hotCities.get(i);
            // Nulls are skipped before counting, so validItemCount is the 1-based position among
            // real cities; the sixth real city ends the loop.
            if (hotCity == null) {
                continue;
            } else if (++validItemCount > max) {
                break;
            }

            View item = inflate(getContext(), R.layout.m_layout_hot_city_item, null);
            // The city is stored on the tag, so the click handler reads the data of the tapped
            // tile.
            item.setTag(hotCity);
            item.setOnClickListener(v -> {
                HotCity data = (HotCity) v.getTag();
                ScenicParams params = new ScenicParams();
                // The scenic list opens filtered by this city's id and name.
                params.hotPopularCityIds = data.id;
                params.hotPopularCityName = data.name;

                ScenicAllActivity.launch(getContext(), params, false);

                // 统计
                AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index,
                        LogParam.CT.HotPopularCity_click,
                        data.name,
                        LogParam.MN.hotCity,
                        LogParam.Pg.scenic
                );
            });

            ImageView ivCity = item.findViewById(R.id.m_iv_item_home_hot);
            GlideUtil.load(hotCity.img, ivCity);

            TextView tvCityName = item.findViewById(R.id.m_tv_item_hot_name);
            TextView tvScenicNum = item.findViewById(R.id.m_tv_item_hot_scenic_num);
            tvCityName.setText(hotCity.name);
            tvScenicNum.setText(hotCity.linkScenicNum + "个景区");

            // Positions 1 and 2 fill the first row and 3 to 5 the second; e.g. four cities give
            // two tiles in each row.
            if (validItemCount < 3) {
                firstRow.addView(item);
            } else {
                secondRow.setVisibility(VISIBLE);
                secondRow.addView(item);
            }

            // The item was inflated with no parent, so it gets params only from addView and they
            // are read after it; equal weight shares the row among tiles at a fixed 109 dp height.
            LinearLayout.LayoutParams itemLp = (LayoutParams) item.getLayoutParams();
            itemLp.weight = 1;
            itemLp.height = itemHeight;

            // every item except the first of a row gets a gap on its left
            if (validItemCount != 1 && validItemCount != 3) {
                // Positions 2, 4 and 5 get the gap.
                itemLp.leftMargin = itemSpace;
            }
        }
        // Redraws so dispatchDraw can rebuild the mask when adding or dropping the second row
        // changed the height.
        invalidate();
    }
}
