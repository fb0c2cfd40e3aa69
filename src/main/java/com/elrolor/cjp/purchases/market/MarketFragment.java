/*
 * Shows the market page: a left list of areas, an expandable list of floors and shops for the
 * chosen area or for favourites, and a paged list of shop search results. User actions call the
 * ShopFilterPopup kept in presenter (loadMarkets, loadFloors, loadFavoriteShops, searchShops).
 * Results come back through onMarketsLoaded, onFloorsLoaded, onFavoriteShopsLoaded and
 * onShopsLoaded, which refill the adapters and switch layouts between content, empty and retry
 * states. Each time the page becomes visible after init, refreshAreas selects an area again and
 * requests the market list on the first visit only. An id given to setPendingAreaId beforehand is
 * looked up in areas and becomes the selection.
 */
package com.elrolor.cjp.purchases.market;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.market.adapter.LeftAreaAdapter;
import com.elrolor.cjp.purchases.market.adapter.ShopExpandableAdapter;
import com.elrolor.cjp.purchases.market.callback.AreaLoadCallback;
import com.elrolor.cjp.purchases.market.callback.OnAreaItemClickListener;
import com.elrolor.cjp.purchases.market.callback.OnShopClickListener;
import com.elrolor.cjp.purchases.market.bean.AreaBean;
import com.elrolor.cjp.purchases.market.bean.FloorBean;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.purchases.market.filter.ShopFilterPopup;
import com.elrolor.cjp.purchases.mine.adapter.FavoritesStoreAdapter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 市场页
 */
@ContentView(R.layout.layout_fragment_market)
public class MarketFragment extends BaseFragment implements AreaLoadCallback, OnAreaItemClickListener, OnShopClickListener {

    @ViewInject(R.id.lv_left)
    private ListView leftList;
    @ViewInject(R.id.eplv_view)
    private ExpandableListView expandableList;
    @ViewInject(R.id.tv_shop_collection)
    private TextView shopCollectionText;
    @ViewInject(R.id.iv_company)
    private ImageView companyImage;
    @ViewInject(R.id.ll_location)
    private LinearLayout locationLayout;
    @ViewInject(R.id.tv_location_name)
    private TextView locationName;
    @ViewInject(R.id.rl_img)
    private RelativeLayout imageLayout;
    @ViewInject(R.id.ll_filter)
    private LinearLayout filterLayout;
    @ViewInject(R.id.iv_filter)
    private ImageView filterImage;
    @ViewInject(R.id.ll_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.iv_search_box_search)
    private ImageView searchBoxSearchImage;
    @ViewInject(R.id.iv_search_finish)
    private ImageView searchFinishImage;
    @ViewInject(R.id.tv_search_box)
    private TextView searchBoxText;
    @ViewInject(R.id.ll_bg)
    private LinearLayout bgLayout;
    @ViewInject(R.id.ll_bgs)
    private LinearLayout bgsLayout;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.tv_key_tip)
    private TextView keyTipText;
    @ViewInject(R.id.ll_info)
    private LinearLayout infoLayout;
    @ViewInject(R.id.ll_info1)
    private LinearLayout info1Layout;
    @ViewInject(R.id.ll_infos)
    private LinearLayout infosLayout;
    @ViewInject(R.id.ll_info2)
    private LinearLayout info2Layout;
    @ViewInject(R.id.iv_voice_search)
    private ImageView voiceSearchImage;
    @ViewInject(R.id.tv_again)
    private TextView againText;
    @ViewInject(R.id.tv_agains)
    private TextView againsText;
    @ViewInject(R.id.ll_no_data_area)
    private LinearLayout noDataLayout;

    private LeftAreaAdapter leftAdapter;
    private ShopExpandableAdapter floorAdapter;
    /**
     * Every data request goes through this popup object, which is constructed with this fragment.
     */
    private ShopFilterPopup presenter;
    private FavoritesStoreAdapter favoritesAdapter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;
    /**
     * Last search page requested. It is set to 1 after a refresh and raised by one before each
     * load-more request.
     */
    private int pageIndex = 0;
    /**
     * Areas from the last successful onMarketsLoaded. It stays null until then, and onItemClick
     * and findAreaIndex index into it.
     */
    private List<AreaBean> areas;
    private long selectedAreaId;//当前选择的区域id，用于区域内查店铺
    private String address;
    /**
     * Modes passed to searchShops and handed back to onShopsLoaded, which acts only on refresh and
     * load-more.
     */
    private final int MODE_REFRESH = 1,MODE_LOAD_MORE=2,MODE_SEARCH = 4;
    /**
     * Search results gathered across pages, given to the adapter after a load-more.
     */
    private List<ShopHomeBean> shops = new ArrayList<>();
    /**
     * Keyword returned by the search screen. It is empty until a search returns and is reused by
     * refresh, load-more and the count tip.
     */
    private String keyword = "";
    /**
     * True while keyword results are shown. It decides whether the filter popup is given the
     * keyword.
     */
    private boolean searchActive = false;
    private int shopCount = 0;
    /**
     * Set on the first refreshAreas and never reset, so the market list is requested once per
     * fragment instance.
     */
    private boolean dataLoaded = false;
    /**
     * Floors of the current area that hold at least one shop. It is used only to expand groups and
     * to choose the empty state.
     */
    private List<FloorBean> floors = new ArrayList<>();
    /**
     * True between init and onDestroyView, so setUserVisibleHint touches views only while they are
     * set up.
     */
    private boolean initialized;
    /**
     * Position in areas last selected. It is kept across visits so the same area is chosen again,
     * and onMarketsLoaded sets it back to 0 when the new list is shorter.
     */
    private int selectedIndex = 0;

    /**
     * Area to select on the next visit, where 0 means none. It is cleared once it has been used.
     */
    private long pendingAreaId;

    public MarketFragment() {
        // The Handler binds to the looper of the thread that builds the fragment. refreshAreas
        // uses it to defer the selection.
        handler = new Handler();
    }

    @Override
    public void init() {
        // Views and adapters must exist before bindListeners, because the listeners call presenter
        // and the adapters. Only after both steps does the fragment count as initialized.
        setupViews();
        bindListeners();
        initialized = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until init runs again, visibility changes no longer touch the destroyed views.
        initialized = false;
    }

    private void setupViews() {
        // Both list adapters report taps back to this fragment through onItemClick and
        // onShopClick.
        presenter = new ShopFilterPopup(this);

        leftAdapter = new LeftAreaAdapter(getContext());
        floorAdapter = new ShopExpandableAdapter(getActivity());
        leftAdapter.setOnItemClickListener(this);
        floorAdapter.setOnShopClickListener(this);
        leftList.setAdapter(leftAdapter);
        leftList.setDivider(null);
        expandableList.setAdapter(floorAdapter);
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));
        // Stretches the load-more progress view across the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Tapping a search result opens the shop screen with that shop's id, the same way
        // onShopClick does.
        favoritesAdapter = new FavoritesStoreAdapter(getActivity(), new FavoritesStoreAdapter.StoreDetailListener() {
            @Override
            public void goStoreDetail(long shopId) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("shopId",shopId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(favoritesAdapter);
    }

    Handler handler;

    /**每次显示市场页时切换选区*/
    private void refreshAreas()
    {
        // If areas are already loaded, a pending id becomes its index here. Otherwise the previous
        // index is kept.
        selectedIndex = findAreaIndex();

        try{
            // Deferred to a later pass. If the left adapter is still empty (first visit), nothing
            // is selected here and onMarketsLoaded applies the pending area instead.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(leftAdapter != null && leftAdapter.getCount() > 0) {
                        leftAdapter.setSelectedPosition(selectedIndex);
                        // Runs the same path as a real tap (stores selectedAreaId, searches the
                        // area's shops). onItemClick indexes areas, which is set together with
                        // leftAdapter.setAreas in onMarketsLoaded.
                        onItemClick(leftAdapter.getView(selectedIndex, null, null), selectedIndex);
                        leftAdapter.notifyDataSetChanged();

                        pendingAreaId = 0;
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        // On the first visit the market list is requested and onMarketsLoaded uses the pending id.
        // On later visits the index was already resolved above, so the pending id is cleared now.
        if(!dataLoaded) {
            if (presenter != null)
                presenter.loadMarkets(1);
            dataLoaded = true;
        } else {
            pendingAreaId = 0;
        }
    }

    /**
     * For example, pendingAreaId 7 with area ids 3, 7, 9 gives 1. With no pending id, no areas or
     * no match, it returns selectedIndex unchanged.
     */
    private int findAreaIndex() {
        if(pendingAreaId > 0 && areas != null && areas.size() > 0) {
            for(int i = 0; i < areas.size(); i++) {
                if(pendingAreaId == areas.get(i).getId_()) {
                    return i;
                }
            }
        }

        return selectedIndex;
    }

    @Override
    public void onShopsLoaded(boolean success, int mode, long total, List<ShopHomeBean> datas, int state) {
        // A refresh restarts the count; each load-more batch adds to it, so batches of 10 and 10
        // show 20.
        if (mode == MODE_REFRESH) {
            this.shopCount = 0;
        }
        this.shopCount += datas.size();
        keyTipText.setText("共找到" + shopCount + "条，与“" + keyword + "”相关的店铺");
        // State 1 shows the highlighted filter icon and any other value shows the plain one. The
        // other load callbacks follow the same rule.
        if(state == 1)
        {
            filterImage.setImageResource(R.drawable.top_icon_filter_s);
        } else
        {
            filterImage.setImageResource(R.drawable.top_icon_filter);
        }
        for (ShopHomeBean data : datas) {
            shops.add(data);
        }
        // A refresh resets paging to page 1 and replaces both shops and the adapter data with this
        // batch. A load-more gives the adapter the grown shops list.
        if (mode == MODE_REFRESH) {
            pageIndex = 1;
            shops.clear();
            favoritesAdapter.setDatas(datas);
            for (ShopHomeBean data : datas) {
                shops.add(data);
            }
        } else if (mode == MODE_LOAD_MORE) {

            favoritesAdapter.setDatas(shops);
        }
        favoritesAdapter.notifyDataSetChanged();
        recyclerView.hideMoreProgress();
        // More pages are offered while the adapter holds fewer than total items. For example, at
        // 20 of 35 a listener is set, and at 35 of 35 it is removed.
        if (favoritesAdapter.getDatas().size() < total) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    // Asks for the next page of the same keyword. After 2 s the delayed runnable
                    // hides the progress unless more than total items are shown, whether or not
                    // the reply has come.
                    pageIndex++;
                    recyclerView.showMoreProgress();
                    presenter.searchShops(keyword,pageIndex,MODE_LOAD_MORE);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (favoritesAdapter.getDatas().size() <= total) {
                                recyclerView.hideMoreProgress();
                            }
                            LogUtils.logDebug("result", "name3");
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            recyclerView.hideMoreProgress();
            recyclerView.removeMoreListener();
        }
    }

    //fragment显示的回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible after init, it selects the area again and sets the
        // search box back to idle, leaving the keyword result view.
        if (isVisibleToUser && initialized) {
            refreshAreas();
            searchBoxSearchImage.setVisibility(View.VISIBLE);
            searchFinishImage.setVisibility(View.GONE);
            voiceSearchImage.setVisibility(View.VISIBLE);
            searchBoxText.setText("");
            bgLayout.setVisibility(View.VISIBLE);
            bgsLayout.setVisibility(View.GONE);
            searchActive = false;
        }
    }

    private void bindListeners() {
        // Retry for a failed market list. It hides the error layout before sending the request
        // again.
        againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadMarkets(1);
                infosLayout.setVisibility(View.GONE);
            }
        });
        // Retry for a failed floor load of the area last tapped, using selectedAreaId.
        againsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadFloors(selectedAreaId);
                infoLayout.setVisibility(View.GONE);
            }
        });
        // Pull-to-refresh runs the current keyword search again from page 1. The progress is
        // hidden after 2 s even if no reply has arrived.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.showMoreProgress();
                presenter.searchShops(keyword,1, MODE_REFRESH);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.hideMoreProgress();
                        LogUtils.logDebug("result", "name2");
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);

        // Closes the result view and goes back to the area view. The keyword field is left as it
        // is.
        searchFinishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBoxSearchImage.setVisibility(View.VISIBLE);
                searchFinishImage.setVisibility(View.GONE);
                voiceSearchImage.setVisibility(View.VISIBLE);
                searchBoxText.setText("");
                bgLayout.setVisibility(View.VISIBLE);
                bgsLayout.setVisibility(View.GONE);
                searchActive = false;
            }
        });
        // Opens the search screen with request code 1 and type 2, passing the box text as keyword
        // when it is not empty. onActivityResult reads back the chosen keyword.
        searchBoxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoodsOrShopSearchActivity.class);
                String sea = searchBoxText.getText().toString();
                if (StringUtils.isNotEmpty(sea)) {
                    intent.putExtra("keyword", sea);
                }
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1);
            }
        });
        // Choosing favourites deselects every area (position -1) and highlights this tab.
        // onFavoriteShopsLoaded puts the area selection back if that load returns state -1.
        shopCollectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftAdapter.setSelectedPosition(-1);
                shopCollectionText.setBackgroundResource(R.color.white);
                presenter.loadFavoriteShops();
                leftAdapter.notifyDataSetChanged();
            }
        });
        // Returning true consumes group clicks, so tapping a floor header never collapses it.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                presenter.showMapNavigation(getActivity(),locationName.getText().toString(),address);
            }
        });
        // Toggles the filter popup. The keyword is passed only while a search is active; otherwise
        // an empty string is sent.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(presenter.isFilterShowing())
                {
                    presenter.dismissFilter();
                } else
                {
                    if(searchActive)
                    {
                        presenter.showFilterPopup(getActivity(), titleLayout, searchActive, keyword);
                    } else
                    {
                        presenter.showFilterPopup(getActivity(), titleLayout, searchActive, "");
                    }
                }
            }
        });

        companyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });

        // Opens voice search with searchType 2; no result is read back here.
        voiceSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VoiceSearchActivity.class);
                intent.putExtra("searchType", 2);
                startActivity(intent);
            }
        });
    }

    private void hideKeyboard(View v)
    {
        // Uses the system input method service to hide the soft keyboard for the window of the
        // given view.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * A null area shows the error layout, whose retry reloads floors. Otherwise it shows the
     * area's image, name and address and gives the adapter the whole area. It then expands as many
     * groups as there are floors with shops: floors holding 3, 0 and 5 shops expand groups 0 and
     * 1.
     */
    @Override
    public void onFloorsLoaded(AreaBean area, int state) {
        floors.clear();
        if( area!= null)
        {
            infoLayout.setVisibility(View.VISIBLE);
            info2Layout.setVisibility(View.GONE);
            info1Layout.setVisibility(View.GONE);
            if(state == 1)
            {
                filterImage.setImageResource(R.drawable.top_icon_filter_s);
            } else
            {
                filterImage.setImageResource(R.drawable.top_icon_filter);
            }
            LogUtils.logDebug("imgUrl", area.getImg_());
            Glide.with(getActivity())
                    .load(area.getImg_())
                    .asBitmap()
                    .placeholder(R.drawable.market_bg_1)
                    .into(companyImage);
            // Kept for the location tap, which opens map navigation with the shown name and this
            // address.
            address = area.getAddress_();
            floorAdapter.setArea(area);
            locationName.setText(area.getName_());
            for(FloorBean floor : area.getFloorList())
            {
                if(floor.getShopList().size()!= 0)
                {
                    floors.add(floor);
                }
            }
            for (int i = 0; i < floors.size(); i++) {
                expandableList.expandGroup(i);
            }
            // When no floor has shops, the no-data layout replaces the list.
            if(floors == null || floors.size() == 0)
            {
                noDataLayout.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.GONE);
            } else
            {
                noDataLayout.setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);
            }
        } else
        {
            infoLayout.setVisibility(View.GONE);
            info1Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each returned area into one floor named after it, holding that area's shops. All of
     * them are wrapped in a new AreaBean for the adapter, so 2 areas with 4 and 1 shops show as 2
     * groups.
     */
    @Override
    public void onFavoriteShopsLoaded(List<AreaBean> list, int state)
    {
        if(list != null)
        {
            imageLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            info2Layout.setVisibility(View.GONE);
            info1Layout.setVisibility(View.GONE);
            if(state == 1)
            {
                filterImage.setImageResource(R.drawable.top_icon_filter_s);
            } else
            {
                filterImage.setImageResource(R.drawable.top_icon_filter);
            }
            AreaBean area = new AreaBean();
            List<FloorBean> floorList = new ArrayList<FloorBean>();
            for(AreaBean areaBean : list)
            {
                ArrayList<StoreBean> storelist = new ArrayList<StoreBean>();
                for(StoreBean store : areaBean.getShopList())
                {
                    storelist.add(store);
                }
                FloorBean floorBean = new FloorBean();
                floorBean.setName_(areaBean.getName_());
                floorBean.setShopList(storelist);
                floorList.add(floorBean);
            }
            // An empty list shows the empty-favourites layout instead of the groups.
            if(floorList.size() == 0)
            {
                infoLayout.setVisibility(View.GONE);
                info2Layout.setVisibility(View.VISIBLE);
            } else
            {
                infoLayout.setVisibility(View.VISIBLE);
                info2Layout.setVisibility(View.GONE);
            }
            area.setFloorList(floorList);
            floorAdapter.setArea(area);
        } else
        {
            // With no list, state -1 gives the highlight back to the last selected area and resets
            // the favourites tab. Any other state shows the error layout.
            if(state == -1)
            {
                leftAdapter.setSelectedPosition(selectedIndex);
                shopCollectionText.setBackgroundResource(R.color.color_primary_backgroud);
                leftAdapter.notifyDataSetChanged();
            } else
            {
                infoLayout.setVisibility(View.GONE);
                info1Layout.setVisibility(View.VISIBLE);
            }
        }
        // Expands every group the adapter now reports, whichever branch ran above.
        for (int i = 0; i < floorAdapter.getGroupCount(); i++) {
                expandableList.expandGroup(i);
        }

    }

    /**
     * On success it stores the areas, corrects selectedIndex, and shows the first area's image,
     * address, name and expanded floors. A null list shows the market error layout with its retry.
     */
    @Override
    public void onMarketsLoaded(List<AreaBean> list, int state) {
        if(list != null)
        {
            areas = list;
            // Corrects an index left from a longer list: index 5 with 3 areas becomes 0.
            if (selectedIndex >= areas.size()) {
                selectedIndex = 0;
            }
            // Only an index of 0 is replaced by the pending area's index, so a non-zero earlier
            // selection is kept.
            if(selectedIndex == 0 && pendingAreaId > 0) {
                selectedIndex = findAreaIndex();
            }

            bgLayout.setVisibility(View.VISIBLE);
            infosLayout.setVisibility(View.GONE);
            if(state == 1)
            {
                filterImage.setImageResource(R.drawable.top_icon_filter_s);
            } else
            {
                filterImage.setImageResource(R.drawable.top_icon_filter);
            }
            // list.get(0) needs at least one area. The header always shows the first area, not the
            // selected one.
            LogUtils.logDebug("imgUrl", list.get(0).getImg_());
            Glide.with(getActivity())
                    .load(list.get(0).getImg_())
                    .asBitmap()
                    .placeholder(R.drawable.market_bg_1)
                    .into(companyImage);
            address = list.get(0).getAddress_();

            // A pending area resolved to a non-zero index is marked in the left list and then
            // cleared. The floors shown below still belong to the first area.
            if(selectedIndex > 0 && pendingAreaId > 0) {
                leftAdapter.setSelectedPosition(selectedIndex);
                pendingAreaId = 0;
            }
            leftAdapter.setAreas(areas);
            floorAdapter.setArea(areas.get(0));
            locationName.setText(areas.get(0).getName_());
            for (int i = 0; i < areas.get(0).getFloorList().size(); i++) {
                expandableList.expandGroup(i);
            }
        } else
        {
            bgLayout.setVisibility(View.GONE);
            infosLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Only request 1, the search screen, is handled. A non-empty keyword switches to the
        // result view and searches page 1 as a refresh. An empty one leaves the page as it is.
        if (requestCode == 1) {
            keyword = data.getStringExtra("keyword");
            if (StringUtils.isNotEmpty(keyword)) {
                searchActive = true;
                searchBoxSearchImage.setVisibility(View.GONE);
                searchFinishImage.setVisibility(View.VISIBLE);
                voiceSearchImage.setVisibility(View.GONE);
                searchBoxText.setText(keyword);
                bgLayout.setVisibility(View.GONE);
                bgsLayout.setVisibility(View.VISIBLE);
                presenter.searchShops(keyword, 1, MODE_REFRESH);
            }
        }

    }

    /**
     * Shared by real taps and refreshAreas, and needs areas to be loaded. It stores the index and
     * area id, clears the favourites highlight, shows the header image and requests that area's
     * floors.
     */
    @Override
    public void onItemClick(View v, int position) {
        selectedIndex = position;

        hideKeyboard(v);
        selectedAreaId = areas.get(position).getId_();// 获取当前选择的区域id，用于查询店铺
        leftAdapter.notifyDataSetChanged();
        shopCollectionText.setBackgroundResource(R.color.color_primary_backgroud);
        imageLayout.setVisibility(View.VISIBLE);
        presenter.loadFloors(areas.get(position).getId_());
    }
    @Override
    public void onShopClick(long shopId) {
        Intent i = new Intent(getActivity(), ShopActivity.class);
        i.putExtra("shopId",shopId);
        startActivity(i);
        LogUtils.logDebug("Rowan", "Qmm");
    }

    /**
     * Any id above 0 is applied on the next refreshAreas or onMarketsLoaded; 0 or negative ids
     * are ignored.
     */
    public void setPendingAreaId(long id) {
        pendingAreaId = id;
    }
}
