/*
 * A ListView of headlines that advances one row every 6 seconds. The timer is a Handler that init
 * arms when the view is constructed, and the Handler re-arms itself after each step. setHeadlines
 * installs the data, the listener and a new adapter. scrollToNext moves currentIndex and, on
 * reaching the last row, rotates the list so that scrolling can continue. Tapping a row sends code
 * 111 with that headline's id. The Handler holds only a weak reference, so ticks stop doing work
 * once the view has been collected.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.SuperHeadlineBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：重头戏：重量级头条
 */


public class HomepageSuperHeadlineView extends ListView {

    /**
     * scrollToNext may replace this with a rotated copy; the list the caller passed in is not
     * reordered.
     */
    private List<SuperHeadlineBean> headlines;
    private Context context;
    private HeadlineAdapter adapter;

    private OnHomePageItemClickListener clickListener;

    public HomepageSuperHeadlineView(Context context) {
        super(context);
        init(context);
    }

    public HomepageSuperHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The first tick is posted 6000 ms after construction whether or not data exists. Ticks that
     * arrive before setHeadlines return early from scrollToNext and simply re-arm.
     */
    private void init(Context context){
        this.context = context;

        handler.removeMessages(17);
        handler.sendEmptyMessageDelayed(17,6000L);
    }

    /**
     * A new adapter is created on each call, so ListView drops any rows it built for earlier data.
     */
    public void setHeadlines(List<SuperHeadlineBean> datas,OnHomePageItemClickListener clickListener){
        headlines = datas;
        this.clickListener = clickListener;
        adapter = new HeadlineAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The row most recently scrolled to. It is reset to 0 after each rotation so that it matches
     * the reordered list.
     */
    private int currentIndex = 0;

    public void scrollToNext(){
        if(headlines == null){
            return;
        }
        // With zero or one headline there is nothing to scroll, although the Handler keeps
        // ticking.
        if(headlines.size()<=1){
            return;
        }

        currentIndex += 1;
        // A trace with [A,B,C]: the first tick sets index 1 and scrolls to B. The second tick sets
        // index 2, the last row, so it scrolls to C and then rebuilds the list as [C,A,B], jumps
        // to row 0 (C again) and sets the index to 0. The third tick scrolls to A, which keeps the
        // cycle going.
        currentIndex %= headlines.size();
        smoothScrollToPosition(currentIndex);
        // 滚到最后一条时把它移到列表首位，实现循环滚动
        if(currentIndex == headlines.size()-1){
            List<SuperHeadlineBean> tempList = new ArrayList<>();
            tempList.add(headlines.get(headlines.size()-1));
            for (int i = 0; i < headlines.size()-1; i++) {
                tempList.add(headlines.get(i));
            }
            headlines = tempList;
            // The rotated list is assigned even when adapter is null, but the index is reset and
            // the selection changed only when an adapter exists.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
                setSelection(0);
                currentIndex = 0;
            }
        }
    }

    /**
     * 头条滚动播放handler
     */
    private HeadlineHandler handler = new HeadlineHandler(this);

    /**
     * Static and holding only a weak reference, so queued delayed messages do not keep the view
     * strongly reachable.
     */
    private static class HeadlineHandler extends Handler {
        WeakReference<HomepageSuperHeadlineView> viewRef = null;
        public HeadlineHandler(HomepageSuperHeadlineView view){
            viewRef = new WeakReference<HomepageSuperHeadlineView>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    HomepageSuperHeadlineView view = viewRef.get();
                    if(view != null) {
                        view.scrollToNext();
                        // Pending messages are removed before posting again, so at most one tick
                        // is queued at a time.
                        view.handler.removeMessages(17);
                        view.handler.sendEmptyMessageDelayed(17, 6000L);
                    }
                    break;
            }
        }
    }

    private class HeadlineAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return headlines == null ? 0 : headlines.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored.
            View view = View.inflate(context, R.layout.view_homepage_headline_item, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

            // When the category is non-empty it is shown as a prefix: category "News" with title
            // "X" gives "[News] X".
            if(StringUtils.isNotEmpty(headlines.get(position).getCat_name_())){
                tv_content.setText("[" + headlines.get(position).getCat_name_() + "] " + headlines.get(position).getTitle_());
            }else {
                tv_content.setText(headlines.get(position).getTitle_());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        // The headline is looked up by position when the tap happens, so it reads
                        // the current list, which may have been rotated.
                        clickListener.onItemClick(111,headlines.get(position).getId_());
                    }
                }
            });
            return view;
        }
    }
}
