/*
 * A screen for choosing goods tags in four lists: type (at most one), zone, style and title (at
 * most three each). With intent extra category 1, it takes preselected ids from the intent, loads
 * every tag from the server and marks the matching entries through markSelected. Otherwise it
 * expects a complete tag JSON in "data" and shows it as given. Each tap flips the is_select_ flag
 * in tagResult and the matching view together. Finish returns tagResult as JSON under "result",
 * and reset replaces it with tagResult.reset() and shows it again.
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.goods.bean.GetTagResultBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsTagBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.GoodFormatView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.IOException;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加商品标签页面
 */
@ContentView(R.layout.layout_activity_goods_tag)
public class GoodsTagActivity extends BlackBaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    /**
     * The working model: showData fills the four views from its lists, the click handlers write
     * selection flags into it, and finish serialises it.
     */
    private GetTagResultBean tagResult;
    /**
     * A separate instance made by a Gson round trip each time showData accepts data, so later
     * changes to tagResult do not reach it.
     */
    private GetTagResultBean savedResult;

    // tag ids preselected by the caller; style, space and call ids are comma-separated
    private int typeId;
    private String styleIds;
    private String spaceIds;
    private String callIds;


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // A missing extra reads as 0 and takes the "data" branch; only 1 switches to ids plus
            // a server load.
            int category = getIntent().getIntExtra("category", 0);
            if (category == 1) {
                typeId = getIntent().getIntExtra("type", 0);
                styleIds = getIntent().getStringExtra("style");
                spaceIds = getIntent().getStringExtra("space");
                callIds = getIntent().getStringExtra("call");
            } else {
                String data = getIntent().getStringExtra("data");
                if (StringUtils.isNotEmpty((CharSequence) data)) {
                    // When "data" is present, tagResult is set here, so initData skips the server
                    // request.
                    tagResult = new Gson().fromJson(data, new TypeToken<GetTagResultBean>() {
                    }.getType());
                    showData(tagResult, true);
                }
            }
        }
    }

    @Override
    public void initData() {
        // Loads only when initViews left tagResult null: either category 1, or "data" was missing
        // or empty.
        if (tagResult == null) {
            loadTags();
        }
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //商品种类（类型）
        typeView.setOnItemClickListener(new GoodFormatView.OnItemClickListener() {
            @Override
            public void onLastAddClick() {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                // Taps only come from items that showData put in the views, so tagResult is set by
                // then; tapping a selected item always deselects it, with no limit check.
                if (tagResult.getTypeList().get(position).is_select_()) {
                    tagResult.getTypeList().get(position).setIs_select_(false);
                    typeView.clearSelected(position);
                } else {
                    // Selecting checks the count first. With one type already selected, the count
                    // is 1 >= 1, so a second type is refused with a toast and nothing changes.
                    if (GoodsTagBean.selectedCount(tagResult.getTypeList()) >= 1) {
                        ToastUtil.show("最多只能选一种类型");
                        return;
                    }
                    tagResult.getTypeList().get(position).setIs_select_(true);
                    typeView.setSelected(position);
                }
            }
        });
        //商品空间
        zoneView.setOnItemClickListener(new GoodFormatView.OnItemClickListener() {
            @Override
            public void onLastAddClick() {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                if (tagResult.getZoneList().get(position).is_select_()) {
                    tagResult.getZoneList().get(position).setIs_select_(false);
                    zoneView.clearSelected(position);
                } else {
                    // For example, with three zones selected, tapping a fourth gives 3 >= 3, so
                    // the toast shows and the flag stays false. Deselecting one first lowers the
                    // count to 2 and allows the new pick.
                    if (GoodsTagBean.selectedCount(tagResult.getZoneList()) >= 3) {
                        ToastUtil.show("最多只能选三种空间");
                        return;
                    }
                    tagResult.getZoneList().get(position).setIs_select_(true);
                    zoneView.setSelected(position);
                }
            }
        });
        //商品风格
        styleView.setOnItemClickListener(new GoodFormatView.OnItemClickListener() {
            @Override
            public void onLastAddClick() {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                if (tagResult.getStyleList().get(position).is_select_()) {
                    tagResult.getStyleList().get(position).setIs_select_(false);
                    styleView.clearSelected(position);
                } else {
                    if (GoodsTagBean.selectedCount(tagResult.getStyleList()) >= 3) {
                        ToastUtil.show("最多只能选三种风格");
                        return;
                    }
                    tagResult.getStyleList().get(position).setIs_select_(true);
                    styleView.setSelected(position);
                }
            }
        });
        //商品称谓（行业称谓）
        appellationView.setOnItemClickListener(new GoodFormatView.OnItemClickListener() {
            @Override
            public void onLastAddClick() {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                if (tagResult.getTitleList().get(position).is_select_()) {
                    tagResult.getTitleList().get(position).setIs_select_(false);
                    appellationView.clearSelected(position);
                } else {
                    if (GoodsTagBean.selectedCount(tagResult.getTitleList()) >= 3) {
                        ToastUtil.show("最多只能选三种行业称谓");
                        return;
                    }
                    tagResult.getTitleList().get(position).setIs_select_(true);
                    appellationView.setSelected(position);
                }
            }
        });
    }

    /**
     * Each view shows one list of tagResult and is paired with it in showData: type, zone, title
     * (appellation) and style.
     */
    @ViewInject(R.id.gfv_type)
    private GoodFormatView typeView;

    @ViewInject(R.id.gfv_zone)
    private GoodFormatView zoneView;
    @ViewInject(R.id.gfv_appellation)
    private GoodFormatView appellationView;
    @ViewInject(R.id.gfv_style)
    private GoodFormatView styleView;

    /**
     * xUtils binds this handler to both buttons, and the view id decides which branch runs.
     */
    @Event({R.id.tv_reset, R.id.tv_finish})
    private void doClick(View v) {
        if (v.getId() == R.id.tv_reset) {
            onReset();
        } else if (R.id.tv_finish == v.getId()) {
            Intent result = new Intent();
            // Carries the current selection flags back to the caller as JSON; Gson writes "null"
            // if no tags were ever loaded.
            result.putExtra("result", new Gson().toJson(tagResult));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * load the tags from the server.
     */
    private void loadTags() {
        ApiService service = ApiClient.getService(ApiService.class);

        // The request runs on the io scheduler and the callbacks run on the main thread, so
        // showData can touch the views directly.
        service.getAllTags().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetTagResultBean>>() {
                    @Override
                    public void call(CJPResult<GetTagResultBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            GetTagResultBean data = result.data;
                            // Preselected ids are applied to the fresh server data before it is
                            // shown; passing false means a tagResult that is already set is kept.
                            showData(markSelected(data), false);

                        } else {
                            ToastUtil.show(result.message);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        // Only IOException messages reach the user; other errors are just printed.
                        if (e instanceof IOException) {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sets flags only and never clears them; it returns the same object it was given, or null for
     * null.
     */
    private GetTagResultBean markSelected(GetTagResultBean tag) {
        if (tag == null) return null;
        // A typeId of 0 means no preselected type, so the whole type list is left untouched.
        if (typeId != 0 && tag.getTypeList() != null && tag.getTypeList().size() > 0) {
            for (GoodsTagBean bean : tag.getTypeList()) {
                if (bean.getId_() == typeId) {
                    bean.setIs_select_(true);
                }
            }
        }
        // Style, space and call ids are comma-separated strings, so each entry is tested with
        // containsId instead of an equality check.
        if (StringUtils.isNotEmpty((CharSequence) styleIds) && tag.getStyleList() != null && tag.getStyleList().size() > 0) {
            for (GoodsTagBean bean : tag.getStyleList()) {
                if (containsId(styleIds, bean.getId_())) {
                    bean.setIs_select_(true);
                }
            }
        }
        if (StringUtils.isNotEmpty((CharSequence) spaceIds) && tag.getZoneList() != null && tag.getZoneList().size() > 0) {
            for (GoodsTagBean bean : tag.getZoneList()) {
                if (containsId(spaceIds, bean.getId_())) {
                    bean.setIs_select_(true);
                }
            }
        }
        if (StringUtils.isNotEmpty((CharSequence) callIds) && tag.getTitleList() != null && tag.getTitleList().size() > 0) {
            for (GoodsTagBean bean : tag.getTitleList()) {
                if (containsId(callIds, bean.getId_())) {
                    bean.setIs_select_(true);
                }
            }
        }
        return tag;
    }

    public boolean containsId(String idGroup, long id) {
        // The four alternatives match the id as the last, a middle, the first or the only element.
        // For example, id 12 against "3,12,45" matches the middle form. Against "3,112" it matches
        // nothing, because no alternative has ",12" ending the string, so a longer id that ends in
        // the same digits is not taken as a match.
        Pattern pattern = Pattern.compile("(.*," + id + ")|(.*," + id + ",.*)|(" + id + ",.*)|(" + id + ")");
        return pattern.matcher(idGroup).matches();
    }

    private void showData(GetTagResultBean result, boolean isReset) {
        // With isReset false, data already on screen wins; resets and intent data pass true to
        // replace it.
        if (!isReset && this.tagResult != null) return;
        this.tagResult = result;
        Gson gson = new Gson();
        if (tagResult != null) {
            // The JSON round trip builds savedResult as a deep copy and not a second reference to
            // tagResult.
            String dataStr = gson.toJson(tagResult);
            savedResult = gson.fromJson(dataStr, new TypeToken<GetTagResultBean>() {
            }.getType());

            styleView.setData(tagResult.getStyleList());
            appellationView.setData(tagResult.getTitleList());
            typeView.setData(tagResult.getTypeList());
            zoneView.setData(tagResult.getZoneList());
        }
    }

    private void onReset() {
        if (tagResult != null) {
            // reset() returns the object that becomes tagResult, and showData(…, true) pushes it
            // into all four views again.
            tagResult = tagResult.reset();
            showData(tagResult, true);
        }
    }
}
