/*
 * Binds scenic rows with image, name, a price pair, location, original price, hot value, an
 * optional top-three rank badge, up to four tag chips and a divider that is hidden on the last
 * row. The selling mode picks the price text: self-sale rows show currentPriceDescribe with no
 * label, and the others show the member discount under a "会员" label. Calling setShowRank rebinds
 * every row so the badges follow the flag.
 */
package com.robot.module_main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.module_main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import androidx.annotation.NonNull;

/**
 * 景区列表适配器
 */
public class ScenicAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {
    /**
     * Off by default; while true, the first three adapter positions get a rank badge.
     */
    private boolean showRank = false;

    public ScenicAdapter(@Nullable List<ScenicInfo> data) {
        this(R.layout.m_item_scenic, data);
    }

    /**
     * Lets callers reuse this binding with another layout; m_item_line may be absent there, which
     * convert checks for, but the other view ids are used without a check.
     */
    public ScenicAdapter(int layoutResId, @Nullable List<ScenicInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ScenicInfo item) {
        //景区
        RoundedImageView iv = helper.getView(R.id.m_iv_item_scenic_img);
        GlideUtil.load4Scenic(item.img, iv);
        helper.setText(R.id.m_tv_item_jq_name, item.sname);
        helper.setText(R.id.m_tv_item_jq_vip_price_temp, item.isSelfSale() ? "" : "会员");
        helper.setText(R.id.m_tv_item_jq_vip_price, item.isSelfSale() ? item.currentPriceDescribe : item.discountsMember);
        // The two strings are joined without a separator, and a null field is printed as "null".
        helper.setText(R.id.m_tv_item_jq_vip_location, item.province + item.city);
        helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + item.price);
        helper.setText(R.id.m_tv_item_jq_vip_mark_num, item.getHotValue());
        TextView rank = helper.getView(R.id.m_tv_item_jq_level);
        int position = helper.getAdapterPosition();
        // Positions are zero-based, so position 0 shows "NO.1" and position 2 shows "NO.3";
        // position 3 and later, or any row while showRank is false, hides the badge.
        if (showRank && position < 3) {
            rank.setText("NO." + (position + 1));
            rank.setVisibility(View.VISIBLE);
        } else {
            rank.setVisibility(View.GONE);
        }

        TagFlowLayout tagFlowLayout = helper.getView(R.id.m_tv_item_jq_address);
        List<String> tags = item.scenicDescribeStr;
        // Null and empty tag lists both use INVISIBLE rather than GONE, so the row keeps the
        // height of the tag area.
        if (tags == null) {
            tagFlowLayout.setVisibility(View.INVISIBLE);
        } else {
            if (tags.isEmpty()) {
                tagFlowLayout.setVisibility(View.INVISIBLE);
            } else {
                // subList gives a view of the first four entries of the item's own list, not a
                // copy. Example: six tags show only the first four.
                if (tags.size() > 4) {
                    tags = tags.subList(0, 4);
                }
                tagFlowLayout.setVisibility(View.VISIBLE);
                // tags is reassigned above, so the anonymous adapter cannot capture it; this final
                // alias can.
                final List<String> tags2 = tags;
                TagAdapter<String> adapter = new TagAdapter<String>(tags) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv2 = new TextView(mContext);
                        tv2.setBackgroundResource(R.drawable.tv_scenic_tag_shape);
                        tv2.setTextColor(Color.parseColor("#65657E"));
                        tv2.setText(s);
                        // The size follows the trimmed count: three or four tags use 8, one or two
                        // use 10.
                        if (tags2.size() > 2) {
                            tv2.setTextSize(8);
                        } else {
                            tv2.setTextSize(10);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each chip gets 6dp of space to its right and 2dp above, and no left
                        // margin.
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
        // Example: with five items, position 4 hides the line and positions 0 to 3 show it.
        if (line != null) {
            if (helper.getAdapterPosition() == mData.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The rank badge depends on position, so every row is rebound through notifyDataSetChanged
     * after the flag changes.
     */
    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
        notifyDataSetChanged();
    }
}
