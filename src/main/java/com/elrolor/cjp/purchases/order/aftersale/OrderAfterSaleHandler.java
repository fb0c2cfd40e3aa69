/*
 * Carries out the user's order actions by showing a confirmation dialog and, on the positive
 * button, forwarding the order id to the OrderOperatePresenter. The three apply dialogs
 * (after-sale, refund, intervention) collect a cause, an optional reason and image attachments,
 * upload the attachments with the inherited uploadAttachments and then call the presenter with the
 * URLs. Attachments come from a chain of screens: the add button opens the image selector with
 * request 2456, its result starts ClipActivity with request 2455, and that result is appended to
 * attachments and redrawn. Results only reach this class through onActivityResult, which the
 * hosting screen has to call. attachments and applyView are single shared fields, cleared when
 * each apply dialog opens and again after submit or cancel.
 */
package com.elrolor.cjp.purchases.order.aftersale;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elrolor.cjp.common.base.DialogClickListener;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.purchases.order.contract.ImageListView;
import com.elrolor.cjp.purchases.order.contract.OrderActionPresenter;
import com.elrolor.cjp.purchases.order.presenter.OrderOperatePresenter;
import com.elrolor.cjp.purchases.order.view.DrawbackAfterSaleApplyView;
import com.elrolor.cjp.purchases.order.view.OrderPayActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 订单售后处理类（申请售后、取消订单、删除订单、确认收货等）
 * <p>
 */

public class OrderAfterSaleHandler extends AttachmentUploader implements OrderActionPresenter {
    /**
     * Receives every confirmed action. The dialog helpers here only ever call onRightClick, so the
     * presenter is reached only through the positive button.
     */
    private OrderOperatePresenter presenter;

    /**
     * The fragment is kept so that selectors and the pay screen start from it and their results
     * are delivered to that fragment. The activity is read once here, so it is whatever
     * getActivity() returns when this handler is built.
     */
    public OrderAfterSaleHandler(Fragment fragment, OrderOperatePresenter presenter) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.presenter = presenter;
    }

    /**
     * With fragment left null, every later check on fragment falls back to starting screens from
     * this activity.
     */
    public OrderAfterSaleHandler(Activity activity, OrderOperatePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public void cancelOrder(final long orderId) {
        // Uses the delete-styled dialog. onLeftClick is empty because showDeleteDialog already
        // dismisses the dialog for both buttons.
        showDeleteDialog("取消订单", "确定要取消订单吗？", new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                presenter.cancelOrder(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void deleteOrder(final long orderId) {
        showDeleteDialog("删除订单", "确定要删除订单吗？", new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                presenter.deleteOrder(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void confirmReceipt(final long orderId) {
        // Uses the normal button style, unlike cancel and delete, and the message tells the user
        // that payment passes to the supplier once they confirm.
        showNormalDialog("确认收货", "确认收货后，货款将转给供货商", new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                presenter.confirmReceipt(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void prolongReceipt(final long orderId, String autoConfirmTime) {
        // autoConfirmTime is put into the message exactly as given, and the presenter is only told
        // to extend after the user confirms.
        showNormalDialog("延长收货时间", "订单将在" + autoConfirmTime + "后自动确认收货\n" +
                "是否需要延长收货时间?\n延长后订单自动收货时间将顺延7天", new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                presenter.prolongReceipt(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void payOrder(final long orderId, int count, double goodsTotal, double orderTotal, int isGroup) {//立即支付
        // Request code 2457 is matched in onActivityResult, which calls presenter.onPaid on
        // RESULT_OK. Starting from the fragment when one exists makes the result arrive at that
        // fragment rather than at its activity.
        if (fragment != null) {
            OrderPayActivity.start(fragment, orderId, count, goodsTotal, orderTotal, isGroup,
                    2457);
        } else {
            OrderPayActivity.start(activity, orderId, count, goodsTotal, orderTotal, isGroup,
                    2457);
        }
    }

    @Override
    public void applyRefund(final long orderId) {
        // The refund, after-sale and intervention actions all open a form dialog instead of a
        // plain confirmation.
        showApplyRefundDialog(orderId);
    }

    @Override
    public void finishAfterSale(final long orderId) {
        showNormalDialog("完成售后", "确认已经完成售后？", new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                presenter.finishAfterSale(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void applyAfterSale(final long orderId) {
        showApplyAfterSaleDialog(orderId);
    }

    @Override
    public void applyIntervention(long orderid) {
        showApplyEscalationDialog(orderid);
    }

    /**
     * 普通样式的确认弹框
     */
    private void showNormalDialog(String title, String message, final DialogClickListener listener) {
        // Shared by confirmReceipt, prolongReceipt and finishAfterSale. Only BUTTON_POSITIVE
        // forwards to onRightClick, and the dialog is dismissed whichever button was pressed.
        DialogManager.getInstance().createBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setHasTitle(true)
                .setLeftText("取消")
                .setRightText("确定")
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_NORMAL)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//点击了确定
                            if (listener != null) {
                                listener.onRightClick(dialog);
                            }
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 删除样式的确认弹框（取消订单、删除订单）
     */
    private void showDeleteDialog(String title, String message, final DialogClickListener listener) {
        // Works like showNormalDialog, but uses the delete button style.
        DialogManager.getInstance().createBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setHasTitle(true)
                .setLeftText("取消")
                .setRightText("确定")
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same button handling as showNormalDialog. A null listener just closes
                        // the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {//点击了确定
                            if (listener != null) {
                                listener.onRightClick(dialog);
                            }
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * The form view of the apply dialog opened most recently. refreshAttachmentView and the
     * attachment listeners always act on this one instance, so only one apply dialog can be
     * tracked at a time.
     */
    private DrawbackAfterSaleApplyView applyView;

    /**
     * 申请售后弹框
     *
     * @param orderId
     */
    private void showApplyAfterSaleDialog(final long orderId) {
        // Clears files left over from an earlier dialog. Otherwise they would be uploaded with
        // this request and counted in the number passed to the selector.
        this.attachments = null;
        applyView = new DrawbackAfterSaleApplyView(activity);
        // The three apply dialogs differ in the value passed to init, the cause prompt, the title
        // and the validation rules.
        applyView.init(1);
        applyView.setCause("请选择售后原因");
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("申请售后")
                .setHasTitle(true)
                .setMessageView(applyView)
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setLeftText("取消")
                .setRightText("申请售后")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//点击了确定
                            // Validation failures only show a toast and do not dismiss, so the
                            // form stays open for correction. The cause "其他原因" also requires a
                            // typed reason.
                            if (StringUtils.isEmpty(applyView.getCause())) {
                                ToastUtil.show("请选择售后原因");
                            } else if (applyView.getCause().equals("其他原因") && StringUtils.isEmpty(applyView.getReason())) {
                                ToastUtil.show("请填写申请理由");
                            } else {
                                // The dialog is dismissed only inside showImages. After a failed
                                // upload the listener is never called, so the dialog stays open
                                // with its attachments kept.
                                uploadAttachments(new ImageListView() {
                                    @Override
                                    public void showImages(List<ImageUrlBean> results) {
                                        // results is null when no files were attached, because
                                        // uploadAttachments reports null for an empty list.
                                        presenter.applyAfterSale(orderId, applyView.getCause(), applyView.getReason(), results);
                                        attachments = null;
                                        dialog.dismiss();
                                    }
                                });
                            }

                        } else {
                            // Cancel clears the attachments so that the next apply dialog starts
                            // empty.
                            attachments = null;
                            dialog.dismiss();
                        }
                    }
                }).create().show();
        // Starts the image selector with request 2456, whose result continues in onActivityResult.
        // The current attachment count, 0 while attachments is null, is passed along, so a second
        // pick after two files passes 2.
        applyView.getAddAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    ImageSelectorHelper.openMultiImageSelectorFromFragment(fragment, 2456,
                            3, false, attachments == null ? 0 : attachments.size(), 0);
                } else {
                    ImageSelectorHelper.openMultiImageSelector(activity, 2456,
                            3, false, attachments == null ? 0 : attachments.size(), 0);
                }
            }
        });
    }


    /**
     * 申请平台介入弹框
     *
     * @param orderid
     */
    private void showApplyEscalationDialog(final long orderid) {
        // Unlike the after-sale and refund dialogs, only a cause is required here, and the reason
        // may be empty even for any cause.
        this.attachments = null;
        applyView = new DrawbackAfterSaleApplyView(activity);
        applyView.init(3);
        applyView.setCause("请选择您期望的处理方式");
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("申请惠采宝介入")
                .setHasTitle(true)
                .setMessageView(applyView)
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setLeftText("取消")
                .setRightText("申请惠采宝介入")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//点击了确定
                            if (StringUtils.isEmpty(applyView.getCause())) {
                                ToastUtil.show("请选择您期望的处理方式");
                            } else {
                                // The uploading indicator is requested before the upload starts.
                                // On success this dialog is dismissed before the presenter call,
                                // and applyView is still read afterwards through the field.
                                presenter.showUploading(true);
                                uploadAttachments(new ImageListView() {
                                    @Override
                                    public void showImages(List<ImageUrlBean> results) {
                                        dialog.dismiss();
                                        presenter.applyIntervention(orderid, applyView.getCause(), applyView.getReason(), results);
                                        attachments = null;
                                    }
                                });

                            }
                        } else {
                            attachments = null;
                            dialog.dismiss();
                        }
                    }
                }).create().show();
        applyView.getAddAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    ImageSelectorHelper.openMultiImageSelectorFromFragment(fragment, 2456,
                            3, false, attachments == null ? 0 : attachments.size(), 0);
                } else {
                    ImageSelectorHelper.openMultiImageSelector(activity, 2456,
                            3, false, attachments == null ? 0 : attachments.size(), 0);
                }
            }
        });
    }

    /**
     * 申请退款弹框
     *
     * @param orderId
     */
    private void showApplyRefundDialog(final long orderId) {
        this.attachments = null;
        applyView = new DrawbackAfterSaleApplyView(activity);
        // The refund form uses the same validation as after-sale, including the typed reason
        // required for "其他原因", and shows the uploading indicator before the upload.
        applyView.init(2);
        applyView.setCause("请选择退款原因");
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("申请退款")
                .setHasTitle(true)
                .setMessageView(applyView)
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setLeftText("取消")
                .setRightText("申请退款")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//点击了确定
                            if (StringUtils.isEmpty(applyView.getCause())) {
                                ToastUtil.show("请选择退款原因");
                            } else if (applyView.getCause().equals("其他原因") && StringUtils.isEmpty(applyView.getReason())) {
                                ToastUtil.show("请填写申请理由");
                            } else {
                                presenter.showUploading(true);
                                uploadAttachments(new ImageListView() {
                                    @Override
                                    public void showImages(List<ImageUrlBean> results) {
                                        // The presenter gets the cause and reason read from
                                        // applyView at upload completion, not at the moment the
                                        // button was pressed.
                                        presenter.applyDrawback(orderId, applyView.getCause(), applyView.getReason(), results);
                                        attachments = null;
                                        dialog.dismiss();
                                    }
                                });

                            }

                        } else {
                            attachments = null;
                            dialog.dismiss();
                        }
                    }
                }).create().show();
        // Identical to the after-sale and intervention add-attachment handlers, so the selector's
        // result always comes back as request 2456.
        applyView.getAddAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    ImageSelectorHelper.openMultiImageSelectorFromFragment(fragment, 2456,
                            3, false, attachments == null ? 0 : attachments.size(), 0);
                } else {
                    ImageSelectorHelper.openMultiImageSelector(activity, 2456,
                            3, false, attachments == null ? 0 : attachments.size(), 0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes form two flows. 2456 (selector) leads to ClipActivity, which
        // returns as 2455, and 2457 is the pay screen started by payOrder.
        switch (requestCode) {
            case 2455:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A cancelled, empty or missing result leaves attachments and the view
                    // untouched.
                    ArrayList<UploadFileBean> files = data.getParcelableArrayListExtra("result");
                    if (files != null && files.size() > 0) {
                        // Created lazily because every apply dialog resets attachments to null.
                        // New files are appended, so a second pick adds to the first.
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                        }
                        ArrayList<UploadFileBean> selected = data.getParcelableArrayListExtra("result");
                        attachments.addAll(selected);
                        refreshAttachmentView();
                    }
                }
                break;
            case 2456:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The selected paths are sent to ClipActivity under "data". It is started from
                    // the same owner as the selector, so its 2455 result also comes back to the
                    // host, which then calls this method again.
                    Intent intent = new Intent(activity, ClipActivity.class);
                    intent.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 2455);
                    } else {
                        activity.startActivityForResult(intent, 2455);
                    }
                }
                break;
            case 2457:
                // Reports the payment only when the pay screen returns RESULT_OK. Any other result
                // does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onPaid();
                }
                break;
        }
    }

    /**
     * Redraws the attachment area of the current apply form. It does nothing when no apply dialog
     * has been opened yet.
     */
    private void refreshAttachmentView() {
        if (applyView == null) {
            return;
        }
        if (attachments != null && !attachments.isEmpty()) {
            // Installs a new listener on every refresh while there are attachments, replacing
            // the one it had before.
            applyView.getViewAttachment().setOnActionListener(new ProductImageUploadView.ImageActionListener() {
                @Override
                public void onAddMoreClick() {
                    if (fragment != null) {
                        ImageSelectorHelper.openMultiImageSelectorFromFragment(fragment, 2456,
                                3, false, attachments == null ? 0 : attachments.size(), 0);
                    } else {
                        ImageSelectorHelper.openMultiImageSelector(activity, 2456,
                                3, false, attachments == null ? 0 : attachments.size(), 0);
                    }
                }


                @Override
                public void onItemPositionChange() {

                }

                @Override
                public void onItemDelete(int position) {
                    // Removes the file at the tapped position and redraws. Deleting the last file
                    // switches the form back to the add button.
                    attachments.remove(position);
                    refreshAttachmentView();
                }

                @Override
                public void onItemClick(int position) {
                    // Opens a read-only preview of all attachments starting at the tapped index.
                    // It uses startActivity, so no result returns here.
                    Intent intent = new Intent(activity, LookPhotoActivity.class);
                    intent.putExtra("paths", attachments);
                    intent.putExtra("delete", false);
                    intent.putExtra("index", position);
                    activity.startActivity(intent);
                }
            });
        }
        // Exactly one of the two views is visible. With 0 files the add button shows and the grid
        // is hidden, and with 1 or more files the grid shows instead.
        if (attachments == null || attachments.size() == 0) {

            applyView.getAddAttachmentView().setVisibility(View.VISIBLE);
            applyView.getViewAttachment().setVisibility(View.GONE);
        } else {

            applyView.getViewAttachment().setVisibility(View.VISIBLE);
            applyView.getAddAttachmentView().setVisibility(View.GONE);
        }
        // The live attachments list, possibly null, is handed to the grid, so later appends and
        // removals are made on the same list the grid was given.
        applyView.getViewAttachment().setData(attachments);
    }
}
