/*
 * Builds a bottom bar in code: a vertical container with a 5dp gradient line above a white
 * horizontal RadioGroup of four tab buttons, pinned to the bottom of this FrameLayout. Each
 * button's id equals its index, so clicks route straight into selectTab. selectTab switches the
 * bar between a light style and a dark style used only while TAB_CIRCLE is selected. It reports
 * selection or reselection to a listener, then records and checks the new tab. mCurrentTab decides
 * both the style restore and which callback fires.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;

import com.orhanobut.logger.Logger;

/**
 * 底部悬浮导航栏
 */
public class NavigationBar extends FrameLayout {
    private LinearLayout mTabContainer;
    private RadioGroup mRadioGroup;
    private OnTabSelectedListener mTabListener;
    /**
     * Holds the last selected index and is read before selectTab updates it. It starts at TAB_VIP,
     * so the first build uses the normal style.
     */
    private int mCurrentTab = TAB_VIP; // 默认选中第一个tab
    private View mIndicatorLine;

    private static final int RADIO_GROUP_ID = 23;
    private static final int ICON_SIZE_DP = 24; // icon size

    private static final int TEXT_COLOR_SELECTED_RES = R.color.navigation_tab3_text_selector;
    /**
     * Icons for the other tabs while the dark style is active. The entry at TAB_CIRCLE is never
     * read, because that tab keeps its selector icon.
     */
    private final int[] mTabSelectedIcons = new int[]{R.drawable.tabbar_ico_1_3,
            R.drawable.tabbar_ico_2_3,
            R.drawable.tabbar_ico_1_3,
            R.drawable.tabbar_ico_4_3
    };

    private static final int TEXT_COLOR_NORMAL_RES = R.color.navigation_tab_text_selector;
    /**
     * Default selector icons, indexed by tab position in the same order as mTabTitles.
     */
    private final int[] mTabIcons = new int[]{R.drawable.navigation_tab1_selector,
            R.drawable.navigation_tab2_selector,
            R.drawable.navigation_tab3_selector,
            R.drawable.navigation_tab4_selector};
    /**
     * Its length sets the tab count, every loop over tabs, each button's width and the valid range
     * in selectTab. Both icon arrays must have at least as many entries.
     */
    private final String[] mTabTitles = new String[]{"VIP", "景区", "圈圈", "我的"};

    private int mIconSize;

    /**
     * Tab indices double as RadioButton ids and as the values passed to the listener.
     */
    public static final int TAB_VIP = 0;
    public static final int TAB_SCENIC = 1;
    public static final int TAB_CIRCLE = 2;
    public static final int TAB_MINE = 3;

    public NavigationBar(Context context) {
        super(context);
        initViews();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.color.transparent);

        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setBackgroundResource(R.color.transparent);
        mTabContainer.setOrientation(LinearLayout.VERTICAL);

        mIndicatorLine = new View(getContext());
        mIndicatorLine.setBackgroundResource(R.drawable.gray_gradient_line);
        // The line is 5dp tall; getTabContainerHeight subtracts it.
        FrameLayout.LayoutParams lineLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(5));
        mIndicatorLine.setLayoutParams(lineLp);
        mTabContainer.addView(mIndicatorLine);

        mRadioGroup = new RadioGroup(getContext());
        mIconSize = DensityUtil.dp2px(ICON_SIZE_DP);
        for (int i = 0; i < mTabTitles.length; i++) {
            RadioButton rb = new RadioButton(getContext());
            LinearLayout.LayoutParams rbLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each tab gets an equal share of the full screen width, not of this view's width. For
            // example, 1080px / 4 = 270px.
            rbLp.width = ScreenUtil.getScreenWidth() / mTabTitles.length;
            setTabIcon(rb, mTabIcons[i]);
            // The id equals the index. The click listener below and RadioGroup.check rely on this
            // to map a button to a tab position.
            rb.setId(i);
            rb.setText(mTabTitles[i]);
            rb.setTextSize(11);
            // Because mCurrentTab starts at TAB_VIP, construction always takes the normal colors
            // here.
            if (mCurrentTab == TAB_CIRCLE) {
                rb.setTextColor(getResources().getColorStateList(TEXT_COLOR_SELECTED_RES));
            } else {
                rb.setTextColor(getResources().getColorStateList(TEXT_COLOR_NORMAL_RES));
            }
            rb.setGravity(Gravity.CENTER);
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setBackgroundResource(R.color.transparent);
            rb.setLayoutParams(rbLp);
            rb.setOnClickListener(v -> selectTab(v.getId()));
            mRadioGroup.addView(rb);
        }

        mRadioGroup.setPadding(0, DensityUtil.dp2px(7), 0, DensityUtil.dp2px(3));
        mRadioGroup.setId(RADIO_GROUP_ID);
        mRadioGroup.setBackgroundColor(getResources().getColor(R.color.white));
        mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
        mRadioGroup.setGravity(Gravity.CENTER);
        mRadioGroup.check(mCurrentTab);

        LayoutParams rgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This gravity is read by the enclosing FrameLayout and keeps the tabs at its bottom edge.
        rgLp.gravity = Gravity.BOTTOM;
        mTabContainer.setLayoutParams(rgLp);
        mTabContainer.addView(mRadioGroup);
        addView(mTabContainer);
    }

    public int getTabContainerHeight() {
        // Height of the tab row without the indicator line. Both values are measured sizes, so
        // this is 0 until the first measure pass.
        return mTabContainer.getMeasuredHeight() - mIndicatorLine.getMeasuredHeight();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only logs the measured height; measuring itself is unchanged.
        Logger.w("》》》onMeasure:" + getMeasuredHeight());

    }

    public void selectTab(int position) {
        // Out-of-range indices are logged and ignored, leaving the style, listener and current tab
        // untouched.
        if (position < 0 || position >= mTabTitles.length) {
            Logger.w("selectTab 非法position... ");
            return;
        }
        // 当前选中第三个 需要特殊变色处理
        if (position == TAB_CIRCLE) { // 当前点击第三个需要变色
            // Dark style: the frame and the RadioGroup take the same dark color, the line is
            // hidden, and every tab's text switches to the selected color list.
            setBackgroundColor(0xFF222326);
            mIndicatorLine.setBackgroundResource(R.color.transparent);
            mRadioGroup.setBackgroundColor(0xFF222326);
            for (int i = 0; i < mTabTitles.length; i++) {
                RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
                if (i != TAB_CIRCLE) {
                    setTabIcon(button, mTabSelectedIcons[i]);
                }
                button.setTextColor(getResources().getColorStateList(TEXT_COLOR_SELECTED_RES));
            }
        } else if (mCurrentTab == TAB_CIRCLE) { // 刚才第三个被选中，此时 恢复默认样式
            setBackgroundResource(R.color.transparent);
            mIndicatorLine.setBackgroundResource(R.drawable.gray_gradient_line);
            mRadioGroup.setBackgroundColor(getResources().getColor(R.color.white));
            for (int i = 0; i < mTabTitles.length; i++) {
                RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
                setTabIcon(button, mTabIcons[i]);
                button.setTextColor(getResources().getColorStateList(TEXT_COLOR_NORMAL_RES));
            }
        }
        if (mTabListener != null) {
            // The listener runs before mCurrentTab is updated, so this comparison separates a new
            // tab from a repeat. Tapping the current tab gives onTabReselected.
            if (position != mCurrentTab) {
                mTabListener.onTabSelected(position);
            } else {
                mTabListener.onTabReselected(position);
            }
        }

        mCurrentTab = position;
        // Programmatic calls also check the matching button, keeping the RadioGroup in step with
        // mCurrentTab.
        mRadioGroup.check(position);
    }

    /**
     * 设置RadioButton的drawableTop，自定义大小
     *
     * @param rb       rb
     * @param iconResId 图标资源ID
     */
    private void setTabIcon(RadioButton rb, int iconResId) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to a
        // square of mIconSize (24dp). Without this the icon would keep whatever bounds it has.
        Drawable topDrawable = getResources().getDrawable(iconResId);
        topDrawable.setBounds(0, 0, mIconSize, mIconSize);
        rb.setCompoundDrawablePadding(DensityUtil.dp2px(0));
        rb.setCompoundDrawables(null, topDrawable, null, null);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mTabListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }
}
