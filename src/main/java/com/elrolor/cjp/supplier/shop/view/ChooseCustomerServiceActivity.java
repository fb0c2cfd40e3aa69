/*
 * Lets a store owner pick one of the store's admins as the shop's customer service. initData reads
 * the store id and the current service id and creates the presenter and adapter. Each onResume
 * asks the presenter for the admins, which arrive through showAdmins and replace the list the
 * adapter reads. Tapping a row sends the selection to the API on an io thread. On success the
 * activity stores the chosen user id and redraws, so the check mark moves to that row.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;
import com.elrolor.cjp.supplier.shop.listener.AdminView;
import com.elrolor.cjp.supplier.shop.presenter.AdminPresenter;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_customer_service)
public class ChooseCustomerServiceActivity extends BlackBaseActivity implements AdminView {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.list_view)
    private ListView listView;

    private AdminPresenter presenter;
    /**
     * Read from UserPrefs under "store_id" with default 0, and used on every onResume to load
     * admins.
     */
    private long storeId;
    private MyAdapter adapter;
    /**
     * Starts empty so getCount returns 0 until the first showAdmins; later replaced by reference,
     * not copied.
     */
    private List<AdminBean> admins = new ArrayList<>();
    /**
     * Holds a user id, compared against getUser_ in getView, not the admin id sent to the server.
     * It starts from the "curServiceId" extra, which defaults to 0.
     */
    private long selectedId = 0;                       //选中的客服id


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

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //list click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The admin's id is what the API call receives, while the admin's user id is what
                // gets remembered as the selection.
                setCustomerService(admins.get(position).getId_(),admins.get(position).getUser_());
            }
        });
    }

    /**
     * Runs the request on Schedulers.io and handles the reply on the main thread. On SUCCESS it
     * updates selectedId to curId and redraws. A non-success status toasts the server message, and
     * a thrown error toasts a generic failure. In both failure cases selectedId keeps its old
     * value.
     */
    private void setCustomerService(long id,final long curId) {
        ApiClient.getService(ApiService.class).selectShopService(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> storeBeanCJPResult) {
                        if (storeBeanCJPResult.status == CJPResult.SUCCESS) {
                            ToastUtil.show("设置成功");
                            selectedId = curId;
                            adapter.notifyDataSetChanged();
                        } else
                            ToastUtil.show(storeBeanCJPResult.message.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("设置失败");
                    }
                });
    }

    @Override
    public void initData() {
        storeId = UserPrefs.getInstance().getLong(this, "store_id", 0);
        // The presenter created next is first used in onResume, so initData must have run before
        // then.
        selectedId = getIntent().getLongExtra("curServiceId",0);
        presenter = new AdminPresenter(this);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void showAdmins(List<AdminBean> admins) {
        // The adapter reads this field on every call, so replacing it and notifying is enough to
        // show the new rows.
        this.admins = admins;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void cjpError(int code) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to this screen always requests a fresh admin
        // list.
        presenter.loadAdmins(storeId);
    }

    //  holder
    private final class ViewHolder {
        TextView mTextViewName;
        TextView mTextViewPhone;
        CircleImageView img;
        ImageView  iv_select;
    }


      //适配器
    class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Guards against showAdmins having stored null, reporting zero rows instead.
            return admins != null ? admins.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return admins.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when ListView offers no recycled view.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(ChooseCustomerServiceActivity.this, R.layout.item_customer_services, null);
                holder.mTextViewName = (TextView) convertView.findViewById(R.id.et_open_account);
                holder.mTextViewPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.img = (CircleImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequestManager requestManager = Glide.with(context);

            holder.mTextViewPhone.setText(admins.get(position).getPhone_());
            // A non-empty header URL is loaded through Glide with a circular crop. Otherwise the
            // launcher icon is set, which also clears an image left on a recycled row.
            if (StringUtils.isNotEmpty(admins.get(position).getHeader_img_()))
                requestManager.load(admins.get(position).getHeader_img_()).transform(new CircleCropTransformation(context)).into(holder.img);
            else
                holder.img.setImageResource(R.drawable.ic_launcher);
            holder.mTextViewName.setText(admins.get(position).getName_());
            // Both branches set visibility, so a recycled row never keeps a stale check mark.
            // Example: with selectedId 42, only the row whose getUser_ is 42 shows it.
            if(selectedId == admins.get(position).getUser_()){
                holder.iv_select.setVisibility(View.VISIBLE);
            }else{
                holder.iv_select.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
