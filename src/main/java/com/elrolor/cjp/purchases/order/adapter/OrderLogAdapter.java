/*
 * Shows an order's log entries as a timeline in a ScrollDisableListView: each row holds the
 * author's avatar and nickname, a title, content joined with a remark, a relative time and up to
 * three remark thumbnails parsed from the entry's image JSON. setLogs replaces the list, and the
 * overridden notifyDataSetChanged calls setHeightToContent on the list view after each refresh. A
 * tap on a thumbnail reaches the ItemClickListener with the row position and an image index from 0
 * to 2, and getImageFiles(position) rebuilds that row's images as UploadFileBean objects in the
 * same order, so the two together identify the tapped image.
 */
package com.elrolor.cjp.purchases.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.purchases.order.bean.OrderLogBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.ScrollDisableListView;

import java.util.ArrayList;
import java.util.List;

public class OrderLogAdapter extends BaseAdapter {
    private Context context;
    private ScrollDisableListView listView;
    private List<OrderLogBean> logs;
    /**
     * Optional; thumbnail taps do nothing while it is null.
     */
    private ItemClickListener itemClickListener;

    public OrderLogAdapter(Context context, ScrollDisableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Parses the entry's image JSON into one UploadFileBean, built with 1 as its first argument,
     * per image URL, in list order and without the three-image cap that getView applies. It
     * returns null when logs is unset or the position is not below its size, and an empty list
     * when the entry has no image JSON; malformed JSON makes Gson throw.
     */
    public ArrayList<UploadFileBean> getImageFiles(int postion){
        ArrayList<UploadFileBean> uploadFileBeans = new ArrayList<>();
        if (null != logs && logs.size() > postion) {
            OrderLogBean log = logs.get(postion);
            if(StringUtils.isNotEmpty(log.getImg_json_())){
                Gson gson = new Gson();
                List<ImageUrlBean> imageList;
                imageList = gson.fromJson(log.getImg_json_(), new TypeToken<List<ImageUrlBean>>(){}.getType());
                if(null!=imageList && imageList.size()>0){
                    for(ImageUrlBean bean: imageList){
                        uploadFileBeans.add(new UploadFileBean(1,bean.getUrl()));
                    }
                }
            }
        }else{
            uploadFileBeans=null;
        }
        return uploadFileBeans;
    }

    public void setLogs(List<OrderLogBean> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    public void setmItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return null == logs ? 0 : logs.size();
    }

    @Override
    public Object getItem(int i) {
        return logs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply the positions.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LogViewHolder holder;
        OrderLogBean log = logs.get(position);
        if (null == view) {
            holder = new LogViewHolder();
            // Inflated against the parent without attaching, then the root's params are replaced
            // with list params of full width and wrapped height.
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_logistics_track, viewGroup, false);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.statusIcon = (ImageView) view.findViewById(R.id.iv_order_status);
            holder.contentArea = (LinearLayout) view.findViewById(R.id.ll_content_area);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.dayText = (TextView) view.findViewById(R.id.tv_time_day);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.accountText = (TextView) view.findViewById(R.id.et_open_account);
            holder.remarkImage1 = (ImageView) view.findViewById(R.id.iv_remark_image);
            holder.remarkImage2 = (ImageView) view.findViewById(R.id.iv_remark_image02);
            holder.remarkImage3 = (ImageView) view.findViewById(R.id.iv_remark_image03);
            holder.spaceView = view.findViewById(R.id.vie_space);
            view.setTag(holder);
        } else {
            holder = (LogViewHolder) view.getTag();
        }
        // The first row hides the spacer and uses the my_icon_order_2 icon, every later row shows
        // the spacer with my_icon_order_1; both branches set state because rows are recycled.
        if (position == 0) {
            holder.spaceView.setVisibility(View.INVISIBLE);
            holder.statusIcon.setImageResource(R.drawable.my_icon_order_2);
        } else {
            holder.spaceView.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.my_icon_order_1);
        }

        // Content and remark are each added only when non-empty and joined by a newline: content
        // Paid with remark Note gives Paid, newline, Note; a remark alone gives a leading newline
        // before it; neither gives empty text.
        String content="";
        if(StringUtils.isNotEmpty(log.getContent_())){
            content += log.getContent_();
        }
        if(StringUtils.isNotEmpty(log.getRemark_())){
            content += "\n" + log.getRemark_();
        }
        holder.contentText.setText(content);

        // The time text is written only when a creation time is present.
        if(StringUtils.isNotEmpty(log.getCreate_time_())){
            holder.dayText.setText(TimeUtil.formatRelativeTimeText(" ",log.getCreate_time_()));
        }

        // All three thumbnails start hidden on each bind so that a recycled row drops images from
        // an earlier entry; only the indexes actually loaded below are made visible again.
        holder.remarkImage1.setVisibility(View.GONE);
        holder.remarkImage2.setVisibility(View.GONE);
        holder.remarkImage3.setVisibility(View.GONE);
        if(StringUtils.isNotEmpty(log.getImg_json_())){//有备注图片
            Gson gson = new Gson();
            List<ImageUrlBean> imageList;
            // Same parse as in getImageFiles; Gson throws on malformed JSON, which would abort
            // this bind.
            imageList = gson.fromJson(log.getImg_json_(), new TypeToken<List<ImageUrlBean>>(){}.getType());
            if(null!=imageList && imageList.size()>0){
                // Indexes 0, 1 and 2 fill the three thumbnails in order, and the break after index
                // 2 means a list of five images still shows only the first three.
                for(int i=0; i<imageList.size(); i++){
                    if(i==0){
                        Glide.with(context)
                                .load(ImageUrlUtils.getImageUrl(imageList.get(i).getUrl()))
                                .asBitmap()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.remarkImage1);
                        holder.remarkImage1.setVisibility(View.VISIBLE);
                    }else if(i==1){
                        Glide.with(context)
                                .load(ImageUrlUtils.getImageUrl(imageList.get(i).getUrl()))
                                .asBitmap()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.remarkImage2);
                        holder.remarkImage2.setVisibility(View.VISIBLE);
                    }else if(i == 2){
                        Glide.with(context)
                                .load(ImageUrlUtils.getImageUrl(imageList.get(i).getUrl()))
                                .asBitmap()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.remarkImage3);
                        holder.remarkImage3.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            // For one or two images the unused thumbnails are hidden again, matching the hide done
            // at the start of the bind.
            if(null!=imageList && imageList.size()==1){
                holder.remarkImage2.setVisibility(View.GONE);
                holder.remarkImage3.setVisibility(View.GONE);
            }else if(null!=imageList && imageList.size()==2){
                holder.remarkImage3.setVisibility(View.GONE);
            }

            // Listeners are attached only when the entry has image JSON; each reports the row's
            // final position and its fixed image index, so tapping the second thumbnail in row 4
            // calls onItemClick(view, 4, 1).
            holder.remarkImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null!=itemClickListener){
                        itemClickListener.onItemClick(view,position,0);
                    }
                }
            });
            holder.remarkImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null!=itemClickListener){
                        itemClickListener.onItemClick(view,position,1);
                    }
                }
            });
            holder.remarkImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null!=itemClickListener){
                        itemClickListener.onItemClick(view,position,2);
                    }
                }
            });
        }

        // The title is always written, while the nickname below is written only when present.
        holder.titleText.setText(log.getTitle_());
        if(StringUtils.isNotEmpty(log.getNickname_())){
            holder.accountText.setText(log.getNickname_());
        }
        // With a header image, Glide shows the default head drawable until the circle-cropped
        // avatar arrives; without one the default is set directly, which also replaces any avatar
        // left in a recycled row.
        if(StringUtils.isNotEmpty(log.getHeader_img_())){
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(log.getHeader_img_()))
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.common_icon_head_default_88)
                    .transform(new CircleCropTransformation(context))
                    .into(holder.avatar);
        }else{
            holder.avatar.setImageResource(R.drawable.common_icon_head_default_88);
        }
        return view;
    }

    /**
     * Stored in the row's tag so that getView looks up these child views only when the row is
     * first inflated.
     */
    class LogViewHolder {
        ImageView remarkImage1, remarkImage2, remarkImage3;
        TextView contentText, dayText, titleText, accountText;
        ImageView avatar, statusIcon;
        LinearLayout contentArea;
        View spaceView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView != null) {
            listView.setHeightToContent();
        }
    }
}
