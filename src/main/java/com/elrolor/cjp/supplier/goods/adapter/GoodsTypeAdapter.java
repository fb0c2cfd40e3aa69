/*
 * Lists goods categories, each row with a checkbox that shows the bean's selected flag. The
 * adapter never changes selection itself: taps and long presses pass the row position to a
 * PositionClickListener. Any change to the checkboxes must therefore come from the caller updating
 * the beans and then refreshing the list, for example through setTypes.
 */
package com.elrolor.cjp.supplier.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.widget.MCheckBox;

import java.util.List;

public class GoodsTypeAdapter extends RecyclerView.Adapter {

    private List<GoodsClassifyBean> types;
    private PositionClickListener listener;
    private Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TypeViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public GoodsTypeAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list and rebinds every row; null shows zero rows.
     */
    public void setTypes(List<GoodsClassifyBean> list){
        this.types = list;
        notifyDataSetChanged();
    }

    public void setListener(PositionClickListener listener) {
        this.listener = listener;
    }

    public TypeViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_goods_type, null);
        return new TypeViewHolder(view);
    }

    public void bindViewHolder(final TypeViewHolder holder, final int position){
        final GoodsClassifyBean bean = types.get(position);
        holder.nameText.setText(bean.getName_());

        // Both states are set because a recycled holder may still show another row's check state.
        if (bean.isSelected()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // Listeners sit on the ll_item layout, so only taps inside it are reported.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null){
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press, so no ordinary click is fired after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null == types){
            return 0;
        }else {
            return types.size();
        }
    }

    class TypeViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        MCheckBox checkBox;

        LinearLayout itemLayout;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_type_name);
            checkBox = itemView.findViewById(R.id.checkbox);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
