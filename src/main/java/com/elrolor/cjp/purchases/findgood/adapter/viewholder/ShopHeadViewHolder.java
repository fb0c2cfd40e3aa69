/*
 * Renders a shop's header: shop and avatar images, name, address, service badges and four
 * goods-status tabs (hot sale, new, old customers, all). Tapping a tab marks it through selectTab
 * and then reports its index to the listener. bindShop fills the views from a ShopHomeBean, marks
 * the tab matching the bean's type, and builds a confirm dialog that opens a geo map intent for
 * the shop address. The go-to-shop button shows that dialog, or only a toast when preview is set.
 * Because preview and the listener are read at tap time, their setters may be called at any point.
 */
package com.elrolor.cjp.purchases.findgood.adapter.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.view.widget.ConfirmDialog;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

public class ShopHeadViewHolder extends RecyclerView.ViewHolder {

	/**
	 * 店铺图片
	 */
	public ImageView shopImage;

	/**
	 * 个人头像
	 */
	public CircleImageView headImage;

	/**
	 * 名称
	 */
	public TextView nameText;

	/**
	 * 换货Icon
	 */
	public ImageView replaceIcon;

	/**
	 * 退货
	 */
	public ImageView returnsIcon;

	/**
	 * 真实
	 */
	public ImageView realIcon;

	/**
	 * 工厂
	 */
	public ImageView factoryIcon;

	/**
	 * 诚实
	 */
	public ImageView honestIcon;

	/**
	 * 位置信息
	 */
	public TextView locationText;

	/**
	 * 去店铺按钮
	 */
	public Button shopButton;

	/**
	 * 商品状态
	 */
	public LinearLayout goodsStatusLayout;

	/**
	 * 热卖
	 */
	public TextView hotSaleText;

	/**
	 * 新品
	 */
	public TextView newText;

	/**
	 * 老客专享
	 */
	public TextView oldCustomerText;

	/**
	 * 全部
	 */
	public TextView allText;

	/**
	 * 确认dialog
	 */
	private ConfirmDialog navigationDialog;

	/**
	 * 是否为预览
	 */
	private boolean preview = false;

	/**
	 * 选中tab回调
	 */
	private OnSelectChangeListener selectChangeListener;

	/**
	 * Finds every view once and wires the four tab clicks. These tab listeners last for the
	 * holder's life, while bindShop replaces the button listener on each bind.
	 */
	public ShopHeadViewHolder(View itemView) {
		super(itemView);
		shopImage = (ImageView) itemView.findViewById(R.id.iv_shop);
		headImage = (CircleImageView) itemView.findViewById(R.id.civ_head);
		nameText = (TextView) itemView.findViewById(R.id.tv_shop_name);
		replaceIcon = (ImageView) itemView.findViewById(R.id.iv_change);
		returnsIcon = (ImageView) itemView.findViewById(R.id.iv_tui);
		realIcon = (ImageView) itemView.findViewById(R.id.iv_shi);
		factoryIcon = (ImageView) itemView.findViewById(R.id.iv_factory);
		honestIcon = (ImageView) itemView.findViewById(R.id.iv_cheng);
		locationText = (TextView) itemView.findViewById(R.id.tv_shop_location);
		shopButton = (Button) itemView.findViewById(R.id.btn_go_shop);
		goodsStatusLayout = (LinearLayout) itemView.findViewById(R.id.ll_goods_by_status);
		hotSaleText = (TextView) itemView.findViewById(R.id.tv_hot_sale);
		newText = (TextView) itemView.findViewById(R.id.tv_new);
		oldCustomerText = (TextView) itemView.findViewById(R.id.tv_old_customer);
		allText = (TextView) itemView.findViewById(R.id.tv_all);

		// Each tab marks itself before calling the listener, so the listener sees it already
		// selected. With no listener set, only the marking changes.
		hotSaleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(0);

				if (selectChangeListener != null) {
					selectChangeListener.onSelect(0);
				}
			}
		});

		newText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(1);

				if (selectChangeListener != null) {
					selectChangeListener.onSelect(1);
				}
			}
		});

		oldCustomerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(2);

				if (selectChangeListener != null) {
					selectChangeListener.onSelect(2);
				}
			}
		});

		allText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(3);

				if (selectChangeListener != null) {
					selectChangeListener.onSelect(3);
				}
			}
		});
	}

	/**
	 * 设置状态
	 *
	 * @param preview 是否为预览状态
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * 设置选中监听
	 *
	 * @param selectChangeListener
	 */
	public void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener) {
		this.selectChangeListener = selectChangeListener;
	}

	/**
	 * 渲染店铺基本信息
	 *
	 * @param context
	 * @param bean    店铺信息
	 */
	public void bindShop(final Context context, final ShopHomeBean bean) {

		// A null bean leaves the views untouched, but the dialog and the button listener are still
		// created.
		if (bean != null) {
			// The shop picture falls back to the door placeholder. The avatar is loaded as a
			// bitmap and cropped to a circle.
			Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.header_)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.shop_normal_door).into(shopImage);

			Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.header_img_)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.common_icon_head_default)
					.transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
					.into(headImage);

			if (StringUtils.isNotEmpty(bean.name_)) {
				nameText.setText(bean.name_);
			} else {
				nameText.setText("店铺主人未填写名字");
			}

			// Shown when either part is set, with address and detail joined by a space.
			if (StringUtils.isNotEmpty(bean.adress_) || StringUtils.isNotEmpty(bean.detail_)) {
				locationText.setText("商铺地址: " + bean.adress_ + " " + bean.detail_);
			} else {
				locationText.setText("店铺主人未填写地址");
			}

			// Each badge icon is shown only when its flag is true; otherwise it is set to GONE and
			// takes no space.
			if (bean.replace_) {
				replaceIcon.setVisibility(View.VISIBLE);
			} else {
				replaceIcon.setVisibility(View.GONE);
			}

			if (bean.returns_) {
				returnsIcon.setVisibility(View.VISIBLE);
			} else {
				returnsIcon.setVisibility(View.GONE);
			}

			if (bean.real_) {
				realIcon.setVisibility(View.VISIBLE);
			} else {
				realIcon.setVisibility(View.GONE);
			}

			if (bean.factory_) {
				factoryIcon.setVisibility(View.VISIBLE);
			} else {
				factoryIcon.setVisibility(View.GONE);
			}

			if (bean.honest_) {
				honestIcon.setVisibility(View.VISIBLE);
			} else {
				honestIcon.setVisibility(View.GONE);
			}

			// Bean types 0, 1, 3 and 4 map to tabs 0, 1, 2 and 3. Any other value, such as 2,
			// keeps the current tab marking.
			switch (bean.curSelectType) {
				case 0:
					selectTab(0);
					break;
				case 1:
					selectTab(1);
					break;
				case 3:
					selectTab(2);
					break;
				case 4:
					selectTab(3);
					break;
			}
		}

		// A new dialog is built on each bind and captures this bean and context, so the button
		// always navigates to the most recently bound shop.
		navigationDialog = new ConfirmDialog(context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int type) {
				if (type == DialogInterface.BUTTON_POSITIVE) {

					// Uses the same rule as the address line: navigation needs at least one of
					// address or detail.
					if (!StringUtils.isNotEmpty(bean.adress_) && !StringUtils.isNotEmpty(bean.detail_)) {
						ToastUtil.show("店铺主人未填写地址");
					} else {
						// Address and detail are joined without a space and hyphens are removed;
						// for example, "A-1" and "B" become the query "A1B".
						Uri uri = Uri.parse("geo:38.899533,-77.036476?q="
								+ (bean.adress_ + bean.detail_).replace("-", ""));
						try {
							//如果本地存在地图应用，则启动此应用，否则提示
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							// When no app handles the geo uri, startActivity throws
							// ActivityNotFoundException, which the catch turns into a toast.
							context.startActivity(intent);
						} catch (Exception e) {
							ToastUtil.show("抱歉，手机系统未安装地图APP,暂不能为您导航!");
						}
					}

					// The dialog is dismissed on every branch, whether or not a map app opened.
					navigationDialog.dismiss();
				} else {
					navigationDialog.dismiss();
				}
			}
		});


		// Replaces any click listener set by an earlier bind.
		shopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// preview is read when the button is tapped, so setPreview may be called before or
				// after bindShop.
				if (preview) {
					ToastUtil.show("预览状态下，不能去店铺!");
				} else {
					if (bean != null) {
						navigationDialog.show(context, "地图导航", "导航到 " + bean.name_ + "?");
					}
				}
			}
		});
	}

	/**
	 * 修改选中状态
	 *
	 * @param position 0 热卖 1新品 2老客专享 3全部
	 */
	private void selectTab(int position) {
		// Exactly one tab ends up selected on each call. Any index other than 0, 1 or 2 selects
		// the all tab; for example, 5 selects it.
		if (position == 0) {
			hotSaleText.setSelected(true);
			allText.setSelected(false);
			newText.setSelected(false);
			oldCustomerText.setSelected(false);
		} else if (position == 1) {
			hotSaleText.setSelected(false);
			allText.setSelected(false);
			newText.setSelected(true);
			oldCustomerText.setSelected(false);
		} else if (position == 2) {
			hotSaleText.setSelected(false);
			allText.setSelected(false);
			newText.setSelected(false);
			oldCustomerText.setSelected(true);
		} else {
			hotSaleText.setSelected(false);
			allText.setSelected(true);
			newText.setSelected(false);
			oldCustomerText.setSelected(false);
		}
	}

	/**
	 * 选中状态监听
	 */
	public interface OnSelectChangeListener {

		/**
		 * 选中
		 *
		 * @param position 0 热卖 1新品 2老客专享 3全部
		 */
		public void onSelect(int position);
	}
}
