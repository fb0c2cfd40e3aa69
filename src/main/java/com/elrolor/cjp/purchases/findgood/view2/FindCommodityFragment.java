/*
 * Hosts four GoodsFragment lists (hot, new, video, in stock) in a pager that cannot be swiped; a
 * radio group switches between them, and each list is bound to its own GoodsSearchParam in
 * paramsByTab. Filter-popup resets and keyword results from the search screen go through
 * applyParam. applyParam copies the filter and keyword into all four params, refreshes the visible
 * tab at once and marks the other three for reload. Callers can ask for the video or stock tab
 * through showVideoTab and showStockTab. That request is held in a pending flag and applied at the
 * end of init, or when the fragment becomes visible.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.view.fragment.GoodsFragment;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsFilterWindow;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_find)
public class FindCommodityFragment extends BaseFragment implements ErrorListener {

    /**
     * Swiping is turned off in init, so pages change only through the radio group.
     */
    @ViewInject(R.id.nsvp_goods_list)   private NoScrollViewPager takeVideoTab;

    @ViewInject(R.id.rg_goods_by_status)  private RadioGroup filterRadioGroup;

    //搜索
    @ViewInject(R.id.edt_search_box)    private TextView searchBox;
    //筛选
    @ViewInject(R.id.v_show)            private View filterAnchorView;
    @ViewInject(R.id.iv_filter)         private ImageView filterIcon;
    @ViewInject(R.id.ll_filter_area)    private LinearLayout filterArea;
    //搜索区域
    @ViewInject(R.id.ll_search_area)    private LinearLayout searchArea;
    @ViewInject(R.id.iv_voice_search)   private ImageView voiceSearchIcon;


    /**
     * Page order is hot, new, video, stock, matching the tab indexes 0 to 3 used by currentTab and
     * paramsByTab.
     */
    private List<BaseFragment> fragments;

    private GoodsFragment hotFragment;

    private GoodsFragment stockFragment;
    private GoodsFragment newFragment;
    private GoodsFragment videoFragment;

    private GoodsFilterWindow filterPopup;

    /**
     * Keys are 0 to 3; the object for each key is the same one passed to that tab's GoodsFragment
     * constructor, and applyParam updates it in place.
     */
    private Map<Integer,GoodsSearchParam> paramsByTab;


    /**
     * Index of the visible tab, kept in step by the radio listener and applyPendingTab; applyParam
     * uses it to pick the tab that refreshes at once.
     */
    private int currentTab = 0;
    @Override
    public void cjpError(int errorType) {
    }

    @Override
    public void init() {
        // initParams has to run first, because the constructors below read paramsByTab.
        initParams();
        filterPopup = new GoodsFilterWindow(getActivity());
        fragments = new ArrayList<>();
        hotFragment = new GoodsFragment(paramsByTab.get(0), 0);
        newFragment = new GoodsFragment(paramsByTab.get(1), 1);
        videoFragment = new GoodsFragment(paramsByTab.get(2), 2);
        stockFragment = new GoodsFragment(paramsByTab.get(3), 3);
        fragments.add(hotFragment);
        fragments.add(newFragment);
        fragments.add(videoFragment);
        fragments.add(stockFragment);
        takeVideoTab.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(),fragments));
        // A limit of 4 covers the other three pages, so every tab stays alive while the user
        // switches between them.
        takeVideoTab.setOffscreenPageLimit(4);
        takeVideoTab.setScanScroll(false);
        initListeners();
        // Applies a tab request made before the views existed; initListeners has already run, so
        // the radio check also reaches the change listener.
        applyPendingTab();
    }

    /**
     * Set by showVideoTab and showStockTab, which can be called before the views exist; each flag
     * is cleared once it has been applied.
     */
    private boolean pendingVideoTab = false;
    private boolean pendingStockTab = false;

    public void showVideoTab() {
        pendingVideoTab = true;
    }

    public void showStockTab() {
        pendingStockTab = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // filterRadioGroup is null until views are injected, so a visibility change before init
        // leaves the request pending.
        if (filterRadioGroup != null && isVisibleToUser) {
            applyPendingTab();
        }
    }

    private void applyPendingTab() {
        // The video request wins when both are set, and the stock flag then stays pending for the
        // next call.
        if (pendingVideoTab) {
            pendingVideoTab = false;
            currentTab = 2;
            filterRadioGroup.check(R.id.rb_video);
            takeVideoTab.setCurrentItem(currentTab);
        } else if (pendingStockTab) {
            pendingStockTab = false;
            currentTab = 3;
            filterRadioGroup.check(R.id.rb_has_stock);
            takeVideoTab.setCurrentItem(currentTab);
        }
    }

    /**
     * Each tab's param starts with exactly one flag set: hot, new, video or has-stock.
     */
    private void initParams(){
        paramsByTab = new HashMap<>();
        GoodsSearchParam param0 = new GoodsSearchParam();
        param0.isHot = true;
        paramsByTab.put(0,param0);
        GoodsSearchParam param1 = new GoodsSearchParam();
        param1.isNew = true;
        paramsByTab.put(1,param1);
        GoodsSearchParam param2 = new GoodsSearchParam();
        param2.isVideo = true;
        paramsByTab.put(2,param2);
        GoodsSearchParam param3 = new GoodsSearchParam();
        param3.isHasStock = true;
        paramsByTab.put(3,param3);
    }




    private void updateFilterIcon(GoodsSearchParam param){
        if(param != null) {
            // The highlighted icon shows when any of the five filter fields is non-empty; the
            // keyword does not affect it.
            if (StringUtils.isEmpty(param.types) && StringUtils.isEmpty(param.styles) && StringUtils.isEmpty(param.spaces)&& StringUtils.isEmpty(param.prices)&&
                    StringUtils.isEmpty(param.calls)
                    ) {
                filterIcon.setImageResource(R.drawable.top_icon_filter);
            } else {
                filterIcon.setImageResource(R.drawable.top_icon_filter_s);
            }
        }else {
            filterIcon.setImageResource(R.drawable.top_icon_filter);
        }
    }

    private void search(String keyWord){
        // The box shows the raw text before an empty string is turned into null below.
        searchBox.setText(keyWord);
        // Turning "" into null lets an empty search match the cleared state, so clearing twice
        // does not reload the lists twice.
        if (keyWord != null && keyWord.equals("")) {
            keyWord = null;
        }
        GoodsSearchParam param = paramsByTab.get(currentTab);
        // When isSameKeyWords reports the same keyword as the current tab, no list is reloaded.
        if(!param.isSameKeyWords(keyWord)){
            param.keyWords = keyWord;
            applyParam(param);
        }
    }

    private void applyParam(GoodsSearchParam param){
        // A null keyword, such as after a filter reset, also empties the search box.
        if(param.keyWords == null){
            searchBox.setText("");
        }
        // The given param is one of the map's values or an object from the popup, and its filters
        // and keyword are copied into every tab, so all four lists always share the same filter
        // and keyword.
        if(paramsByTab != null && paramsByTab.size()>0){
            for(Map.Entry<Integer,GoodsSearchParam> entry:paramsByTab.entrySet()){
                GoodsSearchParam param1 = entry.getValue();
                param1.types = param.types;
                param1.styles = param.styles;
                param1.spaces = param.spaces;
                param1.prices = param.prices;
                param1.calls = param.calls;
                param1.show_select_type = param.show_select_type;
                param1.show_select_style = param.show_select_style;
                param1.show_select_space = param.show_select_space;
                param1.show_select_price = param.show_select_price;
                param1.show_select_call = param.show_select_call;
                param1.keyWords = param.keyWords;
            }
        }
        updateFilterIcon(param);
        // Only the visible tab reloads now; the others are marked to reload later.
        switch (currentTab){
            case 0:
                hotFragment.autoRefresh();
                newFragment.markNeedReload();
                videoFragment.markNeedReload();
                stockFragment.markNeedReload();
                break;
            case 1:
                hotFragment.markNeedReload();
                newFragment.autoRefresh();
                videoFragment.markNeedReload();
                stockFragment.markNeedReload();
                break;
            case 2:
                hotFragment.markNeedReload();
                newFragment.markNeedReload();
                videoFragment.autoRefresh();
                stockFragment.markNeedReload();
                break;
            case 3:
                hotFragment.markNeedReload();
                newFragment.markNeedReload();
                videoFragment.markNeedReload();
                stockFragment.autoRefresh();
                break;
            default:
                break;
        }
    }



    private void initListeners(){
        //筛选
        filterArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup starts from the current tab's param, and only a change reported with
                // isReset true is applied.
                filterPopup.show(filterAnchorView,new GoodsFilterWindow.FilterChangeListener() {
                    @Override
                    public void onChange(boolean isReset, GoodsSearchParam param) {
                        if (isReset) {
                            applyParam(param);
                        }
                    }
                },paramsByTab.get(currentTab));
            }
        });

        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An unknown id leaves currentTab unchanged, but the pager is still set to it.
                switch (i) {
                    case R.id.rb_hot_sale:
                        currentTab = 0;
                        break;
                    case R.id.rb_new:
                        currentTab = 1;
                        break;
                    case R.id.rb_video:
                        currentTab = 2;
                        break;
                    case R.id.rb_has_stock:
                        currentTab = 3;
                        break;
                }
                takeVideoTab.setCurrentItem(currentTab);
            }
        });
        //搜索
        searchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsOrShopSearchActivity.class);
                GoodsSearchParam param = paramsByTab.get(currentTab);
                // The current keyword is pre-filled so that the search screen opens with it.
                if(StringUtils.isNotEmpty(param.keyWords)) {
                    intent.putExtra("keyword", param.keyWords);
                }
                intent.putExtra("type",1);
                intent.putExtra("only", true);
                // The result comes back in onActivityResult, which does not check the request
                // code, so any OK result with data is treated as a keyword.
                startActivityForResult(intent,1);
            }
        });
        //语音搜索
        voiceSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so voice search never feeds back into search here.
                Intent intent = new Intent(getActivity(), VoiceSearchActivity.class);
                intent.putExtra("searchType", 1);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && data !=null ){
            // A missing "keyword" extra yields null, which search treats as clearing the keyword.
            String keyWordsResult = data.getStringExtra("keyword");
            search(keyWordsResult);
        }
    }
}
