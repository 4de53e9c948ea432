/*
 * A bottom sheet that lists bookable days grouped by month in a seven-column grid and reports the
 * day the user taps. setDateRange builds a flat section list from DateFormatUtils.getMonthDates: a
 * title row for each month, then that month's day rows, then one closing footer row. The same
 * items list is the adapter's data, so setDateRange, selectDate and the click handler all change
 * what the grid shows. The isSelected flag on each DateInfo is the selection state that the
 * adapter draws.
 */
package com.robot.module_main.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.robot.common.entity.DateInfo;
import com.robot.common.utils.DateFormatUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.module_main.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CalendarDialog extends BaseDialog {
    private OnDateSelectListener dateListener;
    /**
     * The last date chosen, either by a tap or because it was flagged in the data given to
     * setDateRange; null until then.
     */
    private DateInfo selectedDate;
    /**
     * Shared with the adapter by reference, so clearing or adding here changes the adapter's data
     * directly.
     */
    private List<DateSection> items = new ArrayList<>();
    private LinkedHashMap<Long, ArrayList<DateInfo>> dateMap;
    private RecyclerView recyclerView;
    /**
     * Index in items of the selected day, used to scroll the grid to it when the view is built or
     * a date is selected.
     */
    private int selectedPosition;

    private CalendarAdapter adapter;

    public CalendarDialog(@NonNull Activity activity, OnDateSelectListener l) {
        super(activity);
        dateListener = l;
        adapter = new CalendarAdapter(items);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Title and footer rows carry no DateInfo, so the t check makes taps on them do
            // nothing.
            SectionEntity<DateInfo> item = adapter.getItem(position);
            if (item != null && item.t != null) {
                selectedPosition = position;
                // selectItem clears isSelected on every other day before marking this one, so only
                // one day stays selected. The listener then gets the date and the dialog closes.
                adapter.selectItem(position);
                selectedDate = item.t;
                if (dateListener != null) {
                    dateListener.onDateSelected(item.t);
                }
                dismiss();
            }
        });

    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().width = ScreenUtil.getScreenWidth();
            // The sheet takes the full screen width and 70% of the screen height; for example,
            // 1920px tall gives 1344px after the int cast.
            window.getAttributes().height = (int) (ScreenUtil.getScreenHeight() * 0.7);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.robot.common.R.style.bottom_enter_anim);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        findViewById(R.id.m_tv_dialog_sel_date_cancel).setOnClickListener(v -> dismiss());
        recyclerView = findViewById(R.id.m_rv_dialog_calendar);
        // Seven columns, one for each weekday.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);
        // Scrolls to the day stored by selectDate, so a date selected before the view existed is
        // still brought into view here.
        recyclerView.smoothScrollToPosition(selectedPosition);
    }

    public DateInfo getSelectedDate() {
        return selectedDate;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sel_date;
    }

    public LinkedHashMap<Long, ArrayList<DateInfo>> getDateMap() {
        return dateMap;
    }

    public void setDateRange(String startTime, String endTime) {
        // Clears the old rows and notifies the adapter first, so the grid holds no stale rows
        // while the new list is built.
        if (!items.isEmpty()) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        // The map keys are timestamps that are formatted as the year-month titles. A LinkedHashMap
        // keeps insertion order, so months appear in the order getMonthDates produced them.
        dateMap = DateFormatUtils.getMonthDates(startTime, endTime);
        Set<Long> keys = dateMap.keySet();

        for (Long time : keys) {
            //title
            DateSection section = new DateSection(true, DateFormatUtils.format(time, "yyyy年MM月"));
            items.add(section);
            ArrayList<DateInfo> dateInfos = dateMap.get(time);
            //content
            if (dateInfos != null) {
                for (DateInfo dateInfo : dateInfos) {
                    items.add(new DateSection(dateInfo));
                    // Each day already flagged isSelected in the data is reported to the listener
                    // as soon as it is reached. If several are flagged, the last one ends up in
                    // selectedDate.
                    if (dateInfo.isSelected) {
                        selectedDate = dateInfo;
                        if (dateListener != null) {
                            dateListener.onDateSelected(dateInfo);
                        }
                    }
                }
            }
        }
        // The footer is a title-type row placed after the last month, with fixed text.
        DateSection footer = new DateSection(true, "后续日期暂不可订");
        items.add(footer);
    }

    /**
     * Matches by timestamp rather than identity, so any DateInfo with the same timestamp selects
     * that row, and every other day is cleared. If nothing matches, selectedPosition keeps its
     * previous value.
     */
    public void selectDate(DateInfo dateInfo) {
        if (dateInfo == null || items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DateSection section = items.get(i);
            DateInfo t = section.t;
            if (t != null) {
                t.isSelected = dateInfo.timestamp == t.timestamp;
                if (t.isSelected) {
                    selectedPosition = i;
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Before initView has run there is no RecyclerView; initView scrolls to the stored
        // position instead.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(selectedPosition);
        }
    }

    public interface OnDateSelectListener {
        void onDateSelected(@NonNull DateInfo date);
    }

    /**
     * One calendar row: either a title carrying a header string, or a day carrying its DateInfo in
     * t.
     */
    private static class DateSection extends SectionEntity<DateInfo> {

        DateSection(boolean isHeader, String header) {
            super(isHeader, header);
        }

        DateSection(DateInfo dateInfo) {
            super(dateInfo);
        }
    }

    static class CalendarAdapter extends BaseSectionQuickAdapter<DateSection, BaseViewHolder> {

        /**
         * Cell edge in pixels, one seventh of the screen width; for example, 1080px gives square
         * cells of 154px, with the remainder dropped by integer division.
         */
        private int itemSize;

        CalendarAdapter(List<DateSection> data) {
            super(R.layout.dialog_sel_date_item, R.layout.dialog_sel_date_title, data);
            itemSize = ScreenUtil.getScreenWidth() / 7;
        }

        void selectItem(int position) {
            // Walks the adapter's own list, which is the same list as the dialog's items.
            for (int i = 0; i < mData.size(); i++) {
                DateSection date = mData.get(i);
                DateInfo dateInfo = date.t;
                if (dateInfo != null) {
                    dateInfo.isSelected = position == i;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        protected void convertHead(BaseViewHolder helper, DateSection item) {
            helper.setText(R.id.m_tv_dialog_sel_date_title, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, DateSection item) {
            DateInfo dateInfo = item.t;
            TextView dateView = helper.getView(R.id.m_tv_dialog_sel_date);
            dateView.setText(dateInfo.getDay());
            // Days that cannot be selected get a disabled item view and grey text. Selected days
            // get the highlight background, and white text when they are selectable.
            helper.itemView.setEnabled(dateInfo.canSelect);
            dateView.setBackgroundResource(dateInfo.isSelected ? R.mipmap.ic_date_item_sel : R.color.transparent);
            if (dateInfo.canSelect) {
                if (dateInfo.isSelected) {
                    dateView.setTextColor(Color.WHITE);
                } else {
                    dateView.setTextColor(mContext.getResources().getColor(R.color.black_text1));
                }
            } else {
                dateView.setTextColor(0xffc3c3dc);
            }
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            // Forces square cells of one seventh of the screen width, so the seven columns fill
            // the row.
            params.height = params.width = itemSize;
        }
    }
}
