/*
 * Collects the fields of a supplier's product listing (photos or a video, name, spec template,
 * per-spec price and stock, sale price, rich-text description, tags, classification, sale flags
 * and batch number) for a new product or for editing an existing one. Each sub-screen is opened
 * with startActivityForResult, and onActivityResult parses its JSON "result" extra into activity
 * state. AddGoodsPresenter reads that state through the GoodsEditView getters. It answers through
 * fillGoods, setBatchNumber, showUploading, setUploadProgress, onGoodsSaved and onSubmitFailed.
 * initData depends on editMode, goodsId and presenter being set in initViews, so it has to run
 * after it.
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.customcamera.MediaRecorderActivity2;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.bean.AddGoodsBean;
import com.elrolor.cjp.supplier.goods.bean.FormatBean;
import com.elrolor.cjp.supplier.goods.bean.FormatPriceBean;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;
import com.elrolor.cjp.supplier.goods.bean.GetTagResultBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.view.GoodsEditView;
import com.elrolor.cjp.supplier.goods.presenter.AddGoodsPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.model.MediaRecorderConfig;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import richtexteditor.GoodsDescriptionData;
import richtexteditor.RichTextActivity;
import richtexteditor.RichTextEditor2;

@ContentView(R.layout.layout_activity_add_goods)
public class AddGoodActivity extends BlackBaseActivity implements GoodsEditView {

    /**
     * Request codes for startActivityForResult. onActivityResult routes on them, so they must stay
     * distinct from one another. The permission codes 1 and 2 used with PermissionManager are a
     * separate numbering.
     */
    private static final int SELECT_RESULT_PHOTO = 17;
    private static final int CLIP_RESULT_PHOTO = 18;
    private static final int RECORD_RESULT_VIDEO = 19;
    private static final int FORMAT_RESULT = 20;
    private static final int SET_PRICE_STOCK_RESULT = 21;
    private static final int REQUEST_GOODS_TAG = 22;
    private static final int GOODS_CLASSIFY_RESULT = 23;
    private static final int GOODS_DESCRIPTION_RESULT = 24;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.nnvi_goods_name)
    private NormalNameValueItem goodsNameItem;
    @ViewInject(R.id.iv_add_photo)
    private ImageView addPhotoIcon;
    @ViewInject(R.id.piuv_goods_image)
    private ProductImageUploadView imageUploadView;
    @ViewInject(R.id.nnvi_goods_format)
    private NormalNameValueItem formatItem;
    @ViewInject(R.id.ll_format_content)
    private LinearLayout formatContent;

    @ViewInject(R.id.item_format1)
    private NormalNameValueItem format1Item;
    @ViewInject(R.id.item_format2)
    private NormalNameValueItem format2Item;

    @ViewInject(R.id.nnvi_goods_wholesale_price)
    private NormalNameValueItem wholesalePriceItem;

    @ViewInject(R.id.ll_to_set_eachother)
    private LinearLayout setEachOtherLayout;
    @ViewInject(R.id.nnvi_goods_sale_description)
    private NormalNameValueItem descriptionItem;

    @ViewInject(R.id.nnvi_goods_stock)
    private NormalNameValueItem stockItem;
    @ViewInject(R.id.tv_put_in_house)
    private TextView putInHouseText;
    @ViewInject(R.id.tv_putaway)
    private TextView putawayText;

    /**
     * Filled either from the loaded goods or by setBatchNumber after the presenter fetches a
     * number. getBatchNumber parses it back.
     */
    @ViewInject(R.id.edt_batch_number)
    private ElroLorEditText batchNumberEdit;


    @ViewInject(R.id.nnvi_set_normal_price)
    private NormalNameValueItem normalPriceItem;
    @ViewInject(R.id.ll_all_same)
    private LinearLayout allSameLayout;
    @ViewInject(R.id.ll_have_difference)
    private LinearLayout differenceLayout;
    @ViewInject(R.id.pb_upload_progress)
    private ProgressBar uploadProgress;

    @ViewInject(R.id.tv_stock)
    private TextView stockText;

    @ViewInject(R.id.nnvi_goods_tag)
    private NormalNameValueItem tagItem;
    @ViewInject(R.id.nnvi_goods_classify)
    private NormalNameValueItem classifyItem;
    @ViewInject(R.id.tv_show_more)
    private TextView showMoreText;
    @ViewInject(R.id.ll_more)
    private LinearLayout moreLayout;
    @ViewInject(R.id.nnvi_goods_sale_price)
    private NormalNameValueItem salePriceItem;
    @ViewInject(R.id.cb_check_often)
    private CheckBox oftenCheck;
    @ViewInject(R.id.cb_check_being)
    private CheckBox beingCheck;
    @ViewInject(R.id.cb_check_notice)
    private CheckBox noticeCheck;
    @ViewInject(R.id.cb_check_public)
    private CheckBox publicCheck;
    @ViewInject(R.id.rl_uploading)
    private RelativeLayout uploadingLayout;

    /**
     * Media shown by imageUploadView, in display order. Clipped photos are appended and a recorded
     * video is inserted at index 0. getImages hands this same list to the presenter.
     */
    private ArrayList<UploadFileBean> uploadFiles;
    private DimmedPopupWindow photoPopup;
    /**
     * Spec template from GoodsFormatActivity, or rebuilt from the loaded goods in fillGoods. It
     * stays null until one of those happens, and every reader checks for null.
     */
    private FormatTemplateBean formatTemplate;

    /**
     * Per-spec price and stock rows. A non-empty unified stock entry or resetFormat sets this to
     * null. buildFormatPrices uses it to carry per-spec edits over to a rebuilt list.
     */
    private List<FormatPriceBean> formatPrices;

    /**
     * True after resetPriceView, and false after any setPriceStockState call. getMinPrice reads
     * the unified wholesale field while this is true.
     */
    private boolean priceUnified = true;
    /**
     * Last values confirmed in the unified price/stock dialog.
     */
    private double price;
    private int stock;
    /**
     * Tag choice returned by GoodsTagActivity. When it is non-null it takes priority over the
     * loaded tag ids when the tag screen is reopened.
     */
    private GetTagResultBean tagResult;
    private List<GoodsClassifyBean> classifies;

    private List<GoodsDescriptionData> descriptions;
    private AddGoodsPresenter presenter;
    private RichTextEditor2 descriptionEditor;


    /**
     * Set to 1 only in initViews, when the intent carries a positive goods_id.
     */
    private int editMode;//0是新增，1是编辑

    /**
     * Id of the goods being edited. fillGoods overwrites it with the id from the loaded bean, and
     * doClick refuses to save in edit mode while it is 0.
     */
    private long goodsId;

    /***
     * 分类
     */
    private String classifyIds;
    /***
     * 分类名称
     */
    private String classifyNames;
    /**
     * True when the loaded goods has putaway_ 0. doClick passes it, or its negation, to editGoods
     * depending on which bottom button was pressed.
     */
    private boolean inWarehouse;

    /**
     * Tag ids and names copied from the loaded goods. In edit mode they are sent to
     * GoodsTagActivity only while no fresh tagResult exists.
     */
    private String callId;
    private String callNames;

    private String spaceId;
    private String spaceNames;

    private String styleId;
    private String styleNames;
    private Integer typeId;
    private String typeName;

    /**
     * Eight slots written by fillGoods in this order: call id, call names, space id, space names,
     * style id, style names, type id as text, type name. The array stays null in add mode and
     * becomes null again after a fresh tag choice.
     */
    private String[] tagValues;


    @Override
    public String getName() {
        return "AddGoodActivity";
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Decides between add and edit mode from the intent and sets the title. It also creates the
     * presenter and prepares the input fields before bindEvents and initData rely on them.
     */
    @Override
    public void initViews() {
        if (getIntent() != null) {
            // A missing extra yields the default 0, which leaves editMode at 0 (add).
            goodsId = getIntent().getLongExtra("goods_id", 0);
            if (goodsId>0) {
                editMode = 1;
                titlePanel.setTitle("编辑商品");
            } else {
                titlePanel.setTitle("新增商品");
            }
        }
        presenter = new AddGoodsPresenter(this);
        uploadingLayout.setVisibility(View.GONE);
        goodsNameItem.getContentEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        wholesalePriceItem.getContentEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        stockItem.getContentEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        salePriceItem.getContentEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The stock field gets decimalInputFilter(0,11) and the two price fields get (2,11).
        // showPriceDialog reuses the same pairs, so both entry paths accept the same input.
        stockItem.getContentEditText().setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(0,11)});
        wholesalePriceItem.getContentEditText().setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2,11)});
        salePriceItem.getContentEditText().setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2,11)});

    }

    /**
     * Wires every click and text listener. All of the handlers read fields that initViews and
     * initData fill.
     */
    @Override
    public void bindEvents() {
        bindPhotoEvents();
        bindFormatEvents();
        bindDescriptionEvents();
        bindCheckEvents();
        tagItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag screen gets one of three setups. If a fresh tagResult exists, it is sent
                // as JSON with category 0. Otherwise, in edit mode, the loaded ids are sent with
                // category 1. In add mode with no choice yet, no extras are sent.
                Intent intent = new Intent(AddGoodActivity.this, GoodsTagActivity.class);
                if(tagResult!=null) {
                    intent.putExtra("category", 0);
                    Gson gson = new Gson();
                    String json = gson.toJson(tagResult);
                    intent.putExtra("data", json);
                }else if(editMode==1){
                    intent.putExtra("category",1);

                    intent.putExtra("call", callId);

                    intent.putExtra("space", spaceId);

                    intent.putExtra("style", styleId);
                    // typeId is a boxed Integer taken from the bean and may be null, so intValue
                    // is only called after the check.
                    if(typeId!=null) {
                        intent.putExtra("type", typeId.intValue());
                    }
                }
                startActivityForResult(intent, REQUEST_GOODS_TAG);
            }
        });
        normalPriceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPriceDialog();
            }
        });
        classifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same priority as the tag screen: a fresh non-empty classifies list comes first.
                // Otherwise, in edit mode, a list is rebuilt from the loaded classifyIds string.
                // Otherwise no data is sent.
                Intent intent = new Intent(AddGoodActivity.this, GoodsClassifyActivity.class);
                if (classifies != null && classifies.size() > 0) {
                    Gson gson = new Gson();
                    String json = gson.toJson(classifies);
                    intent.putExtra("data", json);
                } else if (editMode == 1) {
                    if (StringUtils.isNotEmpty(classifyIds)) {
                        Gson gson = new Gson();
                        String json = gson.toJson(GoodsClassifyBean.createClassifyList(classifyIds));
                        intent.putExtra("data", json);
                    }
                }
                startActivityForResult(intent, GOODS_CLASSIFY_RESULT);
            }
        });
        bindStockWatcher();
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }

    /**
     * Keeps the total-stock label equal to (selected specs in list 1) × (selected specs in list 2)
     * × (unified stock). For example, 3 selected colours, no second property and a stock of 10
     * give 3×1×10 = 30.
     */
    private void bindStockWatcher() {
        stockItem.getContentEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a unified stock discards the per-spec rows, so the next buildFormatPrices
                // starts again from the unified price and stock. Clearing the field keeps the
                // rows.
                if(StringUtils.isNotEmpty(s.toString())){
                    formatPrices=null;
                }
                // A missing template or an empty selection counts as 1, so a product without specs
                // shows its stock unchanged.
                int size1=1;
                size1=(formatTemplate==null?1:(formatTemplate.getSelectedFormatList1().size()==0?1:formatTemplate.getSelectedFormatList1().size()));
                int size2=1;
                size2=(formatTemplate==null?1:(formatTemplate.getSelectedFormatList2().size()==0?1:formatTemplate.getSelectedFormatList2().size()));
                int allStock=size1*size2*PriceUtils.parseIntSafe(s.toString());
                stockText.setText(""+allStock);
            }
        });
    }

    /**
     * Makes the often and public boxes mutually exclusive. Checking one unchecks the other, while
     * unchecking one leaves the other alone.
     */
    private void bindCheckEvents() {
        oftenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publicCheck.setChecked(false);
                }
            }
        });
        publicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oftenCheck.setChecked(false);
                }
            }
        });
    }

    /**
     * Opens the rich-text editor, sending the current description blocks as JSON only when some
     * exist.
     */
    private void bindDescriptionEvents() {
        descriptionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddGoodActivity.this, RichTextActivity.class);
                if (descriptions != null && descriptions.size() > 0) {
                    Gson gson = new Gson();
                    String json = gson.toJson(descriptions);
                    intent.putExtra("data", json);
                }
                startActivityForResult(intent, GOODS_DESCRIPTION_RESULT);
            }
        });
    }

    /**
     * Creates the media list and the editor helper that onDestroy releases. In edit mode it asks
     * the presenter to load the goods, which arrive in fillGoods, and shows the extra section at
     * once. In add mode it only fetches a batch number and keeps the extra section behind the
     * show-more link.
     */
    @Override
    public void initData() {
        descriptionEditor = new RichTextEditor2(this);
        uploadFiles = new ArrayList<>();
        if (editMode == 1) {
            presenter.loadGoods(goodsId);
            moreLayout.setVisibility(View.VISIBLE);
            showMoreText.setVisibility(View.GONE);
        } else {
            presenter.loadBatchNumber();
            moreLayout.setVisibility(View.GONE);
            showMoreText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Connects the thumbnail strip to uploadFiles. Positions reported by the view are used as
     * indexes into the list, which works because refreshImages passes that same list to setData.
     */
    private void bindPhotoEvents() {
        imageUploadView.setOnActionListener(new ProductImageUploadView.ImageActionListener() {
            @Override
            public void onItemDelete(int pos) {
                uploadFiles.remove(pos);
                refreshImages();
            }

            // Opens the full-screen viewer at the tapped index, with deletion turned off in the
            // viewer.
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(AddGoodActivity.this, LookPhotoActivity.class);
                intent.putExtra("paths", uploadFiles);
                intent.putExtra("delete", false);
                intent.putExtra("index", position);
                startActivity(intent);
            }

            @Override
            public void onAddMoreClick() {
                // Once a video is in the list, the menu is skipped and the image selector opens
                // directly, so no second video can be recorded from here. The selector receives
                // the current file count.
                if (UploadFileBean.haveVideo(uploadFiles)) {
                    ImageSelectorHelper.openMultiImageSelector(AddGoodActivity.this, SELECT_RESULT_PHOTO, 9, false, uploadFiles == null ? 0 : uploadFiles.size(), 1);
                } else {
                    showPhotoMenu();
                }
            }

            @Override
            public void onItemPositionChange() {

            }
        });
    }

    /**
     * Opens the spec editor, sending the current template as JSON when one exists.
     */
    private void bindFormatEvents() {
        formatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddGoodActivity.this, GoodsFormatActivity.class);
                if (formatTemplate != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(formatTemplate);
                    intent.putExtra("data", json);
                }
                startActivityForResult(intent, FORMAT_RESULT);
            }
        });
    }

    /**
     * Click handler bound by xUtils for the listed ids. The bottom two buttons both end in a
     * presenter save call.
     */
    @Event({R.id.iv_add_photo, R.id.tv_see_price, R.id.ll_to_set_eachother, R.id.tv_show_more, R.id.tv_put_in_house, R.id.tv_putaway})
    private void doClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_photo:
                showPhotoMenu();
                break;
            case R.id.tv_see_price:
            case R.id.ll_to_set_eachother:
                // The rows are rebuilt before opening the price/stock editor, so that it sees the
                // current template, unified values and earlier per-spec edits.
                formatPrices = buildFormatPrices();
                SetPriceStockActivity.start(this, formatPrices, SET_PRICE_STOCK_RESULT);
                break;
            case R.id.tv_show_more:
                moreLayout.setVisibility(View.VISIBLE);
                showMoreText.setVisibility(View.GONE);
                break;
            case R.id.tv_put_in_house:
                KeyboardUtils.hideKeyboard(this,stockText);
                // In edit mode this button passes !inWarehouse and the other passes inWarehouse;
                // fillGoods labels the buttons to match. In add mode it saves with false and the
                // putaway button saves with true.
                if (editMode == 1) {
                    if (goodsId != 0) {
                        presenter.editGoods(goodsId, !inWarehouse);
                    } else {
                        // An edit session whose loaded id ended up 0 cannot be saved, so the
                        // screen closes after a failure toast ("修改失败").
                        ToastUtil.show("修改失败");
                        finishThis();
                    }
                } else {
                    presenter.addGoods(false);
                }
                break;
            case R.id.tv_putaway:
                if (editMode == 1) {
                    if (goodsId != 0) {
                        presenter.editGoods(goodsId, inWarehouse);
                    } else {
                        ToastUtil.show("修改失败");
                        finishThis();
                    }
                } else {
                    KeyboardUtils.hideKeyboard(this,stockText);
                    presenter.addGoods(true);
                }
                break;
        }
    }

    /**
     * Asks the template for a row per spec combination, seeded with the unified wholesale price
     * and stock. It then copies the price and stock of every earlier row whose format text
     * matches. For example, if row "Red" was earlier set to 9.9/5 and the unified values are
     * 12/10, the new "Red" row becomes 9.9/5 and the other rows stay 12/10. It returns null when
     * there is no template.
     */
    private List<FormatPriceBean> buildFormatPrices() {
        List<FormatPriceBean> priceBeen = null;
        if (formatTemplate != null) {
            priceBeen = formatTemplate.createFormatPriceList(PriceUtils.parseDoubleSafe(wholesalePriceItem.getContent()),PriceUtils.parseIntSafe(stockItem.getContent()));
            if (formatPrices != null && formatPrices.size() > 0 && priceBeen != null && priceBeen.size() > 0) {
                for (FormatPriceBean item : formatPrices) {
                    for (FormatPriceBean price : priceBeen) {
                        if (item.getFormat_().equals(price.getFormat_())) {
                            price.setPrice_(item.getPrice_());
                            price.setStock_(item.getStock_());
                        }
                    }
                }
            }
        }
        return priceBeen;
    }

    /**
     * Builds a new bottom menu on each call, and photoPopup always points to the latest one. When
     * requestPermission returns false, the outcome arrives in onRequestPermissionsResult under
     * code 2 (video) or 1 (photo), which handles the popup there.
     */
    private void showPhotoMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_add_photo_window, null);

        view.findViewById(R.id.tv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.getInstance().requestPermission(AddGoodActivity.this, Manifest.permission.CAMERA, 2)) {
                    photoPopup.dismiss();
                    openVideoRecorder();
                }
            }
        });

        view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.getInstance().requestPermission(AddGoodActivity.this, Manifest.permission.CAMERA, 1)) {
                    photoPopup.dismiss();
                    ImageSelectorHelper.openMultiImageSelector(AddGoodActivity.this, SELECT_RESULT_PHOTO, 9, false, uploadFiles == null ? 0 : uploadFiles.size(), 1);
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });

        // The popup is anchored at the bottom of the screen, relative to the bottom button bar.
        photoPopup = new DimmedPopupWindow(this).setAnchorView(view);
        photoPopup.showAtLocation((View) findViewById(R.id.ll_bottom_button), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The recording limits are 9 s at most and 1.5 s at least, with 8 to 20 fps and compression
     * down to 480×480. The result comes back as RECORD_RESULT_VIDEO.
     */
    private void openVideoRecorder() {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(true)//开启压缩
                .smallVideoWidth(480)//设置最低压缩视频宽度
                .smallVideoHeight(480)//设置最低压低视频高度
                .recordTimeMax(9 * 1000)//设置最长录制时间 单位毫秒
                .maxFrameRate(20)
                .minFrameRate(8)
                .captureThumbnailsTime(1)//设置获取缩略图的时间
                .recordTimeMin((int) (1.5f * 1000))//设置最短录制时间 单位毫秒
                .build();
        MediaRecorderActivity2.start(this, SupplierMainActivity.class.getName(), config, RECORD_RESULT_VIDEO);
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Continues the photo or video action after a runtime permission prompt from showPhotoMenu. On
     * denial it shows a toast and closes the menu if it is still open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (PermissionManager.getInstance().isPermissionGranted(requestCode, grantResults)) {
                ImageSelectorHelper.openMultiImageSelector(this, SELECT_RESULT_PHOTO, 4, false, uploadFiles == null ? 0 : uploadFiles.size(), 1);
            } else {
                ToastUtil.show("你没有开启相应权限，请先到权限管理开启");
                if (photoPopup != null && photoPopup.isShowing()) {
                    photoPopup.dismiss();
                }
            }
        } else if (requestCode == 2) {
            if (PermissionManager.getInstance().isPermissionGranted(requestCode, grantResults)) {
                openVideoRecorder();
            } else {
                ToastUtil.show("你没有开启相应权限，请先到权限管理开启");
                if (photoPopup != null && photoPopup.isShowing()) {
                    photoPopup.dismiss();
                }
            }
        }
    }

    /**
     * Single entry point for every sub-screen result. A result counts only when it has RESULT_OK
     * and a non-null intent. Photos take two steps: the selector's paths are sent to ClipActivity,
     * and only ClipActivity's parcelable "result" list is added to uploadFiles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_RESULT_PHOTO:
                if (data != null && resultCode== Activity.RESULT_OK) {
                    Intent intent=new Intent(this,ClipActivity.class);
                    intent.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));
                    startActivityForResult(intent, CLIP_RESULT_PHOTO);
                }
                break;
            case CLIP_RESULT_PHOTO:
                if (resultCode== Activity.RESULT_OK&&data != null&&data.getParcelableArrayListExtra("result")!=null&&data.getParcelableArrayListExtra("result").size()>0) {
                    if (uploadFiles == null) {
                        uploadFiles = new ArrayList<>();
                    }
                    ArrayList<UploadFileBean> results = data.getParcelableArrayListExtra("result");
                    uploadFiles.addAll(results);
                    refreshImages();
                }
                break;
            case RECORD_RESULT_VIDEO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String outputDirectory = data.getStringExtra("output_directory");
                    String videoPath = data.getStringExtra("video_uri");
                    // The video is kept only when an output directory came back. It is stored as
                    // type 2 with its folder and marked for deletion when finished, and placed
                    // first in the list.
                    if (StringUtils.isNotEmpty(outputDirectory)) {
                        UploadFileBean media = new UploadFileBean(2, videoPath);
                        media.setForderPath(outputDirectory);
                        media.setFinishDelete(true);
                        if (uploadFiles == null) {
                            uploadFiles = new ArrayList<>();
                        }
                        uploadFiles.add(0, media);
                        refreshImages();
                    }
                }
                break;
            case FORMAT_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    if (StringUtils.isNotEmpty(result)) {
                        Gson gson = new Gson();
                        // The new template replaces the old one. The rows are then rebuilt after
                        // applyFormatTemplate, because resetFormat inside it may set formatPrices
                        // to null. Earlier per-spec edits survive for specs whose format text is
                        // unchanged.
                        formatTemplate = gson.fromJson(result, new TypeToken<FormatTemplateBean>() {
                        }.getType());
                        applyFormatTemplate(formatTemplate);
                        formatPrices = buildFormatPrices();
                    }
                }
                break;
            case SET_PRICE_STOCK_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    if (StringUtils.isNotEmpty(result)) {
                        Gson gson = new Gson();
                        // The edited rows replace formatPrices as a whole, and updatePriceHint
                        // switches the form between the same-for-all and differing layouts.
                        formatPrices = gson.fromJson(result, new TypeToken<List<FormatPriceBean>>() {
                        }.getType());
                        updatePriceHint(formatPrices);
                    }
                }
                break;
            case REQUEST_GOODS_TAG:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    if (StringUtils.isNotEmpty(result)) {
                        Gson gson = new Gson();
                        tagResult = gson.fromJson(result, new TypeToken<GetTagResultBean>() {
                        }.getType());
                        // A fresh tag choice replaces the values loaded with the goods, so those
                        // loaded values are no longer returned by getTagValues.
                        clearTagValues();
                        // The hint reads "已选择" only when the returned bean reports content through
                        // isNotNull, so an empty choice restores the prompt text.
                        if (tagResult != null&&tagResult.isNotNull()) {
                            tagItem.setContentHint("已选择");
                        } else {
                            tagItem.setContentHint("更精准的展示给进货商");
                        }
                    }
                }
                break;
            case GOODS_CLASSIFY_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    if (StringUtils.isNotEmpty(result)) {
                        Gson gson = new Gson();
                        classifies = gson.fromJson(result, new TypeToken<List<GoodsClassifyBean>>() {
                        }.getType());
                        // A fresh classify choice replaces the ids and names loaded with the
                        // goods, so getClassifyIds and getClassifyNames stop reporting them.
                        classifyIds = null;
                        classifyNames = null;
                        updateClassifyHint(classifies);
                    }
                }
                break;
            case GOODS_DESCRIPTION_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    if (StringUtils.isNotEmpty(result)) {
                        Gson gson = new Gson();
                        descriptions = gson.fromJson(result, new TypeToken<List<GoodsDescriptionData>>() {
                        }.getType());
                        updateDescriptionHint(descriptions);
                    } else {
                        // An OK result with an empty payload means the user removed the
                        // description, so the list is cleared rather than kept.
                        descriptions = null;
                        updateDescriptionHint(descriptions);
                    }
                }
                break;
        }
    }

    /**
     * Drops the tag values captured in fillGoods.
     */
    private void clearTagValues() {
        tagValues=null;
    }


    private void updateClassifyHint(List<GoodsClassifyBean> classifies) {
        if (classifies != null && classifies.size() > 0) {
            classifyItem.setContentHint("已选择");
        } else {
            classifyItem.setContentHint("选择商品分类");
        }
    }

    /**
     * Chooses the price layout from the rows. If every row has the same price and stock, the first
     * row's stock and price are shown as unified values together with the total. Otherwise the
     * unified fields are blanked and only the total is shown. With no rows the form returns to the
     * plain unified state.
     */
    private void updatePriceHint(List<FormatPriceBean> priceBeans) {
        if (priceBeans != null && priceBeans.size() > 0) {
            if (FormatPriceBean.isPriceStockSame(priceBeans)) {
                setPriceStockState(true, priceBeans.get(0).getStockNumber(),FormatPriceBean.getAllStock(priceBeans), priceBeans.get(0).getPriceValue());
            } else {
                setPriceStockState(false,0, FormatPriceBean.getAllStock(priceBeans), 0);
            }
        } else {
            resetPriceView();
        }

    }

    /**
     * The test counts whole spec lists, selected or not. showSelectedFormats may still fall back
     * to resetFormat when nothing in them is selected.
     */
    private void applyFormatTemplate(FormatTemplateBean template) {
        if (countFormatList1(template) > 0 || countFormatList2(template) > 0) {
            formatItem.setSelectedStyle();
            formatItem.hideContentInput();
            formatContent.setVisibility(View.VISIBLE);
            formatItem.setContentHint("编辑");
            formatItem.setGravity(NormalNameValueItem.Gravity.Right);
            showSelectedFormats(template);

        } else {
            resetFormat();
        }

    }

    /**
     * Returns the spec row to its empty look, hides the per-spec link and drops formatPrices, so
     * no stale rows outlive a cleared template.
     */
    private void resetFormat() {
        formatItem.setUnselectedStyle();
        formatItem.showContentInput();
        formatContent.setVisibility(View.GONE);
        formatItem.setContentHint("请选择规格");
        formatItem.setGravity(NormalNameValueItem.Gravity.Left);
        setEachOtherLayout.setVisibility(View.GONE);
        formatPrices = null;
    }

    /**
     * priceUnified becomes false in both branches, so after any per-spec result getMinPrice scans
     * formatPrices instead of the unified field. The total label is written last, after both field
     * updates.
     */
    private void setPriceStockState(boolean same,int stock,int allStock, double price) {
        priceUnified = false;
        if (same) {
            allSameLayout.setVisibility(View.VISIBLE);
            wholesalePriceItem.setContent(PriceUtils.formatPrice(price));
            stockItem.setContent(stock+"");
            differenceLayout.setVisibility(View.GONE);
            setEachOtherLayout.setVisibility(View.VISIBLE);
        } else {
            allSameLayout.setVisibility(View.GONE);
            differenceLayout.setVisibility(View.VISIBLE);
            setEachOtherLayout.setVisibility(View.INVISIBLE);
            wholesalePriceItem.setContent("");
            stockItem.setContent("");
        }
        stockText.setText(allStock + "");
    }

    /**
     * Restores the empty unified layout. stockText is set from the field that was just cleared.
     */
    private void resetPriceView() {
        priceUnified = true;
        allSameLayout.setVisibility(View.VISIBLE);
        wholesalePriceItem.setContent("");
        stockItem.setContent("");
        differenceLayout.setVisibility(View.GONE);
        setEachOtherLayout.setVisibility(View.VISIBLE);
        stockText.setText(stockItem.getContent() + "");
    }

    /**
     * Resets first so that priceUnified is true and the layouts are unified, then fills in the
     * dialog values.
     */
    private void setUnifiedPriceStock(double price, int stock) {
        resetPriceView();
        stockItem.setContent(stock + "");
        wholesalePriceItem.setContent(PriceUtils.formatPrice(price));
    }

    /**
     * Size of the whole first spec list, or 0 when the template or the list is null.
     * countFormatList2 does the same for the second list.
     */
    private int countFormatList1(FormatTemplateBean template) {
        if (template != null && template.getFormatList1() != null) {
            return template.getFormatList1().size();
        } else {
            return 0;
        }
    }

    private int countFormatList2(FormatTemplateBean template) {
        if (template != null && template.getFormatList2() != null) {
            return template.getFormatList2().size();
        } else {
            return 0;
        }
    }

    /**
     * For each property, the names of selected entries are joined with two spaces and trimmed (for
     * example "Red  Blue"), and the row is hidden when none is selected. If neither property has a
     * selection, the price hints switch to single-product wording and resetFormat clears the spec
     * state.
     */
    private void showSelectedFormats(FormatTemplateBean template) {
        boolean showFormat1 = false;
        boolean showFormat2 = false;

        if(countFormatList1(template)>0){
            format1Item.setVisibility(View.VISIBLE);
            String format1 = "";
            for (FormatBean format : template.getFormatList1()) {
                if (format.is_select_()) {
                    format1 += format.getName_() + "  ";
                    showFormat1 = true;
                }
            }
            if(showFormat1) {
                format1Item.setVisibility(View.VISIBLE);
                format1Item.setContent(format1.trim());
                format1Item.setName(template.getProperty1_());
            }else {
                format1Item.setVisibility(View.GONE);
            }

        }else {
            format1Item.setVisibility(View.GONE);
        }
        if(countFormatList2(template)>0) {
            format2Item.setVisibility(View.VISIBLE);
            String format2 = "";
            for (FormatBean format : template.getFormatList2()) {
                if (format.is_select_()) {
                    format2 += format.getName_() + "  ";
                    showFormat2 = true;
                }
            }
            if (showFormat2) {
                format2Item.setVisibility(View.VISIBLE);
                format2Item.setContent(format2.trim());
                format2Item.setName(template.getProperty2_());
            } else {
                format2Item.setVisibility(View.GONE);
            }
        }else {
            format2Item.setVisibility(View.GONE);
        }
        if (!showFormat1 && !showFormat2) {
            wholesalePriceItem.setContentHint("请输入商品批发价");
            stockItem.setContentHint("请输入商品库存");
            resetFormat();
        } else {
            wholesalePriceItem.setContentHint("请输入统一批发价");
            stockItem.setContentHint("请输入统一库存");
            setEachOtherLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the add icon and the strip depending on whether any media exists, and always pushes
     * the list to the strip, even when it is empty or null.
     */
    private void refreshImages() {
        if (uploadFiles == null || uploadFiles.size() == 0) {
            addPhotoIcon.setVisibility(View.VISIBLE);
            imageUploadView.setVisibility(View.GONE);
        } else {
            imageUploadView.setVisibility(View.VISIBLE);
            addPhotoIcon.setVisibility(View.GONE);
        }
        imageUploadView.setData(uploadFiles);
    }

    /**
     * Only hides the upload overlay, so the form stays editable after an error.
     */
    @Override
    public void cjpError(int type) {
            uploadingLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the unified price and stock inputs in code. Only the positive button applies the
     * values: empty or unparsable text goes through the PriceUtils safe parsers into price and
     * stock, then into both form fields. Any other button only dismisses the dialog.
     */
    private void showPriceDialog(){
        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24,50,24,50);
        final EditText priceEditText=new EditText(this);

        // setBackground needs API 16 (Jelly Bean), so older devices keep the default EditText
        // background.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
            priceEditText.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_edittext_input_border));
        }
        priceEditText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));
        priceEditText.setLayoutParams(layoutParams);
        priceEditText.setHintTextColor(ContextCompat.getColor(this, R.color.color_primary_b3));
        priceEditText.setTextSize(13.5f);
        priceEditText.setPadding(0,0,0,0);
        priceEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEditText.setTextColor(ContextCompat.getColor(this,R.color.color_primary_33));
        priceEditText.setHint("请输入统一批发价");
        priceEditText.setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2,11)});
        final EditText stockEditText=new EditText(this);

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
            stockEditText.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_edittext_input_border));
        }
        stockEditText.setGravity(Gravity.CENTER);
        layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));
        layoutParams.topMargin=DensityUtil.dip2px(20);
        layoutParams.topMargin=DensityUtil.dip2px(10);
        stockEditText.setLayoutParams(layoutParams);
        stockEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        stockEditText.setHintTextColor(ContextCompat.getColor(this, R.color.color_primary_b3));
        stockEditText.setTextSize(13.5f);
        stockEditText.setPadding(0,0,0,0);
        stockEditText.setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(0,11)});
        stockEditText.setTextColor(ContextCompat.getColor(this,R.color.color_primary_33));
        stockEditText.setHint("请输入统一库存");
        layout.addView(priceEditText);
        layout.addView(stockEditText);


        DialogManager.getInstance().createBuilder(this).setTitle("批发价/库存").setCancelable(true)
                .setMessageView(layout)
                .setLeftText("取消")
                .setRightText("确定")
                .setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which== DialogInterface.BUTTON_POSITIVE){
                    price=PriceUtils.parseDoubleSafe(priceEditText.getText().toString());
                    stock=PriceUtils.parseIntSafe(stockEditText.getText().toString());
                    setUnifiedPriceStock(price,stock);
                }
            }
        }).create().show();
    }

    /**
     * Fills the form from loaded goods. The order matters: resetPriceView clears the fields first,
     * and applyFormatTemplate runs before formatPrices is assigned, because its resetFormat path
     * would otherwise set the loaded rows to null. The unified price and stock come from the bean
     * only when both spec lists are empty.
     */
    @Override
    public void fillGoods(AddGoodsBean bean) {
        Gson gson = new Gson();
        resetPriceView();
        if (bean != null) {
            if (editMode == 1) {
                // Goods with putaway_ 0 get the labels "放入仓库"/"保存", and any other value gets
                // "上架出售"/"保存". doClick's inWarehouse handling matches these labels.
                if (bean.getPutaway_() == 0) {
                    putInHouseText.setText("放入仓库");
                    putawayText.setText("保存");
                } else {
                    putInHouseText.setText("上架出售");
                    putawayText.setText("保存");
                }
            }

            // The image list is serialized with Gson and parsed back to turn it into
            // UploadFileBean objects for the strip.
            uploadFiles = gson.fromJson(gson.toJson(bean.getGoodsImgList()), new TypeToken<List<UploadFileBean>>() {
            }.getType());
            refreshImages();
            goodsNameItem.setContent(bean.getName_());
            formatTemplate = new FormatTemplateBean();
            formatTemplate.setFormatList2(bean.getFormatList2());
            formatTemplate.setFormatList1(bean.getFormatList1());
            formatTemplate.setProperty2_(bean.getProperty2_());
            formatTemplate.setProperty1_(bean.getProperty1_());
            applyFormatTemplate(formatTemplate);
            formatPrices = bean.getProductList();
            updatePriceHint(formatPrices);
            if (countFormatList1(formatTemplate) == 0 && countFormatList2(formatTemplate) == 0) {
                wholesalePriceItem.setContent(PriceUtils.formatPrice(bean.getPrice_()));
                stockItem.setContent(bean.getStock_() + "");

            }
            salePriceItem.setContent(PriceUtils.formatPrice(bean.getSingle_price_()));
            if (StringUtils.isNotEmpty(bean.getIntroduce_())) {
                descriptions = gson.fromJson(bean.getIntroduce_(), new TypeToken<List<GoodsDescriptionData>>() {
                }.getType());
                updateDescriptionHint(descriptions);
            }
            classifyIds = bean.getClassify_();
            classifyNames = bean.getClassify_names_();
            if (StringUtils.isNotEmpty(classifyIds)) {
                classifyItem.setContentHint("已选择");
            } else {
                classifyItem.setContentHint("选择商品分类");
            }

            // tagValues gets a fresh array on every load, in the order documented on the field.
            tagValues=new String[8];
            callId=bean.getCall_();
            callNames=bean.getCall_names_();

            spaceId=bean.getSpace_();
            spaceNames=bean.getSpace_names_();

            styleId=bean.getStyle_();
            styleNames=bean.getStyle_names_();
            typeId=bean.getType_();
            typeName=bean.getType_name_();

            tagValues[0]=callId;
            tagValues[1]=callNames;
            tagValues[2]=spaceId;
            tagValues[3]=spaceNames;
            tagValues[4]=styleId;
            tagValues[5]=styleNames;
            // String concatenation turns a null typeId into the text "null".
            tagValues[6]=typeId+"";
            tagValues[7]=typeName;

            // setChecked fires the mutual-exclusion listeners. Because public is set after often,
            // goods with both flags true end with only public checked.
            beingCheck.setChecked(bean.is_being_());
            noticeCheck.setChecked(bean.is_notice_());
            oftenCheck.setChecked(bean.is_often_());
            publicCheck.setChecked(bean.is_public_());
            inWarehouse = bean.getPutaway_() == 0;
            goodsId = bean.getId_();
            if(bean.haveTag()) {
                tagItem.setContentHint("已选择");
            }
            else {
                tagItem.setContentHint("更精准的展示给进货商");
            }
            // The stored batch number is used when present. Otherwise one is requested from the
            // presenter, as in add mode.
            if (bean.getBatch_number_()!=null) {
                batchNumberEdit.setText(String.valueOf(bean.getBatch_number_()));
            }else {
                presenter.loadBatchNumber();
            }

        }
    }

    /**
     * The hint reads "已添加" when at least one description block exists, otherwise the prompt "去添加".
     */
    private void updateDescriptionHint(List<GoodsDescriptionData> descriptions) {
        if (descriptions != null && descriptions.size() > 0) {
            descriptionItem.setContentHint("已添加");
        } else {
            descriptionItem.setContentHint("去添加");
        }
    }

    @Override
    public ArrayList<UploadFileBean> getImages() {
        return uploadFiles;
    }

    @Override
    public List<GoodsDescriptionData> getDescriptions() {
        return descriptions;
    }

    /**
     * The fraction is scaled to whole percent and truncated, so 0.456 gives 45. The bar only moves
     * forward, and smaller values are ignored.
     */
    @Override
    public void setUploadProgress(double process) {
        int processValue=(int)(process*100);
        LogUtils.logDebug("AddGoodActivity","process is :"+processValue);
        if(processValue>uploadProgress.getProgress())
             uploadProgress.setProgress(processValue);
    }

    /**
     * Shows the blocking overlay for a save. cjpError, onSubmitFailed and onGoodsSaved hide it
     * again.
     */
    @Override
    public void showUploading() {

            uploadingLayout.setVisibility(View.VISIBLE);
            // swallow touches while the upload overlay is shown
            uploadingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
    }

    /**
     * Fills the bar, hides the overlay and posts refresh events for the on-sale, in-warehouse and
     * sold-out lists. The screen itself stays open.
     */
    @Override
    public void onGoodsSaved() {
        uploadProgress.setProgress(100);
        uploadingLayout.setVisibility(View.GONE);
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONSALE_GOODS_S,null));
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONHOUSE_GOODS_S,null));
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_SALEOUT_GOODS_S,null));
    }

    @Override
    public FormatTemplateBean getFormatTemplate() {
        return formatTemplate;
    }

    /**
     * Null in add mode and after a fresh tag choice. The presenter then has getTag for the new
     * choice.
     */
    @Override
    public String[] getTagValues() {
        return tagValues;
    }

    @Override
    public String getClassifyIds() {
        return classifyIds;
    }

    @Override
    public String getClassifyNames() {
        return classifyNames;
    }

    /**
     * An empty field gives 0; otherwise the text goes through PriceUtils.parseIntSafe.
     */
    @Override
    public int getBatchNumber() {
        return  StringUtils.isNotEmpty(batchNumberEdit.getTextString())? PriceUtils.parseIntSafe(batchNumberEdit.getTextString()):0;
    }

    @Override
    public void setBatchNumber(int batchNumber) {
        batchNumberEdit.setText(String.valueOf(batchNumber));
    }

    @Override
    public String getGoodsName() {
        return goodsNameItem.getContent();
    }

    @Override
    public List<FormatBean> getFormatList1() {
        // Returns the whole first spec list, selected or not. getFormatList2 likewise returns
        // the whole second list.
        return formatTemplate!=null?formatTemplate.getFormatList1():null;
    }

    @Override
    public List<FormatBean> getFormatList2() {
        return formatTemplate!=null?formatTemplate.getFormatList2():null;
    }

    /**
     * Rebuilds the rows on every call, so the presenter sees the current unified fields merged
     * with earlier per-spec edits rather than the stored formatPrices.
     */
    @Override
    public List<FormatPriceBean> getFormatPrices() {
        return buildFormatPrices();
    }

    /**
     * In the unified state, or when there are no rows, the wholesale field is parsed. Otherwise it
     * returns the lowest row price, but a row priced 0 forces 0 and stops the scan. For example,
     * rows 12.5, 8 and 10 give 8, while rows 12.5, 0 and 8 give 0.
     */
    @Override
    public double getMinPrice() {
        double minPrice=0;
        if(priceUnified||formatPrices==null||formatPrices.size()==0){
            minPrice=PriceUtils.parseDoubleSafe(wholesalePriceItem.getContent());
        }else{
            if (formatPrices != null && formatPrices.size() > 0) {
                for (FormatPriceBean item : formatPrices) {
                    if (item.getPriceValue() != 0) {
                        if (minPrice == 0) {
                            minPrice = item.getPriceValue();
                        } else if (minPrice > item.getPriceValue()) {
                            minPrice = item.getPriceValue();
                        }
                    } else {
                        minPrice = 0;
                        break;
                    }
                }
            }
        }
        return minPrice;
    }

    @Override
    public double getSalePrice() {
        return PriceUtils.parseDoubleSafe(salePriceItem.getContent());
    }

    @Override
    public GetTagResultBean getTag() {
        return tagResult;
    }

    @Override
    public List<GoodsClassifyBean> getClassifies() {
        return classifies;
    }

    @Override
    public boolean isOldCustomersOnly() {
        return oftenCheck.isChecked();
    }

    @Override
    public boolean isNotifyCustomers() {
        return noticeCheck.isChecked();
    }

    @Override
    public boolean isPublic() {
        return publicCheck.isChecked();
    }

    @Override
    public boolean isInStock() {
        return beingCheck.isChecked();
    }

    /**
     * Hides the overlay, and shows the message in an acknowledge dialog only for types 1 and 2.
     * Other types fail silently here. The method returns false on every path.
     */
    @Override
    public boolean onSubmitFailed(int type, String msg) {
        uploadingLayout.setVisibility(View.GONE);
        if(type==1||type==2) {
            DialogManager.getInstance().createBuilder(this).setMessage(msg).setTitle("提示").setCancelable(true)
                    .setRightText("我知道了")
                    .setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().showWithTouchCancel(false);
        }
        return false;
    }

    /**
     * Reads the total-stock label rather than the unified stock field, so for 3 specs at 10 each
     * it returns 30.
     */
    @Override
    public int getStock() {
        return PriceUtils.parseIntSafe(stockText.getText().toString());
    }

    /**
     * Releases the editor helper created in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        descriptionEditor.release();
    }
}
