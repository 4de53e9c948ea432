// Stand-in for WeSwipe 1.0 (cn.we.swipe.helper.WeSwipe): swipe-left-to-reveal rows on a
// RecyclerView whose view holders implement WeSwipeHelper.SwipeLayoutTypeCallBack.
package cn.we.swipe.helper;

import androidx.recyclerview.widget.RecyclerView;

public class WeSwipe {
    /** The swipe view slides over a still area beneath it. */
    public static final int SWIPE_ITEM_TYPE_DEFAULT = 1;
    /** The swipe view carries the area along with it as it slides. */
    public static final int SWIPE_ITEM_TYPE_FLOWING = 2;

    private final WeSwipeHelper helper;

    private WeSwipe(RecyclerView recyclerView) {
        helper = new WeSwipeHelper();
        helper.attachToRecyclerView(recyclerView);
    }

    public static WeSwipe attach(RecyclerView recyclerView) {
        return new WeSwipe(recyclerView);
    }

    public WeSwipe setType(int type) {
        helper.setType(type);
        return this;
    }

    /** Closes the open row, if any. */
    public void recoverAll() {
        helper.recoverAll();
    }
}
