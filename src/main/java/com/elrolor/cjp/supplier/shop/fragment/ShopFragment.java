/*
 * Shows a shop home screen: a title, a sales total, pending-payment, pending-shipment and viewer
 * counters, an add-product area and a grid whose first six positions open management screens. init
 * reads the stored flags, builds the HomePresenter and grid adapter, wires the click listeners and
 * asks the presenter to load data. Results come back through showShopInfo. Most navigation first
 * checks a UserSessionManager permission and shows a toast instead of opening the screen when it
 * is missing.
 */
package com.elrolor.cjp.supplier.shop.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.view.FirstLoadSupperActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;
import com.elrolor.cjp.supplier.mine.view.MineOrderSupplierActivity;
import com.elrolor.cjp.supplier.shop.listener.ShopView;
import com.elrolor.cjp.supplier.shop.adapter.ShopItemAdapter;
import com.elrolor.cjp.supplier.shop.presenter.HomePresenter;
import com.elrolor.cjp.supplier.shop.entity.ShopInfoBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.supplier.shop.view.PerformanceActivity;
import com.elrolor.cjp.supplier.shop.view.ShopPromotionActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.supplier.withdraw.view.WithdrawActivity;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 供应商首页
 */
@ContentView(R.layout.layout_fragment_shop)
public class ShopFragment extends BaseFragment implements ShopView{

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.rl_crash_area)
    private RelativeLayout crashArea;
    @ViewInject(R.id.rl_wait_pay)
    private RelativeLayout waitPayArea;
    @ViewInject(R.id.rl_wait_send)
    private RelativeLayout waitSendArea;
    @ViewInject(R.id.rl_add_product_area)
    private RelativeLayout addProductArea;
    @ViewInject(R.id.gv_managers)
    private GridView managersGrid;
    @ViewInject(R.id.tv_total)
    private TextView totalText;
    @ViewInject(R.id.tv_wait_pay_count)
    private TextView waitPayCountText;
    @ViewInject(R.id.tv_wait_send_count)
    private TextView waitSendCountText;
    @ViewInject(R.id.tv_viewer_count)
    private TextView viewerCountText;
    @ViewInject(R.id.iv_add)
    private ImageView addImage;
    /**
     * Value stored under the "flags" key in UserPrefs. It is only tested for emptiness, which
     * sends the user to FirstLoadSupperActivity.
     */
    private CharSequence flags;

    private ShopItemAdapter adapter;

    /**
     * Created in initGrid, so it stays null until init runs; setUserVisibleHint checks for that.
     */
    private HomePresenter presenter;

    @Override
    public void init() {
        // Must be read before initGrid, which tests it.
        flags = UserPrefs.getInstance().getString(getActivity(), "flags");
        initGrid();
        setListeners();
        // Called last, so the views and listeners are set up before the request starts.
        presenter.loadData();
    }

    public void initGrid(){
        // The presenter is created here rather than in init, so initGrid must run before
        // presenter.loadData.
        presenter = new HomePresenter(this);
        adapter = new ShopItemAdapter(getActivity());
        // A ColorDrawable of color 0 is fully transparent, which removes the grid's default
        // selection highlight.
        managersGrid.setSelector(new ColorDrawable(0));
        managersGrid.setAdapter(adapter);
        // When StringUtils.isEmpty holds for flags, FirstLoadSupperActivity is opened on top,
        // while this fragment still finishes its own setup.
        if (StringUtils.isEmpty(flags)){
            startActivity(new Intent(getActivity(), FirstLoadSupperActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the add icon follows a permission change made while another
        // screen was open. It shows store_icon_upload with the goods permission and
        // store_icon_upload_d without it.
        if(UserSessionManager.getInstance().hasGoodsAuthority(getActivity())){
            addImage.setBackgroundResource(R.drawable.store_icon_upload);
        }else{
            addImage.setBackgroundResource(R.drawable.store_icon_upload_d);
        }
        // Asks the grid to rebind its cells each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    public void setListeners(){
        //管理项
        managersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 each check their own permission before opening a screen and
                // show the 权限不足 toast when it is missing. Positions 4 and 5 open without a check,
                // and any other position does nothing.
                switch (position) {
                    case 0:
                        //店铺管理
                        if(UserSessionManager.getInstance().hasShopAuthority(getActivity())){
                            startActivity(new Intent(getActivity(), StoreManagerActivity.class));
                        }else{
                            ToastUtil.show("权限不足");
                        }
                        break;
                    case 1:
                        //商品管理
                        if(UserSessionManager.getInstance().hasGoodsAuthority(getActivity())){
                            Intent intent = new Intent(getContext(), GoodManagerActivity.class);
                            startActivity(intent);
                        }else{
                            ToastUtil.show("权限不足");
                        }

                        break;
                    case 2:
                        //订单
                        if(UserSessionManager.getInstance().hasOrderAuthority(getActivity())){
                            Intent intent = new Intent(getContext(), MineOrderSupplierActivity.class);
                            startActivity(intent);
                        }else{
                            ToastUtil.show("权限不足");
                        }

                        break;
                    case 3:
                        //店铺业绩
                        if(UserSessionManager.getInstance().hasPerformanceAuthority(getActivity())){
                            Intent intent = new Intent(getContext(), PerformanceActivity.class);
                            startActivity(intent);
                        }else{
                            ToastUtil.show("权限不足");
                        }

                        break;
                    case 4:
                        //预览主页
                        long storeId = UserPrefs.getInstance().getStoreId();
                        Intent intent = new Intent(getContext(), ShopActivity.class);
                        intent.putExtra("shopId", storeId);
                        intent.putExtra("isPre",true);
                        startActivity(intent);
                        break;
                    case 5:
                        //推广
                        Intent intent2 = new Intent(getContext(), ShopPromotionActivity.class);
                        startActivity(intent2);
                        break;

                }
            }
        });

        //提现
        crashArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserSessionManager.getInstance().hasFinancialAuthority(getActivity())){
                    Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtil.show("权限不足");
                }
            }

        });

        //添加商品
        addProductArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same goods permission that onResume uses to pick the add icon, so the
                // icon and this check agree.
                if(UserSessionManager.getInstance().hasGoodsAuthority(getActivity())){
                    Intent intent = new Intent(getContext(), AddGoodActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtil.show("权限不足");
                }
            }
        });

        //订单待支付
        waitPayArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 is sent for the pending-payment area and page 3 for the pending-shipment
                // area, as the "page" extra.
                openOrderPage(2);
            }
        });
        //订单待发货
        waitSendArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderPage(3);
            }
        });

    }

    /**
     * Shared by both order counters. With the order permission it opens MineOrderSupplierActivity
     * with the given page index; otherwise it only shows the 权限不足 toast. Grid position 2 opens the
     * same activity without a page extra.
     */
    private void openOrderPage(int page){
        if(UserSessionManager.getInstance().hasOrderAuthority(getActivity())){
            Intent intent = new Intent(getActivity(), MineOrderSupplierActivity.class);
            intent.putExtra("page",page);
            startActivity(intent);
        }else{
            ToastUtil.show("权限不足");
        }

    }

    @Override
    public void cjpError(int code) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible. The null check covers calls that arrive
        // before init has created the presenter; in that case init's own loadData makes the first
        // request.
        if (isVisibleToUser && presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public void showShopInfo(boolean isSuccess, ShopInfoBean shopInfoBean) {
        // A null bean resets the total to 0.00 and the three counters to 0 instead of leaving old
        // values. Otherwise the title changes only for a non-empty shop_name_, and the long
        // counters become text by string concatenation, so wait_pay_ 12 shows as "12".
        if (shopInfoBean != null){
            if (StringUtils.isNotEmpty(shopInfoBean.shop_name_)){
                titleBar.setTitle(shopInfoBean.shop_name_);
            }
            totalText.setText(PriceUtils.formatPrice(shopInfoBean.sale_record_));
            waitPayCountText.setText(""+shopInfoBean.wait_pay_);
            waitSendCountText.setText(""+shopInfoBean.wait_send_);
            viewerCountText.setText(""+shopInfoBean.view_count_);
        }else{
            totalText.setText("0.00");
            waitPayCountText.setText("0");
            waitSendCountText.setText("0");
            viewerCountText.setText("0");
        }
    }

    @Override
    public void showShopShare(boolean isSuccess, ShopShareBean shopShareBean) {

    }
}
