/*
 * Shows a live-stream screen's goods as RecyclerView rows, each with an image, a name, a price
 * whose leading digits are enlarged, and an optional action label. The caller passes the list
 * through setDatas, picks portrait or landscape rows with setLandScape and picks the action label
 * with setType. The layout choice is read when rows are created and the label choice when rows are
 * bound, so each takes effect only for rows made or rebound after it is set. Taps on the image or
 * the action label, and long presses on the row, go to one PositionClickListener along with the
 * row's position.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.PriceUtils;

import java.util.List;

public class LiveGoodsListAdapter extends RecyclerView.Adapter<LiveGoodsListAdapter.GoodsViewHolder2> {
  /**
   * Used both to inflate rows and as the Glide context for loading images.
   */
  private Context mContext;

  private List<GoodsListBean_S> datas;
  /**
   * Decides the action label in onBindViewHolder: 1 hides it, 2 shows 发送弹幕 (send bullet comment),
   * and any other value shows 前往购买 (go to buy).
   */
  private int type = 1;
  private PositionClickListener itemClickOrLongClickListener;
  /**
   * Read only in onCreateViewHolder, so holders that already exist keep the layout they were
   * inflated with.
   */
  private boolean isLandScape;//是否使用横屏布局

  public LiveGoodsListAdapter(Context context) {
    this.mContext = context;
  }

  public void setItemClickOrLongClickListener(PositionClickListener listener) {
    this.itemClickOrLongClickListener = listener;
  }

  /**
   * Keeps the caller's list object and redraws every row; a null list gives zero rows through
   * getItemCount.
   */
  public void setDatas(List<GoodsListBean_S> datas) {
    this.datas = datas;
    notifyDataSetChanged();
  }

  /**
   * Does not notify the adapter, so the new label shows only on rows bound after this call.
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * 设置是否使用横屏布局
   */
  public void setLandScape(boolean landScape) {
    this.isLandScape = landScape;
  }

  @Override
  public GoodsViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
    GoodsViewHolder2 holder;
    if (isLandScape) {
      // With a null root the layout's own root layout attributes are not applied, and RecyclerView
      // gives the row default layout params.
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_recv_live_goods_list_landscape, null);
      holder = new GoodsViewHolder2(view);
    } else {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_recv_live_goods_list, null);
      holder = new GoodsViewHolder2(view);
    }
    return holder;
  }

  /**
   * Same effect as setType(1): rows bound after this call hide the action label.
   */
  public void setTypeAnchorNoStart() {
    this.type = 1;
  }


  @Override
  public void onBindViewHolder(GoodsViewHolder2 holder, final int position) {
    final GoodsListBean_S goodsBean = datas.get(position);
    holder.nameText.setText(datas.get(position).getName_());
    Glide.with(mContext)
        .load(goodsBean.getMain_img_())
        .asBitmap()
        .placeholder(R.drawable.common_bg_goods_default)
        .error(R.drawable.common_bg_goods_default)
        .centerCrop()
        .into(holder.mainImage);
    setPriceText(goodsBean, holder.priceText);
    if (type == 1) {
      holder.functionText.setVisibility(View.GONE);
    } else {
      holder.functionText.setVisibility(View.VISIBLE);
      if (type == 2) {
        holder.functionText.setText("发送弹幕");
      } else {
        holder.functionText.setText("前往购买");
      }
    }
    // Each listener captures the position at bind time; setDatas rebinds all rows, so positions
    // match datas again after a refresh. Returning true marks the long press as handled.
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (itemClickOrLongClickListener != null) {
          itemClickOrLongClickListener.onLongClick(position);
        }
        return true;
      }
    });
    // The image and the action label both call onClick with the same position, so the listener
    // cannot tell which of the two was tapped.
    holder.functionText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickOrLongClickListener != null) {
          itemClickOrLongClickListener.onClick(position);
        }
      }
    });
    holder.mainImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickOrLongClickListener != null) {
          itemClickOrLongClickListener.onClick(position);
        }
      }
    });
  }


  /**
   * Prefixes ￥ and enlarges to 17dp everything after the sign except the last three characters.
   * For a formatted value such as 12.50, sp is ￥12.50 (length 6), so the span covers indexes 1 to
   * 3, which is 12, and .50 keeps the view's size. A string of four characters or fewer, such as
   * ￥12, gets the span on the whole number.
   */
  private void setPriceText(GoodsListBean_S goodsListBean, TextView textView) {
    SpannableString sp = new SpannableString(
        "￥" + PriceUtils.formatDecimal(Double.valueOf(goodsListBean.getPrice_())));
    if (sp.length() > 4) {
      sp.setSpan(new AbsoluteSizeSpan(17, true), 1, sp.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    } else {
      sp.setSpan(new AbsoluteSizeSpan(17, true), 1, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    textView.setText(sp);
  }

  @Override
  public int getItemCount() {
    return datas == null ? 0 : datas.size();
  }

  class GoodsViewHolder2 extends RecyclerView.ViewHolder {
    ImageView mainImage;
    TextView nameText;
    TextView priceText;
    TextView functionText;


    public GoodsViewHolder2(View itemView) {
      super(itemView);
      mainImage = (ImageView) itemView.findViewById(R.id.iv_main_image);
      nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
      priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
      functionText = (TextView) itemView.findViewById(R.id.tv_function);
    }
  }
}
