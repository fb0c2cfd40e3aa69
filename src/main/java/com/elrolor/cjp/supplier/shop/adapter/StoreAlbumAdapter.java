/*
 * Shows store photos as a grid of square cells loaded with Glide from each StorePhotoBean's url.
 * Taps and long presses report only the row position to an optional OnPhotoClickListener, leaving
 * the caller to look up the photo. The photo list is held by reference and replaced only through
 * setPhotos.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.entity.StorePhotoBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class StoreAlbumAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<StorePhotoBean> photos;
    private OnPhotoClickListener itemClickListener;

    public void setOnItemClickListener(OnPhotoClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public StoreAlbumAdapter(Context context){
        this.context=context;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every cell; null is allowed and shows
     * no cells.
     */
    public  void setPhotos(List<StorePhotoBean> data){
        photos=data;

        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return  createPhotoViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindPhoto((PhotoViewHolder)viewHolder,i);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent; the holder then sets its own square size.
        View convert = LayoutInflater.from(context).inflate(R.layout.item_recv_store_photo, null);

        return new PhotoViewHolder(convert);
    }

    public void bindPhoto(PhotoViewHolder holder, final int position) {
        StorePhotoBean bean=photos.get(position);
        // A null bean skips the image load, so a recycled cell keeps the image from its previous
        // binding, but both click handlers are still attached.
        if(bean!=null){
            Glide.with(context).load(bean.getUrl_()).asBitmap().placeholder(R.drawable.common_bg_goods_default).centerCrop().into(holder.photoImage);
        }
        holder.photoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onLongClick(position);
                }
                // Returning true consumes the long press, so a normal click is not also delivered
                // for the same touch.
                return true ;
            }
        });
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set.
        return photos == null ? 0 : photos.size();
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.iv_photo);
            // Each cell is square, with side (screen width minus 44.5 dp) / 2. With a 1080 px
            // screen and a dip2px result of 134, that is (1080 - 134) / 2 = 473 px.
            itemView.setLayoutParams(new ViewGroup.LayoutParams((DensityUtil.getScreenWidth()- DensityUtil.dip2px(44.5f))/2,
                    (DensityUtil.getScreenWidth()- DensityUtil.dip2px(44.5f))/2));
        }
    }

    /**
     * Both callbacks receive only the adapter position of the photo.
     */
    public interface OnPhotoClickListener{
        void onLongClick(int position);
        void onClick(int position);
    }
}
