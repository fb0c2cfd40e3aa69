/*
 * Shows the supplier's own profile page and opens the related screens from it. initData reads the
 * user id from preferences and creates the presenter. Every onResume asks the presenter to reload
 * the profile, and it answers through showSupplierMine, which fills the views and stores the
 * keeper id. initListeners gates some tiles behind UserSessionManager authority checks, and it
 * subscribes to RxBus so avatar and nickname changes posted elsewhere update the header straight
 * away. onResume uses the presenter that initData creates, so init must have run before the
 * fragment resumes.
 */
package com.elrolor.cjp.supplier.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.purchases.mine.view.FeedBackActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;
import com.elrolor.cjp.supplier.mine.callback.SupplierMineListener;
import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;
import com.elrolor.cjp.supplier.mine.presenter2.SupplierMineFragmentPresenter;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieEditActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieSettingActivity;
import com.elrolor.cjp.supplier.shop.view.StoreAdministratorActivity;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.NormalNameValueItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Subscription;

/**
 * 供应商-我的 界面
 */
@ContentView(R.layout.mine_fragment)
public class SupplierMineFragment extends BaseFragment implements SupplierMineListener{

    /**
     * Read from the "user_id" preference, which gives 0 when none is stored; the staff tile
     * compares it with keeperId.
     */
    private long userId;
    /**
     * Stays 0 until showSupplierMine runs. If the staff tile is clicked before then and no user id
     * was stored, both values are 0 and isStore is sent as true.
     */
    private long keeperId = 0L;
    /**
     * Created in initData with this fragment as its listener; onResume calls it on every resume.
     */
    private SupplierMineFragmentPresenter presenter;
    /**
     * Kept so it can be handed to RxBus.addSubscription once initListeners has subscribed.
     */
    private Subscription busSubscription;
    /**
     * 头像地址
     */
    private String headerImageUrl;

    /**
     * Bound by xUtils from the mine_fragment layout; they must be injected before initListeners
     * attaches click handlers to them.
     */
    @ViewInject(R.id.ll_edit) private LinearLayout editLayout;
    @ViewInject(R.id.iv_img) private CircleImageView headImage;
    @ViewInject(R.id.tv_phone) private TextView phoneText;
    @ViewInject(R.id.et_open_account) private TextView nicknameText;
    @ViewInject(R.id.tv_good) private TextView goodsCountText;
    @ViewInject(R.id.tv_custor) private TextView clientCountText;
    @ViewInject(R.id.tv_staff) private TextView staffCountText;

    @ViewInject(R.id.ll_nn_mine_help) private LinearLayout helpLayout;
    @ViewInject(R.id.nn_mine_change) private NormalNameValueItem changeItem;
    @ViewInject(R.id.nn_mine_message)private NormalNameValueItem messageItem;
    @ViewInject(R.id.ll_nn_mine_set) private LinearLayout settingLayout;

    @ViewInject(R.id.ll_good)   private LinearLayout goodLayout;
    @ViewInject(R.id.ll_client) private LinearLayout clientLayout;
    @ViewInject(R.id.ll_staff)  private LinearLayout staffLayout;
    @ViewInject(R.id.ll_nn_tickling)    private LinearLayout feedbackLayout;
    @ViewInject(R.id.ll_nn_headline)    private LinearLayout headlineLayout;




    @Override
    public void init() {
        // initData sets userId and the presenter; the listeners added next read userId only when a
        // tile is clicked.
        initData();
        initListeners();
    }

    public void initData() {
        userId = UserPrefs.getInstance().getLong(getActivity(), "user_id",0);
        // The presenter gets this fragment as a SupplierMineListener, which is how
        // showSupplierMine gets called.
        presenter = new SupplierMineFragmentPresenter(this);
    }

    public void initListeners() {
        clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With client authority the tile opens no screen; it posts a CHANGE bean with
                // empty content on the RxBus. This fragment's own subscriber receives that bean
                // too, but it matches neither branch there.
                if (UserSessionManager.getInstance().hasClientAuthority(getActivity())){
                    RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.CHANGE,""));
                }else{
                    ToastUtil.show("权限不足");
                }

            }
        });

        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without goods authority only a toast is shown and nothing opens.
                if (UserSessionManager.getInstance().hasGoodsAuthority(getActivity())){
                    Intent i = new Intent(getActivity(), GoodManagerActivity.class);
                    startActivity(i);
                }else{
                    ToastUtil.show("权限不足");
                }
            }
        });

        headlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                // The same web activity serves several pages, chosen by the extras: "headline"
                // with type 1 here, "Help" with type 0 in the help handler.
                i.putExtra("name",   "headline");
                i.putExtra("type", 1);
                startActivity(i);
            }
        });

        staffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard returns early, so the store screen only opens for users with shop
                // authority.
                if (!UserSessionManager.getInstance().hasShopAuthority(getActivity())){
                    ToastUtil.show("权限不足");
                    return ;
                }
                Intent i = new Intent(getActivity(), StoreAdministratorActivity.class);
                // The flag is true only when the logged-in user is the keeper from the last
                // profile load; for example userId 42 and keeperId 42 give true, and 42 against 7
                // gives false.
                if (userId==keeperId){
                    i.putExtra("isStore",true);
                }else{
                    i.putExtra("isStore",false);
                }
                startActivity(i);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(i);
            }
        });


        changeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChangedentityAcitvity.class);
                startActivity(i);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                i.putExtra("type", 0);
                i.putExtra("name", "Help");
                startActivity(i);
            }
        });

        messageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SupplieSettingActivity.class);
                startActivity(i);
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SupplieEditActivity.class);
                startActivity(i);
            }
        });

        // Each RxBusSendBean posted on the bus is cast and passed to handleBean; errors from the
        // stream are only printed.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        handleBean((SubscriptionBean.RxBusSendBean) object);
                    }
                    public void handleBean(SubscriptionBean.RxBusSendBean bean) {
                        if (bean == null)
                            return;
                        // 105: avatar url changed, 126: nickname changed
                        if(bean.type == SubscriptionBean.UP_PHOTOS){
                            // The content is cast to String, so an avatar event must carry the
                            // image path; an empty path falls back to the default head icon.
                            String url = (String) bean.content;
                            if (StringUtils.isNotEmpty(url)) {
                                // Loads the image as a bitmap and crops it to a circle, showing
                                // the default head image while it loads.
                                Glide.with(SupplierMineFragment.this).load(ImageUrlUtils.getImageUrl(url)).asBitmap().placeholder(R.drawable.common_icon_head_default).transform(new BitmapTransformation[]{new CircleCropTransformation(getContext())}).into(headImage);
                            } else {
                                headImage.setImageResource(R.drawable.common_icon_head_default);
                            }
                        } else if(bean.type == SubscriptionBean.CHANGE_NAME){
                            String nn = (String) bean.content;
                            // Only the text on screen changes; showSupplierMine overwrites it on
                            // the next resume with the server's nickname.
                            nicknameText.setText(nn);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }


                });

        // The subscription is handed to RxBus through addSubscription.
        RxBus.getInstance().addSubscription(busSubscription);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the screens opened from here show up when
        // the user returns.
        presenter.loadSupplierMine();
    }


    @Override
    public void showSupplierMine(SupplierMineBean bean) {
        // The avatar path is kept in a field. An empty path shows the default icon instead of
        // starting a load.
        headerImageUrl = bean.getHeader_img_();
        if (StringUtils.isNotEmpty(headerImageUrl)) {
            Glide.with(this).load(ImageUrlUtils.getImageUrl(headerImageUrl)).asBitmap().placeholder(R.drawable.common_icon_head_default).transform(new BitmapTransformation[]{new CircleCropTransformation(getContext())}).into(headImage);
        } else {
            headImage.setImageResource(R.drawable.common_icon_head_default);
        }

        // The staff tile reads this value at click time to build its isStore flag.
        keeperId =  bean.getKeeper_();
        nicknameText.setText(bean.getNickname_());
        // Appending "" turns each count into text. TextView.setText with a bare int would treat
        // the number as a string resource id.
        clientCountText.setText(bean.getClient_count_()+"");
        goodsCountText.setText(bean.getGoods_count_()+"");
        phoneText.setText(bean.getPhone_());
        staffCountText.setText(bean.getEmployee_count_()+"");
        // Stores the keeper id under the "keeper" preference, so it is still available after this
        // fragment is gone.
        UserPrefs.getInstance().saveLong(getActivity(),"keeper",keeperId);

    }
}
