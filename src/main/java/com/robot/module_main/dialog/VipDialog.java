/*
 * A popup ad shown at most once every 24 hours. show checks the time stored under LAST_TIME_KEY,
 * fetches the ad banners and starts one thread per banner to load its image as a full-size Bitmap,
 * tracking the largest width and height. When the last thread finishes, a Handler removes the
 * failed slots and calls the real show. initView then sizes a Banner from the largest dimensions,
 * fills it with the bitmaps, routes taps by each ad's link type and saves the current time.
 */
package com.robot.module_main.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.SuccessCallback;
import com.robot.common.entity.AdBanner;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.SpUtils;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页蒙层广告图
 */
public class VipDialog extends BaseDialog {
    /**
     * Popup ad dialog. show() fetches banners and decodes the images off the main thread, and the
     * dialog appears once all images have loaded or failed.
     */
    private List<AdBanner> ads;
    /**
     * Matches ads by index: slot i holds the bitmap for ads.get(i), or null while it loads or
     * after a failure.
     */
    private List<Bitmap> bitmaps;
    /**
     * The largest width and height among the loaded bitmaps, written by the loader threads under
     * the bitmaps lock and read in initView to size the banner.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Preferences key for the time in milliseconds that initView stores when the popup is built.
     */
    private static final String LAST_TIME_KEY = "HOME_AD_LAST_TIME";

    public VipDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void show() {
        long lastTime = SpUtils.getLong(getContext(), LAST_TIME_KEY);
        long now = System.currentTimeMillis();
        // If less than 86,400,000 ms (24 hours) has passed since the stored time, show returns
        // without sending any request.
        if (now - lastTime < 24 * 3600 * 1000) {
            return;
        }

        ApiManager.getService().getAdBanners(1, 1).enqueue(new SuccessCallback<BaseResponse<List<AdBanner>>>() {
            @Override
            public void onSuccess(@NonNull BaseResponse<List<AdBanner>> response) {
                ads = response.data;
                if (ads == null || ads.isEmpty()) {
                    // With no banners no threads start and no message is sent, so the dialog stays
                    // hidden.
                    return;
                }
                if (bitmaps == null) {
                    bitmaps = new ArrayList<>();
                }
                bitmaps.clear();
                // One slot per ad, so page i shows ad i whatever order the images come in.
                bitmaps.addAll(Collections.nCopies(ads.size(), null));
                // Counts the loads still running. Each thread decrements it exactly once, on
                // success or failure, so it reaches zero once; with 3 ads, the third thread to
                // finish sees 0.
                AtomicInteger left = new AtomicInteger(ads.size());
                for (int i = 0; i < ads.size(); i++) {
                    AdBanner ad = ads.get(i);
                    int index = i;
                    // One thread per ad. A failed load is only printed and leaves its slot empty.
                    new Thread(() -> {
                        try {
                            // get() blocks this worker thread until Glide delivers the bitmap at
                            // its original size, which is why each load runs off the main thread.
                            Bitmap bitmap = com.bumptech.glide.Glide.with(activity).load(ad.img)
                                    .asBitmap()
                                    .into(Integer.MAX_VALUE, Integer.MAX_VALUE)
                                    .get();
                            // Locks the shared list, so concurrent threads update the maximum
                            // sizes and write their slots one at a time.
                            synchronized (bitmaps) {
                                if (bitmap.getWidth() > maxWidth) {
                                    maxWidth = bitmap.getWidth();
                                }
                                if (bitmap.getHeight() > maxHeight) {
                                    maxHeight = bitmap.getHeight();
                                }
                                bitmaps.set(index, bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The last image to load or fail sends the one message that shows the
                        // dialog with all the bitmaps.
                        if (left.decrementAndGet() == 0) {
                            // Sends the show through the handler so that it runs on the handler's
                            // thread rather than on this worker thread.
                            handler.sendEmptyMessage(MSG_SHOW_AD);
                        }
                    }).start();
                }
            }
        });
    }

    private Activity activity;
    private static final int MSG_SHOW_AD = 10;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_AD) {
                // An ad whose image failed leaves with its slot, so pages and ads keep one index.
                for (int i = bitmaps.size() - 1; i >= 0; i--) {
                    // Walking from the end keeps the lower indices valid while entries are removed
                    // from both lists.
                    if (bitmaps.get(i) == null) {
                        bitmaps.remove(i);
                        ads.remove(i);
                    }
                }
                // If every image failed, the dialog stays hidden.
                if (!bitmaps.isEmpty()) {
                    // Calls BaseDialog's show directly, skipping this class's override so that the
                    // time check and the fetch do not run again.
                    VipDialog.super.show();
                }
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.m_dialog_home_ad;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        findViewById(R.id.iv_dialog_home_ad_close).setOnClickListener(v -> {
            dismiss();
        });

        Banner banner = findViewById(R.id.banner_dialog_ad);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // The banner is four fifths of the screen width, and its height follows the largest height
        // over the largest width. For example, a width of 864 with maxima of 750 and 1000 gives
        // 864*1000/750 = 1152; multiplying before dividing keeps integer precision.
        layoutParams.width = ScreenUtil.getScreenWidth() * 4 / 5;
        layoutParams.height = layoutParams.width * maxHeight / maxWidth;

        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The banner's items are the Bitmaps passed to update, so path is cast straight to
                // a Bitmap instead of being loaded from a URL.
                imageView.setImageBitmap((Bitmap) path);
            }
        });
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.isAutoPlay(false);
        banner.setBannerAnimation(Transformer.DepthPage);
        // Keeps up to five pages on each side of the current page in memory, so swiping does not
        // rebuild them.
        banner.setOffscreenPageLimit(5);
        banner.setOnBannerListener(pos -> {
            // Checks the position against the pruned ads list before reading from it.
            AdBanner adBanner = ads != null && ads.size() > pos ? ads.get(pos) : null;
            if (adBanner != null) {
                switch (adBanner.linkType) {
                    case 2:
                        String link = adBanner.link;
                        int action = -1;
                        // For link type 2, the link string is matched against four fixed codes,
                        // each mapped to an in-app action. Any other code leaves action at -1, so
                        // nothing opens, but the dialog still closes.
                        switch (link) {
                            case "10001":
                                action = 0;
                                break;
                            case "10002":
                                action = 3;
                                break;
                            case "10004":
                                action = 1;
                                break;
                            case "10005":
                                action = 2;
                                break;
                        }
                        switch (action) {
                            case 0:
                                OrderActivity.launch(activity);
                                break;

                            case 1:
                                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_VIP));
                                break;

                            case 2:
                                OpenUpVipActivity.launch(activity);
                                break;

                            case 3:
                                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_SCENIC));
                                break;
                        }
                        dismiss();
                        break;

                    case 1: //web
                        CommWebActivity.startWeb(getContext(), adBanner.link);
                        dismiss();
                        break;

                    case 3:  //景区
                        ScenicDetailActivity.openDetailById(activity, String.valueOf(adBanner.link));
                        dismiss();
                        break;
                }
                // Reported for every existing ad, including one whose linkType matches no case.
                AddressTracker.getInstance().report(
                        LogParam.T.Vas_index,
                        LogParam.CT.Popup_click,
                        adBanner.title);
                //友盟
                String umengEvent = "Popup(" + pos + "_click";
                // The event name is built from the page index; for example, pos 0 gives
                // "Popup(0_click".
                MobclickAgent.onEvent(getContext(), umengEvent);
            }
        });
        // Hands the bitmaps to the banner in ad order, so page i matches ads.get(i) in the tap
        // handler.
        banner.update(bitmaps);
        //记录操作时间
        SpUtils.putLong(getContext(), LAST_TIME_KEY, System.currentTimeMillis());
    }
}
