/*
 * Builds a bottom-anchored dialog with three side-by-side wheels for province, city and district,
 * over a region tree loaded once in the constructor. The constructor fills provinces, then
 * initViews builds the views and applies the given names. Whenever a higher wheel changes,
 * fillCities and fillDistricts refill the wheels below it, each calling down to the next. Confirm
 * reads the three selected labels back from the wheels and passes them to the listener after
 * closing the dialog.
 */
package com.elrolor.cjp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrolor.cjp.common.entity.CityModel;
import com.elrolor.cjp.common.entity.DistrictModel;
import com.elrolor.cjp.common.entity.ProvinceModel;
import com.elrolor.cjp.common.manager.AddressXmlHandler;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Province / city / district picker. The regions come from the "address_data" cache, else from
 * assets/province_data.xml parsed by AddressXmlHandler. The given names (null for none) are
 * preselected.
 */
public class AreaPickerDialog {

    /**
     * Receives the province, city and district labels selected at the moment confirm is pressed.
     */
    public interface OnSiteSelectedListener {
        void site(String province, String city, String district);
    }

    private final Activity activity;
    /**
     * Starts as an empty list; it is replaced only by a non-null cached list or by the parser's
     * result.
     */
    private List<ProvinceModel> provinces = new ArrayList<>();
    private CycleWheelView provinceWheel, cityWheel, districtWheel;
    private Dialog dialog;
    private OnSiteSelectedListener listener;

    public AreaPickerDialog(Activity activity, String province, String city, String district) {
        this.activity = activity;
        // The region tree the main screens cache from analysisRegion; the bundled XML otherwise.
        String json = UserPrefs.getInstance().getString(activity, "address_data");
        // An empty or missing string skips parsing; a cache that parses to an empty list also
        // falls through to the asset, because the next check looks at isEmpty.
        if (json != null && json.length() > 0) {
            try {
                List<ProvinceModel> cached = new Gson().fromJson(json, new TypeToken<List<ProvinceModel>>() {}.getType());
                if (cached != null) provinces = cached;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The asset is read only when the cache gave nothing usable; its errors are printed and
        // leave the list as it was.
        if (provinces.isEmpty()) try {
            InputStream in = activity.getAssets().open("province_data.xml");
            AddressXmlHandler handler = new AddressXmlHandler();
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            in.close();
            provinces = handler.getProvinces();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(province, city, district);
    }

    public void setOnSiteSelectedListener(OnSiteSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each wheel gets width 0 with weight 1, so the three share the row's width equally.
     */
    private CycleWheelView newWheel() {
        CycleWheelView wheel = new CycleWheelView(activity, null);
        wheel.setCycleEnable(false);
        // setWheelSize sizes the wheel through its layout params, so they must exist first
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        try {
            wheel.setWheelSize(5);
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        wheel.setLabelSelectSize(14);
        wheel.setLabelSize(12);
        wheel.setAlphaGradual(0.7f);
        wheel.setLabelColor(Color.parseColor("#b3b3b3"));
        wheel.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        wheel.setLabelSelectColor(Color.parseColor("#FED000"));
        wheel.setBackgroundColors(-1, -1);
        return wheel;
    }

    /**
     * Lays out the button row above the wheel row, fills the province wheel, applies the
     * preselection and only then creates the dialog; the click listeners read the dialog field
     * later, once it is set.
     */
    private void initViews(String province, String city, String district) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        LinearLayout wheels = new LinearLayout(activity);
        provinceWheel = newWheel();
        cityWheel = newWheel();
        districtWheel = newWheel();
        wheels.addView(provinceWheel);
        wheels.addView(cityWheel);
        wheels.addView(districtWheel);
        root.addView(wheels);

        final List<String> provinceNames = new ArrayList<>();
        for (ProvinceModel p : provinces) provinceNames.add(p.getName());
        provinceWheel.setData(provinceNames, null);
        // Picking a province drops any preselected city and district, so the lower wheels go back
        // to their first entries.
        provinceWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                fillCities(position, null, null);
            }
        });
        // The city listener takes the current province from the province wheel itself, so the two
        // indexes stay in step.
        cityWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                fillDistricts(provinceWheel.getSelection(), position, null);
            }
        });
        // indexOf gives -1 for a null or unknown name, which becomes 0: for example, province null
        // selects the first province, and fillCities applies the same rule to city and district.
        int p = Math.max(0, provinceNames.indexOf(province));
        // With no provinces nothing is selected and the city and district wheels are never given
        // data.
        if (!provinceNames.isEmpty()) {
            provinceWheel.setSelection(p);
            fillCities(p, city, district);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel only closes; confirm also reports, and only when a listener is set.
                if (listener != null) {
                    listener.site(provinceWheel.getSelectLabel(), cityWheel.getSelectLabel(), districtWheel.getSelectLabel());
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height turns the dialog into a sheet
            // across the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Every index is bounds-checked, so -1 or an out-of-range position gives an empty list instead
     * of an exception. fillDistricts is always called, so the district wheel is refreshed even
     * when the city list is empty.
     */
    private void fillCities(int provinceIndex, String city, String district) {
        List<String> names = new ArrayList<>();
        if (provinceIndex >= 0 && provinceIndex < provinces.size() && provinces.get(provinceIndex).getCityList() != null) {
            for (CityModel c : provinces.get(provinceIndex).getCityList()) names.add(c.getName());
        }
        cityWheel.setData(names, null);
        int c = Math.max(0, names.indexOf(city));
        if (!names.isEmpty()) cityWheel.setSelection(c);
        fillDistricts(provinceIndex, c, district);
    }

    /**
     * As in fillCities, an invalid province or city index, or a missing district list, leaves the
     * district wheel empty; an unknown district name falls back to the first entry.
     */
    private void fillDistricts(int provinceIndex, int cityIndex, String district) {
        List<String> names = new ArrayList<>();
        if (provinceIndex >= 0 && provinceIndex < provinces.size()) {
            List<CityModel> cities = provinces.get(provinceIndex).getCityList();
            if (cities != null && cityIndex >= 0 && cityIndex < cities.size() && cities.get(cityIndex).getDistrictList() != null) {
                for (DistrictModel d : cities.get(cityIndex).getDistrictList()) names.add(d.getName());
            }
        }
        districtWheel.setData(names, null);
        if (!names.isEmpty()) districtWheel.setSelection(Math.max(0, names.indexOf(district)));
    }

    public void show() {
        dialog.show();
    }

    /**
     * Same as show.
     */
    public void showPicker() {
        show();
    }
}
