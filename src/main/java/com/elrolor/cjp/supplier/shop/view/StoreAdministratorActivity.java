/*
 * Lists the admin sub-accounts of the store whose id is kept in preferences, and opens screens to
 * view or add them. AdminPresenter.loadAdmins runs on every onResume and answers through
 * showAdmins. RxBus ADMIN_LIST and ADD_ADMIN_LIST events also replace the list, such as the event
 * StoreAdministrDetailActivity posts after a delete. MyAdapter reads the admins field directly, so
 * each update reassigns it and calls notifyDataSetChanged. Tapping a row opens the detail screen
 * with that admin's fields as extras; the add button opens StoreCreateAdminActivity. The bus
 * subscription is added in bindEvents and removed in onDestroy.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.shop.listener.AdminView;
import com.elrolor.cjp.supplier.shop.presenter.AdminPresenter;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.activity_store_administrator)
public class StoreAdministratorActivity extends BlackBaseActivity implements AdminView {
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.tv_add)
    private TextView addBtn;
    @ViewInject(R.id.list_view)
    private ListView listView;
    private AdminPresenter presenter;
    private long storeId;
    private MyAdapter adapter;
    /**
     * Starts empty so the adapter has something to count before the first load. Later updates
     * replace the reference rather than change its contents.
     */
    private List<AdminBean> admins = new ArrayList<AdminBean>();
    private Subscription busSubscription;
    /**
     * Forwarded to the detail screen as isShow. False hides the add button here and the delete
     * control there.
     */
    private boolean isStore = true;
    private long keeperId;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        if (getIntent()!=null){
            isStore = getIntent().getBooleanExtra("isStore", true);
        }
        if (!isStore) {
            addBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // Read from the store_id preference with default 0. Every loadAdmins call in onResume uses
        // it.
        storeId = UserPrefs.getInstance().getLong(this, "store_id", 0);
        presenter = new AdminPresenter(this);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreAdministratorActivity.this,StoreAdministrDetailActivity.class);
                // Keys and value types must match what StoreAdministrDetailActivity reads: long
                // for id and userId, int for type, boolean for isShow. A mismatched type makes its
                // getter return the default.
                intent.putExtra("add_name",admins.get(position).getAdd_name_());
                intent.putExtra("phone",admins.get(position).getPhone_());
                intent.putExtra("img",admins.get(position).getHeader_img_());
                intent.putExtra("createTime",admins.get(position).getCreate_time_());
                intent.putExtra("type",admins.get(position).getType_());
                intent.putExtra("name",admins.get(position).getName_());
                intent.putExtra("isShow",isStore);
                intent.putExtra("userId",admins.get(position).getUser_());
                intent.putExtra("id",admins.get(position).getId_());
                intent.putExtra("authority",admins.get(position).getAuthority_());
                startActivity(intent);
            }
        });

        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean sendBean) {
                        if(sendBean != null) {
                            if (sendBean.type == SubscriptionBean.ADMIN_LIST){
                                // Both event types carry the new list in content and are handled
                                // the same way: replace the reference and refresh.
                                admins = (List<AdminBean>) sendBean.content;
                                adapter.notifyDataSetChanged();
                            }else if (sendBean.type==SubscriptionBean.ADD_ADMIN_LIST){
                                admins = (List<AdminBean>) sendBean.content;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // Registered with RxBus so that onDestroy can remove it by the same reference.
        RxBus.getInstance().addSubscription(busSubscription);

        //添加子账号
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreAdministratorActivity.this,
                        StoreCreateAdminActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        keeperId = UserPrefs.getInstance().getLong(this,"keeper",0);
        // Sets visibility in both branches. Whichever of this and the isStore check in initViews
        // runs last decides whether the add button shows.
        if (UserPrefs.getInstance().getUserId()!=keeperId){
            addBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            addBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the detail or
        // create screens.
        presenter.loadAdmins(storeId);
    }

    @Override
    public void showAdmins(List<AdminBean> adminList) {
        // A null list is accepted; getCount then reports 0 rows.
        admins = adminList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cjpError(int type) {

    }

    /**
     * 管理员列表适配器
     */
    class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return admins != null ? admins.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return admins.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A new row inflates the layout once and caches its three views in a ViewHolder set as
            // the tag. Recycled rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(StoreAdministratorActivity.this, R.layout.admin_add_item, null);
                mHolder.mTextViewName = (TextView)convertView.findViewById(R.id.et_open_account);
                mHolder.mTextViewPhone = (TextView)convertView.findViewById(R.id.tv_phone);
                mHolder.img = (CircleImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            RequestManager requestManager = Glide.with(context);
            mHolder.mTextViewPhone.setText(admins.get(position).getPhone_());
            // An empty header URL shows the launcher icon. Otherwise the avatar is loaded and
            // cropped to a circle.
            if(StringUtils.isNotEmpty(admins.get(position).getHeader_img_())){
                requestManager.load(admins.get(position).getHeader_img_()).transform(new CircleCropTransformation(context)).into(mHolder.img);
            }else{
                mHolder.img.setImageResource(R.drawable.ic_launcher);
            }
            mHolder.mTextViewName.setText(admins.get(position).getName_());           return convertView;
        }
    }
    /**
     * Holds the three row views found once per inflated row, so getView skips findViewById on
     * reuse.
     */
    private final class ViewHolder {
        TextView mTextViewName;
        TextView mTextViewPhone;
        CircleImageView img;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if bindEvents never ran. Otherwise the bus drops this subscription, so list
        // events stop reaching this destroyed screen.
        if(busSubscription != null) {
            RxBus.getInstance().removeSubscription(busSubscription);
        }
    }
}
