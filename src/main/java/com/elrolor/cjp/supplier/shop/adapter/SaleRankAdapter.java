/*
 * Lists sales ranking rows taken from a ReportBean, showing each entry's nickname, sales figure
 * and avatar. bindReport stores the bean's ranking list and triggers a redraw, and getView binds
 * the entry at each position. Rows are reused through a holder stored as the view tag. While no
 * list is bound, the count is zero, so no rows are drawn.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;
import com.elrolor.cjp.supplier.shop.entity.SaleRankBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.List;

public class SaleRankAdapter extends BaseAdapter{

    private List<SaleRankBean> rankings;
    private Context context;

    public SaleRankAdapter(Context context) {
        this.context = context;
    }

    public void bindReport(ReportBean report){
        // Holds whatever list the bean returns; if that is null, getCount reports zero rows.
        rankings = report.getSaleRank();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankings == null ? 0:rankings.size();
    }

    @Override
    public Object getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SaleRankViewHolder holder;

        if(convertView==null){

            holder=new SaleRankViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_sale_rank,null);
            holder.avatarView= (CircleImageView) convertView.findViewById(R.id.iv_img);
            holder.sumView = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.nameView = (TextView) convertView.findViewById(R.id.et_open_account);
            convertView.setTag(holder);

        }else{

            holder = (SaleRankViewHolder) convertView.getTag();
        }

        holder.nameView.setText(rankings.get(position).getNickname_());
        // Appending an empty string hands setText a CharSequence; an int passed directly would be
        // read as a string resource id.
        holder.sumView.setText(rankings.get(position).getSale_()+"");
        // The else branch matters because a reused row may still show the previous entry's avatar;
        // an empty or missing URL resets it to the launcher icon.
        if(StringUtils.isNotEmpty(rankings.get(position).getHeader_img_())){
            // Glide loads the image asynchronously and crops it to a circle before placing it in
            // the avatar view.
            Glide.with(context)
                    .load(rankings.get(position).getHeader_img_())
                    .transform(new CircleCropTransformation(context)).into(holder.avatarView);
        }else {
            holder.avatarView.setImageResource(R.drawable.ic_launcher);
        }
        return convertView;
    }

    final class SaleRankViewHolder{
        CircleImageView avatarView;
        TextView sumView;
        TextView nameView;
    }
}
