/*
 * Shows a remaining time as day, hour, minute and second boxes separated by labels, counting down
 * once per second. startCountdown schedules a repeating task on the shared executor. That task
 * decrements remainingSeconds off the main thread and posts the text refresh and end check back to
 * the view's thread. cancelCountdown stops the task and is also called on detach, so reattaching
 * the view does not resume the count.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.robot.common.R;
import com.robot.common.manager.ThreadPoolManager;
import com.robot.common.utils.DensityUtil;

import com.orhanobut.logger.Logger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CountDownLayout extends LinearLayout {
    private BoldTextView dayBox, hourBox, minuteBox, secondBox;
    private TextView daySeparator, hourSeparator, minuteSeparator;
    private long remainingSeconds;
    private ScheduledFuture<?> tickFuture;
    private CountdownOverListener countdownOverListener;

    public CountDownLayout(Context context) {
        this(context,null);
    }

    public CountDownLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        initViews();
    }

    private BoldTextView createBox() {
        BoldTextView boldTextView = new BoldTextView(getContext());
        boldTextView.setTextColor(getResources().getColor(R.color.price_color));
        boldTextView.setTextSize(14);
        boldTextView.setGravity(Gravity.CENTER);
        boldTextView.setBackgroundResource(R.drawable.count_down_box_bg);
        return boldTextView;
    }

    private void initViews() {
        dayBox = createBox();
        hourBox = createBox();
        minuteBox = createBox();
        secondBox = createBox();
        daySeparator = createSeparator();
        hourSeparator = createSeparator();
        minuteSeparator = createSeparator();
        daySeparator.setText("天");
        hourSeparator.setText(":");
        minuteSeparator.setText(":");
        // Children are added in reading order: day, the day label, hour, colon, minute, colon,
        // second.
        addView(dayBox);
        addView(daySeparator);
        addView(hourBox);
        addView(hourSeparator);
        addView(minuteBox);
        addView(minuteSeparator);
        addView(secondBox);
    }

    public TextView createSeparator() {
        TextView separator = new TextView(getContext());
        separator.setTextColor(0xFF727A7C);
        separator.setTextSize(12);
        int padding = DensityUtil.dp2px(4);
        separator.setGravity(Gravity.CENTER);
        separator.setBackgroundResource(R.color.white);
        separator.setPadding(padding, 0, padding, 0);
        return separator;
    }

    private void refreshTexts() {
        // For example, 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second, each shown
        // as "01". A day count of 100 or more keeps all its digits.
        String leftDay = String.valueOf(remainingSeconds / (24 * 3600));
        String leftHour = String.valueOf(remainingSeconds % (24 * 3600) / 3600);
        String leftMinute = String.valueOf(remainingSeconds % 3600 / 60);
        String leftSecond = String.valueOf(remainingSeconds % 60);
        leftDay = leftDay.length() < 2 ? "0" + leftDay : leftDay;
        leftHour = leftHour.length() < 2 ? "0" + leftHour : leftHour;
        leftMinute = leftMinute.length() < 2 ? "0" + leftMinute : leftMinute;
        leftSecond = leftSecond.length() < 2 ? "0" + leftSecond : leftSecond;
        dayBox.setText(leftDay);
        hourBox.setText(leftHour);
        minuteBox.setText(leftMinute);
        secondBox.setText(leftSecond);
    }

    public void startCountdown(long leftOver) {
        // Zero or negative stops any running countdown and hides the view, without calling the
        // listener.
        if (leftOver <= 0) {
            cancelCountdown();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        remainingSeconds = leftOver;
        // Cancelling before scheduling means a repeated startCountdown replaces the running task
        // instead of adding a second one.
        cancelCountdown();
        // The initial delay is zero, so the first tick runs at once, and startCountdown(5)
        // immediately shows 04 in the second box rather than 05.
        tickFuture = ThreadPoolManager.getInstance().getExecutor().scheduleWithFixedDelay(() -> {
            remainingSeconds--;
            post(() -> {
                refreshTexts();
                // The listener fires when the count reaches zero, before the task is cancelled.
                if (remainingSeconds <= 0) {
                    if (countdownOverListener != null) {
                        countdownOverListener.onCountdownOver();
                    }
                    cancelCountdown();
                }
            });
        }, 0, 1000L, TimeUnit.MILLISECONDS);
    }

    public void cancelCountdown() {
        if (tickFuture != null && !tickFuture.isCancelled()) {
            // Passing true lets cancel interrupt a tick that is running, but a refresh already
            // posted to the view still runs.
            tickFuture.cancel(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountdown();
        Logger.w(">>>onDetachedFromWindow");
    }

    public void setOnCountdownOverListener(CountdownOverListener countdownOverListener) {
        this.countdownOverListener = countdownOverListener;
    }

    public interface CountdownOverListener {
        void onCountdownOver();
    }
}
