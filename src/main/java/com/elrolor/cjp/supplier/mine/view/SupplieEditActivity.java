/*
 * Profile screen for the signed-in user, styled and loaded one of two ways by the "type" extra: 0
 * loads supplier data under a dark title bar, and any other value loads buyer data under a light
 * one. MinePresenter delivers the result to showMineInfo, which fills the avatar, phone and
 * nickname and replaces the id and phone used by later actions. Changing the avatar runs through
 * the crop selector, a one-file upload and then updateHeaderImage, which saves the remote url on
 * the user and broadcasts it on RxBus. The screen also opens the nickname and password editors,
 * listens on RxBus for a forced re-login, and signs out by clearing stored session keys.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.main.view.RestarPassWordActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;
import com.elrolor.cjp.supplier.mine.callback.MineInfoListener;
import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;
import com.elrolor.cjp.supplier.mine.presenter2.MinePresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_supplie_edit)
public class SupplieEditActivity extends BlackBaseActivity implements MineInfoListener {

    /**
     * Created in initViews and used by setupTitleBar to request the profile; its result comes back
     * through showMineInfo.
     */
    private MinePresenter minePresenter;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.ll_edit_photos)
    private LinearLayout editPhotos;

    @ViewInject(R.id.title)
    private TitlePanelLayout title;

    @ViewInject(R.id.iv_img)
    private CircleImageView img;
    @ViewInject(R.id.nn_longin_namber)
    private NormalNameValueItem loginPhone;
    @ViewInject(R.id.nn_nick_name)
    private NormalNameValueItem nickName;
    @ViewInject(R.id.nn_changepass)
    private NormalNameValueItem changePass;
    @ViewInject(R.id.tv_exit_login)
    private TextView exitLogin;
    /**
     * Holds the decoded picked image when its file exists.
     */
    private Bitmap bitmap;
    /**
     * Request code for the image selector; onActivityResult compares against this.requestCode
     * because its parameter has the same name.
     */
    private int requestCode = 1;
    /**
     * Rebuilt with exactly one entry on each pick and handed to the upload helper.
     */
    private List<UploadFileBean> uploadFileBeens;
    private String uloadBitmap;
    /**
     * Starts as the "id" extra and is overwritten by the loaded user id in showMineInfo; it is the
     * id sent with updateUser and passed to the nickname screen.
     */
    private long id;
    /**
     * Subscription for the forced re-login event, handed to RxBus once created.
     */
    private Subscription rxSubscription;

    @Override
    public void initViews() {
        minePresenter = new MinePresenter(this);

        Intent intent = getIntent();
        // Passing id itself as the default keeps its initial 0 when the extra is missing.
        id = intent.getLongExtra("id", id);
        // type must be set before setupTitleBar, which uses it to pick both the style and the data
        // request.
        type = intent.getIntExtra("type",0);
        setupTitleBar(type);
    }

    /**
     * Type 0 applies the dark style and requests supplier data; any other value applies the light
     * style and requests buyer info. Both answers arrive in showMineInfo.
     */
    public void setupTitleBar(int type){
        if(type==0){
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            title.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            title.setCenterTitleTextColor(getResources().getColor(R.color.white));
            title.setBackGround(R.color.color_primary_33);
            minePresenter.loadSupplierMine();
        }else{
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            title.setBackIcon(R.drawable.common_icon_top_arrow_left);
            title.setCenterTitleTextColor(getResources().getColor(R.color.black));
            title.setBackGround(R.color.colorTitleBarP);
            minePresenter.loadMineInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so a nickname stored in UserPrefs by SupplieNickNameActivity shows
        // as soon as that screen finishes; a later showMineInfo replaces it with the server value.
        nickName.setContent(UserPrefs.getInstance().getNickName());
    }

    @Override
    public void bindEvents() {

        // When a RESETLOGINS event arrives, the screen shows a toast saying the account has signed
        // in on another device and advising a password change, then closes. Other event types are
        // ignored.
        rxSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                if (rxBusSendBean != null) {
                    if (rxBusSendBean.type == SubscriptionBean.RESETLOGINS) {
                        ToastUtil.show("您的账号已在其他设备登录如果不是本人操作，请尽快修改密码");
                        finish();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        RxBus.getInstance().addSubscription(rxSubscription);


        editPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both modes crop to 500 by 500; the last argument is 1 for type 0 and 0
                // otherwise.
                if (type == 0) {
                    ImageSelectorHelper.openCropImageSelector(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, requestCode, true, 500, 500, 1);
                } else {
                    ImageSelectorHelper.openCropImageSelector(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, requestCode, true, 500, 500, 0);
                }
            }
        });
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logout request is only started here, so the local sign-out below goes ahead
                // at once, whatever the server answers.
                requestLogout();

                Intent intent = new Intent(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, BeginActivity.class);
                // Opens BeginActivity with type 1, clearing activities above it if it is already
                // in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 1);
                startActivity(intent);
                // Stores flag, then drops the saved token, store id, nickname, refresh token and
                // buyer quality so the next launch starts signed out.
                UserPrefs.getInstance().saveLong(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, "flag", flag);
                UserPrefs.getInstance().remove(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, "token");
                UserPrefs.getInstance().remove(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, "store_id");
                UserPrefs.getInstance().remove(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, "nick_name");
                UserPrefs.getInstance().remove(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, "refesh_token");
                UserPrefs.getInstance().remove(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, "buyer_quality");
                // The EXIT event tells other RxBus subscribers about the sign-out before the chat
                // service is signed out and this screen closes.
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.EXIT, "Exit"));
                YunXinUserInfoManager.create().logoutYunXin();
                finish();
            }
        });

        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, RestarPassWordActivity.class);
                // phone is the value filled by showMineInfo, or an empty string if it has not
                // arrived yet; type 1 opens the password screen in mode 3, any other type in mode
                // 2.
                intent.putExtra("phone", phone);
                if (type == 1) {
                    intent.putExtra("type", 3);
                } else {
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
            }
        });

        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.elrolor.cjp.supplier.mine.view.SupplieEditActivity.this, SupplieNickNameActivity.class);
                // The nickname screen reads nick, id and type, and writes a saved name back to
                // UserPrefs, which onResume picks up.
                intent.putExtra("nick", UserPrefs.getInstance().getNickName());
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs the logout call on an io thread; both callbacks are empty, so neither success nor
     * failure changes this screen.
     */
    private void requestLogout() {
        ApiClient.getService(ApiService.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> desiptionOrderPhotoBeanCJPResult) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Profile values filled by showMineInfo; phone is what the password screen receives.
     */
    private String nick = "";
    private String phone = "";
    private String headerImg = "";
    private int position = -1;
    /**
     * Set from the "type" extra in initViews. It chooses the title style, the data source, the
     * crop-selector mode, the password mode and how updateHeaderImage reports a network error.
     */
    private int type = 0;
    /**
     * Written to preferences under "flag" on logout.
     */
    private int flag = 0;

    @Override
    public void initData() {
    }

    /**
     * Uploads the single file queued in onActivityResult and dismisses the loading dialog opened
     * there on completion, error or failure. Only onComplete goes on to save the avatar.
     */
    public void uploadPhotos() {
        UploadManagerHelper.getInstance().uploadFiles(uploadFileBeens, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onAllComplete(List<BaseUrlBean> baseUrlBeens) {
                LogUtils.logWarnDefaultTag("onAllComplete");
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onError(Throwable error) {
                LogUtils.logWarnDefaultTag("onError " + error.getMessage());
                ToastUtil.show("上传出错");
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onUploading(int index, double progress) {
                LogUtils.logWarnDefaultTag("onUploading " + progress);
            }

            @Override
            public void onComplete(int index, String remoteUrl) {
                LogUtils.logWarnDefaultTag("onComplete " + index + ",path : " + remoteUrl);
                LoadingDialog.dismissDialog();
                // The remote url returned for the uploaded file becomes the user's new header
                // image.
                updateHeaderImage(remoteUrl);
            }

            @Override
            public void onUploadFail(int index, int failReason) {
                LogUtils.logWarnDefaultTag("onUploading " + index + ",what : " + failReason);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onStart(int index) {
                LogUtils.logWarnDefaultTag("onStart : " + index);
            }
        });

    }

    /**
     * Saves remoteUrl as the "header_img_" field of user id. On success it toasts the server
     * message and posts UP_PHOTOS with the url for other screens. Both branches send the same
     * request; they differ only on a network error, which type 1 shows as a toast and any other
     * type prints.
     */
    public void updateHeaderImage(final String remoteUrl) {
        if (type == 1) {
            ApiClient.getService(ApiService.class)
                    .updateUser(id, null, remoteUrl, "header_img_")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<UserInfoBean>>() {
                        @Override
                        public void call(CJPResult<UserInfoBean> userInfoBeanCJPResult) {
                            if (userInfoBeanCJPResult.status == CJPResult.SUCCESS) {//成功
                                ToastUtil.show(userInfoBeanCJPResult.message.toString());
                                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.UP_PHOTOS, remoteUrl));
                            } else {
                                ToastUtil.show(userInfoBeanCJPResult.message.toString());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtil.show(throwable.toString());
                        }
                    });
        } else {
            ApiClient.getService(ApiService.class)
                    .updateUser(id, null, remoteUrl, "header_img_")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<UserInfoBean>>() {
                        @Override
                        public void call(CJPResult<UserInfoBean> userInfoBeanCJPResult) {
                            if (userInfoBeanCJPResult.status == CJPResult.SUCCESS) {//成功
                                ToastUtil.show(userInfoBeanCJPResult.message.toString());
                                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.UP_PHOTOS, remoteUrl));
                            } else {
                                ToastUtil.show(userInfoBeanCJPResult.message.toString());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-null data is treated as a picked image; the first path in "select_result" is
        // queued for upload as type 1.
        if (requestCode == this.requestCode) {
            if (data != null) {
                ArrayList<String> arr = data.getStringArrayListExtra("select_result");
                uploadFileBeens = new ArrayList<UploadFileBean>();
                UploadFileBean uploadFileBean = new UploadFileBean();
                uloadBitmap = arr.get(0);
                uploadFileBean.setPath(uloadBitmap);
                uploadFileBean.setType(1);
                uploadFileBeens.add(uploadFileBean);
                // Glide draws a circle-cropped preview right away; when the file exists, it is
                // also decoded and set directly.
                Glide.with(this)
                        .load(uloadBitmap)
                        .transform(new CircleCropTransformation(this)).into(img);
                File file = new File(uloadBitmap);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(uloadBitmap);
                    img.setImageBitmap(bitmap);

                }
                img.setImageBitmap(bitmap);
                // The dialog shown here is dismissed in the upload callbacks.
                LoadingDialog.create(this).setMessage("正在上传").show();
                uploadPhotos();
            }
        }
    }

    @Override
    public void showMineInfo(SupplierMineBean smb, MineInfoBean bean) {
        // When smb is null the values come from bean, otherwise from smb; id is replaced with the
        // loaded user id so later updates target it.
        if (smb == null) {
            nick = bean.getNickname_();
            phone = bean.getPhone_();
            headerImg = bean.getHeader_img_();
            id = bean.getUser_();
        } else {
            nick = smb.getNickname_();
            phone = smb.getPhone_();
            headerImg = smb.getHeader_img_();
            id = smb.getUser_();
        }
        // An empty header url shows the default avatar; otherwise Glide loads it circle-cropped
        // with the default as placeholder.
        if (StringUtils.isNotEmpty(headerImg)) {
            Glide.with(this)
                    .load(headerImg).asBitmap()
                    .placeholder(R.drawable.common_icon_head_default_2)
                    .transform(new CircleCropTransformation(this))
                    .into(img);
        } else {
            img.setImageResource(R.drawable.common_icon_head_default_2);
        }

        loginPhone.setEtColor(R.color.color_primary_66);
        nickName.setEtColor(R.color.color_primary_66);
        nickName.setContent(nick);
        // The phone is shown with three trailing spaces.
        loginPhone.setContent(phone + "   ");
    }
}
