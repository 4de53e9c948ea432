/*
 * Shows up to three image URLs as one large image on the left and a column of smaller ones on the
 * right. The height is held at 0.46 times the width. setImages stores the list, skipping identical
 * input, and lays out at once when the view has a size, otherwise leaving it to onSizeChanged.
 * layoutImages splits the width, rebuilds the side column and loads each URL. dispatchDraw masks
 * the drawn children with a rectangle whose top two corners are rounded and bottom two are square.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.module_main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotScenicImagesView extends LinearLayout {
    /**
     * Inputs longer than this are cut to their first three URLs.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Share of the width the main image takes when side images exist.
     */
    private static final float MAIN_WIDTH_RATIO = 0.67f;

    private ImageView mainImage;
    private LinearLayout sideContainer;

    private int cornerRadius;
    private int mainWidth;
    private int sideWidth;
    private int sideSpacing;
    private int sideHeight;
    private Bitmap maskBitmap;
    private RectF maskRect;
    private Paint maskPaint;

    /**
     * Current URLs; sameImages compares new input against them.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private static float CORNER_RADIUS_PX = DensityUtil.dp2px(8);
    /**
     * Path radii come in x,y pairs clockwise from top-left, so only the top-left and top-right
     * corners are rounded.
     */
    private static final float[] cornerRadii = new float[] {
            CORNER_RADIUS_PX, CORNER_RADIUS_PX, CORNER_RADIUS_PX, CORNER_RADIUS_PX,
            0, 0, 0, 0
    };

    public HotScenicImagesView(Context context) {
        this(context, null);
    }

    public HotScenicImagesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotScenicImagesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        cornerRadius = DensityUtil.dp2px(8);
        sideSpacing = (int) getResources().getDimension(R.dimen.hot_item_space);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);

        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.m_layout_hot_scenic_images_view, this);
        mainImage = findViewById(R.id.m_iv_hot_scenic_image1);
        sideContainer = findViewById(R.id.m_ll_hot_scenic_image_container);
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
        // The mask is built once the view has a width; while the width is still 0 it is rebuilt on
        // every draw.
        if (maskRect == null || getMeasuredWidth() == 0) {
            maskRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            maskBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas temp = new Canvas(maskBitmap);
            Path path = new Path();
            path.addRoundRect(maskRect, cornerRadii, Path.Direction.CW);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN reads only this color's alpha, so its hue has no effect on the result.
            p.setColor(Color.GREEN);
            temp.drawPath(path, p);
        }
        // Children are drawn into a layer, then DST_IN with the mask keeps only the pixels inside
        // the path; clearing the mode leaves the paint plain for the next layer.
        int saveCount = canvas.saveLayer(maskRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height is ignored and replaced by 46% of the given width, e.g. 1000 px wide
        // gives 460 px.
        setMeasuredDimension(width, (int) (width * 0.46));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The split depends on the final size, so each size change reruns the layout.
        layoutImages();
    }

    private void layoutImages() {
        if (imageUrls.isEmpty()) {
            setVisibility(GONE);
        } else {
            if (imageUrls.size() > 1) {
                // Example with three URLs, width 1000, height 460 and spacing 10: main 670 px,
                // side column 320 px, each side image (460 - 10) / 2 = 225 px. With two URLs the
                // single side image takes the full height.
                mainWidth = (int) (getWidth() * MAIN_WIDTH_RATIO);
                sideWidth = getWidth() - mainWidth - sideSpacing;
                sideHeight = (getHeight() - sideSpacing * (imageUrls.size() - 2)) / (imageUrls.size() - 1);
                // Side views are recreated on every layout, so the old ones are removed first.
                sideContainer.removeAllViews();
                sideContainer.setVisibility(VISIBLE);
                sideContainer.getLayoutParams().width = sideWidth;
                sideContainer.getLayoutParams().height = getHeight();
            } else {
                sideContainer.setVisibility(GONE);
                mainWidth = getWidth();
            }

            setVisibility(VISIBLE);
            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = imageUrls.get(i);
                if (i == 0) {
                    // The first URL always goes to the main image.
                    GlideUtil.load4Scenic(imageUrl, mainImage);
                } else {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setId(666 + i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtil.load4Scenic(imageUrl, imageView);
                    sideContainer.addView(imageView, sideWidth, sideHeight);
                    LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                    // Every side image but the last gets a bottom gap, matching the gaps
                    // subtracted when computing sideHeight.
                    if (i < imageUrls.size() - 1) {
                        lp.bottomMargin = sideSpacing;
                    }
                    imageView.setLayoutParams(lp);
                }
            }

            ViewGroup.LayoutParams params = mainImage.getLayoutParams();
            params.width = mainWidth;
            params.height = getHeight();
            mainImage.setLayoutParams(params);
        }
    }

    public void setImages(String[] datas) {
        // Arrays are wrapped as a list; null stays null.
        setImages(datas != null ? Arrays.asList(datas) : null);
    }

    public void setImages(List<String> datas) {
        // Identical URLs in the same order skip all work; an empty list while nothing is stored
        // also counts as identical.
        if (sameImages(datas)) {
            return;
        }

        if (datas == null || datas.isEmpty()) {
            imageUrls.clear();
            setVisibility(GONE);
        } else {
            List<String> images;
            if (datas.size() > MAX_IMAGES) {
                // subList is a view of the caller's list, but addAll below copies its elements
                // into imageUrls.
                images = datas.subList(0, MAX_IMAGES);
            } else {
                images = datas;
            }

            imageUrls.clear();
            imageUrls.addAll(images);

            // Before the first size pass, layout is left to onSizeChanged; the view is made
            // visible so that a view hidden while it had no size gets its size pass.
            if (getWidth() != 0 && getHeight() != 0) {
                layoutImages();
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    private boolean sameImages(List<String> datas) {
        if (datas == null) {
            // null never counts as a match, so it always reaches the clearing branch.
            return false;
        }
        ArrayList<String> temp = new ArrayList<>(datas);
        String[] given = new String[datas.size()];
        temp.toArray(given);
        String[] current = new String[imageUrls.size()];
        imageUrls.toArray(current);

        // Compares element by element with equals; input longer than three never matches, because
        // at most three URLs are stored.
        return Arrays.equals(given, current);
    }
}
