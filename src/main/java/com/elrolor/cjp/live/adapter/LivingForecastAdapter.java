/*
 * Shows a list of LiveForecastBean titles, each row with a button for entering the room. The rows
 * come from the datas list kept by BaseRecycleViewAdapter, which this class reads directly. Button
 * taps are reported through an AdapterView.OnItemClickListener used as a plain callback.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;

import java.util.List;

/**
 * 正在直播RecycView 适配器
 */
public class LivingForecastAdapter extends BaseRecycleViewAdapter<LiveForecastBean, LivingForecastAdapter.LivingForecastViewHolder> {

    private Context mContext;


    private AdapterView.OnItemClickListener mListener;

    /**
     * Stores the list through the base class, then forces a full rebind of every row.
     */
    @Override
    public void setDatas(List<LiveForecastBean> datas) {
        super.setDatas(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        mListener = listener;
    }

    public LivingForecastAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public LivingForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recv_living_forecast, null);
        return new LivingForecastViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final LivingForecastViewHolder holder, final int position) {
        // The title is set as it is, with no empty-value fallback.
        holder.titleText.setText(datas.get(position).getTitle_());

        holder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // The parent argument is null because no AdapterView is involved, so listeners
                    // must not rely on it; the position is the one captured when this row was
                    // bound.
                    mListener.onItemClick(null, holder.itemView, position, holder.getItemId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero while datas is null, which keeps onBindViewHolder from ever being called on an
        // empty adapter.
        return datas == null ? 0 : datas.size();
    }

    class LivingForecastViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        Button enterButton;

        public LivingForecastViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_live_title);
            enterButton = (Button) itemView.findViewById(R.id.button_enter_room);
        }
    }


}
