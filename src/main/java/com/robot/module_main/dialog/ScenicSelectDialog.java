/*
 * Shows a bottom dialog at half the screen height that lists scenic spots and reports one chosen
 * spot to a click listener supplied by the caller. setData turns the list into ScenicItem rows and
 * preselects one, and a tap on a row moves the single selection. The OK button hands the current
 * selectedScenic to the listener through the clicked view's tag and then closes the dialog. The
 * adapter exists from construction, so it can hold data before initView binds it to the
 * RecyclerView.
 */
package com.robot.module_main.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.ScenicDetailInfoSelfSale;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.module_main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区选择弹窗
 */
public class ScenicSelectDialog extends BaseDialog {
    /**
     * May be null; OK then only dismisses.
     */
    private View.OnClickListener clickListener;
    private ScenicSelectAdapter adapter;
    /**
     * The scenic that OK reports; it is set by the preselection in setData and by taps, and it
     * keeps its earlier value when setData gets a null or empty list.
     */
    private ScenicDetailInfoSelfSale selectedScenic;

    public ScenicSelectDialog(@NonNull Activity context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        adapter = new ScenicSelectAdapter(null);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            List<ScenicItem> data = adapter.getData();
            // Clears every other row's flag so that only the tapped row stays selected.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).selected = i == position;
            }
            ScenicItem scenicItem = adapter.getItem(position);
            if (scenicItem != null) {
                // A tap replaces the row that setData preselected.
                selectedScenic = scenicItem.scenic;
            }
            // Selection flags live in the items, so a full refresh is needed to redraw both the
            // old and the new check mark.
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ScreenUtil.getScreenWidth();
            // Example: on a screen 2000px tall the dialog is 1000px tall, spanning the full width.
            layoutParams.height = (int) (ScreenUtil.getScreenHeight() * 0.5);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(com.robot.common.R.style.bottom_enter_anim);
        }
        // Neither back nor a touch outside closes the dialog; only the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.m_tv_dialog_sel_scenic_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.m_tv_dialog_sel_scenic_ok).setOnClickListener(v -> {
            if (clickListener != null) {
                // The listener reads the choice from the clicked view's tag, which is null if no
                // row has ever been selected.
                v.setTag(selectedScenic);
                clickListener.onClick(v);
            }
            dismiss();
        });

        RecyclerView recyclerView = findViewById(R.id.m_rv_dialog_scenic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sel_scenic;
    }

    public void setData(List<ScenicDetailInfoSelfSale> scenics, String scenicId) {
        List<ScenicItem> items = null;
        // Null or empty input passes null to setNewData.
        if (scenics != null && !scenics.isEmpty()) {
            items = new ArrayList<>();
            boolean isSelect = false;
            for (ScenicDetailInfoSelfSale scenic : scenics) {
                if (scenic == null) {
                    continue;
                }
                ScenicItem item = new ScenicItem(scenic, false);
                // Only the first scenic whose scenicId equals the given id is selected; once one
                // is found, later matches are skipped.
                if (!isSelect && !TextUtils.isEmpty(scenicId)) {
                    isSelect = scenicId.equals(scenic.scenicId);
                    item.selected = isSelect;
                    if (isSelect) {
                        selectedScenic = scenic;
                    }
                }
                items.add(item);
            }
            // With no id or no match, the first kept row is selected. Example: scenics with ids A,
            // B and C and the id "D" select A.
            if (!isSelect) {
                items.get(0).selected = true;
                selectedScenic = items.get(0).scenic;
            }
        }
        adapter.setNewData(items);
    }

    /**
     * Row model that pairs a scenic with its check state; scenic is never null because setData
     * skips null entries.
     */
    static class ScenicItem {
        @NonNull
        ScenicDetailInfoSelfSale scenic;
        boolean selected;

        ScenicItem(@NonNull ScenicDetailInfoSelfSale scenic, boolean selected) {
            this.scenic = scenic;
            this.selected = selected;
        }
    }

    private static class ScenicSelectAdapter extends BaseQuickAdapter<ScenicItem, BaseViewHolder> {
        ScenicSelectAdapter(@Nullable List<ScenicItem> data) {
            super(R.layout.m_dialog_item_sel_scenic, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ScenicItem item) {
            helper.setText(R.id.m_tv_item_sel_scenic_name, item.scenic.name);
            // The check icon shows only on the row whose selected flag is set.
            helper.setVisible(R.id.m_iv_item_sel_scenic, item.selected);
        }
    }
}
