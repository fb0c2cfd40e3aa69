/*
 * Holds a take-book choice row: the clickable item layout, the name text and the selection image,
 * all looked up once when the holder is created.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class ChooseTakeBookHolder extends RecyclerView.ViewHolder{

    public RelativeLayout itemLayout ;
    public TextView nameText ;
    public ImageView selectImage ;

    public ChooseTakeBookHolder(View itemView) {
        super(itemView);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item) ;
        nameText = (TextView)itemView.findViewById(R.id.tv_take_book_name) ;
        selectImage = (ImageView) itemView.findViewById(R.id.iv_select);
    }
}
