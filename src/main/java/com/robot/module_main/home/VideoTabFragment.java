/*
 * Builds the video tab of MainActivity: a ViewPager whose child fragments are a recommend and a
 * nearby VideoListFragment, with a MagicIndicator whose titles and underline follow the pager.
 * onAttach stores the host as MainActivity so initView can pad the content above its navigation
 * bar. The page listener tracks the visible page, so refreshCurrentPage, called when the tab is
 * reselected, refreshes only that page. The search, my-videos and publish buttons open their
 * screens; the last two require login and open the login screen otherwise.
 */
package com.robot.module_main.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.robot.common.adapter.FragmentAdapter;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.ScaleTransitionPagerTitleViewBold;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.R;
import com.soltevel.video.activity.MineVideoNoteActivity;
import com.soltevel.video.activity.RecordedActivity;
import com.soltevel.video.activity.SearchVideoActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class VideoTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host set in onAttach; initView reads its navigation bar height, so it must be set first.
     */
    private MainActivity mainActivity;

    /**
     * Titles by page index; their order must match the pages list, with recommend first.
     */
    private static final String[] tabTitles = {"推荐", "周边"};

    private MagicIndicator magicIndicator;

    private FragmentAdapter pagerAdapter;

    private ViewPager viewPager;

    private ImageView searchButton;

    private ImageView publishButton;

    private LinearLayout mineVideoButton;

    private VideoListFragment recommendPage;
    private VideoListFragment nearbyPage;

    /**
     * Pages in pager order, indexed by currentPageIndex.
     */
    private List<VideoListFragment> pages = new ArrayList<>();

    /**
     * Visible page, 0 until the user changes page and updated only by onPageSelected.
     */
    private int currentPageIndex;

    public static VideoTabFragment newInstance(){
        return new VideoTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_video1;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // The status bar height is added to the top padding only from KitKat on, plus 2 dp.
        int statusBarHeight =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtil.getStatusBarHeight() : 0;

        View topLayout = contentView.findViewById(R.id.m_video_title);
        topLayout.setPadding(0, statusBarHeight + DensityUtil.dp2px(2), 0, 0);

        // Bottom padding is the navigation bar's tab height plus its gray line, so the pages end
        // above the bar; it is only the line height if the bar has not been found.
        int bottomHeight = (int) (mainActivity.getNavigationBarHeight() + getResources().getDimension(R.dimen.navigation_bar_gray_line_h));

        contentView.setPadding(0, 0, 0, bottomHeight);
        mineVideoButton = contentView.findViewById(R.id.m_tv_video_mine_video);
        searchButton = contentView.findViewById(R.id.m_iv_video_search);
        publishButton = contentView.findViewById(R.id.m_iv_video_publish);
        mineVideoButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        recommendPage = VideoListFragment.newInstance(VideoListFragment.TYPE_RECOMMEND);
        nearbyPage = VideoListFragment.newInstance(VideoListFragment.TYPE_NEARBY);

        pages.add(recommendPage);
        pages.add(nearbyPage);
        magicIndicator = contentView.findViewById(R.id.indicator_video);
        viewPager = contentView.findViewById(R.id.vp_video);
        // The adapter uses the child fragment manager, so the pages follow this fragment's
        // lifecycle, including the STARTED cap that MainActivity sets when the tab is hidden.
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both alive, so switching pages does not recreate a
        // list.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                currentPageIndex = i;
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Links pager scrolling and selection to the indicator, so the titles and the line move
        // with the swipe.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleViewBold titleView = new ScaleTransitionPagerTitleViewBold(context);
                titleView.setMinScale(0.83f);
                titleView.setNormalColor(Color.parseColor("#88ffffff"));
                titleView.setSelectedColor(Color.parseColor("#FFffffff"));
                titleView.setTextSize(18);
                titleView.setText(tabTitles[index]);
                // Each title is 80 dp wide, and tapping it selects the page at that title's index.
                titleView.setWidth(DensityUtil.dp2px(80));
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY keeps the underline at the 20 dp width set below instead of the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#FFFFFFFF"));
                indicator.setLineWidth(DensityUtil.dp2px(20));
                indicator.setLineHeight(DensityUtil.dp2px(3));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
    }

    protected void refreshCurrentPage(){
        if (pages != null && !pages.isEmpty()) {
            // Called by MainActivity when the video tab is reselected; refreshes only the page
            // last selected.
            pages.get(currentPageIndex).autoRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity; search does not need login.
        if (view == searchButton) {
            openActivity(SearchVideoActivity.class);
        } else if (view == mineVideoButton) {
            // My videos and publish both open the login screen when the user is logged out.
            if (BaseApp.getInstance().isLogin()) {
                openActivity(MineVideoNoteActivity.class);
            } else {
                openActivity(LoginActivity.class);
            }
        } else if (view == publishButton) {
            if (BaseApp.getInstance().isLogin()) {
                openActivity(RecordedActivity.class);
            } else {
                openActivity(LoginActivity.class);
            }
        }
    }



}
