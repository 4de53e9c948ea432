/*
 * Draws a ticket price table as a rounded card: a five-column grid with price, single-trip and
 * group-trip headers, a filled selected column, and a third row of values read from a ticket info
 * entity. An optional notice block of wrapped text sits under the card. onMeasure takes the width,
 * sets rowHeight to 0.134 of it and calls computeHeight for the total height. onLayout then turns
 * width, rowHeight and ticketBlockHeight into line positions and rects, and onDraw paints from
 * those fields. setTicketInfo swaps the entity and asks for a new measure and layout, so all three
 * steps run again in that order.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.utils.DensityUtil;

public class TicketInfoView extends View {

    private static final String priceLabel = "市场价";
    private static final String singleLabel = "单人出行";
    private static final String groupLabel = "多人出行";
    private static final String cardHolderLabel = "持卡者";
    private static final String companionLabel = "同行者";
    private static final String totalPeopleLabel = "出行总人数";
    private static final int cornerRadius = DensityUtil.dp2px(10);
    /**
     * Each array holds x/y radius pairs for top-left, top-right, bottom-right and bottom-left, in
     * the order Path.addRoundRect reads them. The top-only set rounds the card when the notice
     * block sits below it, the bottom-only set rounds that block, and the full set is used when
     * there is no notice.
     */
    private static final float[] topCornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, 0, 0, 0, 0};
    private static final float[] bottomCornerRadii = new float[]{0, 0, 0, 0, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius};
    private static final float[] allCornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

    /**
     * Height in pixels of the wrapped notice text, taken from ticketInfoLayout in computeHeight;
     * it sets the block height and is used to center the text in onDraw.
     */
    private int textHeight;
    private StaticLayout ticketInfoLayout;
    private TextPaint textPaint;
    /**
     * Height of the notice block under the grid: one row, or the text plus padding above and below
     * if that is taller.
     */
    private int ticketBlockHeight;
    private int viewHeight, viewWidth;
    private int rowHeight;

    /**
     * Grid positions derived from viewWidth and rowHeight in onLayout: vertical lines at 20, 40,
     * 60 and 80 percent of the width, horizontal lines one and two rows down, and the x centers of
     * the five columns where labels and values are drawn.
     */
    private float columnX1, columnX2, columnX3, columnX4, row1Y, row2Y, priceTextX, singleTextX, cardHolderTextX,
            companionTextX, totalTextX, centerX;
    private int gridColor = Color.parseColor("#FFB6B4C8");
    private int textColor = Color.parseColor("#FF232627");
    private int hintColor = Color.parseColor("#FF65657e");
    private int highlightColor = Color.parseColor("#FFfa496a");
    private int labelTextSize = DensityUtil.sp2px(14), smallTextSize = DensityUtil.sp2px(12),
            detailTextSize = DensityUtil.sp2px(13);

    private ScenicDetailInfo.TicketInfo ticketInfo;
    private int cardColor = Color.parseColor("#FFF6F5FF");
    private int ticketColor = Color.parseColor("#FFE9EAFF");
    private int selectedColor = Color.parseColor("#FF6066DD");
    private final int padding = DensityUtil.dp2px(5);
    private float strokeWidth = DensityUtil.dp2px(1);

    private Paint paint = new Paint(), labelPaint;
    private Path path;
    private RectF cardRect, ticketRect, highlightRect;

    public TicketInfoView(Context context) {
        this(context, null);
    }

    public TicketInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both paints and the reusable path and rects are made once here, so onDraw allocates none of
     * them; labelPaint centers text horizontally on the x it is given.
     */
    public TicketInfoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        path = new Path();
        cardRect = new RectF();
        ticketRect = new RectF();
        highlightRect = new RectF();
    }

    /**
     * The notice block is shown only when the entity exists and its ticket_info text is non-empty;
     * price cells are drawn whenever the entity is non-null.
     */
    private boolean hasTicketInfo() {
        return ticketInfo != null && !TextUtils.isEmpty(ticketInfo.ticket_info);
    }

    /**
     * Wraps the notice text to the width minus padding on both sides and derives the total height:
     * 0.4 of the width for the grid, plus ticketBlockHeight when there is a notice. It relies on
     * viewWidth and rowHeight from onMeasure, which calls it on every measure pass.
     */
    private void computeHeight() {
        if (hasTicketInfo() && viewWidth > padding * 2) {
            // The TextPaint is made once and reused for every later layout.
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setColor(hintColor);
                textPaint.setTextSize(detailTextSize);
                textPaint.setAntiAlias(true);
            }
            // A new StaticLayout is built on every call, so a changed text or width is always
            // rewrapped.
            ticketInfoLayout = new StaticLayout(ticketInfo.ticket_info, textPaint, viewWidth - padding * 2,
                    Layout.Alignment.ALIGN_CENTER, 1.1f, 1.1f, true);
            textHeight = ticketInfoLayout.getHeight();
            viewHeight = (int) (0.4 * viewWidth) + ticketBlockHeight;
        } else {
            viewHeight = (int) (0.4 * viewWidth);
        }
        // Example: width 1000 px gives rowHeight 134. A text height of 60 with 10 px padding gives
        // max(80, 134) = 134, so the view is 400 + 134 = 534 px tall, or 400 px with no notice.
        ticketBlockHeight = Math.max(textHeight + 2 * padding, rowHeight);
        viewHeight = hasTicketInfo() ? (int) (0.4 * viewWidth) + ticketBlockHeight : (int) (0.4 * viewWidth);
    }

    /**
     * Returns how far below the vertical center the baseline must sit for text to look centered:
     * half the font's full height minus its descent. For top -40 and bottom 10 that is 25 - 10 =
     * 15, so text is drawn at centerY + 15.
     */
    private float getTextDis() {
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        return (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    /**
     * Asks for the medium sans-serif family and falls back to the default bold face if the result
     * is null or reports a normal style.
     */
    private Typeface getTypeface() {
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        if (typeface == null || typeface.getStyle() == Typeface.NORMAL) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        return typeface;
    }

    /**
     * Caps a cell value at five characters plus an ellipsis, so "1234567" becomes "12345...";
     * null, empty and short strings are returned unchanged.
     */
    private String truncate(String text) {
        if (TextUtils.isEmpty(text) || text.length() <= 5) {
            return text;
        }
        return text.substring(0, 5) + "...";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared path is cleared each frame because addRoundRect appends to what it already
        // holds.
        path.reset();
        paint.setStyle(Paint.Style.FILL);

        // 画背景卡片
        paint.setColor(cardColor);
        if (hasTicketInfo()) {
            path.addRoundRect(cardRect, topCornerRadii, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // 画票务NOTICE区域
            path.reset();
            path.addRoundRect(ticketRect, bottomCornerRadii, Path.Direction.CW);
            paint.setColor(ticketColor);
            canvas.drawPath(path, paint);
        } else {
            path.addRoundRect(cardRect, allCornerRadii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        // 画选中区域
        paint.setColor(selectedColor);
        // The selected column is filled between columnX2 and columnX3, from the first row line to
        // the card bottom; the header and value drawn over it use white.
        canvas.drawRect(highlightRect, paint);

        // 画分割线
        paint.setColor(gridColor);
        paint.setStrokeWidth(strokeWidth / 2);
        // Lines at columnX1 and columnX2 run from the top. Those at columnX3 and columnX4 start at
        // row1Y because the group header spans the three right columns in the first row.
        canvas.drawLine(columnX1, 0, columnX1, cardRect.bottom, paint);
        canvas.drawLine(columnX2, 0, columnX2, cardRect.bottom, paint);
        canvas.drawLine(columnX3, row1Y, columnX3, cardRect.bottom, paint);
        canvas.drawLine(columnX4, row1Y, columnX4, cardRect.bottom, paint);
        // The first row line starts at columnX1, so the price header spans the first two rows of
        // column one; the second row line crosses the whole width.
        canvas.drawLine(columnX1, row1Y, viewWidth, row1Y, paint);
        canvas.drawLine(0, row2Y, viewWidth, row2Y, paint);

        // 画标题
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTypeface(getTypeface());
        // The price header is centered over the first two rows; the trip headers are centered in
        // the first row only.
        float labelY = row2Y / 2 + getTextDis();
        canvas.drawText(priceLabel, priceTextX, labelY, labelPaint);
        labelY = row1Y / 2 + getTextDis();
        // 画出行标题
        canvas.drawText(singleLabel, singleTextX, labelY, labelPaint);
        // The group header is centered over the span from columnX2 to the right edge.
        canvas.drawText(groupLabel, columnX2 + (viewWidth - columnX2) / 2, labelY, labelPaint);

        labelY = row1Y + (row2Y - row1Y) / 2 + getTextDis();
        labelPaint.setTextSize(smallTextSize);
        canvas.drawText(cardHolderLabel, singleTextX, labelY, labelPaint);
        canvas.drawText(companionLabel, companionTextX, labelY, labelPaint);
        canvas.drawText(totalPeopleLabel, totalTextX, labelY, labelPaint);

        // The holder subtitle is drawn a second time in white at the selected column's center,
        // over the highlight.
        labelPaint.setColor(Color.WHITE);
        canvas.drawText(cardHolderLabel, cardHolderTextX, labelY, labelPaint);

        if (ticketInfo != null) {
            labelPaint.setTextSize(detailTextSize);
            labelPaint.setColor(textColor);
            // Values go in the third row, centered between row2Y and the card bottom.
            labelY = row2Y + (cardRect.bottom - row2Y) / 2 + getTextDis();
            canvas.drawText(truncate(ticketInfo.price), priceTextX, labelY, labelPaint);
            canvas.drawText(truncate(ticketInfo.discounts_num), totalTextX, labelY, labelPaint);
            labelPaint.setColor(Color.WHITE);
            canvas.drawText(truncate(ticketInfo.discounts_member), cardHolderTextX, labelY, labelPaint);

            labelPaint.setColor(highlightColor);
            canvas.drawText(truncate(ticketInfo.single), singleTextX, labelY, labelPaint);
            canvas.drawText(truncate(ticketInfo.discounts), companionTextX, labelY, labelPaint);

            // The layout is viewWidth minus two paddings wide, so translating by padding centers
            // it. The y offset centers it in the notice block: with block 134, text 60 and padding
            // 10, it starts at 402 + 10 + 27 = 439.
            if (hasTicketInfo() && ticketInfoLayout != null) {
                canvas.save();
                canvas.translate(padding, cardRect.bottom + padding + (ticketRect.bottom - ticketRect.top
                        - textHeight - padding * 2) / 2);
                ticketInfoLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every position follows from the size set in onMeasure. For example, width 1000 gives
        // columns at 200, 400, 600 and 800, rowHeight 134, and a card ending at 402.
        columnX1 = viewWidth * 0.2f;
        columnX2 = viewWidth * 0.4f;
        columnX3 = viewWidth * 0.6f;
        columnX4 = viewWidth * 0.8f;
        row1Y = rowHeight;
        row2Y = 2 * rowHeight;
        priceTextX = columnX1 / 2;
        singleTextX = columnX1 + (columnX2 - columnX1) / 2;
        cardHolderTextX = columnX2 + (columnX3 - columnX2) / 2;
        companionTextX = columnX3 + (columnX4 - columnX3) / 2;
        totalTextX = columnX4 + (viewWidth - columnX4) / 2;
        centerX = viewWidth / 2f;

        // Left and top of each rect stay at zero from construction, so only right and bottom are
        // set; the notice rect starts where the three grid rows end.
        cardRect.right = viewWidth;
        cardRect.bottom = rowHeight * 3;

        ticketRect.top = rowHeight * 3;
        ticketRect.right = viewWidth;
        ticketRect.bottom = ticketRect.top + ticketBlockHeight;

        highlightRect.left = columnX2;
        highlightRect.top = row1Y;
        highlightRect.right = columnX3;
        highlightRect.bottom = cardRect.bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec as given; the height is always derived from it, and the
        // height spec is ignored.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        rowHeight = (int) (0.134f * viewWidth);
        computeHeight();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * A non-null entity can change whether the notice block exists and how tall it is, so the
     * height is recomputed and a new layout requested. Null only redraws, which keeps the old
     * measured height while onDraw draws the fully rounded card with no values.
     */
    public void setTicketInfo(ScenicDetailInfo.TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
        if (ticketInfo != null) {
            computeHeight();
            requestLayout();
        } else {
            invalidate();
        }
    }

}
