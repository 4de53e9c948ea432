/*
 * Binds search results in which each ScenicInfo also carries its own row type: a scenic row, an
 * empty-result header or a divider. The constructor passes no layout to the base class. Instead it
 * registers a MultiTypeDelegate that reads item.itemType and maps each of the three constants to
 * its layout. convert fills only scenic rows, in the same way as the scenic list but with the rank
 * badge always hidden, and header and divider rows are shown from their layouts unchanged.
 */
package com.robot.module_main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.module_main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 搜索结果列表适配器
 */
public class SearchResultAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {
    /**
     * 景区类型
     */
    public static final int TYPE_SCENIC = 0;
    /**
     * 空头部类型
     */
    public static final int TYPE_EMPTY_HEADER = 1;
    /**
     * 分割线
     */
    public static final int TYPE_DIVIDER = 2;

    public SearchResultAdapter(@Nullable List<ScenicInfo> data) {
        super(data);
        // The delegate has to be set before registerItemType so that getMultiTypeDelegate returns
        // it; an itemType value not registered here has no layout mapped.
        setMultiTypeDelegate(new MultiTypeDelegate<ScenicInfo>() {
            @Override
            protected int getItemType(ScenicInfo entity) {
                // The type is read straight from the data, so whoever builds the list decides
                // where headers and dividers go.
                return entity.itemType;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(TYPE_SCENIC, R.layout.m_item_scenic_more)
                .registerItemType(TYPE_EMPTY_HEADER, R.layout.item_scenic_search_empty_header)
                .registerItemType(TYPE_DIVIDER, R.layout.item_scenic_search_divider);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ScenicInfo item) {
        // The view type comes from the holder, which got it from itemType through the delegate
        // when the row was created.
        switch (helper.getItemViewType()) {
        case TYPE_SCENIC:
            // A null entry returns early and leaves the row's views as they are.
            if (item == null) {
                return;
            }
            //景区
            RoundedImageView iv = helper.getView(R.id.m_iv_item_scenic_img);
            GlideUtil.load4Scenic(item.img, iv);
            helper.setText(R.id.m_tv_item_jq_name, item.sname);
            // Self-sale rows show currentPriceDescribe with an empty label; the others show
            // discountsMember under "会员".
            helper.setText(R.id.m_tv_item_jq_vip_price_temp, item.isSelfSale() ? "" : "会员");
            helper.setText(R.id.m_tv_item_jq_vip_price, item.isSelfSale() ? item.currentPriceDescribe : item.discountsMember);
            helper.setText(R.id.m_tv_item_jq_vip_location, item.province + item.city);
            helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + item.price);
            helper.setText(R.id.m_tv_item_jq_vip_mark_num, item.getHotValue());
            TextView rank = helper.getView(R.id.m_tv_item_jq_level);
            // Search rows never show a rank badge, whatever their position.
            rank.setVisibility(View.GONE);

            TagFlowLayout tagFlowLayout = helper.getView(R.id.m_tv_item_jq_address);
            List<String> tags = item.scenicDescribeStr;
            // Null and empty tag lists hide the chips with INVISIBLE, which keeps the space the
            // tag area takes in the row.
            if (tags == null) {
                tagFlowLayout.setVisibility(View.INVISIBLE);
            } else {
                if (tags.isEmpty()) {
                    tagFlowLayout.setVisibility(View.INVISIBLE);
                } else {
                    // Only the first four tags are shown; subList gives a view of the item's list,
                    // not a copy.
                    if (tags.size() > 4) {
                        tags = tags.subList(0, 4);
                    }
                    tagFlowLayout.setVisibility(View.VISIBLE);
                    // tags is reassigned above, and the anonymous adapter can only capture a local
                    // that never changes, so this alias is needed.
                    final List<String> tags2 = tags;
                    TagAdapter<String> adapter = new TagAdapter<String>(tags) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv2 = new TextView(mContext);
                            tv2.setBackgroundResource(R.drawable.tv_scenic_tag_shape);
                            tv2.setTextColor(Color.parseColor("#65657E"));
                            tv2.setText(s);
                            // Example: four tags are drawn at size 8, two tags at size 10.
                            if (tags2.size() > 2) {
                                tv2.setTextSize(8);
                            } else {
                                tv2.setTextSize(10);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = DensityUtil.dp2px(6);
                            layoutParams.topMargin = DensityUtil.dp2px(2);
                            layoutParams.leftMargin = 0;
                            tv2.setLayoutParams(layoutParams);
                            return tv2;
                        }
                    };
                    tagFlowLayout.setAdapter(adapter);
                }
            }

            View line = helper.getView(R.id.m_item_line);
            if (line != null) {
                // mData also holds the header and divider entries, so "last" here means the last
                // entry of any type. Example: with three entries, only position 2 hides the line.
                if (helper.getAdapterPosition() == mData.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
            break;
        // Header and divider layouts take no data, so both cases bind nothing.
        case TYPE_EMPTY_HEADER:
            break;
        case TYPE_DIVIDER:
            break;
        default:
            break;
        }
    }
}
