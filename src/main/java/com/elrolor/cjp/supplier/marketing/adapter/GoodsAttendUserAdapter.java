/*
 * Feeds a ListView with the participants of one open group, showing each participant's avatar,
 * name, a leader marker and the amount paid. GoodsAllGroupAdater creates one of these for each
 * expanded row and passes in the row's attendUsers list. Rows follow the convertView pattern, in
 * which views are looked up once and stored in the row's tag for reuse.
 */
package com.elrolor.cjp.supplier.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.marketing.entity.GoodsAttendGroupUserBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.util.List;

public class GoodsAttendUserAdapter extends BaseAdapter{

    /**
     * The caller's list is used directly, so changes to it show up after the ListView is
     * refreshed.
     */
    private List<GoodsAttendGroupUserBean> users;
    private Context context;

    public GoodsAttendUserAdapter(Context context, List<GoodsAttendGroupUserBean> users){
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows.
        return (users == null ? 0 : users.size());
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than throwing for any index at or beyond the list size.
        return (users == null || users.size() <= i ? null : users.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {

        final View view;
        final AttendUserViewHolder viewHolder;
        // Inflates and looks up the child views only when there is no recycled view; otherwise the
        // holder comes back from the tag set below.
        if (converView == null) {
            viewHolder = new AttendUserViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.item_goods_group_attend_users, null);
            viewHolder.avatarImage = converView.findViewById(R.id.iv_user);
            viewHolder.nameText = converView.findViewById(R.id.et_open_account);
            viewHolder.leaderText = converView.findViewById(R.id.tv_leader);
            viewHolder.priceText = converView.findViewById(R.id.tv_price);
            view = converView;
            // The holder stored here is what later binds of this recycled view read back.
            converView.setTag(viewHolder);
        } else {
            view = converView;
            viewHolder = (AttendUserViewHolder) converView.getTag();
        }
        // The ListView asks only for positions below getCount, so this reads within the list.
        final GoodsAttendGroupUserBean attendUserBean = users.get(position);

        //设置头像...
        Glide.with(context).load(ImageUrlUtils.getImageUrl(attendUserBean.header_img_)).placeholder(R.drawable.common_icon_head_default).transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(viewHolder.avatarImage);

        //设置昵称
        if(StringUtils.isNotEmpty(attendUserBean.name_))
            viewHolder.nameText.setText(attendUserBean.name_);
        //设置是否是团长
        if(attendUserBean.is_group_)
            viewHolder.leaderText.setVisibility(View.VISIBLE);
        else
            viewHolder.leaderText.setVisibility(View.GONE);
        //设置支付的金额
        viewHolder.priceText.setText("¥" + PriceUtils.formatPrice(attendUserBean.money_));

        // The same view is returned whether it was just inflated or recycled.
        return view;
    }

    /**
     * Holds the looked-up child views so a recycled row skips findViewById.
     */
    final class AttendUserViewHolder {
        //头像
        public ImageView avatarImage;
        //昵称
        public TextView nameText;
        //团长
        public TextView leaderText;
        //金额
        public TextView priceText;
    }

}
