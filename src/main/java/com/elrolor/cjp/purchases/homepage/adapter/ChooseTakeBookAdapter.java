/*
 * Shows a single-choice list of books whose selection state lives in each BookListBean, so it is
 * shared with whoever else holds the list. Loading data marks the first book as selected. Tapping
 * a row makes that row the only selected book and redraws the list, and getSelectedBooks collects
 * the books whose flag is set.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.ChooseTakeBookHolder;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseTakeBookAdapter extends BaseRecycleViewAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChooseTakeBookHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChooseTakeBookAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setDatas(List datas) {
        // Defaults the first book to selected on every load; the other books keep whatever select
        // flag they already carry.
        if (datas != null && datas.size() > 0) {
            ((BookListBean) datas.get(0)).setSelect(true);
        }
        super.setDatas(datas);
    }

    /**
     * Returns a new list in adapter order, empty but never null when there is no data; after any
     * tap it holds exactly one book.
     */
    public List<BookListBean> getSelectedBooks() {
        List<BookListBean> selectedList = new ArrayList<>();

        if (datas != null && datas.size() > 0) {

            for (BookListBean book : (List<BookListBean>) datas) {
                if (book.isSelect()) {
                    selectedList.add(book);
                }
            }
        }

        return selectedList;
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    public ChooseTakeBookHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_take_book, parent, false);
        return new ChooseTakeBookHolder(view);
    }

    public void bindHolder(ChooseTakeBookHolder holder, int position) {
        BookListBean item = (BookListBean) datas.get(position);

        holder.nameText.setText(item.getName_());

        if (item.isSelect()) {
            holder.selectImage.setBackgroundResource(R.drawable.my_icon_select_2_s);
        } else {
            holder.selectImage.setBackgroundResource(R.drawable.my_icon_select_2_n);
        }

        // The listener captures the bind-time position; each tap calls notifyDataSetChanged, so
        // every row is rebound with a fresh position.
        holder.itemLayout.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    /**
     * For example, with three books and position 1, the flags become false, true, false; a
     * position outside the list clears every flag.
     */
    private void selectItem(int position) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {

                BookListBean book = (BookListBean) datas.get(i);

                if (i != position) {
                    book.setSelect(false);
                } else {
                    book.setSelect(true);
                }
            }
        }
    }

    class ItemClickListener implements View.OnClickListener{

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Acts only when the clicked view's id is rl_item.
            switch (v.getId()) {
                case R.id.rl_item:
                    selectItem(position);
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
