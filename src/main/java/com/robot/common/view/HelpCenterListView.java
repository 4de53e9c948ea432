/*
 * Lists help questions from getHelpQuestions in a BaseQuickAdapter, where each row shows a
 * question and an answer that the row's arrow expands or collapses. Expanded rows are tracked by
 * position in expandedPositions, which convert reads to restore their state when rows rebind.
 * After each toggle the view calls its own onScrolled with the answer height so that the single
 * listener set through addOnScrollListener can react. Collapses are also reported to
 * AddressTracker and Umeng, and StatusCallback reports whether a load produced rows, produced none
 * or failed.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.Question;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HelpCenterListView extends RecyclerView {
    /**
     * Keys are positions in the adapter, with any header included; a missing key counts as
     * collapsed.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();
    private BaseQuickAdapter<Question, BaseViewHolder> adapter;
    private boolean isVip = false;
    /**
     * answerHeight holds the height measured at the last expansion and is reused as the scroll
     * delta on collapse; a maxQuestions of 0 or less means no limit.
     */
    private int answerHeight, maxQuestions;
    private LineDividerDecoration itemDecoration;
    private ScrollSpeedLinearLayoutManager layoutManager;
    /**
     * Both values are passed to AddressTracker on collapse, and logPage also chooses the prefix of
     * the Umeng event name.
     */
    public String logModule, logPage;

    public interface StatusCallback {
        void onDataLoaded(boolean nodata);

        void onLoadFailed();
    }

    private StatusCallback statusCallback;

    public HelpCenterListView(@NonNull Context context) {
        this(context, null);
    }

    public HelpCenterListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpCenterListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        layoutManager = new ScrollSpeedLinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);

        itemDecoration = new LineDividerDecoration(context);
        addItemDecoration(itemDecoration);

        //第一个条目默认展开
        expandedPositions.put(0, true);
        adapter = new BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_help_center) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, Question question) {
                View imageView = helper.getView(R.id.m_iv_item_help_q);
                String questionStr = question.title;
                String answerStr = question.content;

                // Non-VIP rows hide the image and prefix the texts with "Q：" and "A："; VIP rows
                // show the image and keep the texts as they are.
                if (isVip) {
                    imageView.setVisibility(VISIBLE);
                } else {
                    imageView.setVisibility(GONE);
                    questionStr = "Q：" + questionStr;
                    answerStr = "A：" + answerStr;
                }
                helper.setText(R.id.m_tv_item_help_q, questionStr);
                helper.setText(R.id.m_tv_item_help_a, answerStr);

                // Binding reads the layout position, while the click handler later reads the
                // adapter position; both index expandedPositions.
                int position = helper.getLayoutPosition();
                boolean isExpand = expandedPositions.get(position, false);
                TextView answerView = helper.getView(R.id.m_tv_item_help_a);
                View arrowView = helper.getView(R.id.m_iv_item_help);
                // Rebinding uses short 100ms rotations, so a recycled row settles into its stored
                // state quickly.
                if (isExpand) {
                    answerView.setVisibility(VISIBLE);
                    arrowView.animate().rotation(180f).setDuration(100).start();
                } else {
                    answerView.setVisibility(GONE);
                    arrowView.animate().rotation(0f).setDuration(100).start();
                }
                //添加点击事件，用于更新标识状态
                arrowView.setOnClickListener((v) -> {
                    // The position is read at click time, not at bind time, so it stays current
                    // even if rows have moved.
                    int p = helper.getAdapterPosition();
                    boolean wasExpanded = expandedPositions.get(p, false);
                    if (wasExpanded) {
                        //折叠
                        ViewHeightAnimator.collapse(answerView);
                        expandedPositions.put(p, false);
                        arrowView.animate().rotation(0f).setDuration(500).start();

                        AddressTracker.getInstance().report(logModule, logPage, question.title);
                        String name;
                        // The event name puts the adapter position after an opening parenthesis;
                        // for example, position 2 on the QA list gives "QA_list(2_click".
                        if (LogParam.CT.QA_list_click.equals(logPage)) {
                            name = "QA_list(" + p + "_click";
                        } else {
                            name = "Help_list(" + p + "_click";
                        }
                        MobclickAgent.onEvent(HelpCenterListView.this.getContext(), name);
                    } else {
                        //展开
                        ViewHeightAnimator.expand(answerView);
                        expandedPositions.put(p, true);
                        arrowView.animate().rotation(180f).setDuration(500).start();
                    }

                    //动画结束后再通知滚动
                    postDelayed(() -> {
                        if (!wasExpanded) {
                            answerHeight = answerView.getMeasuredHeight();
                        }
                        Logger.e(">>>>>>>>answerH:" + answerHeight);
                        onScrolled(0, wasExpanded ? -answerHeight : answerHeight);
                    }, 600);
                });
            }
        };
        adapter.bindToRecyclerView(this);
    }

    public void requestQuestions() {
        ApiManager.getService().getHelpQuestions().enqueue(new ResultCallback<BaseResponse<List<Question>>>() {
            @Override
            public void onData(@NonNull BaseResponse<List<Question>> data) {
                List<Question> questions = data.data;
                // For example, with maxQuestions 3 and 10 questions returned, only the first three
                // are shown.
                if (maxQuestions > 0 && questions.size() > maxQuestions) {
                    questions = questions.subList(0, maxQuestions);
                }
                adapter.setNewData(questions);
                if (statusCallback != null) {
                    statusCallback.onDataLoaded(questions.isEmpty());
                }
            }

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                if (statusCallback != null) {
                    if (response.isSuccessWithNoData()) {
                        statusCallback.onDataLoaded(true);
                    } else {
                        statusCallback.onLoadFailed();
                    }
                }
            }
        });
    }

    public void requestQuestionsWithMax(int max) {
        // The limit stays in place for later requestQuestions calls.
        maxQuestions = max;
        requestQuestions();
    }

    @Override
    public void addOnScrollListener(@NotNull OnScrollListener listener) {
        scrollListener = listener;
    }

    private OnScrollListener scrollListener;

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, dx, dy);
        }
    }

    @Override
    @Nullable
    public LinearLayoutManager getLayoutManager() {
        // Returns the ScrollSpeedLinearLayoutManager set in the constructor, typed as
        // LinearLayoutManager.
        return layoutManager;
    }

    public void setFooter(View footer) {
        if (adapter != null) {
            adapter.setFooterView(footer);
        }
        // The divider decoration is told of exactly one footer, however often this is called.
        itemDecoration.setFooterCount(1);
    }

    public void setHeader(View header) {
        if (adapter != null) {
            adapter.setHeaderView(header);
        }
        // The divider decoration is told of exactly one header, however often this is called.
        itemDecoration.setHeaderCount(1);
    }

    public boolean isVipPage() {
        return isVip;
    }

    public void setOnStatusCallBack(StatusCallback callBack) {
        statusCallback = callBack;
    }

    public void setVipPage(boolean isVip) {
        // VIP mode marks position 1 as expanded as well; position 0 stays expanded because nothing
        // clears it, and passing false does not undo an earlier true.
        this.isVip = isVip;
        if (isVip) {
            expandedPositions.put(1, true);
        }
    }

    public void setLogParams(String module, String page){
        logPage = page;
        logModule = module;
    }
}
