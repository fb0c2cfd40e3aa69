/*
 * Lists live broadcasts of mixed states in one RecyclerView, choosing each row's layout from the
 * bean's status: upcoming, live or replay. Consecutive upcoming rows, and likewise consecutive
 * replay rows, form sections in which only the first row shows its heading block, so the list
 * reads as grouped when the caller orders the beans by status. Data arrives through setDatas,
 * which redraws the whole list. Taps go to a single OnLiveListener: onItecClick to open a row,
 * onSetOrCancleRemind for an upcoming row's reminder label, and onMorePreLive for its more area.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class LiveListAdapterNew extends RecyclerView.Adapter {
  /**
   * View types derived in getItemViewType from a bean's status; TYPE_OTHER stands for any status
   * other than upcoming, live or replay.
   */
  private static final int TYPE_PRE_LIVI = 1;
  private static final int TYPE_LIVING = 2;
  private static final int TYPE_OTHER = 3;
  private static final int TYPE_LIVI_REPLAY = 6;
  private List<LiveBean> mDatas;
  private OnLiveListener mOnLiveListener;

  public void setOnLiveListener(OnLiveListener onLiveListener) {
    this.mOnLiveListener = onLiveListener;
  }

  /**
   * The context is used both to inflate rows and as the Glide context.
   */
  public LiveListAdapterNew(Context context) {
    this.mContext = context;
  }

  /**
   * Keeps the caller's list object and redraws every row; while it is null the count is zero, so
   * getItemViewType is not asked for any position.
   */
  public void setDatas(List<LiveBean> datas) {
    this.mDatas = datas;
    notifyDataSetChanged();
  }

  private Context mContext;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    RecyclerView.ViewHolder holder;

    // Live rows and the default case, which covers TYPE_OTHER, share the item_living layout. With
    // a null root, the layouts' own root layout attributes are not applied.
    switch (viewType) {
      case TYPE_LIVING:
        View viewLiving = LayoutInflater.from(mContext).inflate(R.layout.item_living, null);
        holder = new NewLivingViewHolder(viewLiving);
        return holder;
      case TYPE_PRE_LIVI:
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pre_live_new, null);
        holder = new NewPreLiveViewHolder(view);
        return holder;
      case TYPE_LIVI_REPLAY:
        View viewReplay = LayoutInflater.from(mContext).inflate(R.layout.item_live_replay, null);
        holder = new ReplayViewHolder(viewReplay);
        return holder;
      default:
        View viewOther = LayoutInflater.from(mContext).inflate(R.layout.item_living, null);
        holder = new NewLivingViewHolder(viewOther);
        return holder;
    }
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // Branches on the same type that chose the holder, so each cast matches the holder created for
    // this position.
    int type = getItemViewType(position);
    if (type == TYPE_LIVING) {
      NewLivingViewHolder livingViewHolder = (NewLivingViewHolder) holder;
      final LiveBean bean = mDatas.get(position);
      // Centre-cropped cover with full disk caching, and a placeholder while it loads or when
      // cover_ gives nothing.
      Glide.with(mContext).load(bean.cover_).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
          .placeholder(R.drawable.common_bg_goods_default)
          .into(livingViewHolder.liveImage);
      // Empty fields reset their text because holders are recycled; without this, a row would keep
      // the previous bean's text.
      if (StringUtils.isNotEmpty(bean.title_)) {
        livingViewHolder.openAccountText.setText(bean.title_);
      } else {
        livingViewHolder.openAccountText.setText("");
      }
      if (StringUtils.isNotEmpty(bean.user_name_)) {
        livingViewHolder.userText.setText("主播: " + bean.user_name_);
      } else {
        // 主播 means host and 未知 means unknown, so a missing name still shows a labelled host line.
        livingViewHolder.userText.setText("主播: 未知");
      }
      livingViewHolder.statusText.setText("·" + bean.getLiveStatu());
      livingViewHolder.areaLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnLiveListener != null) {
            mOnLiveListener.onItecClick(bean);
          }
        }
      });
      // 人观看 means people watching; a view_count_ of 8 shows 8人观看.
      livingViewHolder.watcherText.setText(bean.view_count_ + "人观看");
    } else if (type == TYPE_PRE_LIVI) {
      NewPreLiveViewHolder preLiveViewHolder = (NewPreLiveViewHolder) holder;
      // The heading shows only on the first upcoming row of a run. For statuses upcoming,
      // upcoming, live, upcoming, the heading is visible at positions 0 and 3 and hidden at 1.
      // Because it depends on the previous row, a full refresh through setDatas keeps the headings
      // in step with the order of the beans.
      if (position > 0 && getItemViewType(position - 1) == TYPE_PRE_LIVI) {
        preLiveViewHolder.headLayout.setVisibility(View.GONE);
      } else {
        preLiveViewHolder.headLayout.setVisibility(View.VISIBLE);
      }
      final LiveBean bean = mDatas.get(position);
      // The shop image goes through ImageUrlUtils.getImageUrl and is cut to a circle; the cover is
      // loaded from cover_ as it is, with no fade.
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
      if (bean.live_time_ != null) {
        // 开播 means goes live, so the text reads as the formatted start time followed by that word.
        preLiveViewHolder.timeText.setText(TimeUtil.formatDateTimeChinese(bean.live_time_) + " 开播");
      }
      if (StringUtils.isNotEmpty(bean.title_)) {
        preLiveViewHolder.desText.setText(bean.title_);
      } else {
        preLiveViewHolder.desText.setText("");
      }
      // is_tip_ true shows 取消提醒 (cancel reminder) and false shows 设置提醒 (set reminder); the adapter
      // never changes is_tip_ itself, so the label updates only after the listener changes the
      // bean and the row is rebound.
      if (bean.is_tip_) {
        preLiveViewHolder.remindText.setText("取消提醒");
      } else {
        preLiveViewHolder.remindText.setText("设置提醒");
      }
      preLiveViewHolder.areaLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnLiveListener != null) {
            mOnLiveListener.onItecClick(bean);
          }
        }
      });
      preLiveViewHolder.remindText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnLiveListener != null) {
            mOnLiveListener.onSetOrCancleRemind(bean);
          }
        }
      });
      // Every upcoming row wires its more area to the same onMorePreLive callback, which carries
      // no bean.
      preLiveViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnLiveListener != null) {
            mOnLiveListener.onMorePreLive();
          }
        }
      });
    } else if (type == TYPE_LIVI_REPLAY) {
      final ReplayViewHolder holder1 = (ReplayViewHolder) holder;
      final LiveBean bean = mDatas.get(position);
      // Replay rows use the same rule as upcoming rows: only the first of a run of replays shows
      // the heading.
      if (position > 0 && getItemViewType(position - 1) == TYPE_LIVI_REPLAY) {
        holder1.headLayout.setVisibility(View.GONE);
      } else {
        holder1.headLayout.setVisibility(View.VISIBLE);
      }

      Glide.with(mContext).load(bean.cover_).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
          .placeholder(R.drawable.common_bg_goods_default)
          .into(holder1.liveImage);
      if (StringUtils.isNotEmpty(bean.title_)) {
        holder1.openAccountText.setText(bean.title_);
      } else {
        holder1.openAccountText.setText("");
      }
      if (StringUtils.isNotEmpty(bean.user_name_)) {
        holder1.userText.setText("主播: " + bean.user_name_);
      } else {
        holder1.userText.setText("主播: 未知");
      }
      // Unlike the live card, the replay status text has no leading dot.
      holder1.statusText.setText(bean.getLiveStatu());

      holder1.areaLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnLiveListener != null) {
            mOnLiveListener.onItecClick(bean);
          }
        }
      });

    }
  }

  @Override
  public int getItemCount() {
    // Counts exactly the beans in mDatas, and 0 when mDatas is null.
    return mDatas == null ? 0 : mDatas.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Maps STATUS_PRE to TYPE_PRE_LIVI, STATUS_LIVING to TYPE_LIVING, STATUS_REPLAY to
    // TYPE_LIVI_REPLAY and any other status to TYPE_OTHER. onBindViewHolder also calls this for
    // position − 1 to decide on headings.
    return mDatas.get(position).getStatus_() == BaseLiveBean.STATUS_PRE ? TYPE_PRE_LIVI
        : (mDatas.get(position).getStatus_() == BaseLiveBean.STATUS_LIVING ? TYPE_LIVING :
        (mDatas.get(position).getStatus_() == BaseLiveBean.STATUS_REPLAY ? TYPE_LIVI_REPLAY : TYPE_OTHER));
  }

  class NewLivingViewHolder extends RecyclerView.ViewHolder {
    public ImageView liveImage;
    public TextView statusText;
    public TextView openAccountText;
    public TextView userText;
    public TextView watcherText;
    public RelativeLayout areaLayout;
    private RelativeLayout imgAreaLayout;

    public NewLivingViewHolder(View itemView) {
      super(itemView);
      areaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_area);
      liveImage = (ImageView) itemView.findViewById(R.id.iv_live);
      statusText = (TextView) itemView.findViewById(R.id.tv_live_statu);
      openAccountText = (TextView) itemView.findViewById(R.id.et_open_account);
      userText = (TextView) itemView.findViewById(R.id.tv_live_user);
      watcherText = (TextView) itemView.findViewById(R.id.tv_live_watcher);
      imgAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_img_area);
      // The height is (screen width minus 23dp) times 0.58 plus 23dp; for example, a 1080px-wide
      // screen where 23dp is 69px gives 655px. RelativeLayout params are used here, while the
      // replay holder below uses LinearLayout params for the same height.
      imgAreaLayout.setLayoutParams(
          new RelativeLayout.LayoutParams(-1, (int) ((DensityUtil.getScreenWidth()
              - DensityUtil.dip2px(23.0f)) * 0.58 + DensityUtil.dip2px(23.0f)))
      );
    }
  }

  class ReplayViewHolder extends RecyclerView.ViewHolder {
    public ImageView liveImage;
    public TextView statusText;
    public TextView openAccountText;
    public TextView userText;
    public LinearLayout areaLayout;
    private RelativeLayout imgAreaLayout;
    private LinearLayout headLayout;

    public ReplayViewHolder(View itemView) {
      super(itemView);
      areaLayout = (LinearLayout) itemView.findViewById(R.id.rl_live_area);
      liveImage = (ImageView) itemView.findViewById(R.id.iv_live);
      statusText = (TextView) itemView.findViewById(R.id.tv_live_statu);
      openAccountText = (TextView) itemView.findViewById(R.id.et_open_account);
      userText = (TextView) itemView.findViewById(R.id.tv_live_user);
      imgAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_img_area);
      headLayout = (LinearLayout) itemView.findViewById(R.id.ll_head);
      // The same height as the live card, built as LinearLayout params; the params class given to
      // setLayoutParams has to suit the parent that holds rl_live_img_area in this layout.
      imgAreaLayout.setLayoutParams(
          new LinearLayout.LayoutParams(-1, (int) ((DensityUtil.getScreenWidth()
              - DensityUtil.dip2px(23.0f)) * 0.58 + DensityUtil.dip2px(23.0f)))
      );
    }
  }

  class NewPreLiveViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout areaLayout;
    public CircleImageView headImage;
    public TextView shopNameText;
    public ImageView liveImage;
    public TextView timeText;
    public TextView desText;
    private RelativeLayout headLayout;
    public TextView remindText;
    private LinearLayout moreLayout;

    public NewPreLiveViewHolder(View itemView) {
      super(itemView);
      areaLayout = (LinearLayout) itemView.findViewById(R.id.ll_pre_live_area);
      headImage = (CircleImageView) itemView.findViewById(R.id.iv_head);
      shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
      liveImage = (ImageView) itemView.findViewById(R.id.iv_live);
      timeText = (TextView) itemView.findViewById(R.id.tv_time);
      desText = (TextView) itemView.findViewById(R.id.tv_des);
      headLayout = (RelativeLayout) itemView.findViewById(R.id.ll_head);
      remindText = (TextView) itemView.findViewById(R.id.tv_set_remind_statu);
      moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
      // The row was inflated with a null root, so its width and height are set here: full width,
      // with height wrapping the content.
      itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    }
  }

  /**
   * Receives every tap from the list. onItecClick serves live, upcoming and replay rows alike, so
   * the bean's status tells them apart.
   */
  public interface OnLiveListener {
    void onItecClick(LiveBean liveBean);

    void onSetOrCancleRemind(LiveBean liveBean);

    void onMorePreLive();
  }
}
