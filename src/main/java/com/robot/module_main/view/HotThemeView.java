/*
 * Shows a horizontal list of popular themes with a fixed title and a "more" link, and opens the
 * theme page for a tapped theme. setData keeps the list in the themes field as well as handing it
 * to the inner HorRecyclerView, because the "more" link reads that field and opens the first
 * theme. The view hides itself when the list is null or empty. Every theme opening goes through
 * openTheme, which ignores null.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.api.AddressTracker;
import com.robot.common.entity.PopularTheme;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.ScreenRatioRoundedImageView;
import com.robot.module_main.HotThemeActivity;
import com.robot.module_main.R;

import java.util.List;

public class HotThemeView extends LinearLayout {
    private HorRecyclerView<PopularTheme> recyclerView;
    private HotThemeAdapter adapter;
    private List<PopularTheme> themes;

    public HotThemeView(@NonNull Context context) {
        this(context, null);
    }

    public void setData(List<PopularTheme> themes) {
        // The field is stored as well as shown because the "more" click reads it. Null is allowed
        // and simply hides the view.
        this.themes = themes;
        setVisibility(themes != null && !themes.isEmpty() ? VISIBLE : GONE);
        recyclerView.setData(themes);
    }

    public HotThemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.m_layout_hot_theme, this);
        ((TextView) findViewById(R.id.m_tv_scenic_more_title)).setText("人气主题");
        findViewById(R.id.m_tv_scenic_more).setOnClickListener((v) -> {
            // With no themes the click opens nothing, but the event is still logged.
            if (themes != null && themes.size() > 0) {
                openTheme(themes.get(0));
            }
            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.PopularTheme_click, null, LogParam.MN.popularTheme, LogParam.Pg.scenic);
        });

        recyclerView = findViewById(R.id.m_rv_hot_theme_hor);
        adapter = new HotThemeAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda parameter named adapter shadows the field, so the field is read
            // explicitly. openTheme and the log call both accept a null item, logging a null name
            // in that case.
            PopularTheme theme = this.adapter.getItem(position);
            openTheme(theme);
            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.PopularTheme_click, theme != null ? theme.name : null, LogParam.MN.popularTheme, LogParam.Pg.scenic);
        });
        recyclerView.setAdapter(adapter);
    }

    public HotThemeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Null-tolerant entry to the theme page, shared by the "more" link and item clicks.
     */
    private void openTheme(@Nullable PopularTheme theme) {
        if (theme != null) {
            HotThemeActivity.start(getContext(), theme);
        }
    }

    private class HotThemeAdapter extends BaseQuickAdapter<PopularTheme, BaseViewHolder> {

        HotThemeAdapter() {
            super(R.layout.m_item_home_hot_theme);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PopularTheme theme) {
            // Passes the card, its adapter position and a 12dp value to the list's setItemMargins.
            recyclerView.setItemMargins(helper.itemView, helper.getAdapterPosition(), DensityUtil.dp2px(12.0F));
            ScreenRatioRoundedImageView imageView = helper.getView(R.id.m_iv_item_hot_theme);
            GlideUtil.load(theme.imgMin, imageView);
            helper.setText(R.id.m_iv_item_hot_theme_tag, "#" + theme.name);
            helper.setText(R.id.m_iv_item_hot_theme_desc, theme.desc);
            helper.setText(R.id.m_iv_item_hot_theme_recommend_num, theme.linkScenicNum + "个推荐景区");

            // 最佳图片显示尺寸
            View itemRoot = (View) imageView.getParent().getParent();
            // The image's grandparent is the card root. Setting its width to the image view's
            // getViewW keeps the card as wide as the picture.
            ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
            layoutParams.width = imageView.getViewW();
        }
    }

}
