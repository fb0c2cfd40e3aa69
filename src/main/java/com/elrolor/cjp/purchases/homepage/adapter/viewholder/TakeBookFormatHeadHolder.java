/*
 * Header row holder for the take-book format list. It keeps no views beyond the item view.
 */
package com.elrolor.cjp.purchases.homepage.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TakeBookFormatHeadHolder extends RecyclerView.ViewHolder{

    public TakeBookFormatHeadHolder(View itemView) {
        super(itemView);
    }

}
