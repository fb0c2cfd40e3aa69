/*
 * Screen where a supplier ships one order: it loads the order's detail by id, shows the receiver,
 * shipping requirements and goods, then collects a logistics company and a tracking number before
 * sending the shipment through OrderSendPresenter. The order id arrives as the "orderId" extra
 * from either start overload. It is read in initViews and used by initData and the confirm button.
 * The logistics company comes back from ChooseSendWayActivity (request 16) as JSON and is kept in
 * sendWay; the tracking number is typed or filled from the scanner (request 17). When the
 * presenter reports a successful shipment, the activity returns RESULT_OK to its caller.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.supplier.mine.adapter.WaitSendGoodsAdapter;
import com.elrolor.cjp.supplier.mine.callback.OrderDetailView;
import com.elrolor.cjp.supplier.mine.presenter2.OrderSendPresenter;
import com.elrolor.cjp.supplier.shop.entity.SendWayBean;
import com.elrolor.cjp.supplier.shop.view.ChooseSendWayActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ScrollDisableListView;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements OrderDetailView so the presenter can push the loaded detail and the shipping result
 * back through showOrderDetail and onShipped.
 */
@ContentView(R.layout.layout_activity_order_send)
public class OrderSendActivity extends BlackBaseActivity implements OrderDetailView {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout   titlePanel;

    @ViewInject(R.id.tv_take_username)//收货人
    private TextView           takerName;

    @ViewInject(R.id.tv_take_address_detail)//收货地址
    private TextView           takerAddress;

    @ViewInject(R.id.tv_send_require)//发货要求
    private TextView           sendRequire;

    @ViewInject(R.id.tv_require_logistics)//物流要求
    private TextView           requireLogistics;

    @ViewInject(R.id.lv_goods_list)
    private ScrollDisableListView goodsList;


    @ViewInject(R.id.ll_logistics_company)//物流公司
    private LinearLayout       logisticsCompanyLayout;

    @ViewInject(R.id.tv_send_logitics)//物流公司名称
    private TextView           logisticsCompanyText;

    @ViewInject(R.id.edt_logitics_ordernumber)//快递单号
    private ElroLorEditText     orderNumberInput;

    @ViewInject(R.id.tv_send_time)//发货时间
    private TextView           sendTime;

    @ViewInject(R.id.tv_confirm)//确认发货
    private TextView           confirmButton;

    @ViewInject(R.id.iv_scan)
    private ImageView          scanIcon;


    /**
     * Created in initViews with this activity as its view; it must exist before initData asks it
     * to load the detail.
     */
    private OrderSendPresenter presenter;
    /**
     * Stays 0 when the extra is absent, which makes initData skip the detail request.
     */
    private long orderId;

    private WaitSendGoodsAdapter goodsAdapter;

    /**
     * Null until the user picks a company; checkInput blocks confirming while it is null, so the
     * confirm handler can read its name.
     */
    private SendWayBean                  sendWay;


    /**
     * Launches from a fragment so the result arrives in that fragment's onActivityResult under
     * requestCode; the result is RESULT_OK only after a successful shipment.
     */
    public static void start(Fragment fragment,long orderId,int requestCode){
        Intent intent = new Intent(fragment.getContext(),OrderSendActivity.class);
        intent.putExtra("orderId",orderId);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as the fragment overload, but the calling activity receives the result.
     */
    public static void start(Activity activity,long orderId,int requestCode){
        Intent intent = new Intent(activity,OrderSendActivity.class);
        intent.putExtra("orderId",orderId);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public String getName() {
        return OrderSendActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        presenter = new OrderSendPresenter(this);
        if (getIntent()!=null){
            orderId = getIntent().getLongExtra("orderId",0);
        }
        goodsAdapter = new WaitSendGoodsAdapter(this,goodsList);
        goodsList.setAdapter(goodsAdapter);
    }

    @Override
    public void bindEvents() {
        logisticsCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSendActivity.this, ChooseSendWayActivity.class);
                // Passes the current choice so the chooser can mark it; category 1 is sent on
                // every open.
                if(sendWay!=null){
                    intent.putExtra("selectedId",(long) sendWay.getId_());
                }
                intent.putExtra("category",1);
                startActivityForResult(intent,16);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkInput()){
                    // sendWay is non-null here because checkInput returned true; the send time is
                    // passed exactly as the text view shows it.
                    presenter.shipOrder(orderId,goodsAdapter.getSendGoodsItems(),orderNumberInput.getText().toString(),sendWay.getName_(),sendTime.getText().toString());
                }
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is opened with type 1 and answers under request code 17.
                Intent intent = new Intent(OrderSendActivity.this,com.elrolor.cjp.purchases.homepage.view.ScanActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,17);
            }
        });
    }

    /**
     * Checks goods, then logistics company, then tracking number, and stops at the first one
     * missing with a toast and false. For example, with goods selected but no company and no
     * number, the user sees only the logistics prompt.
     */
    private boolean checkInput(){
        if(goodsAdapter.getSendGoodsItems()==null||goodsAdapter.getSendGoodsItems().size()==0){
            ToastUtil.show("请选择要发货的商品");
            return false;
        }
        if(sendWay==null){
            ToastUtil.show("请选择发货物流");
            return false;
        }
        if(StringUtils.isEmpty(orderNumberInput.getText().toString())){
            ToastUtil.show("请填写订单号");
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        if(orderId>0){
            presenter.loadOrderDetail(orderId);
        }
    }


    @Override
    public void showOrderDetail(OrderDetailBean bean) {
        takerName.setText(bean.getTaker_name_()+"   "+bean.getTaker_phone_());
        takerAddress.setText(bean.getTaker_address_()+" "+bean.getTaker_detail_());
        // A send_choose_ of 1 shows "ship in-stock goods first"; any other value shows "do not
        // ship when out of stock".
        sendRequire.setText(bean.getSend_choose_()==1?"先发有货商品":"缺货不发");
        // An empty logistics requirement leaves whatever text the layout already holds.
        if(StringUtils.isNotEmpty(bean.getLogistics_())){
            requireLogistics.setText(bean.getLogistics_());
        }
        goodsAdapter.setOrders(bean.getItemList());
    }

    @Override
    public void cjpError(int errorCode) {

    }

    @Override
    public void onShipped(boolean isOk) {
        // A false result leaves the screen open so the user can try again.
        if(isOk){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the logistics chooser opened from the company row; its "result" extra holds a
        // SendWayBean as JSON, and the name is shown in the company row.
        if(requestCode==16 ) {
            if(resultCode==RESULT_OK &&data!=null){
                String json = data.getStringExtra("result");
                sendWay = new Gson().fromJson(json,
                        new TypeToken<SendWayBean>() {}.getType());
                logisticsCompanyText.setText(sendWay.getName_());
            }
        }else if(requestCode==17){
            if(resultCode==RESULT_OK &&data!=null){
                String resultCode1 = data.getStringExtra("result");
                orderNumberInput.setText(resultCode1);
            }
        }
    }
}
