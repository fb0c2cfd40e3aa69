/*
 * A list dialog built from strings. The builder inflates view_dailog_select, sizes it to the
 * screen width minus 76dp, and gives its ListView an adapter over the items and the caller's item
 * click listener. The back key is ignored and a touch outside always closes it. Picking an item
 * does not dismiss the dialog, so the click listener must do so if needed.
 */
package com.elrolor.cjp.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SelectDialog extends Dialog {

    @Override
    public void onBackPressed() {
    }

    public SelectDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public void show() {
        super.show();
        // Set after every show, so outside touches always close this dialog.
        setCanceledOnTouchOutside(true);
    }

    public static class SelectDialogBuilder {

        private Context context;
        private View contentView;
        private ListView listView;
        private List<String> items;//条目
        private AdapterView.OnItemClickListener itemClickListener;


        public SelectDialogBuilder(Context context) {
            this.context = context;
        }

        public SelectDialogBuilder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        /**条目点击监听*/
        public SelectDialogBuilder setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener =  itemClickListener;
            return this;
        }

        @SuppressLint("Override")
        public SelectDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final SelectDialog dialog = new SelectDialog(context, R.style.Dialog);
            contentView = inflater.inflate(R.layout.view_dailog_select, null);

            // Example: a 1080px-wide screen at density 3 gives 1080 - 228 = 852px.
            int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(76);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            listView = (ListView) contentView.findViewById(R.id.lv_message);

            // With no items the adapter is never set, so the list shows empty.
            if (itemClickListener != null){
                listView.setOnItemClickListener(itemClickListener);
            }
            if (items != null){
                listView.setAdapter(new SelectItemAdapter());
            }

            dialog.setContentView(contentView);
            return dialog;
        }

        class SelectItemAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns no item, so a click listener must look up the text by position in its
                // own list.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on each call instead of reusing convertView.
                View inflate = View.inflate(context, R.layout.item_dialog_list, null);
                TextView tvItem = (TextView) inflate.findViewById(R.id.tv_function);
                tvItem.setText(items.get(position));
                // The background depends on position. A single item gets round_all. Otherwise the
                // first row gets round_top, the last gets selector_common_item, and any row
                // between gets round_bottom. Example, three items: 0 round_top, 1 round_bottom, 2
                // selector_common_item.
                if (getCount() == 1){
                    tvItem.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_common_item_round_all));
                }else {
                    if (position == 0){
                        tvItem.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_common_item_round_top));
                    }else if (position == getCount() - 1){
                        tvItem.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_common_item));
                    }else {
                        tvItem.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_common_item_round_bottom));
                    }

                }
                return inflate;
            }
        }
    }
}
