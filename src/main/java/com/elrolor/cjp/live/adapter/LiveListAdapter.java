/*
 * Lists live broadcasts as RecyclerView rows built from the LiveBean list held by
 * BaseRecycleViewAdapter. One card layout, chosen by curType at construction, is used for every
 * row: either a currently-live card or an upcoming-broadcast card. Binding fills the card from the
 * bean's cover, title, host or shop and time fields, and resets each text when its field is empty.
 * Taps go to OnLiveListener: goLive for a live card, and goLiveDetail or onSetOrCancleRemind for
 * an upcoming card. The adapter never edits a bean, so the reminder label reflects is_tip_ as of
 * the last bind.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import org.xutils.common.util.DensityUtil;

public class LiveListAdapter extends BaseRecycleViewAdapter<LiveBean, RecyclerView.ViewHolder> {
  public static final int ITEM_HEAD = 0;
  public static final int ITEM_CONTENT = 1;
  /**
   * Values of curType. onBindViewHolder casts holders by the current value, so curType has to stay
   * what it was when the holders were created, or a holder of the other kind would be cast.
   */
  public static final int TYPE_LIVING = 0;
  public static final int TYPE_PRE_LIVE = 1;
  public int curType = 0;
  public String pact_img_;
  public String pact_url_;

  private Context mContext;
  public boolean isHeaderVisible = true;
  private OnLiveListener mOnLiveListener;

  public void setImgAndUrl(String imgUrl, String pact_url_) {
    this.pact_img_ = imgUrl;
    this.pact_url_ = pact_url_;
  }

  /**
   * The listener passed here is the only receiver of card taps; if it is null, every click handler
   * does nothing.
   */
  public LiveListAdapter(int curType, Context context, OnLiveListener onItemClickListener) {
    this.curType = curType;
    this.mContext = context;
    this.mOnLiveListener = onItemClickListener;
  }

  public void setHeaderVisible(boolean visible) {
    this.isHeaderVisible = visible;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    // A content row gets the live or the upcoming card according to curType; any other view type
    // gets the header layout. Inflating with the parent and false applies the XML layout params
    // without attaching the view.
    if (viewType == ITEM_CONTENT) {
      if (curType == TYPE_LIVING) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_living, parent, false);
        holder = new LivingViewHolder(view);
      } else {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_pre_live, parent, false);
        holder = new PreLiveViewHolder(view);
      }
    } else {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_live_list_header, parent, false);
      holder = new HeaderViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // getItemViewType returns ITEM_CONTENT for every position, so each row is bound from datas at
    // its own index.
    if (getItemViewType(position) != ITEM_HEAD) {
      if (curType == TYPE_LIVING) {
        LivingViewHolder livingViewHolder = (LivingViewHolder) holder;
        // Declared final so the click listener below opens the bean bound here, not whatever the
        // holder shows later.
        final LiveBean bean = datas.get(position);
        Glide.with(mContext).load(bean.cover_).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.common_bg_goods_default)
            .into(livingViewHolder.liveImage);
        // The else branches clear the text because holders are recycled; without them, a row with
        // no title would keep the previous bean's title.
        if (StringUtils.isNotEmpty(bean.title_)) {
          livingViewHolder.openAccountText.setText(bean.title_);
        } else {
          livingViewHolder.openAccountText.setText("");
        }
        if (StringUtils.isNotEmpty(bean.user_name_)) {
          livingViewHolder.userText.setText("主播: " + bean.user_name_);
        } else {
          // 主播 means host and 未知 means unknown, so a missing user name still shows a labelled host
          // line.
          livingViewHolder.userText.setText("主播: 未知");
        }
        // The status text gets a leading dot, for example ·直播中 if getLiveStatu returned that text.
        livingViewHolder.statusText.setText("·" + bean.getLiveStatu());
        livingViewHolder.areaLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mOnLiveListener != null) {
              mOnLiveListener.goLive(bean);
            }
          }
        });
        // 人观看 means people watching; a view_count_ of 120 shows 120人观看.
        livingViewHolder.watcherText.setText(bean.view_count_ + "人观看");
      } else if (curType == TYPE_PRE_LIVE) {
        PreLiveViewHolder preLiveViewHolder = (PreLiveViewHolder) holder;
        final LiveBean bean = datas.get(position);
        // The shop image goes through ImageUrlUtils.getImageUrl and is cut to a circle, while
        // cover_ below is loaded as it is; dontAnimate stops the fade when a recycled cover is
        // replaced.
        Glide.with(mContext)
            .load(ImageUrlUtils.getImageUrl(bean.shop_img_))
            .placeholder(R.drawable.common_icon_head_default)
            .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
            .into(preLiveViewHolder.headImage);
        Glide.with(mContext)
            .load(bean.cover_)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.common_bg_goods_default)
            .into(preLiveViewHolder.liveImage);
        if (StringUtils.isNotEmpty(bean.shop_name_)) {
          preLiveViewHolder.shopNameText.setText(bean.shop_name_);
        } else {
          preLiveViewHolder.shopNameText.setText("");
        }
        // A null live_time_ clears the text; otherwise the formatted time is followed by 开播,
        // meaning goes live.
        if (bean.live_time_ != null) {
          preLiveViewHolder.timeText.setText(TimeUtil.formatDateTimeChinese(bean.live_time_) + " 开播");
        } else {
          preLiveViewHolder.timeText.setText("");
        }
        if (StringUtils.isNotEmpty(bean.title_)) {
          preLiveViewHolder.desText.setText(bean.title_);
        } else {
          preLiveViewHolder.desText.setText("");
        }
        // is_tip_ true shows 取消提醒 (cancel reminder) and false shows 设置提醒 (set reminder).
        if (bean.is_tip_) {
          preLiveViewHolder.remindText.setText("取消提醒");
        } else {
          preLiveViewHolder.remindText.setText("设置提醒");
        }
        preLiveViewHolder.areaLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mOnLiveListener != null) {
              mOnLiveListener.goLiveDetail(bean);
            }
          }
        });
        // Only reports the tap; the label changes once the listener updates is_tip_ and the row is
        // rebound.
        preLiveViewHolder.remindText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mOnLiveListener != null) {
              mOnLiveListener.onSetOrCancleRemind(bean);
            }
          }
        });
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    return ITEM_CONTENT;
  }

  class HeaderViewHolder extends RecyclerView.ViewHolder {
    public RadioGroup areaGroup;
    public ImageView conventionImage;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      areaGroup = (RadioGroup) itemView.findViewById(R.id.rg_lives_area);
      this.conventionImage = (ImageView) itemView.findViewById(R.id.iv_convention);
    }
  }

  /**
   * Counts exactly the beans in datas, and 0 when datas is null.
   */
  @Override
  public int getItemCount() {
    int i = 0;
    if (datas != null) {
      i = datas.size() + 0;
    }
    return i;
  }

  class LivingViewHolder extends RecyclerView.ViewHolder {
    public ImageView liveImage;
    public TextView statusText;
    public TextView openAccountText;
    public TextView userText;
    public TextView watcherText;
    public RelativeLayout areaLayout;
    private RelativeLayout imgAreaLayout;

    public LivingViewHolder(View itemView) {
      super(itemView);
      areaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_area);
      liveImage = (ImageView) itemView.findViewById(R.id.iv_live);
      statusText = (TextView) itemView.findViewById(R.id.tv_live_statu);
      openAccountText = (TextView) itemView.findViewById(R.id.et_open_account);
      userText = (TextView) itemView.findViewById(R.id.tv_live_user);
      watcherText = (TextView) itemView.findViewById(R.id.tv_live_watcher);
      imgAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_img_area);
      // The image area fills the width, and its height is (screen width minus 23dp) times 0.58
      // plus 23dp. On a 1080px-wide screen where 23dp is 69px, that is (1080 − 69) × 0.58 + 69 =
      // 655.38, cast to 655px.
      imgAreaLayout.setLayoutParams(
          new RelativeLayout.LayoutParams(-1, (int) ((DensityUtil.getScreenWidth()
              - DensityUtil.dip2px(23.0f)) * 0.58 + DensityUtil.dip2px(23.0f)))
      );
    }
  }

  class PreLiveViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout areaLayout;
    public CircleImageView headImage;
    public TextView shopNameText;
    public ImageView liveImage;
    public TextView timeText;
    public TextView desText;
    public TextView remindText;

    public PreLiveViewHolder(View itemView) {
      super(itemView);
      areaLayout = (LinearLayout) itemView.findViewById(R.id.ll_pre_live_area);
      headImage = (CircleImageView) itemView.findViewById(R.id.iv_head);
      shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
      liveImage = (ImageView) itemView.findViewById(R.id.iv_live);
      timeText = (TextView) itemView.findViewById(R.id.tv_time);
      desText = (TextView) itemView.findViewById(R.id.tv_des);
      remindText = (TextView) itemView.findViewById(R.id.tv_set_remind_statu);
    }
  }

  /**
   * Receives every tap from the cards; each method gets the bean of the tapped row.
   */
  public interface OnLiveListener {
    void goLive(LiveBean liveBean);

    void goLiveDetail(LiveBean liveBean);

    void onSetOrCancleRemind(LiveBean liveBean);
  }

}
