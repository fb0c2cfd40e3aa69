/*
 * Runs a store verification screen that shows a store's area, address, code and phone, collects
 * three required photos plus up to five extra photos, and submits them through
 * ShopRegisterPresenter. initViews reads the intent extras and asks the presenter for the store.
 * showStoreDetail then fills the photo URLs and, by verifyStatus, either locks the screen into a
 * read-only view or, for the failed status 3, arms the submit button to call enterEditMode. Each
 * photo pick goes through the image selector and then ClipActivity, and pendingRequestCode carries
 * the chosen slot across those two results. Required photos live in localPhotoBeans; extra photos
 * live in the parallel remoteUrls and remoteFileBeans lists, which refreshPhotoSlots lays out.
 * Area, address and code edits are applied from an RxBus ADRESS event, and getFormFields hands the
 * text fields back as a list.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.StoreNameView;
import com.elrolor.cjp.supplier.shop.presenter.ShopRegisterPresenter;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.activity_store_entity)
public class StoreEntityActivity extends BlackBaseActivity implements StoreNameView {
    /**
     * Path of the first file in the latest ClipActivity result; only the required slots 1-3 use
     * it.
     */
    private String currentPath;
    /**
     * Request codes: 0 is the ClipActivity round trip, 1-3 are the required photo slots, 4-8 are
     * the extra slots, and 9 is the address screen. The delete icons of slots 4-8 also pass these
     * numbers to refreshPhotoSlots to name the slot.
     */
    private int clipRequestCode = 0;
    private int photo1RequestCode = 1;
    private int photo2RequestCode = 2;
    private int photo3RequestCode = 3;
    private int photo4RequestCode = 4;
    private int photo5RequestCode = 5;
    private int photo6RequestCode = 6;
    private int photo7RequestCode = 7;
    private int photo8RequestCode = 8;
    private int addressRequestCode = 9;
    /**
     * Remembers which slot's picker result was sent on to ClipActivity, because the clip result
     * always returns with clipRequestCode and must be routed back to that slot. Its starting value
     * equals addressRequestCode, which matches no photo slot.
     */
    private int pendingRequestCode = 9;
    /**
     * Starts from the intent key "real_" and is replaced by the server status in showStoreDetail,
     * which handles 1 (waiting), 2 (verified) and 3 (failed).
     */
    private int verifyStatus = 0;
    private long storeId = 0;
    /**
     * phone, area and address start from the intent; the server reply and the RxBus ADRESS event
     * can overwrite them, and they are what the address screen receives.
     */
    private String phone = "";
    private String area = "";
    private String address = "";
    private String storeCode;
    private Subscription busSubscription;
    /**
     * Upload beans for the extra slots, kept index-aligned with remoteUrls so that index i is slot
     * 4 + i. Every removal in refreshPhotoSlots takes the same index out of both lists.
     */
    private List<UploadFileBean> remoteFileBeans = new ArrayList<>();
    /**
     * Rebuilt on each submit click: the non-null required beans first, then every bean in
     * remoteFileBeans. onQualitySubmitted later reads its size to decide which extra tiles to
     * hide.
     */
    private List<UploadFileBean> pendingUploadFiles = new ArrayList<>();
    /**
     * Beans for required slots 1-3, where null means the slot is empty. A submit goes ahead only
     * when all three are non-null.
     */
    private UploadFileBean[] localPhotoBeans = new UploadFileBean[3];
    /**
     * Paths for the extra slots 4-8 in display order: raw server values from showStoreDetail, then
     * clipped local paths appended by onActivityResult.
     */
    private List<String> remoteUrls = new ArrayList<>();
    /**
     * Paths for the required slots: the server's photos 1-3 first, then every clipped path picked
     * for slots 1-3 is appended. enterEditMode reads indexes 0-2, and uploadAndSubmit receives the
     * whole list.
     */
    private List<String> localPaths = new ArrayList<>();
    private List<String> extraPaths = new ArrayList<>();
    private int extraPhotoCount = 0;
    private ShopRegisterPresenter presenter;
    /**
     * Display URLs built by ImageUrlUtils in showStoreDetail for the read-only view. Photos 5-8
     * stay null when the server has no value, which stops showApprovedPhotos at that slot.
     */
    private String photo1Url = null;
    private String photo2Url = null;
    private String photo3Url = null;
    private String photo4Url = null;
    private String photo5Url = null;
    private String photo6Url = null;
    private String photo7Url = null;
    private String photo8Url = null;
    /**
     * Default region parts; initViews replaces all three when the intent's area splits into at
     * least three parts.
     */
    private String province = "广东";
    private String city = "中山";
    private String district = "古镇镇";

    @ViewInject(R.id.iv_status) private ImageView statusIcon;
    @ViewInject(R.id.nn_store_area) private TextView areaText;
    @ViewInject(R.id.nn_store_status) private NormalNameValueItem statusItem;
    @ViewInject(R.id.tv_text) private TextView tipText;
    @ViewInject(R.id.nn_store_code) private TextView codeText;
    @ViewInject(R.id.nn_store_phone) private NormalNameValueItem phoneItem;
    @ViewInject(R.id.nn_store_address) private TextView addressText;
    @ViewInject(R.id.tv_sure) private TextView submitButton;
    @ViewInject(R.id.ll_entity) private LinearLayout entityLayout;
    @ViewInject(R.id.ll_change) private LinearLayout changeLayout;
    @ViewInject(R.id.iv_arrow) private ImageView arrowIcon;
    @ViewInject(R.id.tv_1) private TextView addHint1;
    @ViewInject(R.id.iv_1) private ImageView photo1Image;
    @ViewInject(R.id.rl_1) private RelativeLayout photo1Layout;
    @ViewInject(R.id.tv_2) private TextView addHint2;
    @ViewInject(R.id.iv_2) private ImageView photo2Image;
    @ViewInject(R.id.rl_2) private RelativeLayout photo2Layout;
    @ViewInject(R.id.tv_3) private TextView addHint3;
    @ViewInject(R.id.iv_3) private ImageView photo3Image;
    @ViewInject(R.id.rl_3) private RelativeLayout photo3Layout;
    @ViewInject(R.id.tv_4) private TextView addHint4;
    @ViewInject(R.id.iv_4) private ImageView photo4Image;
    @ViewInject(R.id.rl_4) private RelativeLayout photo4Layout;
    @ViewInject(R.id.tv_5) private TextView addHint5;
    @ViewInject(R.id.iv_5) private ImageView photo5Image;
    @ViewInject(R.id.rl_5) private RelativeLayout slot5Layout;
    @ViewInject(R.id.tv_6) private TextView slot6Text;
    @ViewInject(R.id.iv_6) private ImageView slot6Image;
    @ViewInject(R.id.rl_6) private RelativeLayout slot6Layout;
    @ViewInject(R.id.tv_7) private TextView slot7Text;
    @ViewInject(R.id.iv_7) private ImageView slot7Image;
    @ViewInject(R.id.rl_7) private RelativeLayout slot7Layout;
    @ViewInject(R.id.tv_8) private TextView slot8Text;
    @ViewInject(R.id.iv_8) private ImageView slot8Image;
    @ViewInject(R.id.rl_8) private RelativeLayout slot8Layout;
    @ViewInject(R.id.line3) private View dividerLine;
    @ViewInject(R.id.v_line) private View verticalDivider;
    @ViewInject(R.id.iv_11) private ImageView deleteIcon1;
    @ViewInject(R.id.iv_22) private ImageView deleteIcon2;
    @ViewInject(R.id.iv_33) private ImageView deleteIcon3;
    @ViewInject(R.id.iv_44) private ImageView deleteIcon4;
    @ViewInject(R.id.iv_55) private ImageView deleteIcon5;
    @ViewInject(R.id.iv_66) private ImageView deleteIcon6;
    @ViewInject(R.id.iv_77) private ImageView deleteIcon7;
    @ViewInject(R.id.iv_88) private ImageView deleteIcon8;
    @ViewInject(R.id.title) private TitlePanelLayout titleLayout;

    /**
     * When this is 3 (set by showStoreDetail for the failed status), the submit button calls
     * enterEditMode instead of uploading. enterEditMode and onActivityResult overwrite it.
     */
    private int submitMode = 0;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * xUtils routes clicks for the listed ids here. Add tiles tv_1 to tv_8 open the picker with
     * their slot's request code. The third argument falls from 5 at tv_4 to 1 at tv_8, which
     * matches the number of extra slots still empty when that tile is the visible add tile. The
     * delete icons of slots 4-8 hand their slot number to refreshPhotoSlots for removal.
     */
    @Event(value = {R.id.iv_11, R.id.tv_1, R.id.tv_2, R.id.iv_22, R.id.tv_3, R.id.iv_33, R.id.iv_44, R.id.iv_55, R.id.iv_66, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.iv_77, R.id.iv_88, R.id.tv_7, R.id.tv_8})
    private void doClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                ImageSelectorHelper.openMultiImageSelector(this, photo1RequestCode, 1, false, 0, 1);
                break;
            case R.id.tv_2:
                ImageSelectorHelper.openMultiImageSelector(this, photo2RequestCode, 1, false, 0, 1);
                break;
            case R.id.tv_3:
                ImageSelectorHelper.openMultiImageSelector(this, photo3RequestCode, 1, false, 0, 1);
                break;
            case R.id.iv_11:
                // Clearing the bean makes the next submit fail its three-photo check until this
                // slot is picked again.
                photo1Layout.setVisibility(View.GONE);
                addHint1.setVisibility(View.VISIBLE);
                localPhotoBeans[0] = null;
                break;
            case R.id.iv_22:
                photo2Layout.setVisibility(View.GONE);
                addHint2.setVisibility(View.VISIBLE);
                localPhotoBeans[1] = null;
                break;
            case R.id.iv_33:
                photo3Layout.setVisibility(View.GONE);
                addHint3.setVisibility(View.VISIBLE);
                localPhotoBeans[2] = null;
                break;
            case R.id.tv_4:
                ImageSelectorHelper.openMultiImageSelector(this, photo4RequestCode, 5, false, 0, 1);
                break;
            case R.id.tv_5:
                ImageSelectorHelper.openMultiImageSelector(this, photo5RequestCode, 4, false, 0, 1);
                break;
            case R.id.tv_6:
                ImageSelectorHelper.openMultiImageSelector(this, photo6RequestCode, 3, false, 0, 1);
                break;
            case R.id.tv_7:
                ImageSelectorHelper.openMultiImageSelector(this, photo7RequestCode, 2, false, 0, 1);
                break;
            case R.id.tv_8:
                ImageSelectorHelper.openMultiImageSelector(this, photo8RequestCode, 1, false, 0, 1);
                break;
            case R.id.iv_44:
                refreshPhotoSlots(photo4RequestCode, false);
                break;
            case R.id.iv_55:
                refreshPhotoSlots(photo5RequestCode, false);
                break;
            case R.id.iv_66:
                refreshPhotoSlots(photo6RequestCode, false);
                break;
            case R.id.iv_77:
                refreshPhotoSlots(photo7RequestCode, false);
                break;
            case R.id.iv_88:
                refreshPhotoSlots(photo8RequestCode, false);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // With no intent, storeId stays 0 and is still passed to loadStoreInfo.
        Intent intent = getIntent();
        if (intent != null) {
            area = intent.getStringExtra("area");
            address = intent.getStringExtra("address");
            phone = intent.getStringExtra("phone");
            storeCode = intent.getStringExtra("code");
            verifyStatus = intent.getIntExtra("real_", 0);
            storeId = intent.getLongExtra("Id", 0);
            // The intent's area is split on an em dash, unlike the hyphen in RxBus ADRESS content.
            // For example, X—Y—Z sets province X, city Y and district Z and shows the whole
            // string. An area with the dash but fewer than three parts is not shown at all.
            if (area != null && area.contains("—")) {
                String[] areaItems = area.split("—");
                if (areaItems.length >= 3) {
                    province = areaItems[0];
                    city = areaItems[1];
                    district = areaItems[2];
                    areaText.setText(area);
                }
            } else {
                // An area without the em dash is shown as it is whenever it is non-empty.
                if (StringUtils.isNotEmpty((CharSequence) area)) {
                    areaText.setText(area);
                }
            }
            codeText.setText(storeCode);
            addressText.setText(address);
            phoneItem.setContent(phone);

        }
        presenter = new ShopRegisterPresenter(this);
        presenter.loadStoreInfo(storeId);

    }

    /**
     * Lays out the extra photo slots 4-8; when removing, slotIndex is the request code of the deleted slot.
     */
    public void refreshPhotoSlots(int slotIndex, boolean isAdd) {
        // Glide.with(this) ties these loads to the activity's lifecycle.
        RequestManager glide = Glide.with(this);
        // photoCount is the number of tiles slots 4-8 will show afterwards: photos plus one add
        // tile. On add, the new paths are already in remoteUrls, so the count is size + 1. On
        // delete, the removed entry is still in the list, so the count is size alone; three extras
        // with one deleted gives 3, meaning two photos and an add tile in slot 6.
        int photoCount = 0;
        if (isAdd) {
            photoCount = remoteUrls.size() + 1;
        } else {
            photoCount = remoteUrls.size();
        }
        // One tile means no photos and the add tile in slot 4; on delete, this drops the last
        // remaining extra from both lists.
        if (photoCount == 1) {
            photo4Layout.setVisibility(View.GONE);
            addHint4.setVisibility(View.VISIBLE);
            addHint5.setVisibility(View.INVISIBLE);
            remoteUrls.remove(0);
            remoteFileBeans.remove(0);
        }else if (photoCount == 2) {
            if (isAdd) {
                addHint4.setVisibility(View.GONE);
                photo4Layout.setVisibility(View.VISIBLE);
                glide.load(remoteUrls.get(0)).into(photo4Image);
            }else {
                if (slotIndex == 4) {
                    glide.load(remoteUrls.get(1)).into(photo4Image);
                    remoteUrls.remove(0);
                    remoteFileBeans.remove(0);
                }else {
                    remoteUrls.remove(1);
                    remoteFileBeans.remove(1);
                }
            }
            // INVISIBLE, unlike GONE, keeps a view's space in the layout, so slot 6's add tile
            // stays hidden but still takes room.
            slot5Layout.setVisibility(View.GONE);
            addHint5.setVisibility(View.VISIBLE);
            slot6Text.setVisibility(View.INVISIBLE);
        }else if (photoCount == 3) {
            if (isAdd) {
                addHint4.setVisibility(View.GONE);
                addHint5.setVisibility(View.GONE);
                photo4Layout.setVisibility(View.VISIBLE);
                slot5Layout.setVisibility(View.VISIBLE);
                glide.load(remoteUrls.get(0)).into(photo4Image);
                glide.load(remoteUrls.get(1)).into(photo5Image);
            }else {
                if (slotIndex == 4) {
                    glide.load(remoteUrls.get(1)).into(photo4Image);
                    glide.load(remoteUrls.get(2)).into(photo5Image);
                    remoteUrls.remove(0);
                    remoteFileBeans.remove(0);
                }else if (slotIndex == 5) {
                    glide.load(remoteUrls.get(2)).into(photo5Image);
                    remoteUrls.remove(1);
                    remoteFileBeans.remove(1);
                }else {
                    remoteUrls.remove(2);
                    remoteFileBeans.remove(2);
                }
                slot6Layout.setVisibility(View.GONE);
                slot7Text.setVisibility(View.INVISIBLE);
            }
            slot6Text.setVisibility(View.VISIBLE);
            // entityLayout is hidden at three tiles and shown from four tiles on the add path.
            entityLayout.setVisibility(View.GONE);
        }else if (photoCount == 4) {
            if (isAdd) {
                addHint4.setVisibility(View.GONE);
                addHint5.setVisibility(View.GONE);
                slot6Text.setVisibility(View.GONE);
                entityLayout.setVisibility(View.VISIBLE);
                photo4Layout.setVisibility(View.VISIBLE);
                slot5Layout.setVisibility(View.VISIBLE);
                slot6Layout.setVisibility(View.VISIBLE);
                glide.load(remoteUrls.get(0)).into(photo4Image);
                glide.load(remoteUrls.get(1)).into(photo5Image);
                glide.load(remoteUrls.get(2)).into(slot6Image);
            }else {
                // Each delete shifts the later URLs one slot left in the image views and then
                // removes the deleted index; the shared steps hide the slot that becomes empty.
                if (slotIndex == 4) {
                    glide.load(remoteUrls.get(1)).into(photo4Image);
                    glide.load(remoteUrls.get(2)).into(photo5Image);
                    glide.load(remoteUrls.get(3)).into(slot6Image);
                    remoteUrls.remove(0);
                    remoteFileBeans.remove(0);
                }else if (slotIndex == 5) {
                    glide.load(remoteUrls.get(2)).into(photo5Image);
                    glide.load(remoteUrls.get(3)).into(slot6Image);
                    remoteUrls.remove(1);
                    remoteFileBeans.remove(1);
                }else if (slotIndex == 6) {
                    glide.load(remoteUrls.get(3)).into(slot6Image);
                    remoteUrls.remove(2);
                    remoteFileBeans.remove(2);
                }else {
                    remoteUrls.remove(3);
                    remoteFileBeans.remove(3);
                }
            }
            slot7Layout.setVisibility(View.GONE);
            slot8Layout.setVisibility(View.GONE);
            slot7Text.setVisibility(View.VISIBLE);
            slot8Text.setVisibility(View.INVISIBLE);
        }else if (photoCount == 5) {
            if (isAdd) {
                addHint4.setVisibility(View.GONE);
                addHint5.setVisibility(View.GONE);
                slot6Text.setVisibility(View.GONE);
                slot7Text.setVisibility(View.GONE);
                entityLayout.setVisibility(View.VISIBLE);
                photo4Layout.setVisibility(View.VISIBLE);
                slot5Layout.setVisibility(View.VISIBLE);
                slot6Layout.setVisibility(View.VISIBLE);
                slot7Layout.setVisibility(View.VISIBLE);
                glide.load(remoteUrls.get(0)).into(photo4Image);
                glide.load(remoteUrls.get(1)).into(photo5Image);
                glide.load(remoteUrls.get(2)).into(slot6Image);
                glide.load(remoteUrls.get(3)).into(slot7Image);
            }else {
                if (slotIndex == 4) {
                    glide.load(remoteUrls.get(1)).into(photo4Image);
                    glide.load(remoteUrls.get(2)).into(photo5Image);
                    glide.load(remoteUrls.get(3)).into(slot6Image);
                    glide.load(remoteUrls.get(4)).into(slot7Image);
                    remoteUrls.remove(0);
                    remoteFileBeans.remove(0);
                    slot8Layout.setVisibility(View.GONE);
                }else if (slotIndex == 5) {
                    glide.load(remoteUrls.get(2)).into(photo5Image);
                    glide.load(remoteUrls.get(3)).into(slot6Image);
                    glide.load(remoteUrls.get(4)).into(slot7Image);
                    remoteUrls.remove(1);
                    remoteFileBeans.remove(1);
                    slot8Layout.setVisibility(View.GONE);
                }else if (slotIndex == 6) {
                    glide.load(remoteUrls.get(3)).into(slot6Image);
                    glide.load(remoteUrls.get(4)).into(slot7Image);
                    slot8Layout.setVisibility(View.GONE);
                    remoteUrls.remove(2);
                    remoteFileBeans.remove(2);
                }else if (slotIndex == 8){
                    slot8Layout.setVisibility(View.GONE);
                    remoteUrls.remove(4);
                    remoteFileBeans.remove(4);
                }else {
                    glide.load(remoteUrls.get(4)).into(slot7Image);
                    slot8Layout.setVisibility(View.GONE);
                    remoteUrls.remove(3);
                    remoteFileBeans.remove(3);
                }
            }
            slot8Text.setVisibility(View.VISIBLE); 
        }else if (photoCount == 6){
            entityLayout.setVisibility(View.VISIBLE);
            addHint4.setVisibility(View.GONE);
            addHint5.setVisibility(View.GONE);
            slot6Text.setVisibility(View.GONE);
            slot7Text.setVisibility(View.GONE);
            slot8Text.setVisibility(View.GONE);
            photo4Layout.setVisibility(View.VISIBLE);
            slot5Layout.setVisibility(View.VISIBLE);
            slot6Layout.setVisibility(View.VISIBLE);
            slot7Layout.setVisibility(View.VISIBLE);
            slot8Layout.setVisibility(View.VISIBLE);
            glide.load(remoteUrls.get(0)).into(photo4Image);
            glide.load(remoteUrls.get(1)).into(photo5Image);
            glide.load(remoteUrls.get(2)).into(slot6Image);
            glide.load(remoteUrls.get(3)).into(slot7Image);
            glide.load(remoteUrls.get(4)).into(slot8Image);
        }
    }

    @Override
    public void bindEvents() {
        // Opens the address screen with the current area and address, and with the code only when
        // it is non-empty.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreEntityActivity.this, StoreAdressActivity.class);
                intent.putExtra("area",area);
                if (StringUtils.isNotEmpty(storeCode)) {
                    intent.putExtra("code", storeCode);
                }
                intent.putExtra("address", address);
                // This result reaches onActivityResult with addressRequestCode, where only
                // submitMode changes.
                startActivityForResult(intent, addressRequestCode);

            }
        });
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the failed state, the first click switches to edit mode and later clicks
                // submit.
                if (submitMode == 3) {
                    enterEditMode();
                }else {
                    pendingUploadFiles.clear();
                    // Collecting the required beans first means the check counts only slots 1-3.
                    // With fewer than three, the list is emptied and a toast asks for the images
                    // needed for verification.
                    for (UploadFileBean file : localPhotoBeans) {
                        if (file != null) {
                            pendingUploadFiles.add(file);
                        }
                    }
                    if (pendingUploadFiles.size()< 3) {
                        ToastUtil.show("请添加认证所需要的图片");
                        pendingUploadFiles.clear();
                    }else {
                        // Extras follow in slot order, so the upload list is slots 1-3 and then
                        // slot 4 onward; localPaths goes along as a second argument.
                        for (UploadFileBean remoteFile : remoteFileBeans) {
                            pendingUploadFiles.add(remoteFile);
                        }
                        presenter.uploadAndSubmit(pendingUploadFiles, localPaths);
                    }
                }
            }
        });
        // Each call of bindEvents creates a new subscription and stores it here;
        // showApprovedPhotos and onQualitySubmitted both call bindEvents again.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                if (rxBusSendBean != null) {
                    if (rxBusSendBean.type==SubscriptionBean.ADRESS){
                        // content is three fields joined by "-": area, address, code. The area
                        // ends at the first "-" and the code starts after the last, so a "-" in
                        // the address stays there: "A-B-1-C" gives area A, address B-1, code C.
                        String content = (String) rxBusSendBean.content;
                        area = content.substring(0, content.indexOf('-'));
                        address = content.substring(content.indexOf('-') + 1, content.lastIndexOf('-'));
                        storeCode = content.substring(content.lastIndexOf('-') + 1);
                        areaText.setText(area);
                        codeText.setText(storeCode);
                        addressText.setText(address);
                        // The phone is shown again from the field; the event does not carry it.
                        phoneItem.setContent(phone);


                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Stream errors are only printed.
                throwable.printStackTrace();
            }
        });
        RxBus.getInstance().addSubscription(busSubscription);
    }

    /**
     * Makes a failed submission editable again: hides the status rows, relabels the button
     * "confirm and submit", rebuilds the required beans from localPaths indexes 0-2 and the extra
     * beans from remoteUrls, lays out the extra slots, shows every delete icon and re-enables
     * phone and address editing. It needs at least three entries in localPaths, which
     * showStoreDetail adds when the store has a quality record.
     */
    public void enterEditMode() {
        dividerLine.setVisibility(View.GONE);
        statusItem.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        verticalDivider.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        submitButton.setText("确认并提交");
        for (int i = 0; i < 3; i++) {
            UploadFileBean fileBean = new UploadFileBean();
            fileBean.setPath(localPaths.get(i));
            fileBean.setType(1);
            localPhotoBeans[i] = fileBean;
        }
        for (String url : remoteUrls) {
            UploadFileBean fileBean = new UploadFileBean();
            fileBean.setPath(url);
            fileBean.setType(1);
            remoteFileBeans.add(fileBean);
        }
        // Because isAdd is true and the extras are already in remoteUrls, the tile count is size +
        // 1; slotIndex matters only on delete.
        refreshPhotoSlots(remoteUrls.size(), true);
        deleteIcon1.setVisibility(View.VISIBLE);
        deleteIcon2.setVisibility(View.VISIBLE);
        deleteIcon3.setVisibility(View.VISIBLE);
        deleteIcon4.setVisibility(View.VISIBLE);
        deleteIcon5.setVisibility(View.VISIBLE);
        deleteIcon6.setVisibility(View.VISIBLE);
        deleteIcon7.setVisibility(View.VISIBLE);
        deleteIcon8.setVisibility(View.VISIBLE);
        phoneItem.setFous(true);
        changeLayout.setFocusable(true);
        changeLayout.setEnabled(true);
        arrowIcon.setVisibility(View.VISIBLE);
        // Reset so the next submit click uploads instead of re-entering edit mode.
        submitMode = 0;
    }

    /**
     * Order is storeId, code, area, address, phone, each read from the views at call time, so
     * RxBus address edits and typed phone changes are included. The phone comes from the edit
     * text, not from the phone field.
     */
    @Override
    public List<String> getFormFields() {
        List<String> results = new ArrayList<>();
        String storeArea = areaText.getText().toString();
        String code = codeText.getText().toString();
        String storePhone = phoneItem.getContentEditText().getText().toString();
        String storeAddress = addressText.getText().toString();
        results.add(storeId+"");
        results.add(code);
        results.add(storeArea);
        results.add(storeAddress);
        results.add(storePhone);
        return results;
    }

    /**
     * Sets status 1 (waiting), locks phone and address editing and shows a success dialog titled
     * "submit verification" with a "got it" button. Clicking it lays the screen out as submitted,
     * posts HAVE_COMMIT on RxBus, returns RESULT_OK and finishes.
     */
    @Override
    public void onQualitySubmitted() {
        verifyStatus=1;
        bindEvents();
        phoneItem.setFous(false);
        changeLayout.setFocusable(false);
        changeLayout.setEnabled(false);
        View diaView = View.inflate(this, R.layout.success_dailog, null);
        ImageView img = (ImageView) diaView.findViewById(R.id.iv_img);
        img.setImageResource(R.drawable.common_icon_tips_success);
        DialogManager.getInstance().createBuilder(this).setMessageView(diaView).setRightText("我知道了").setCancelable(true).setTitle("提交认证").setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                arrowIcon.setVisibility(View.GONE);
                deleteIcon1.setVisibility(View.GONE);
                deleteIcon2.setVisibility(View.GONE);
                deleteIcon3.setVisibility(View.GONE);
                deleteIcon4.setVisibility(View.GONE);
                // pendingUploadFiles still holds the last submit's list of three required beans
                // plus the extras, so a size of 4 or more means at least one extra slot was used.
                // Each deeper level hides the next slot's add tile and delete icon; for example,
                // size 6 ends with tv_4, tv_5 and tv_6 gone and delete icons 5 and 6 gone.
                if (pendingUploadFiles.size() >= 4) {
                    addHint4.setVisibility(View.GONE);
                    addHint5.setVisibility(View.INVISIBLE);
                    slot6Text.setVisibility(View.INVISIBLE);
                    deleteIcon5.setVisibility(View.INVISIBLE);
                    deleteIcon6.setVisibility(View.INVISIBLE);
                    if (pendingUploadFiles.size() >= 5) {
                        slot6Text.setVisibility(View.INVISIBLE);
                        addHint5.setVisibility(View.GONE);
                        deleteIcon5.setVisibility(View.GONE);
                        deleteIcon6.setVisibility(View.INVISIBLE);
                        if (pendingUploadFiles.size() >= 6) {
                            addHint5.setVisibility(View.GONE);
                            slot6Text.setVisibility(View.GONE);
                            deleteIcon6.setVisibility(View.GONE);
                            deleteIcon5.setVisibility(View.GONE);
                            if (pendingUploadFiles.size() >= 7) {
                                deleteIcon7.setVisibility(View.GONE);
                                deleteIcon8.setVisibility(View.INVISIBLE);
                                slot7Text.setVisibility(View.GONE);
                                slot8Text.setVisibility(View.INVISIBLE);
                                if (pendingUploadFiles.size() >= 8) {
                                    deleteIcon7.setVisibility(View.GONE);
                                    deleteIcon8.setVisibility(View.GONE);
                                    slot7Text.setVisibility(View.GONE);
                                    slot8Text.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                dividerLine.setVisibility(View.VISIBLE);
                statusItem.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                verticalDivider.setVisibility(View.GONE);
                // The tip says the submission succeeded, review finishes within 24 hours and an
                // SMS will follow; the status hint says "submitted".
                tipText.setText("*提交成功，24小时内完成审核。请注意查收短信");
                statusItem.setContentHint("提交成功");
                deleteIcon7.setVisibility(View.GONE);
                deleteIcon8.setVisibility(View.GONE);
                addHint5.setVisibility(View.GONE);
                slot6Text.setVisibility(View.GONE);
                // HAVE_COMMIT goes out with empty content to any RxBus subscriber of that event
                // type.
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.HAVE_COMMIT,""));
                submitButton.setVisibility(View.INVISIBLE);
                verticalDivider.setVisibility(View.GONE);
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }).create().show();
    }

    /**
     * Takes the server's quality record: status, detail address and phone, then the photo URLs.
     * Each URL is kept twice: a display form from ImageUrlUtils in the photoNUrl fields, and the
     * raw value in localPaths (photos 1-3) or remoteUrls (photos 4-8). With no quality record,
     * verifyStatus keeps its intent value and no photos are loaded.
     */
    @Override
    public void showStoreDetail(StoreBean bean) {
        if (bean.getShopQuality() != null) {
            verifyStatus = bean.getShopQuality().getStatus_();
            addressText.setText(bean.getShopQuality().getDetail_());
            phone = bean.getShopQuality().getPhone_();
            phoneItem.setContent(phone);
        }
        if (bean.getShopQuality() != null) {
            photo1Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl_());
            localPaths.add(bean.getShopQuality().getUrl_());
            photo2Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl2_());
            LogUtils.logDebug("url2", photo2Url);
            localPaths.add(bean.getShopQuality().getUrl2_());
            photo3Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl3_());
            localPaths.add(bean.getShopQuality().getUrl3_());
            photo4Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl4_());
            LogUtils.logDebug("url4",bean.getShopQuality().getUrl4_());
            remoteUrls.add(bean.getShopQuality().getUrl4_());
            if (bean.getShopQuality().getUrl5_() != null) {
                photo5Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl5_());
                remoteUrls.add(bean.getShopQuality().getUrl5_());
            }
            if (bean.getShopQuality().getUrl6_() != null) {
                photo6Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl6_());
                remoteUrls.add(bean.getShopQuality().getUrl6_());
            }
            if (bean.getShopQuality().getUrl7_() != null) {
                photo7Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl7_());
                remoteUrls.add(bean.getShopQuality().getUrl7_());
            }
            if (bean.getShopQuality().getUrl8_() != null) {
                photo8Url = ImageUrlUtils.getImageUrl(bean.getShopQuality().getUrl8_());
                remoteUrls.add(bean.getShopQuality().getUrl8_());
            }
        }
        // Status 1 (waiting) is read-only, shows the status and tip rows, and hides the submit
        // button.
        if (verifyStatus == 1) {
            dividerLine.setVisibility(View.VISIBLE);
            statusItem.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            verticalDivider.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
            statusItem.setContentHint("等待认证");
            arrowIcon.setVisibility(View.GONE);
            showApprovedPhotos();
        }else if (verifyStatus == 2) {
            showApprovedPhotos();
            statusItem.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            statusItem.setContentHint("认证成功");
            tipText.setVisibility(View.GONE);
        } else if (verifyStatus == 3) {
            arrowIcon.setVisibility(View.GONE);
            submitMode = verifyStatus;
            showApprovedPhotos();
            dividerLine.setVisibility(View.VISIBLE);
            statusItem.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            verticalDivider.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.store_icon_voucher_lose);
            tipText.setText("*认证失败，重新提交");
            submitButton.setText("重新认证");
            statusItem.setContentHint("认证失败");
            verticalDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Read-only photo layout: hides all delete icons, disables phone and address editing, and
     * loads photos 1-4 with a loading placeholder. Photos 5-8 follow in a chain where each one is
     * shown only if every earlier one has a URL. For example, an empty photo 5 with a photo 6 set
     * shows neither.
     */
    public void showApprovedPhotos() {
        deleteIcon1.setVisibility(View.GONE);
        deleteIcon2.setVisibility(View.GONE);
        deleteIcon3.setVisibility(View.GONE);
        deleteIcon4.setVisibility(View.GONE);
        deleteIcon5.setVisibility(View.GONE);
        deleteIcon6.setVisibility(View.GONE);
        deleteIcon7.setVisibility(View.GONE);
        deleteIcon8.setVisibility(View.GONE);
        bindEvents();
        phoneItem.setFous(false);
        changeLayout.setFocusable(false);
        changeLayout.setEnabled(false);
        changeLayout.clearFocus();
        RequestManager glide = Glide.with(this);
        addHint1.setVisibility(View.GONE);
        // The add tiles are first made INVISIBLE and then set GONE for each slot that receives a
        // photo.
        addHint2.setVisibility(View.INVISIBLE);
        addHint3.setVisibility(View.INVISIBLE);
        addHint4.setVisibility(View.INVISIBLE);
        addHint5.setVisibility(View.INVISIBLE);
        slot6Text.setVisibility(View.INVISIBLE);
        slot7Text.setVisibility(View.INVISIBLE);
        slot8Text.setVisibility(View.INVISIBLE);
        photo1Layout.setVisibility(View.VISIBLE);
        glide.load(photo1Url).asBitmap().placeholder(R.drawable
                .store_bg_approve_loading_1).into(photo1Image);
        addHint2.setVisibility(View.GONE);
        photo2Layout.setVisibility(View.VISIBLE);
        glide.load(photo2Url).asBitmap().placeholder(R.drawable
                .store_bg_approve_loading_1).into(photo2Image);
        addHint3.setVisibility(View.GONE);
        photo3Layout.setVisibility(View.VISIBLE);
        glide.load(photo3Url).asBitmap().placeholder(R.drawable
                .store_bg_approve_loading_1).into(photo3Image);
        addHint4.setVisibility(View.GONE);
        photo4Layout.setVisibility(View.VISIBLE);
        glide.load(photo4Url).asBitmap().placeholder(R.drawable
                .store_bg_approve_loading_1).into(photo4Image);
        if (StringUtils.isNotEmpty(photo5Url)) {
            addHint5.setVisibility(View.GONE);
            slot5Layout.setVisibility(View.VISIBLE);
            glide.load(photo5Url).asBitmap().placeholder(R.drawable
                    .store_bg_approve_loading_1).into(photo5Image);
            if (StringUtils.isNotEmpty(photo6Url)) {
                slot6Text.setVisibility(View.GONE);
                slot6Layout.setVisibility(View.VISIBLE);
                glide.load(photo6Url).asBitmap().placeholder(R.drawable
                        .store_bg_approve_loading_1).into(slot6Image);
                if (StringUtils.isNotEmpty(photo7Url)) {
                    // entityLayout is shown only once slot 7 has a photo.
                    entityLayout.setVisibility(View.VISIBLE);
                    slot7Layout.setVisibility(View.VISIBLE);
                    slot7Text.setVisibility(View.GONE);
                    glide.load(photo7Url).asBitmap().placeholder(R.drawable
                            .store_bg_approve_loading_1).into(slot7Image);
                    if (StringUtils.isNotEmpty(photo8Url)) {
                        glide.load(photo8Url).asBitmap().placeholder(R.drawable
                                .store_bg_approve_loading_1).into(slot8Image);
                        slot8Layout.setVisibility(View.VISIBLE);
                        slot8Text.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result except slot 3's overwrites submitMode with its request code,
        // whatever the resultCode. Cancelled picks with null data included.
        if (requestCode != photo3RequestCode) {
            submitMode = requestCode;
        }
        // A result with null data, such as a cancelled pick, does nothing further.
        if (data != null) {
            data.getStringArrayListExtra("select_result");
            // Picked images are sent to ClipActivity first; the clipped result comes back with clipRequestCode
            if (requestCode == photo4RequestCode || requestCode == photo5RequestCode || requestCode == photo6RequestCode||
                    requestCode == photo7RequestCode || requestCode == photo8RequestCode
                    || requestCode == photo1RequestCode || requestCode == photo2RequestCode || requestCode ==
                    photo3RequestCode) {
                // Example: two images picked from tv_5 arrive with request code 5, so
                // pendingRequestCode becomes 5 and the selected list goes to ClipActivity, whose
                // result comes back with clipRequestCode 0.
                pendingRequestCode = requestCode;
                ArrayList<String> clipPath = data.getStringArrayListExtra("select_result");
                Intent clipIntent = new Intent(this, ClipActivity.class);
                clipIntent.putStringArrayListExtra("data",clipPath);
                startActivityForResult(clipIntent,clipRequestCode);
            }else {
                // Clip results are handled here. Address results go no further, because this
                // screen takes area, address and code from the RxBus ADRESS event instead.
                if (requestCode != addressRequestCode) {
                    ArrayList<UploadFileBean> files = data.getParcelableArrayListExtra("result");
                    // The required slots use only the first clipped file, so the result list must
                    // hold at least one entry.
                    currentPath = files.get(0).getPath();
                    if (pendingRequestCode == photo4RequestCode || pendingRequestCode == photo5RequestCode
                            || pendingRequestCode == photo6RequestCode
                            || pendingRequestCode == photo7RequestCode || pendingRequestCode == photo8RequestCode) {
                        // For an extra slot, every clipped file is appended to both parallel lists
                        // before the layout is refreshed.
                        for (UploadFileBean file : files) {
                            UploadFileBean fileBean = new UploadFileBean();
                            fileBean.setPath(file.getPath());
                            fileBean.setType(1);
                            remoteUrls.add(file.getPath());
                            remoteFileBeans.add(fileBean);
                        }
                        extraPhotoCount = files.size() + extraPhotoCount;
                        refreshPhotoSlots(extraPhotoCount, true);
                    }else {
                        UploadFileBean fileBean = new UploadFileBean();
                        fileBean.setPath(currentPath);
                        fileBean.setType(1);
                        RequestManager glide = Glide.with(this);
                        if (pendingRequestCode == photo1RequestCode) {
                            localPhotoBeans[0] = fileBean;
                            localPaths.add(currentPath);
                            photo1Layout.setVisibility(View.VISIBLE);
                            glide.load(currentPath).into(photo1Image);
                            addHint1.setVisibility(View.GONE);
                        }else if (pendingRequestCode == photo2RequestCode) {
                            localPhotoBeans[1] = fileBean;
                            localPaths.add(currentPath);
                            photo2Layout.setVisibility(View.VISIBLE);
                            glide.load(currentPath).into(photo2Image);
                            addHint2.setVisibility(View.GONE);
                        }else if (pendingRequestCode == photo3RequestCode) {
                            localPhotoBeans[2] = fileBean;
                            localPaths.add(currentPath);
                            photo3Layout.setVisibility(View.VISIBLE);
                            glide.load(currentPath).into(photo3Image);
                            addHint3.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void cjpError(int errorCode) {
    }
}
