/*
 * Shows a full-screen bottom popup with two linked wheels: the left lists shop names and the right
 * lists the floors of whichever shop is selected. The constructor inflates the layout and starts
 * an asynchronous request by shop id. When a success result arrives on the main thread, fillData
 * builds the shop list and the shop-to-floors map, and then both wheels are configured from them.
 * Changing the left wheel swaps the right wheel's data. Confirm dismisses the popup and passes
 * both selected labels to the listener, while cancel or a tap on the region container only
 * dismisses.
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
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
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

public class AddressPickerDialog {

    /**
     * Shop names in response order; the left wheel shows this list, and an index into it gives the
     * key into cityMap.
     */
    private List<String> provinces = new ArrayList<>();
    /**
     * Maps each shop name to its floor names, an empty list when the shop has none. Two shops with
     * the same name share one entry, which holds the floors of the later one.
     */
    private Map<String, List<String>> cityMap = new HashMap<>();
    private Context context;
    private View dialogView;
    private PopupWindow popupWindow;
    private ViewGroup contentView;
    private CycleWheelView provinceWheel;
    private CycleWheelView cityWheel;
    private Button cancelButton, confirmButton;
    /**
     * Start indices for the two wheels. Nothing here assigns them, so each wheel opens at index 0.
     */
    private int selectedProvince;
    private int selectedCity;
    private Map<String, String> labelMap = new HashMap<>();
    private String placeholder = "";
    /**
     * Becomes true on the first left-wheel selection event, so the right wheel is moved to
     * selectedCity only that once; later shop changes only replace its data.
     */
    private boolean cityPositionSet = false;
    private FrameLayout regionContainer;
    private String shopName;
    private String floorName;
    private long shopId;
    private boolean labelsLoaded = false;

    private SiteSelectListener siteListener;

    /**
     * context must be an Activity, because initViews casts it to find the content view that show()
     * anchors to. The wheels stay empty until the request started here answers.
     */
    public AddressPickerDialog(Context context, String shopName, String floorName, long shopId) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.floorName = floorName;
        this.context = context;
        initViews();
    }

    public void setSiteListener(SiteSelectListener listener) {
        this.siteListener = listener;
    }

    private void initViews() {
        dialogView = View.inflate(context, R.layout.view_address_new_store_dialog, null);
        contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        provinceWheel = (CycleWheelView) dialogView.findViewById(R.id.cwv_province);
        cityWheel = (CycleWheelView) dialogView.findViewById(R.id.cwv_city);
        provinceWheel.setCycleEnable(false);
        cityWheel.setCycleEnable(false);
        cancelButton = (Button) dialogView.findViewById(R.id.but_cancel);
        confirmButton = (Button) dialogView.findViewById(R.id.but_confirm);
        regionContainer = (FrameLayout) dialogView.findViewById(R.id.fl_rsbd_region);
        // The request is asynchronous, so the click listeners below are attached before any data
        // arrives. If the request fails or the status is not success, the wheels are never filled.
        loadShoppingData();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the labels under each wheel's selection; with no
                // listener set, confirm acts like cancel.
                dismiss();
                if (siteListener != null) {
                    siteListener.site(provinceWheel.getSelectLabel(), cityWheel.getSelectLabel());
                }
            }
        });
        regionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initProvinceWheel() {
        provinceWheel.setData(provinces, null);
        try {
            // A size the view rejects throws WheelSizeException. The exception is only printed,
            // and setup continues with the remaining settings.
            provinceWheel.setWheelSize(5);
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        provinceWheel.setLabelSelectSize(14);
        provinceWheel.setLabelSize(12);
        provinceWheel.setAlphaGradual(0.7f);
        provinceWheel.setSelection(selectedProvince);
        provinceWheel.setLabelColor(Color.parseColor("#b3b3b3"));
        provinceWheel.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        provinceWheel.setLabelSelectColor(Color.parseColor("#FED000"));
        provinceWheel.setBackgroundColors(-1, -1);
        provinceWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                // Looks up the floors of the shop at the selected index. For example, selecting
                // index 1 of [A, B] loads cityMap.get("B"), which is an empty list when B had no
                // floors.
                List<String> city = cityMap.get(provinces.get(position));
                cityWheel.setData(city, null);
                if (!cityPositionSet) {
                    cityPositionSet = true;
                    cityWheel.setSelection(selectedCity);
                }
            }
        });
    }

    private void initCityWheel() {
        // Starts on the first shop's floors to match the left wheel's starting index 0, so
        // provinces must be non-empty here.
        List<String> cityList = cityMap.get(provinces.get(0));
        cityWheel.setData(cityList, null);
        try {
            cityWheel.setWheelSize(5);
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        cityWheel.setAlphaGradual(0.7f);
        cityWheel.setLabelSelectSize(14);
        cityWheel.setLabelSize(12);
        cityWheel.setSelection(selectedCity);
        cityWheel.setLabelColor(Color.parseColor("#b3b3b3"));
        cityWheel.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        cityWheel.setLabelSelectColor(Color.parseColor("#FED000"));
        cityWheel.setBackgroundColors(-1, -1);
        cityWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                List<String> list = cityWheel.getLabels();
                if (list != null && list.size() > 1) {
                    if (!labelsLoaded) {
                        labelsLoaded = true;
                    }
                }
            }
        });
    }

    public void show() {
        // A new full-screen PopupWindow is built on every call and anchored to the bottom of the
        // activity's content view. Making it focusable lets it take key input.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // The null check lets cancel, confirm and the region tap call this before show() has
        // created a window, and the isShowing check makes a repeated call do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 加载商场及楼层数据，填充两个滚轮
    private void loadShoppingData() {
        ApiClient.getService(ApiService.class).getMarketList(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 hands over an Object. At runtime the cast checks only
                        // that it is a CJPResult, not the type of its data.
                        handleShops((CJPResult<List<ShoppingInfo>>) o);
                    }

                    public void handleShops(CJPResult<List<ShoppingInfo>> cjpResult) {
                        // Status 1 is handled as success. This path expects at least one shop,
                        // since index 0 is read; the first shop may have no floors.
                        if (cjpResult.status == CJPResult.SUCCESS) {
                            fillData(cjpResult.data);
                            // Replaces the names passed to the constructor with the first shop and
                            // its first floor, if it has one.
                            shopName = cjpResult.data.get(0).getName_();
                            List<FloorInfo> firstFloors = cjpResult.data.get(0).getFloorList();
                            if (firstFloors != null && !firstFloors.isEmpty()) {
                                floorName = firstFloors.get(0).getName_();
                            }
                            // Both wheels are set up only after fillData, because both read
                            // provinces and cityMap.
                            initProvinceWheel();
                            initCityWheel();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // Request and parse errors end here; they are only printed, and the wheels
                        // stay empty.
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Example: shop A with floors [F1, F2] and shop B with null floors give provinces [A, B] and
     * cityMap {A: [F1, F2], B: []}.
     */
    private void fillData(List<ShoppingInfo> data) {
        for (int i = 0; i < data.size(); ++i) {
            provinces.add(i, data.get(i).getName_());
            List<FloorInfo> tmp = data.get(i).getFloorList();
            List<String> floorNames = new ArrayList<>();
            if (tmp != null && tmp.size() > 0) {
                for (int j = 0; j < tmp.size(); ++j) {
                    floorNames.add(j, tmp.get(j).getName_());
                }
            }
            cityMap.put(data.get(i).getName_(), floorNames);
        }
    }

    /**
     * Receives the selected shop name and then the floor name when confirm is pressed.
     */
    public interface SiteSelectListener {
        void site(String province, String city);
    }

}
