/*
 * Shows a shop's profile from a serialized ShopHomeBean passed in the intent. initData fills the
 * header, name, main sales, goods count, contact and address, using a fallback text for empty
 * fields. It then renders the introduction and notice sections, parsed from JSON lists of text and
 * image blocks, and a gallery grid. The gallery does not scroll and is sized to fit all its rows.
 * The message and call buttons both send users without a token to login. Calling also requires
 * buyer_quality_ to be non-zero, otherwise a dialog offers authentication.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.findgood.adapter.ShopGalleryAdapter;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import richtexteditor.GoodsDescriptionData;

@ContentView(R.layout.layout_activity_shop_info)
public class ShopInfoActivity extends YellowBaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.iv_head)
    private ImageView headImage;
    @ViewInject(R.id.tv_shop_name)
    private TextView shopNameText;
    @ViewInject(R.id.tv_type_name)
    private TextView typeText;
    @ViewInject(R.id.tv_shop_goods_num)
    private TextView goodsNumText;
    @ViewInject(R.id.ll_shop_info_area)
    private LinearLayout infoArea;
    @ViewInject(R.id.ll_info_pic_txt_area)
    private LinearLayout infoContentArea;
    @ViewInject(R.id.ll_shop_notice_area)
    private LinearLayout noticeArea;
    @ViewInject(R.id.ll_notice_pic_txt_area)
    private LinearLayout noticeContentArea;
    @ViewInject(R.id.ll_shop_pics_area)
    private LinearLayout picsArea;
    @ViewInject(R.id.ll_pics_pic_txt_area)
    private SuperRecyclerView picsList;
    @ViewInject(R.id.tv_contact)
    private TextView contactText;
    @ViewInject(R.id.tv_address)
    private TextView addressText;
    @ViewInject(R.id.rl_msg)
    private RelativeLayout msgButton;
    @ViewInject(R.id.rl_call)
    private RelativeLayout callButton;


    /**
     * Read once in initData; every render step and button handler reads it.
     */
    private ShopHomeBean shop;

    @Override
    public String getName() {
        return "ShopInfoActivity";
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat();
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callShop();
            }
        });
    }

    @Override
    public void initData() {
        shop = (ShopHomeBean) getIntent().getSerializableExtra("shop");
        // A missing extra shows a toast, closes the screen and returns before any field is read.
        if (shop == null) {
            ToastUtil.show("获取公司介绍失败!");
            finish();
            return;
        }

        // An empty header URL hides the image view entirely instead of showing the placeholder.
        if (StringUtils.isNotEmpty(shop.header_)) {
            Glide.with(this).load(shop.header_).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.shop_normal_door).into(headImage);
        } else {
            headImage.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(shop.name_)) {
            shopNameText.setText(shop.name_);
        }

        if (StringUtils.isNotEmpty(shop.main_sale_)) {
            typeText.setText(shop.main_sale_);
        } else {
            typeText.setText("未填写");
        }


        // The numeric count is turned into a String, because setText with a bare int would be
        // treated as a resource id.
        goodsNumText.setText(shop.totalGoodsCount_ + "");

        if (StringUtils.isNotEmpty(shop.linkman_)) {
            contactText.setText(shop.linkman_);
        } else {
            contactText.setText("未填写");
        }

        // The text falls back only when both parts are empty. Otherwise the two parts are joined
        // with one space, for example "Area" and "Street 5" give "Area Street 5".
        if (!StringUtils.isNotEmpty(shop.adress_) && !StringUtils.isNotEmpty(shop.detail_)) {
            addressText.setText("未填写");
        } else {
            addressText.setText(shop.adress_ + " " + shop.detail_);
        }

        renderIntroduce();
        renderNotice();
        renderGallery();
    }

    /**
     * Parses introduce_ as a JSON array of GoodsDescriptionData. Type 1 blocks become text views
     * and type 2 blocks become images loaded from their content; other types are skipped. An empty
     * string, an empty array or a parse exception hides the whole section.
     */
    private void renderIntroduce() {
        if (StringUtils.isNotEmpty(shop.introduce_)) {
            try {
                Gson gson = new Gson();
                List<GoodsDescriptionData> infos = gson.fromJson(shop.introduce_, new TypeToken<ArrayList<GoodsDescriptionData>>() {
                }.getType());
                if (infos != null && infos.size() > 0) {

                    infoArea.setVisibility(View.VISIBLE);
                    for (GoodsDescriptionData data : infos) {
                        if (data.getType() == 1) {
                            infoContentArea.addView(createTextView(data.getContent()));
                        }
                        if (data.getType() == 2) {
                            infoContentArea.addView(createImageView(data.getContent()));
                        }
                    }
                } else {
                    infoArea.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                infoArea.setVisibility(View.GONE);
            }
        } else {
            infoArea.setVisibility(View.GONE);
        }
    }

    /**
     * Same parsing and block rules as renderIntroduce, applied to notice_ and the notice section.
     */
    private void renderNotice() {
        if (StringUtils.isNotEmpty(shop.notice_)) {
            try {
                Gson gson = new Gson();
                List<GoodsDescriptionData> infos = gson.fromJson(shop.notice_, new TypeToken<ArrayList<GoodsDescriptionData>>() {
                }.getType());
                if (infos != null && infos.size() > 0) {

                    noticeArea.setVisibility(View.VISIBLE);
                    for (GoodsDescriptionData data : infos) {
                        if (data.getType() == 1) {
                            noticeContentArea.addView(createTextView(data.getContent()));
                        }
                        if (data.getType() == 2) {
                            noticeContentArea.addView(createImageView(data.getContent()));
                        }
                    }
                } else {
                    noticeArea.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                noticeArea.setVisibility(View.GONE);
            }
        } else {
            noticeArea.setVisibility(View.GONE);
        }
    }

    private void renderGallery() {
        if (shop == null || shop.galleryList == null || shop.galleryList.size() <= 0) {
            picsArea.setVisibility(View.GONE);
            return;
        }
        picsArea.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = picsList.getLayoutParams();
        // Half the screen width less 10 dp. For example, 1080 px wide with
        // 10 dp = 30 px gives 540 - 30 = 510.
        int singleHeight = DisplayUtils.getScreenWidth(this) / 2 - DisplayUtils.dip2px(this, 10.0F);
        int minHeight = (shop.galleryList.size() + 1) / 2 * singleHeight; // one row per two pictures
        // With 5 pictures the integer division gives (5 + 1) / 2 = 3 rows, so 3 × 510 = 1530 px;
        // an odd count rounds up to a full row.
        params.height = minHeight;
        picsList.setLayoutParams(params);

        // Vertical scrolling is turned off so the fixed height set above shows every row and the
        // page itself does the scrolling.
        WrapHeightGridLayoutManager layoutManager = new WrapHeightGridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        picsList.setLayoutManager(layoutManager);
        ShopGalleryAdapter adapter = new ShopGalleryAdapter(this);
        adapter.setDatas(shop.galleryList);
        picsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty token means the user is not logged in. A shop without service_acc_id_ cannot be
     * messaged, so a toast is shown instead of opening the chat.
     */
    private void openChat() {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
            goToLogin();
        } else {
            if (shop == null || !StringUtils.isNotEmpty((CharSequence) shop.service_acc_id_)) {
                ToastUtil.show("该店铺没有设置客户");
            } else {
                ChatP2PActivity.startChat(this, shop.service_acc_id_);
            }
        }
    }


    /**
     * A logged-in buyer whose buyer_quality_ is 0 gets the authentication prompt instead of the
     * dialer.
     */
    private void callShop() {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
            goToLogin();
        } else {
            if (shop.buyer_quality_ == 0) {
                showNotIdentifiedDialog();
            } else {
                dial(shop.phone_);
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void dial(String phone) {
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Any button dismisses the dialog; only the positive (right) button also opens
     * AuthenticationActivity.
     */
    public void showNotIdentifiedDialog() {
        View v = View.inflate(this, R.layout.view_not_identity, null);
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(v)
                .setLeftText("稍后提醒")
                .setRightText("马上认证")
                .setLeftTextColor(R.color.color_primary_99)
                .setRightTextColor(R.color.color_primary_33)
                .setCancelable(true)
                .setTitle("认证提示")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(ShopInfoActivity.this, AuthenticationActivity.class);
                            startActivity(intent);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The login screen is started from the application's current activity with the "type" extra
     * set to 7.
     */
    private void goToLogin() {
        Activity activity = ElroLorApplication.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        intent.putExtra("type", 7);
        activity.startActivity(intent);
    }

    /**
     * Builds a full-width text block with 20 px side padding; setTextSize(15) is in sp.
     */
    private TextView createTextView(String content) {
        TextView title = new TextView(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titleParams);
        title.setPadding(20, 0, 20, 0);
        title.setText(content);
        title.setTextColor(getResources().getColor(R.color.color_primary_33));
        title.setTextSize(15);
        return title;
    }

    /**
     * Full width with adjustViewBounds, so the height follows the loaded image's aspect ratio; the
     * content string is loaded through Glide as the image source.
     */
    private ImageView createImageView(String content) {
        ImageView image = new ImageView(this);
        LinearLayout.LayoutParams imgRlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        image.setLayoutParams(imgRlp);
        Glide.with(this).load(content).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(image);
        return image;
    }


}
