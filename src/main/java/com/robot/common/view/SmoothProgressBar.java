/*
 * Horizontal progress bar that fakes steady progress with self-rescheduling Handler ticks. During
 * start, ticks advance quickly at first, slow down, and then stall near 90 percent. finish
 * switches the ticks to a fast climb to full, after which reset hides the bar and stops the ticks.
 * The handler and the finishing flag are shared by these calls; finishing stays true until reset
 * runs, either from the final tick or from a direct call.
 */
package com.robot.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.robot.common.R;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 平滑进度条
 */
public class SmoothProgressBar extends ProgressBar {

    /**
     * Created by start on the calling thread's Looper and set to null by reset. A null handler
     * both stops scheduleTick and tells finish there is no run to complete.
     */
    private Handler handler;

    private boolean finishing;

    private static final long TICK_MS = 25L;

    /**
     * A fine-grained max makes single-step increments look smooth; the thresholds in scheduleTick
     * are fractions of it.
     */
    private static final int MAX_PROGRESS = 600;

    public SmoothProgressBar(Context context) {
        this(context, null, android.R.attr.progressBarStyleHorizontal);

        initDrawable();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);

        initDrawable();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable();
    }

    private void initDrawable() {
        setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_h));
    }

    public void start() {
        if (null == handler) {
            handler = new Handler();
        }

        setVisibility(VISIBLE);
        setMax(MAX_PROGRESS);
        // An earlier run ends at the max, so each run starts again from 0.
        setProgress(0);
        // The AtomicLong is a mutable delay shared by every tick of this run, starting at 25 ms.
        scheduleTick(new AtomicLong(TICK_MS));
    }

    public void finish() {
        finishing = true;

        // With no run in progress there is nothing to animate, so the bar is hidden at once.
        if (null == handler) {
            setVisibility(GONE);
        }
    }

    public void reset() {
        setVisibility(GONE);

        setIndeterminate(false);
        if (null != handler) {
            // Drops any pending tick so the loop ends.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        finishing = false;
    }

    // 按当前进度推进一步，并调整下一次刷新的延时
    private void scheduleTick(@NonNull final AtomicLong tickDelay) {
        if (null == handler) {
            return;
        }

        // Negative delays are posted as 0, i.e. the next tick runs as soon as possible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int progress = getProgress();
                if (finishing) {
                    if (progress >= MAX_PROGRESS) {
                        reset();
                        return;
                    }

                    tickDelay.decrementAndGet();
                    // The step grows as the remaining gap shrinks: at 0 it adds 10, and at 540 it
                    // adds 100, which the ProgressBar caps at the max, so the next tick calls
                    // reset.
                    setProgress(progress + (6000 / (MAX_PROGRESS - progress)));
                } else {
                    // Thresholds are 540, 450, 420 and 300. Below 300 each tick adds 2 and cuts
                    // the delay by 1 ms, down to immediate posts. From 300 to 419 it adds 1 and
                    // grows the delay from at least 0; from 420 to 449 it adds 1 with a delay of
                    // at least 25 ms. From 450 to 539 the delay grows by 25 ms per tick, and from
                    // 540 progress holds still until finish.
                    if (progress >= MAX_PROGRESS * 0.9) {
                        setProgress(progress);
                    } else if (progress >= MAX_PROGRESS * 0.75) {
                        tickDelay.set(tickDelay.get() + TICK_MS);
                        setProgress(progress + 1);
                    } else if (progress >= MAX_PROGRESS * 0.7) {
                        if (tickDelay.get() < TICK_MS) {
                            tickDelay.set(TICK_MS);
                        }
                        tickDelay.incrementAndGet();
                        setProgress(progress + 1);
                    } else if (progress >= MAX_PROGRESS * 0.5) {
                        if (tickDelay.get() <= 0) {
                            tickDelay.set(0);
                        }
                        tickDelay.incrementAndGet();
                        setProgress(progress + 1);
                    } else {
                        tickDelay.decrementAndGet();
                        setProgress(progress + 2);
                    }
                }
                scheduleTick(tickDelay);
            }
        }, tickDelay.get() > 0 ? tickDelay.get() : 0);
    }
}
