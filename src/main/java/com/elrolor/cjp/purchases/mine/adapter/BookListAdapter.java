/*
 * Lists booking lists, one row per BookListBean, showing its name and a goods count with the
 * number highlighted. Row clicks and long clicks reach a separately set PositionClickListener as
 * the bound position, and they do nothing until one is set. setBooks replaces the list and redraws
 * every row.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.utils.LogUtils;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<BookListBean> books;

    public BookListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list and rebinds all rows; a null list shows nothing.
     */
    public void setBooks(List<BookListBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookViewHolder((BookListViewHolder) holder, position);
    }

    private PositionClickListener listener;

    public void setOnPositionClickListener(PositionClickListener listener) {
        this.listener = listener;
    }

    public BookListViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_mybook_list, null);
        return new BookListViewHolder(view);
    }

    public void bindBookViewHolder(BookListViewHolder holder, final int position) {
        BookListBean book = books.get(position);

        holder.nameView.setText(book.getName_());

        holder.setItemCount(book.getItem_count_());
        // Listeners are attached again on each bind so the captured position matches the row, and
        // each press also logs a warning-level message.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.logWarnDefaultTag("onLongClick");
                if (listener != null) {
                    listener.onLongClick(position);
                }
                // Returning true keeps the long press from also triggering the click listener
                // below.
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarnDefaultTag("onClick");
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setBooks is called the list is null, so no rows are shown.
        return books == null ? 0 : books.size();
    }

    class BookListViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        TextView nameView;

        public BookListViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            nameView = (TextView) itemView.findViewById(R.id.et_open_account);
        }

        /**
         * The span starts at index 5, just after the five-character prefix including its space,
         * and ends at length minus 4, just before the four-character suffix, so only the count is
         * colored. Example: count 12 gives an 11-character string, and indices 5 to 7 hold the
         * digits "12".
         */
        public void setItemCount(int count) {
            SpannableString spannableString = new SpannableString("此清单共 " + count + " 件商品");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A623")),5,
                    spannableString.length()-4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countView.setText(spannableString);
        }
    }
}
