/*
 * Shows and edits the current user's store settings on one screen. The store id comes from
 * UserPrefs, and each resume asks ShopInfoPresenter to load the store. The answer arrives in
 * showStoreInfo, which keeps the StoreBean and fills the rows and cached fields through initData.
 * Rows open child screens with those cached values, and edits come back through RxBus events
 * handled in bindEvents, through onActivityResult, or through the reload on the next resume. The
 * three policy checkboxes and the minimum-batch picker send updates through the presenter, whose
 * replies return in showResult tagged with the type code that was sent.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.StoreInfoView;
import com.elrolor.cjp.supplier.shop.presenter.ShopInfoPresenter;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.ObservablePopupWindow;
import com.elrolor.cjp.widget.QNumberPicker;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.activity_store_manager)
public class StoreManagerActivity extends BlackBaseActivity implements StoreInfoView,NumberPicker.OnValueChangeListener,NumberPicker.OnScrollListener {

    @ViewInject(R.id.nn_store_top)
    private NormalNameValueItem topItem;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.et_open_account)
    private TextView etOpenAccount;
    @ViewInject(R.id.tv_main_product)
    private TextView mainProduct;
    @ViewInject(R.id.nn_store_aptitude)
    private NormalNameValueItem storeAptitude;
    @ViewInject(R.id.nn_store_entity)
    private NormalNameValueItem storeEntity;
    @ViewInject(R.id.nn_store_min)
    private NormalNameValueItem storeMin;
    @ViewInject(R.id.nn_mixedlot)
    private NormalNameValueItem mixedlot;
    @ViewInject(R.id.nn_change)
    private NormalNameValueItem change;
    @ViewInject(R.id.nn_return)
    private NormalNameValueItem nreturn;
    @ViewInject(R.id.nn_store_administrate)
    private NormalNameValueItem store_administrate;
    @ViewInject(R.id.iv_img)
    private ImageView iv_img;
    @ViewInject(R.id.nn_store_address)
    private NormalNameValueItem store_address;
    @ViewInject(R.id.nn_store_way)
    private NormalNameValueItem store_way;
    @ViewInject(R.id.nn_rule)
    private NormalNameValueItem store_rule;
    @ViewInject(R.id.nn_logistics)
    private NormalNameValueItem store_logistic;
    @ViewInject(R.id.nn_store_gallery)
    private NormalNameValueItem nnStoreGallery;
    @ViewInject(R.id.nn_store_notice)
    private NormalNameValueItem nnStoreNotice;
    @ViewInject(R.id.nn_store_intro)
    private NormalNameValueItem nnStoreIntro;
    @ViewInject(R.id.nn_store_customer_service)
    private NormalNameValueItem nnCustomerService;

    /**
     * Created in initViews and used by onResume, the checkbox listeners and the batch picker, so
     * it must exist before the first resume.
     */
    private ShopInfoPresenter presenter;
    /**
     * Last loaded store. It is null until the first showStoreInfo, so click handlers that read it
     * check for null first.
     */
    private StoreBean store;
    /**
     * These cached copies of store fields are filled by initData from the loaded store and
     * overwritten by the RxBus handler as child screens report edits; click handlers pass them on
     * as extras.
     */
    private String headerImg;//门头照
    private String storeName;//店铺名称
    private String mainProductName;//主营商品
    private String area;//区地址
    private String addressDetail;//详细地址
    private String postalCode;//邮政编码
    private String linkman;//联系人
    private String phone;//联系人电话
    private String weixin;//微信
    private String statusText;//资质
    private int shopQualityStatus;//实体店状态
    private int licenseQuality;//营业执照
    /**
     * Value chosen in the batch picker. It is reset to batchNumber each time the picker opens,
     * updated by onValueChange, sent on confirm, and copied into batchNumber when the batch reply
     * arrives.
     */
    private int pickedBatch;    //拿货批量

    /**
     * Both ids are read from UserPrefs in initViews and fall back to 0 when the preference is
     * missing.
     */
    private long storeId;
    private long userId;
    private long serviceId;
    /**
     * Store keeper's user id from the loaded store; it is compared with userId to tell the
     * administrator screen whether the current user is the keeper.
     */
    private long keeperId=0;//店主id

    /**
     * Shared by all three checkbox listeners, so it holds the state of whichever box changed last;
     * showResultToast reads it to pick the message.
     */
    private boolean checked;//checkBox点击状态
    private boolean loaded = false;

    /**
     * Type codes sent with each update and matched in showResult to find the row a reply belongs
     * to: 1 mixed lots, 3 replacement, 2 returns, 6 batch size.
     */
    private int mixedLotType = 1;
    private int returnsType=2;
    private int replaceType=3;
    private int batchType = 6;
    /**
     * When one of these flags is 1, the next callback of its checkbox skips the server update and
     * resets the flag to 0; initData sets a flag to 1 right before checking its box from loaded
     * data.
     */
    private int mixedLotFlag=0;//混批
    private int replaceFlag=0;
    private int returnsFlag=0;
    /**
     * Current minimum batch size. It starts at 1 and is replaced by the loaded value and by each
     * batch reply.
     */
    private int batchNumber=1;//起批量

    /**
     * Recreated on every showBatchPicker call; the confirm and cancel handlers dismiss the current
     * instance.
     */
    private ObservablePopupWindow batchPopup;

    /**
     * Last result reported by showResult, also applied as the focusable state of the row that
     * changed.
     */
    private boolean itemFocusable = false;//是否可操作选框

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Whether the store name rule is public. It comes from the loaded store and from IS_PUBLIC
     * events, and is passed to the rule screen.
     */
    private boolean isPublic = false;

    @Override
    public void initViews() {
        titlePanel.setStatuBg(getResources().getColor(R.color.black));
        titlePanel.setTitle("店铺管理");
        titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
        titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
        titlePanel.setBackGround(R.color.color_primary_33);
        presenter = new ShopInfoPresenter(this);
        UserPrefs userPrefs = UserPrefs.getInstance();
        storeId = userPrefs.getLong(this, "store_id", 0);  //获取到storeId
        userId = userPrefs.getLong(this, "user_id", 0); //获取到useId
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any child screen reloads the store. The dialog
        // is dismissed in showStoreInfo or in cjpError, whichever answers.
        LoadingDialog.createDialog(this).show();
        presenter.loadStoreInfo(storeId);

    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //混批点击
        mixedlot.setListener(new NormalNameValueItem.ItemCheckListener() {
            @Override
            public void CheckBoxListener(boolean checked) {
                StoreManagerActivity.this.checked = checked;
                // Skipped while mixedLotFlag is 1, which initData sets before checking the box
                // from loaded data, so that check is not sent back as an update.
                if(mixedLotFlag!=1){
                    presenter.updateMixedLot(checked,mixedLotType,storeId);
                }
                mixedLotFlag = 0;
            }
        });
        //换货商品点击
        change.setListener(new NormalNameValueItem.ItemCheckListener() {
            @Override
            public void CheckBoxListener(boolean checked) {
                StoreManagerActivity.this.checked = checked;
                // Same guard as the mixed-lot box, using replaceFlag.
                if(replaceFlag!=1){
                    presenter.updateReplace(checked,replaceType,storeId);
                }
                replaceFlag = 0;
            }
        });
        //有货必退
        nreturn.setListener(new NormalNameValueItem.ItemCheckListener() {
            @Override
            public void CheckBoxListener(boolean checked) {
                StoreManagerActivity.this.checked = checked;
                // Same guard as the mixed-lot box, using returnsFlag.
                if (returnsFlag != 1) {
                    presenter.updateReturns(checked,returnsType,storeId);
                }
                returnsFlag = 0;
            }
        });


        // Handles edits reported by child screens over RxBus. Each event type updates the cached
        // fields and, for some types, the matching view. The subscription is kept in a field so
        // onDestroy can remove it.
        subscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean sendBean) {
                if (sendBean != null) {
                    if (sendBean.type == SubscriptionBean.UP_PHOTOS) {
                        // The content is used as a local file path, and headerImg takes it even
                        // when no file exists there.
                        String imageUrl = (String) sendBean.content;
                        headerImg = imageUrl;
                        Bitmap bitmap = null;
                        // The bitmap is decoded only when the path names an existing file.
                        if (new File(imageUrl).exists()) {
                            bitmap = BitmapFactory.decodeFile(imageUrl);
                            iv_img.setImageBitmap(bitmap);
                        }
                        iv_img.setImageBitmap(bitmap);
                    } else if (sendBean.type == SubscriptionBean.UP_NAME) {
                        //店铺名改变
                        String store = (String) sendBean.content;
                        storeName = store;
                        etOpenAccount.setText(storeName);
                    } else if (sendBean.type == SubscriptionBean.UP_PRODUCT) {
                        //主营商品改变
                        String info = (String) sendBean.content;
                        // Content is name, floor and market joined by %, in that order; for
                        // "a%b%c" the name is a, the floor b and the market c. Fewer than three
                        // parts throws ArrayIndexOutOfBoundsException.
                        String[] product = info.split("%");
                        mainProductName = product[0];
                        store.setMarket_name_(product[2]);
                        store.setFloor_name_(product[1]);
                        mainProduct.setText(mainProductName);
                    } else if (sendBean.type == SubscriptionBean.ADRESS) {
                        //店铺地址改变
                        String address = (String) sendBean.content;
                        // Content is area, detail and postal code joined by "-". The area ends at
                        // the first "-" and the code starts after the last, so a hyphen in the
                        // detail stays there.
                        area = address.substring(0, address.indexOf('-'));
                        // Needs at least two hyphens: with only one, the start index passes the
                        // end index and substring throws. For "A-B-C-10" the area is A, the detail
                        // B-C and the code 10.
                        addressDetail = address.substring(address.indexOf('-') + 1, address.lastIndexOf('-'));
                        postalCode = address.substring(address.lastIndexOf('-') + 1);
                    } else if (sendBean.type == SubscriptionBean.LINK_WAY) {
                        //发货方式改变
                        String way = (String) sendBean.content;
                        // Content is linkman, phone and weixin joined by -, in that order. split
                        // drops trailing empty strings, so an empty weixin at the end leaves two
                        // parts and w[2] throws; a hyphen inside any part shifts the fields.
                        String[] w = way.split("-");
                        weixin = w[2];
                        linkman = w[0];
                        phone = w[1];
                    } else if(sendBean.type==SubscriptionBean.HAVE_COMMIT){
                        //实体店认证提交返回
                        storeEntity.setContent("已提交");
                    }else if(sendBean.type==SubscriptionBean.HAVE_COMMIT1){
                        //资质认证提交返回
                        storeAptitude.setContent("已提交");
                    }else if(sendBean.type==SubscriptionBean.IS_PUBLIC){
                        //店名规则提交返回
                        boolean is=(Boolean)sendBean.content;
                        isPublic=is;
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Registered with the bus so removeSubscription in onDestroy can release it.
        RxBus.getInstance().addSubscription(subscription);

        //店铺地址
        store_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, StoreAdressActivity.class);
                LogUtils.logDebug("Detail", addressDetail);
                intent.putExtra("area", area);
                intent.putExtra("code", postalCode);
                intent.putExtra("address", addressDetail);
                // The physical-store status is added only when the loaded store has quality data.
                if (store != null && store.getShopQuality() != null) {
                    intent.putExtra("type", store.getShopQuality().getStatus_());
                }
                // Request codes other than 4 have no branch in onActivityResult; results from
                // those screens arrive over RxBus or through the reload on resume.
                startActivityForResult(intent, 2);
            }
        });

        //发货方式
        store_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, StoreSendWayActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("weixin", weixin);
                intent.putExtra("linkname", linkman);
                startActivityForResult(intent, 2);
            }
        });

        //资质认证
        storeAptitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until a store has loaded, since most extras come from it.
                if (store != null) {
                    Intent intent = new Intent(StoreManagerActivity.this, StoreAptitudeActivity.class);
                    intent.putExtra("license_quality", licenseQuality);
                    intent.putExtra("license_", store.getLicense_());
                    intent.putExtra("legal_negative", store.getLegal_negative_());
                    intent.putExtra("legal_positive", store.getLegal_positive_());
                    intent.putExtra("name", storeName);
                    // Code 4 is the one onActivityResult reads, taking the new status text from
                    // the status extra.
                    startActivityForResult(intent, 4);
                }
            }
        });

        //实体店认证
        storeEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, StoreEntityActivity.class);
                intent.putExtra("area", area);
                intent.putExtra("address", addressDetail);
                intent.putExtra("phone", phone);
                intent.putExtra("code", postalCode);
                intent.putExtra("Id", storeId);//店铺id
                intent.putExtra("real_", shopQualityStatus);
                startActivityForResult(intent, 5);
            }
        });

        //店铺管理员管理
        store_administrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, StoreAdministratorActivity.class);
                // keeperId is set in initData from the loaded store.
                if (userId == keeperId) {
                    intent.putExtra("isStore", true);
                } else {
                    intent.putExtra("isStore", false);
                }
                startActivityForResult(intent, 6);
            }
        });

        //店名规则
        store_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, StoreRuleActivity.class);
                intent.putExtra("Id", storeId);
                intent.putExtra("is", isPublic);
                startActivityForResult(intent, 7);
            }
        });

        //物流方式
        store_logistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, ChooseSendWayActivity.class);
                intent.putExtra("Id", storeId);
                startActivityForResult(intent, 8);
            }
        });

        //门头照
        topItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, StoreDoorActivity.class);
                intent.putExtra("Id", storeId);
                // Opened without a request code; its changes arrive as UP_PHOTOS events or through
                // the reload on resume.
                startActivity(intent);
            }
        });

        //起批量
        storeMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatchPicker();
            }
        });

        //客服
        nnCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreManagerActivity.this, ChooseCustomerServiceActivity.class);
                // serviceId comes from the loaded store in initData and is 0 before that.
                intent.putExtra("curServiceId",serviceId);
                startActivity(intent);
            }
        });

        //店铺相册
        nnStoreGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store != null){
                    StoreAlbumActivity.start(StoreManagerActivity.this,store.getId_(),store.getGalleryList());
                }
            }
        });

        //公告
        nnStoreNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store != null) {
                    Intent intent = new Intent(StoreManagerActivity.this, StoreNoticeActivity.class);
                    // The notice and intro screens get the current text and the store id, and open
                    // only after a store has loaded.
                    intent.putExtra("data", store.getNotice_());
                    intent.putExtra("store_id", store.getId_());
                    startActivity(intent);
                }
            }
        });

        //简介
        nnStoreIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store != null) {
                    Intent intent = new Intent(StoreManagerActivity.this, StoreIntroduceActivity.class);
                    intent.putExtra("data", store.getIntroduce_());
                    intent.putExtra("store_id", store.getId_());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Only ll_edit is routed here by the annotation; the default branch does nothing.
     */
    @Event({R.id.ll_edit})
    private void doClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit://店铺基本信息编辑
                Intent intent = new Intent(StoreManagerActivity.this, StoreBaseInofActivity.class);
                // The image extra is either the server path from the store or a local file path
                // set by an UP_PHOTOS event.
                intent.putExtra("url", headerImg);
                intent.putExtra("name", storeName);
                intent.putExtra("product", mainProductName);
                if (store != null) {
                    intent.putExtra("station", store.getStation_());
                    intent.putExtra("mark", store.getMarket_name_());
                    intent.putExtra("floor", store.getFloor_name_());
                }
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }


    @Override
    public void initData() {
        // Called from showStoreInfo and does nothing when no store is loaded. Rows are set only
        // for values that are present, so a blank field leaves whatever the row already shows.
        if (store != null) {
            if (StringUtils.isNotEmpty(store.getHeader_())) {
                //头图
                topItem.setContent("已上传");
            }

            // Joins area and detail with a space and trims, so either part alone shows without
            // stray spaces; area A and detail B show as "A B".
            if (StringUtils.isNotEmpty(store.getAdress_()) || StringUtils.isNotEmpty(store.getDetail_())) {
                String address = "";
                //店铺地址
                if (StringUtils.isNotEmpty((CharSequence) store.getAdress_())) {
                    address = address + store.getAdress_();
                }
                if (StringUtils.isNotEmpty((CharSequence) store.getDetail_())) {
                    address = address + " " + store.getDetail_();
                }
                store_address.setContent(address.trim());
            }

            if (StringUtils.isNotEmpty(store.getPhone_())) {
                //发货方式
                store_way.setContent(store.getPhone_());
            }
            // The hint is cleared when no service name is set, so a reloaded store without one
            // does not keep an older name.
            if(StringUtils.isNotEmpty(store.service_name_)){
                nnCustomerService.setContentHint(store.service_name_);
            }else{
                nnCustomerService.setContentHint("");
            }
            serviceId = store.getService_();
            if (StringUtils.isNotEmpty(store.getCode_())) {
                postalCode = store.getCode_();
            }

            batchNumber = store.getBatch_number_();
            headerImg=store.getHeader_img_();
            keeperId = store.getKeeper_();
            if (StringUtils.isNotEmpty(store.getMain_sale_())) {
                //主营商品
                mainProduct.setText(store.getMain_sale_());
                mainProductName = store.getMain_sale_();
            }
            // Loads the image through Glide, cropped to a circle, with the default store icon as
            // placeholder; with no image path only the default icon is set.
            if (StringUtils.isNotEmpty(headerImg)) {
                //头像
                Glide.with(this)
                        .load(ImageUrlUtils.getImageUrl(headerImg))
                        .asBitmap()
                        .placeholder(R.drawable.common_icon_store_default2x)
                        .transform(new CircleCropTransformation(this))
                        .into(iv_img);
            } else {
                iv_img.setImageResource(R.drawable.common_icon_store_default2x);
            }
            if (StringUtils.isNotEmpty(store.getName_())) {
                //店铺名称
                storeName=store.getName_();
                etOpenAccount.setText(store.getName_());
            }
            isPublic = store.is_public_();
            // License quality codes are 1 submitted, 2 approved and 3 rejected; any other value
            // means not submitted. The physical-store status below uses the same codes.
            if (store.getLicense_quality_() == 1) {
                //资质认证
                storeAptitude.setContent("已提交");
                statusText = "已提交";
            } else if (store.getLicense_quality_() == 2) {
                storeAptitude.setContent("认证通过");
                statusText = "认证通过";
            } else if (store.getLicense_quality_() == 3) {
                storeAptitude.setContent("认证失败");
                statusText = "认证失败";
            } else {
                storeAptitude.setContentHint("未提交");
                statusText = "未提交";
            }

            //实体店认证
            if (store.getShopQuality() != null){
                if (store.getShopQuality().getStatus_() == 1) {
                    storeEntity.setContent("已提交");
                    statusText = "已提交";
                } else if (store.getShopQuality().getStatus_() == 2) {
                    storeEntity.setContent("认证通过");
                    statusText = "认证通过";
                } else if (store.getShopQuality().getStatus_() == 3) {
                    storeEntity.setContent("认证失败");
                    statusText = "认证失败";
                } else {
                    storeEntity.setContentHint("未提交");
                    statusText = "未提交";
                }
            }else{
                storeEntity.setContentHint("未提交");
                statusText = "未提交";
            }

            // Shows the batch number as text, so 5 becomes "5".
            storeMin.setContent(""+store.getBatch_number_());

            // Only true values are applied; a false value leaves the box as it was. The flag is
            // set before the box is checked so the listener skips the update.
            if (store.isMixedLot_() == true) {
                mixedLotFlag = 1;
                mixedlot.setCheck(true);
                mixedlot.setSelected(true);
            }
            if (store.isReplace_() == true) {
                replaceFlag = 1;
                change.setCheck(true);
                change.setSelected(true);
            }
            if (store.isReturns_() == true) {
                returnsFlag = 1;
                nreturn.setCheck(true);
                nreturn.setSelected(true);
            }

            // area, detail, code, phone, linkman and weixin keep their earlier values when the
            // loaded field is empty.
            if (StringUtils.isNotEmpty(store.getAdress_())) {
                area = store.getAdress_();
            }
            if (StringUtils.isNotEmpty(store.getCode_())) {
                postalCode = store.getCode_();
            }

            if (StringUtils.isNotEmpty(store.getPhone_())) {
                phone = store.getPhone_();
            }

            if (StringUtils.isNotEmpty(store.getLinkman_())) {
                linkman = store.getLinkman_();
            }

            if (StringUtils.isNotEmpty(store.getWeixin_())) {
                weixin = store.getWeixin_();
            }

            if (StringUtils.isNotEmpty(store.getDetail_())) {
                addressDetail = store.getDetail_();
            }

            // Kept for the extras passed to the certification screens.
            licenseQuality = store.getLicense_quality_();
            if(store.getShopQuality() != null){
                shopQualityStatus = store.getShopQuality().getStatus_();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 is handled, and only when the child returned data.
        if (data != null) {
            if (requestCode == 4) {
                statusText = data.getStringExtra("status");
                storeAptitude.setContent(statusText);
            }
        }
    }


    @Override
    public void showStoreInfo(StoreBean store) {
        // The dialog is dismissed before the null check. With no store the screen finishes, and
        // initData then returns without touching any view.
        this.store = store;
        LoadingDialog.dismiss();
        if (null == this.store) {
            this.finish();
        }
        initData();
    }

    @Override
    public void showResult(boolean result,int type){
        // The result is stored before the type check, so a batch reply also changes itemFocusable.
        itemFocusable = result;
        if(type==mixedLotType){
            showResultToast(mixedlot);
        }else if(type==replaceType){
            showResultToast(change);
        }else if(type==returnsType){
            showResultToast(nreturn);
        }else if(type==batchType){
            batchNumber = pickedBatch;
            storeMin.setContent(""+pickedBatch);
        }
    }

    /**
     * Picks the message from itemFocusable and checked. true with true, or false with false, shows
     * the success text, and the two mixed cases show the failure text. checked is the state of
     * whichever box changed last, which need not be this item.
     */
    public void showResultToast(NormalNameValueItem item){
        item.setFocusable(itemFocusable);
        if(itemFocusable){
            if(checked){
                ToastUtil.show("设置成功");
            }else{
                ToastUtil.show("设置失败");
            }
        }else{
            if(checked){
                ToastUtil.show("设置失败");
            }else{
                ToastUtil.show("设置成功");
            }
        }
    }

    /**
     * Set in bindEvents and removed from the bus in onDestroy.
     */
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null)
            RxBus.getInstance().removeSubscription(subscription);
    }

    /**
     * Dismisses the loading dialog on any error so it does not stay up; the code itself is not
     * used.
     */
    @Override
    public void cjpError(int code) {
        LoadingDialog.dismiss();
    }

    /**
     * Builds a new full-screen popup with a picker each time it is called. The shown batch value
     * changes only when showResult receives the batch reply, not when the popup closes.
     */
    public void showBatchPicker(){
        View contentView = View.inflate(StoreManagerActivity.this, R.layout.dailog_choose_cout, null);
        batchPopup = new ObservablePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // txtYes is bound to but_cancel and only dismisses, while txtNo is bound to but_confirm
        // and sends pickedBatch before dismissing.
        TextView txtYes = (TextView) contentView.findViewById(R.id.but_cancel);
        TextView txtNo = (TextView) contentView.findViewById(R.id.but_confirm);
        QNumberPicker qPicker = ((QNumberPicker) contentView.findViewById(R.id.hourpicker));
        txtYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                batchPopup.dismiss();
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                presenter.updateBatchNumber(pickedBatch,storeId);
                batchPopup.dismiss();
            }
        });

        qPicker.setNumberPickerDividerColor(qPicker);
        qPicker.setOnValueChangedListener(this);
        qPicker.setOnScrollListener(this);
        // The range is 1 to 100, and the current batch number is preselected.
        qPicker.setMaxValue(100);
        qPicker.setMinValue(1);
        qPicker.setValue(batchNumber);
        // start from the shown value so confirming without scrolling keeps it
        pickedBatch = batchNumber;
        batchPopup.setFocusable(true);
        if (batchPopup.isShowing())
            batchPopup.dismiss();
        else {
            batchPopup.showAsDropDown(titlePanel, 0, 0);
        }
        batchPopup.setPopupListener(new ObservablePopupWindow.OnShowDismissListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only changes the pending value; nothing is sent until the confirm button is pressed.
        pickedBatch=newVal;
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

}
