/*
 * Join page for an existing group. It reuses the whole start page but loads the detail and the
 * share data by group id, and its group button orders with type 3. createOrder then sends this
 * group id to the order screen.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.content.Context;
import android.content.Intent;

/**
 * Join page of one group (参团): the same goods page as GroupGoodsDetailStartActivity, loaded by
 * group id; the group button orders with type 3 into this group.
 */
public class GroupGoodsDetailJoinActivity extends GroupGoodsDetailStartActivity {

    /**
     * @param groupId     group to join
     * @param displayMode 1 参团
     */
    public static void start(Context context, long groupId, int displayMode) {
        Intent intent = new Intent(context, GroupGoodsDetailJoinActivity.class);
        intent.putExtra("id", groupId);
        intent.putExtra("displayMode", displayMode);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return GroupGoodsDetailJoinActivity.class.getName();
    }

    @Override
    protected int groupOrderType() {
        return 3;
    }

    @Override
    protected long groupId() {
        // Here id holds the group id passed to start, so createOrder passes it on for type 3
        // orders.
        return id;
    }

    @Override
    protected void loadDetail() {
        // Loads by group id rather than goods id, but the result arrives at the same
        // showGroupGoodsDetail.
        presenter.loadGroupGoodsInfo(id);
    }

    @Override
    protected void loadShare() {
        presenter.loadShareById(id);
    }
}
