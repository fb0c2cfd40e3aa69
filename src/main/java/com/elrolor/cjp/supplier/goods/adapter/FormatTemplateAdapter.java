/*
 * Shows template names in a RecyclerView with exactly one highlighted row, the one at
 * selectedPosition, which starts at 0. A tap on a name goes to an AdapterView.OnItemClickListener,
 * but the adapter does not move the highlight itself; the caller calls setSelectedPosition to move
 * it, and only the old and new rows are redrawn.
 */
package com.elrolor.cjp.supplier.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;

import java.util.List;

public class FormatTemplateAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first template is highlighted before anything is chosen.
     */
    private int selectedPosition = 0;

    private List<FormatTemplateBean> templates;
    private Context context;

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TemplateViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public FormatTemplateAdapter(Context context){
        this.context = context;
    }

    /**
     * Rebinds just the previously and newly selected rows. Example: moving from 2 to 5 refreshes
     * rows 2 and 5; passing the current position refreshes that row twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public void setTemplates(List<FormatTemplateBean> list){
        this.templates = list;
        notifyDataSetChanged();
    }

    public TemplateViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = View.inflate(context, R.layout.item_recyclerveiw_format_template,null);
        return new TemplateViewHolder(view);
    }

    public void bindViewHolder(final TemplateViewHolder holder, final int position){
        final FormatTemplateBean bean = this.templates.get(position);
        holder.nameText.setText(bean.getName_());

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    // No AdapterView exists here, so null is passed as the parent; the clicked
                    // TextView, its position and the view's id fill the other arguments.
                    itemClickListener.onItemClick(null,holder.nameText,position,holder.nameText.getId());
                }
            }
        });

        // Both branches set the state because a recycled holder may still show the highlight of
        // another row.
        if (selectedPosition == position){
            holder.nameText.setSelected(true);
            holder.lineView.setVisibility(View.VISIBLE);
        }else {
            holder.nameText.setSelected(false);
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (null == templates){
            return 0;
        }else {
            return templates.size();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private View lineView;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.et_open_account);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

}
