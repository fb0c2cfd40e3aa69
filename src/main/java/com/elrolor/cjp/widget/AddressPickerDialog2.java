/*
 * Shows a bottom popup with two linked wheels: the first lists the markets of the first station
 * returned by the site list request, and the second lists the floors of the market selected on the
 * first. Building the object inflates the layout, wires the buttons and starts the two chained
 * requests at once. The wheels get their data only after both replies succeed on the main thread.
 * Markets live in list, and map ties each market bean to its floor beans; both wheel listeners
 * read these. Confirm hides the popup and passes the selected labels and ids of both wheels to the
 * listener.
 */
package com.elrolor.cjp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.AdressBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.bean.StationListBean;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.mine.bean.FloorInfo;
import com.elrolor.cjp.supplier.mine.bean.ShoppingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddressPickerDialog2 {
    /**
     * Markets in the order the server sent them; a position on the first wheel indexes this list
     * directly.
     */
    private List<AdressBean> list = new ArrayList<>();
    /**
     * Each market bean from list mapped to its floor beans, which are empty when the market has no
     * floors; lookups pass the same bean object taken from list.
     */
    private Map<AdressBean, List<AdressBean>> map = new HashMap<>();
    private Map<String, String> lableMap = new HashMap<>();
    private OnSiteSelectedListener siteListener;
    private PopupWindow popupWindow;
    private String hint = "";
    private String stationName;
    private String floorName;

    private Button cancel;
    private Button confirm;
    private FrameLayout provinceCancel1;

    /**
     * Set on the first market selection so that the saved floor position cityWheel is applied
     * once; later market changes only replace the floor wheel's data.
     */
    private boolean is = false;
    private CycleWheelView widgetProvinceView;
    private CycleWheelView widgetCityView;
    /**
     * Start positions of the two wheels; both stay 0 here, so the first market and its first floor
     * are preselected.
     */
    private int proviceWheel = 0;
    private int cityWheel = 0;

    private View view;
    private ViewGroup decorView;

    private Context context;

    public void setSiteListener(OnSiteSelectedListener siteListener) {
        this.siteListener = siteListener;
    }

    public interface OnSiteSelectedListener {
        void site(String stationName,String floorName, long stationId, long floorId);
    }

    /**
     * stationName and floorName are overwritten once the markets load. The context must be an
     * Activity, because initViews casts it to reach the content view.
     */
    public AddressPickerDialog2(Context context, String stationName, String floorName) {
        this.stationName = stationName;
        this.floorName = floorName;
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        view = View.inflate(context, R.layout.view_address_new_store_dialog, null);

        // Throws ClassCastException if a non-Activity context was passed.
        Activity activity = (Activity) context;
        // 顶层视图,获取屏幕最顶层view,不是Activity的DecorView
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        widgetProvinceView = (CycleWheelView) view.findViewById(R.id.cwv_province);
        widgetCityView = (CycleWheelView) view.findViewById(R.id.cwv_city);
        widgetProvinceView.setCycleEnable(false);
        widgetCityView.setCycleEnable(false);
        cancel = (Button) view.findViewById(R.id.but_cancel);
        confirm = (Button) view.findViewById(R.id.but_confirm);
        provinceCancel1 = (FrameLayout) view.findViewById(R.id.fl_rsbd_region);


        // Runs during construction, so the wheels may still be empty when show() is first called.
        loadStations();


        //设置监听
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // 消失
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The labels and ids are read from the wheels at tap time, so they reflect the
                // current selections.
                dismiss(); // 消失

                if (siteListener != null) {
                    siteListener.site(widgetProvinceView.getSelectLabel(),widgetCityView.getSelectLabel(),widgetProvinceView.getSelectLabelId(),widgetCityView.getSelectLabelId());
                }
            }
        });
        // The area around the wheels closes the popup without reporting anything, just like
        // cancel.
        provinceCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 绑定省份
     */
    private void bindProvinceWheel() {
        // Parallel name and id lists, so wheel position i maps to list.get(i).
        List<String> label = new ArrayList<>();
        List<Long> label_id = new ArrayList<>();
        for (AdressBean adressBean : list) {
            label.add(adressBean.getNames());
            label_id.add(adressBean.getIds());
        }
        // The floor wheel briefly gets the market names; bindCityWheel runs right after and
        // replaces them with the first market's floors.
        widgetCityView.setData(label, label_id);
        widgetProvinceView.setData(label, label_id);
        try {
            widgetProvinceView.setWheelSize(5);//默认设置5
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        widgetProvinceView.setLabelSelectSize(14);
        widgetProvinceView.setLabelSize(12);
        widgetProvinceView.setAlphaGradual(0.7f);
        widgetProvinceView.setSelection(proviceWheel);
        widgetProvinceView.setLabelColor(Color.parseColor("#b3b3b3"));
        widgetProvinceView.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        widgetProvinceView.setLabelSelectColor(Color.parseColor("#FED000"));
        widgetProvinceView.setBackgroundColors(Color.WHITE, Color.WHITE);
        widgetProvinceView.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                // Never null for a bean from list, since fillAddressData puts an entry, possibly
                // empty, for each market.
                List<AdressBean> cityList = map.get(list.get(position));
                List<String> wheelList = new ArrayList<>();
                List<Long> wheelid = new ArrayList<>();
                for (AdressBean cityBean : cityList) {
                    wheelList.add(cityBean.getNames());
                    wheelid.add(cityBean.getIds());
                }
                widgetCityView.setData(wheelList, wheelid);
                if (!is) {
                    is = true;
                    widgetCityView.setSelection(cityWheel);
                }
            }
        });
    }

    /**
     * 绑定城市
     */
    private void bindCityWheel() {
        // Uses the first market to match proviceWheel 0; list must hold at least one market.
        List<AdressBean> cityList = map.get(list.get(0));
        List<String> wheelList = new ArrayList<>();
        List<Long> wheelid = new ArrayList<>();
        for (AdressBean cityBean : cityList) {
            wheelList.add(cityBean.getNames());
            wheelid.add(cityBean.getIds());
        }
        widgetCityView.setData(wheelList, wheelid);
        try {
            widgetCityView.setWheelSize(5);//默认设置5
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        widgetCityView.setAlphaGradual(0.7f);
        widgetCityView.setLabelSelectSize(14);
        widgetCityView.setLabelSize(12);
        widgetCityView.setSelection(cityWheel);
        widgetCityView.setLabelColor(Color.parseColor("#b3b3b3"));
        widgetCityView.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        widgetCityView.setLabelSelectColor(Color.parseColor("#FED000"));
        widgetCityView.setBackgroundColors(Color.WHITE, Color.WHITE);


        widgetCityView.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                // Sets cityLabelsChecked the first time a floor is picked while the wheel holds
                // two or more labels; nothing resets it.
                List<String> datas = widgetCityView.getLabels();
                if (datas != null && datas.size() > 1 && !cityLabelsChecked) {
                    cityLabelsChecked = true;
                }
            }
        });
    }

    // 城市是否首次选择
    private boolean cityLabelsChecked = false;

    /**
     * 显示Dialog
     */
    public void show() {
        // Each call makes a new screen-sized window, so isShowing() is false below and the else
        // branch shows it at the bottom of the content view.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        popupWindow.setFocusable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 隐藏Dialog
     */
    public void dismiss() {
        // Does nothing if show() was never called or the popup is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 装配数据
     * @param lists
     */
    private void fillAddressData(List<ShoppingInfo> lists) {

        // Appends to list and map without clearing them. Example: markets M1 with floors A and B,
        // and M2 with no floor list, give list [M1, M2] and map {M1: [A, B], M2: []}.
        for (int i = 0; i < lists.size(); i++) {
            AdressBean mAdressBean = new AdressBean();
            mAdressBean.setNames(lists.get(i).getName_());
            mAdressBean.setIds(lists.get(i).getId_());
            list.add(mAdressBean);
            List<FloorInfo> floorList = lists.get(i).getFloorList();
            List<AdressBean> data = new ArrayList<AdressBean>();
            if (floorList != null && floorList.size() > 0) {
                for (int j = 0; j < floorList.size(); j++) {
                    AdressBean mSeccondAdressBean = new AdressBean();
                    mSeccondAdressBean.setNames(floorList.get(j).getName_());
                    mSeccondAdressBean.setIds(floorList.get(j).getId_());
                    // Since j always equals the current size of data, this inserts at the end.
                    data.add(j, mSeccondAdressBean);
                }
            }
            map.put(list.get(i), data);
        }
    }

    /**
     * Runs two requests on the io scheduler and delivers the replies on the main thread: the site
     * list first, then the markets of its first site. Errors are only printed, leaving the wheels
     * unbound.
     */
    private void loadStations() {
        ApiClient.getService(ApiService.class).getSiteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<StationListBean>>>() {
                    @Override
                    public void call(CJPResult<List<StationListBean>> siteResult) {
                        // get(0) below needs a non-empty list as well as a non-null one.
                        if (siteResult.status == CJPResult.SUCCESS&&siteResult.data != null) {
                            ApiClient.getService(ApiService.class)
                                    .getMarketList(siteResult.data.get(0).getId_())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<CJPResult<List<ShoppingInfo>>>() {
                                        @Override
                                        public void call(CJPResult<List<ShoppingInfo>> shopAreaResult) {
                                            // Assumes a non-empty market list, or get(0) throws;
                                            // a first market without floors keeps floorName.
                                            if (shopAreaResult.status == CJPResult.SUCCESS) {
                                                fillAddressData(shopAreaResult.data);
                                                // 默认取第一个门店及其第一个楼层的名称
                                                stationName = shopAreaResult.data.get(0).getName_();
                                                List<FloorInfo> firstFloors = shopAreaResult.data.get(0).getFloorList();
                                                if (firstFloors != null && !firstFloors.isEmpty()) {
                                                    floorName = firstFloors.get(0).getName_();
                                                }
                                                // The market wheel is bound first, and the floor
                                                // wheel second, because the market binding briefly
                                                // fills the floor wheel with market names.
                                                bindProvinceWheel();
                                                bindCityWheel();
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            // Runs right after the market request is subscribed, before its reply,
                            // so the first station id is stored whether or not that request
                            // succeeds.
                            UserPrefs.getInstance().saveLong(ElroLorApplication.getInstance(), "station_id", siteResult.data.get(0).getId_());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


}
