/*
 * Runs an identity-verification form where the user enters shop details and attaches four photos,
 * then shows the review state the presenter returns. A single AuditInfoBean held in auditInfo is
 * the shared model: the area picker, image-selection results and delete buttons write into it,
 * submitAuth copies the text fields into it, and refreshForm and refreshImages draw the screen
 * from it. initData creates the presenter and asks it for the current record, and the presenter
 * answers through showAuditInfo, which replaces the bean and redraws. Picking a photo takes two
 * round trips: the selector returns under request codes 0 to 3, and the chosen path goes to
 * ClipActivity under that code plus 10. The clipped path then lands in the matching bean field.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.mine.callback.AuditInfoCallback;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;
import com.elrolor.cjp.purchases.mine.presenter2.AuthenticationPresenter;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.AreaPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份  认证;
 */
@ContentView(R.layout.layout_activity_authentication)
public class AuthenticationActivity extends YellowBaseActivity implements AuditInfoCallback{
	/**
	 * Created in initData; submitAuth hands every save or submit to it, and results come back
	 * through showAuditInfo.
	 */
	private AuthenticationPresenter presenter;
	/**
	 * Shared form model; null means no record has been received or edited yet, and each writer
	 * creates it lazily before storing into it.
	 */
	private AuditInfoBean auditInfo;
	@ViewInject(R.id.ttl_about_bar)
	private TitlePanelLayout titleBar;
	@ViewInject(R.id.ll_tip_area)
	private LinearLayout tipArea;
	@ViewInject(R.id.tv_no_input_tip)
	private TextView noInputTip;
	@ViewInject(R.id.tv_has_commit_tip)
	private TextView hasCommitTip;
	@ViewInject(R.id.tv_has_identity_failed_tip)
	private TextView identityFailedTip;
	@ViewInject(R.id.v_blank)
	private View blankView;
	@ViewInject(R.id.et_shop_name)
	private EditText shopNameEdit;
	@ViewInject(R.id.et_name)
	private EditText nameEdit;
	@ViewInject(R.id.iv_result)
	private ImageView resultImage;
	@ViewInject(R.id.et_contact)
	private EditText contactEdit;
	@ViewInject(R.id.et_sale_total)
	private EditText saleTotalEdit;
	@ViewInject(R.id.tv_adress)
	private TextView addressText;
	private AreaPickerDialog addressDialog;
	@ViewInject(R.id.et_adress_detail)
	private EditText addressDetailEdit;
	@ViewInject(R.id.tv_card)
	private TextView cardText;
	@ViewInject(R.id.tv_licence)
	private TextView licenseText;
	@ViewInject(R.id.iv_card)
	private ImageView cardImage;
	@ViewInject(R.id.iv_licence)
	private ImageView licenseImage;
	@ViewInject(R.id.tv_shop)
	private TextView shopText;
	@ViewInject(R.id.iv_shop)
	private ImageView shopImage;
	@ViewInject(R.id.tv_shop_head)
	private TextView shopHeadText;
	@ViewInject(R.id.iv_shop_head)
	private ImageView shopHeadImage;
	@ViewInject(R.id.btn_commit)
	private Button commitBtn;
	@ViewInject(R.id.btn_wait)
	private Button waitBtn;
	@ViewInject(R.id.iv_card_del)
	private ImageView cardDelImage;
	@ViewInject(R.id.iv_licence_del)
	private ImageView licenseDelImage;
	@ViewInject(R.id.iv_shop_del)
	private ImageView shopDelImage;
	@ViewInject(R.id.iv_shop_head_del)
	private ImageView shopHeadDel;
	/**
	 * Upload descriptors for the four photo slots; onActivityResult sets one per clipped picture
	 * and submitAuth rebuilds each from the bean's path right before submitting.
	 */
	private UploadFileBean nameCardFile,licenseFile,shopImgFile,headerImgFile;
	/**
	 * Area preselected in the picker only when the bean holds no address yet.
	 */
	private String defaultProvince="广东",defaultCity="中山",defaultDistrict="古镇镇";
	@Override
	public String getName() {
		return AuthenticationActivity.class.getSimpleName();
	}

	@Override
	public boolean isBar() {
		return true;
	}

	/**
	 * Set from the launching intent; when true the back arrow is hidden, so the title bar gives no
	 * way back to the previous screen.
	 */
	private boolean fromRegister;
	@Override
	public void initViews() {
		if(getIntent()!=null){
			fromRegister=getIntent().getBooleanExtra("fromRegister",false);
		}
		if(fromRegister){
			titleBar.hideBacktrack();
		}else{
			titleBar.showBacktrack();
		}
	}

	@Override
	public void bindEvents() {
		titleBar.setOnClickBacktrack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAuth(false);
			}
		});
		waitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAuth(true);
			}
		});
		addressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddressPicker();
			}
		});
		cardText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first argument is the request code that identifies the slot (0 card, 1
				// licence, 2 shop, 3 shop head); onActivityResult uses it to route the picked
				// image, so it must stay in step with the case values there.
				ImageSelectorHelper.openMultiImageSelector(AuthenticationActivity.this,0,1,false,0,1);
			}
		});
		cardDelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the bean path is what removes the photo, since refreshImages and
				// submitAuth read the bean field, not nameCardFile.
				if(auditInfo!=null){
					auditInfo.name_card_="";
				}
				nameCardFile=null;
				refreshImages();
			}
		});
		licenseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageSelectorHelper.openMultiImageSelector(AuthenticationActivity.this, 1, 1, false, 0, 1);
			}
		});
		licenseDelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(auditInfo!=null){
					auditInfo.license_="";
				}
				licenseFile=null;
				refreshImages();
			}
		});
		shopText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageSelectorHelper.openMultiImageSelector(AuthenticationActivity.this, 2, 1, false, 0, 1);
			}
		});
		shopDelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(auditInfo!=null){
					auditInfo.shop_img_="";
				}
				shopImgFile=null;
				refreshImages();
			}
		});
		shopHeadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageSelectorHelper.openMultiImageSelector(AuthenticationActivity.this, 3, 1, false, 0, 1);
			}
		});
		shopHeadDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(auditInfo!=null){
					auditInfo.header_img_="";
				}
				headerImgFile=null;
				refreshImages();
			}
		});
		// Sale figures are restricted by the PriceUtils decimal filter, so submitAuth only has to
		// strip grouping commas before parsing.
		saleTotalEdit.setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2, 18)});
	}

	@Override
	public void initData() {
		presenter=new AuthenticationPresenter(this);
		// The record request is fired first; the name and phone prefills below come from stored
		// preferences and are overwritten by refreshForm once a non-null bean arrives.
		presenter.checkBuyerQuality();
		nameEdit.setText(UserPrefs.getInstance().getString(this, "nick_name"));
		contactEdit.setText(UserPrefs.getInstance().getString(this, "phone"));
		// Draws the form with whatever auditInfo holds at this moment; while it is null this is
		// the editable empty layout with both buttons visible.
		refreshForm();
	}


	public void showAddressPicker(){
		// The dialog is built once and reused, so the preselection choice below is made only on
		// the first opening.
		if(addressDialog==null){
			// An existing address opens the picker without a preselection; otherwise the default
			// area is preselected.
			if(auditInfo!=null&&!StringUtils.isEmpty((CharSequence) auditInfo.address_)){
				addressDialog =new AreaPickerDialog(this, null, null, null);

			}else{
				addressDialog = new AreaPickerDialog(this, defaultProvince, defaultCity, defaultDistrict);
			}
			addressDialog.setOnSiteSelectedListener(new AreaPickerDialog.OnSiteSelectedListener() {
				@Override
				public void site(String province, String city, String district) {
					// Joins the non-empty parts with single spaces, later checks overriding
					// earlier ones; for example province 广东, city 中山 and district 古镇镇 give "广东 中山
					// 古镇镇", and an empty district gives "广东 中山".
					String location = "";
					if(!StringUtils.isNotEmpty(city)&&!StringUtils.isNotEmpty(district)){
						location  = province;
					}
					if(!StringUtils.isNotEmpty(district)){
						location = province + " " + city;
					}
					if(!StringUtils.isNotEmpty(city)){
						location = province + " " + district;
					}

					if(StringUtils.isNotEmpty(district)&&StringUtils.isNotEmpty(province)&&StringUtils.isNotEmpty(city)){
						location = province + " " + city + " " + district;
					}
					// A pick can happen before any record arrives, so the bean is created here to
					// hold the address.
					if(auditInfo==null){
						auditInfo=new AuditInfoBean();
					}
					// The label text set next is what submitAuth reads back as the address, so
					// both must stay equal.
					auditInfo.address_=location;
					addressText.setText(location);
				}
			});
		}
		addressDialog.show();

	}

	
	/**
	 * Reads the form, validates it for a full submission, packs text and photo paths into
	 * auditInfo and passes both to the presenter; saveOnly is true from the wait button and false
	 * from the commit button.
	 */
	private void submitAuth(Boolean saveOnly){
		String shopName=shopNameEdit.getEditableText().toString();
		String name=nameEdit.getEditableText().toString();
		String phone=contactEdit.getEditableText().toString();
		String total=saleTotalEdit.getEditableText().toString();
		String province=addressText.getText().toString();
		String addressDetail=addressDetailEdit.getEditableText().toString();

		// Only a full submission checks required fields, stopping at the first empty one with a
		// toast; the licence photo is not among them, so it is optional, and a save-only call
		// accepts an empty form.
		if(!saveOnly){
			if(StringUtils.isEmpty(shopName)){
                ToastUtil.show("公司名字不能为空");
				return;
			}
			if(StringUtils.isEmpty(name)){
				ToastUtil.show("姓名不能为空");
				return;
			}
			if(StringUtils.isEmpty(phone)){
                ToastUtil.show("联系电话不能为空");
				return;
			}
			if(StringUtils.isEmpty(total)){
                ToastUtil.show("年销售额不能为空");
                return;
			}
			if(StringUtils.isEmpty(province)){
                ToastUtil.show("所在地区不能为空");
                return;
			}
			if(StringUtils.isEmpty(addressDetail)){
                ToastUtil.show("详细地址不能为空");
                return;
			}
			if(StringUtils.isEmpty(auditInfo.name_card_)){
                ToastUtil.show("请上传名片");
                return;
			}
			if(StringUtils.isEmpty(auditInfo.shop_img_)){
                ToastUtil.show("请上传店铺图片");
                return;
			}
			if(StringUtils.isEmpty(auditInfo.header_img_)){
                ToastUtil.show("请上传门头图片");
                return;
			}
		}
		// Stays null when the field is empty, so a save-only call can store no sales figure;
		// commas are removed first, so "1,234.50" parses to 1234.5 while text such as "12a" shows
		// a format toast and aborts.
		Double saleValue=null;
		if(!StringUtils.isEmpty((CharSequence) total)){
			try {
				saleValue=Double.parseDouble(total.replace(",",""));
			}catch (Exception e){
                ToastUtil.show("年销售额填写格式有误");
                return;
			}
		}
		if(auditInfo==null){
			auditInfo=new AuditInfoBean();
		}
		auditInfo.company_name_=shopName;
		auditInfo.user_name_=name;
		auditInfo.phone_=phone;
		auditInfo.year_sale_=saleValue;
		auditInfo.address_=province;
		auditInfo.address_detail_=addressDetail;
		// Only slots with a path are sent; each gets type 1 and a fixed sort value (card 1,
		// licence 2, shop 3, head 4), so the sort value rather than list position identifies the
		// slot when one is missing.
		List<UploadFileBean> fileBeanList=new ArrayList<>();

		if(StringUtils.isNotEmpty(auditInfo.name_card_)){
			nameCardFile=new UploadFileBean();
			nameCardFile.setPath(auditInfo.name_card_);
			nameCardFile.setSort(1);
			nameCardFile.setType(1);
			fileBeanList.add(nameCardFile);
		}
		if(StringUtils.isNotEmpty(auditInfo.license_)){
			licenseFile=new UploadFileBean();
			licenseFile.setPath(auditInfo.license_);
			licenseFile.setType(1);
			licenseFile.setSort(2);
			fileBeanList.add(licenseFile);
		}
		if(StringUtils.isNotEmpty(auditInfo.shop_img_)){
			shopImgFile=new UploadFileBean();
			shopImgFile.setPath(auditInfo.shop_img_);
			shopImgFile.setType(1);
			shopImgFile.setSort(3);
			fileBeanList.add(shopImgFile);
		}
		if(StringUtils.isNotEmpty(auditInfo.header_img_)){
			headerImgFile=new UploadFileBean();
			headerImgFile.setPath(auditInfo.header_img_);
			headerImgFile.setType(1);
			headerImgFile.setSort(4);
			fileBeanList.add(headerImgFile);
		}
		// The bean still holds the typed values afterwards; the form is redrawn only when the
		// presenter reports back.
		presenter.submitAuthentication(saveOnly, auditInfo, fileBeanList);
		
	}
	/**
	 * Draws the four photo slots from the bean's paths; each slot shows either its picker text or
	 * the loaded image, and a delete icon only while the record is editable.
	 */
	private void refreshImages(){
		if(auditInfo==null){
			// With no bean every image and delete icon is hidden, and the picker texts keep their
			// current visibility.
			cardImage.setVisibility(View.GONE);
			cardDelImage.setVisibility(View.GONE);
			licenseImage.setVisibility(View.GONE);
			licenseDelImage.setVisibility(View.GONE);
			shopImage.setVisibility(View.GONE);
			shopDelImage.setVisibility(View.GONE);
			shopHeadImage.setVisibility(View.GONE);
			shopHeadDel.setVisibility(View.GONE);
		}else{
			if(StringUtils.isNotEmpty(auditInfo.name_card_)){
				// Paths containing "http:" are server images resolved through ImageUrlUtils;
				// anything else is a local file path from clipping and is loaded directly.
				if(auditInfo.name_card_.contains("http:")){
					Glide.with(this).load(ImageUrlUtils.getImageUrl(auditInfo.name_card_))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(cardImage);
				}else{
					Glide.with(this)
                            .load(auditInfo.name_card_)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(cardImage);
				}

				cardText.setVisibility(View.GONE);
				cardImage.setVisibility(View.VISIBLE);
				// Statuses 2 and 3 are the read-only states in refreshForm, so photos cannot be
				// removed there.
				if(auditInfo.status_==2||auditInfo.status_==3){
					cardDelImage.setVisibility(View.GONE);
				}else{
					cardDelImage.setVisibility(View.VISIBLE);
				}
			}else{
				cardText.setVisibility(View.VISIBLE);
				cardImage.setVisibility(View.GONE);
				cardDelImage.setVisibility(View.GONE);
			}
			if(StringUtils.isNotEmpty(auditInfo.license_)){
				if(auditInfo.license_.contains("http:")){
					Glide.with(this).load(ImageUrlUtils.getImageUrl(auditInfo.license_))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(licenseImage);
				}else{
					Glide.with(this)
                            .load(auditInfo.license_)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(licenseImage);
				}

				licenseText.setVisibility(View.GONE);
				licenseImage.setVisibility(View.VISIBLE);
				if(auditInfo.status_==2||auditInfo.status_==3){
					licenseDelImage.setVisibility(View.GONE);
				}else{
					licenseDelImage.setVisibility(View.VISIBLE);
				}
			}else{
				// Because the licence is optional, a read-only record without one shows a disabled
				// placeholder image instead of the picker text; the other three slots have no such
				// case.
				if(auditInfo.status_==2||auditInfo.status_==3){
					licenseText.setEnabled(false);
					licenseImage.setBackgroundResource(R.drawable.common_bg_goods_default);
					licenseText.setVisibility(View.GONE);
					licenseImage.setVisibility(View.VISIBLE);
				}else{
					licenseText.setEnabled(true);
					licenseText.setVisibility(View.VISIBLE);
					licenseImage.setVisibility(View.GONE);
				}
				licenseDelImage.setVisibility(View.GONE);
			}
			if(StringUtils.isNotEmpty(auditInfo.shop_img_)){
				if(auditInfo.shop_img_.contains("http:")){
					Glide.with(this).load(ImageUrlUtils.getImageUrl(auditInfo.shop_img_))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(shopImage);
				}else{
					Glide.with(this)
                            .load(auditInfo.shop_img_).diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(shopImage);
				}

				shopText.setVisibility(View.GONE);
				shopImage.setVisibility(View.VISIBLE);
				if(auditInfo.status_==2||auditInfo.status_==3){
					shopDelImage.setVisibility(View.GONE);
				}else{
					shopDelImage.setVisibility(View.VISIBLE);
				}
			}else{

				shopText.setVisibility(View.VISIBLE);
				shopImage.setVisibility(View.GONE);
				shopDelImage.setVisibility(View.GONE);
			}
			if(StringUtils.isNotEmpty(auditInfo.header_img_)){
				if(auditInfo.header_img_.contains("http:")){
					Glide.with(this).load(ImageUrlUtils.getImageUrl(auditInfo.header_img_)).
                            diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(shopHeadImage);
				}else{
					Glide.with(this)
                            .load(auditInfo.header_img_)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.common_bg_goods_default)
							.into(shopHeadImage);
				}

				shopHeadText.setVisibility(View.GONE);
				shopHeadImage.setVisibility(View.VISIBLE);
				if(auditInfo.status_==2||auditInfo.status_==3){
					shopHeadDel.setVisibility(View.GONE);
				}else{
					shopHeadDel.setVisibility(View.VISIBLE);
				}
			}else{

				shopHeadText.setVisibility(View.VISIBLE);
				shopHeadImage.setVisibility(View.GONE);
				shopHeadDel.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Copies the bean's text fields into the inputs, then sets tips, buttons and editability from
	 * status_, and always finishes by redrawing the photos.
	 */
	private void refreshForm(){
		if(auditInfo==null){
			tipArea.setVisibility(View.VISIBLE);
			noInputTip.setVisibility(View.VISIBLE);
			hasCommitTip.setVisibility(View.GONE);
			blankView.setVisibility(View.GONE);
			resultImage.setVisibility(View.GONE);
			commitBtn.setVisibility(View.VISIBLE);
			waitBtn.setVisibility(View.VISIBLE);
			shopNameEdit.setEnabled(true);
			nameEdit.setEnabled(true);
			contactEdit.setEnabled(true);
			saleTotalEdit.setEnabled(true);
			addressText.setEnabled(true);
			addressDetailEdit.setEnabled(true);
		}else{
			// Empty bean values clear the field, so a received record replaces the name and phone
			// prefilled in initData even when it holds nothing.
			if(StringUtils.isNotEmpty(auditInfo.company_name_)){
				shopNameEdit.setText(auditInfo.company_name_);
			}else{
				shopNameEdit.setText("");
			}
			if(StringUtils.isNotEmpty(auditInfo.user_name_)){
				nameEdit.setText(auditInfo.user_name_);
			}else{
				nameEdit.setText("");
			}
			if(StringUtils.isNotEmpty(auditInfo.phone_)){
				contactEdit.setText(auditInfo.phone_);
			}else{
				contactEdit.setText("");
			}
			if(auditInfo.year_sale_!=null){
				saleTotalEdit.setText(PriceUtils.formatPrice(auditInfo.year_sale_.doubleValue()));
			}else{
				saleTotalEdit.setText("");
			}
			if(StringUtils.isNotEmpty(auditInfo.address_)){
				addressText.setText(auditInfo.address_);
			}else{
				addressText.setText("");
			}
			if(StringUtils.isNotEmpty(auditInfo.address_detail_)){
				addressDetailEdit.setText(auditInfo.address_detail_);
			}else{
				addressDetailEdit.setText("");
			}
			
			// 1 is an editable draft, 2 is submitted and locked, 3 is locked with the success
			// image, 4 is editable with the failure image and a resubmit label; any other value
			// changes no visibility or enabled state.
			switch (auditInfo.status_) {
			case 1:
				tipArea.setVisibility(View.VISIBLE);
				noInputTip.setVisibility(View.VISIBLE);
				hasCommitTip.setVisibility(View.GONE);
                identityFailedTip.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
				resultImage.setVisibility(View.GONE);
				commitBtn.setVisibility(View.VISIBLE);
				waitBtn.setVisibility(View.VISIBLE);
				commitBtn.setText("提交认证");
				shopNameEdit.setEnabled(true);
				nameEdit.setEnabled(true);
				contactEdit.setEnabled(true);
				saleTotalEdit.setEnabled(true);
				addressText.setEnabled(true);
				addressDetailEdit.setEnabled(true);
				break;
				
			case 2:
				tipArea.setVisibility(View.VISIBLE);
				noInputTip.setVisibility(View.GONE);
				identityFailedTip.setVisibility(View.GONE);
                hasCommitTip.setVisibility(View.VISIBLE);
				blankView.setVisibility(View.GONE);
				resultImage.setVisibility(View.GONE);
				commitBtn.setVisibility(View.GONE);
				waitBtn.setVisibility(View.GONE);
				shopNameEdit.setEnabled(false);
				nameEdit.setEnabled(false);
				contactEdit.setEnabled(false);
				saleTotalEdit.setEnabled(false);
				addressText.setEnabled(false);
				addressDetailEdit.setEnabled(false);
				break;
				
			case 3:
				tipArea.setVisibility(View.VISIBLE);
				noInputTip.setVisibility(View.GONE);
				identityFailedTip.setVisibility(View.GONE);
				hasCommitTip.setVisibility(View.GONE);
				blankView.setVisibility(View.VISIBLE);
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setBackgroundResource(R.drawable.store_icon_voucher_success);
				commitBtn.setVisibility(View.GONE);
				waitBtn.setVisibility(View.GONE);
				shopNameEdit.setEnabled(false);
				nameEdit.setEnabled(false);
				contactEdit.setEnabled(false);
				saleTotalEdit.setEnabled(false);
				addressText.setEnabled(false);
				addressDetailEdit.setEnabled(false);
				break;
			
			case 4:
				tipArea.setVisibility(View.VISIBLE);
                noInputTip.setVisibility(View.GONE);
				hasCommitTip.setVisibility(View.GONE);
				identityFailedTip.setVisibility(View.VISIBLE);
				blankView.setVisibility(View.GONE);
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setBackgroundResource(R.drawable.store_icon_voucher_lose);
				commitBtn.setVisibility(View.VISIBLE);
				waitBtn.setVisibility(View.VISIBLE);
				commitBtn.setText("重新提交");
				shopNameEdit.setEnabled(true);
				nameEdit.setEnabled(true);
				contactEdit.setEnabled(true);
				saleTotalEdit.setEnabled(true);
				addressText.setEnabled(true);
				addressDetailEdit.setEnabled(true);
				break;

			// Unknown statuses keep whatever layout was shown before, only the field texts having
			// been refreshed.
			default:
				break;
			}
		}
		// Runs in every branch so the photo slots follow the same status as the fields.
		refreshImages();	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// selection requests 0..3 are forwarded to clipping with requestCode + 10
			if(requestCode==0
					||requestCode==1
					||requestCode==2
					||requestCode==3){
				// The selector's chosen paths are passed on unchanged, and the original slot is
				// kept by adding 10 to the request code, e.g. licence 1 becomes 11.
				ArrayList<String> selectPath=data.getStringArrayListExtra("select_result");
            	Intent intent=new Intent(this,ClipActivity.class);
            	intent.putStringArrayListExtra("data",selectPath);
            	startActivityForResult(intent, requestCode+10);
			}
			
			if(requestCode==10
					||requestCode==11
					||requestCode==12
					||requestCode==13){
				List<UploadFileBean> needUploadFiles=data.getParcelableArrayListExtra("result");
				// Only the first clipped file is used; a missing list, empty list or blank first
				// path shows a retry toast and leaves the slot unchanged.
				if(needUploadFiles==null||needUploadFiles.size()<=0||!StringUtils.isNotEmpty(needUploadFiles.get(0).getPath())){
                    ToastUtil.show("图片选取失败，请重试");
					return;
				}
				String path=needUploadFiles.get(0).getPath();
				
				UploadFileBean fileBean=new UploadFileBean();
				fileBean.setPath(path);
				fileBean.setType(1);
				if(auditInfo==null){
					auditInfo=new AuditInfoBean();
				}
				// Maps the clip code back to its slot; for example 12 stores the path as the shop
				// image, which refreshImages then loads as a local file.
				switch (requestCode) {
				case 10:
					nameCardFile=fileBean;
					auditInfo.name_card_=path;
					break;
				case 11:
					licenseFile=fileBean;
					auditInfo.license_=path;
					break;
				case 12:
					shopImgFile=fileBean;
					auditInfo.shop_img_=path;
					break;
				case 13:
					headerImgFile=fileBean;
					auditInfo.header_img_=path;
					break;
				default:
					break;
				}
				refreshImages();	
			}
		}
	}

	/**
	 * Builds a confirmation dialog with a success icon and a single right-hand button that only
	 * dismisses it.
	 */
	private void showSuccessDialog() {
		View contentView=View.inflate(this,R.layout.success_dailog,null);
		ImageView contentIv=(ImageView)contentView.findViewById(R.id.iv_img);
		contentIv.setImageResource(R.drawable.common_icon_tips_success);
		DialogManager.getInstance().createBuilder(AuthenticationActivity.this)
				.setMessageView(contentView)
				.setRightText("我知道了")
				.setRightTextColor(R.color.color_primary_33)
				.setCancelable(true)
				.setTitle("提交认证")
				.setClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	@Override
	public void showAuditInfo(int requestCode, boolean success, AuditInfoBean result) {
		if(success){
			this.auditInfo=result;
			refreshForm();
			switch (requestCode) {
			case 0:
				showSuccessDialog();
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void cjpError(int errorCode) {
		
	}

}
