/*
 * Turns supplier order actions (confirm order, confirm payment, agree, refuse or finish a refund,
 * process an after-sale case, open shipping) into dialogs, and passes the user's confirmed input
 * to an OrderDrawbackPresenter. The fragment, activity and attachments fields are inherited from
 * AttachmentUploader, and so is uploadAttachments, which turns the attachment list into URLs
 * before a refund is submitted. Picking images takes two activity results in a row: request 2453
 * returns the selected paths, these go to ClipActivity under 2452, and that result is appended to
 * attachments and redrawn. The hosting screen must therefore forward its onActivityResult calls
 * here.
 */
package com.elrolor.cjp.supplier.mine.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.DialogClickListener;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.purchases.order.aftersale.AttachmentUploader;
import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;
import com.elrolor.cjp.purchases.order.contract.ImageListView;
import com.elrolor.cjp.purchases.order.contract.OrderAfterSaleListener;
import com.elrolor.cjp.purchases.order.view.DrawbackAfterSaleApplyView;
import com.elrolor.cjp.purchases.order.view.FinishDrawbackDialogView;
import com.elrolor.cjp.supplier.mine.presenter2.OrderDrawbackPresenter;
import com.elrolor.cjp.supplier.mine.view.OrderSendActivity;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单售后弹窗
 */
public class SupplierDrawbackPresenter extends AttachmentUploader implements OrderAfterSaleListener {

    /**
     * Receives every confirmed action. Each dialog calls it only from its positive button or from
     * an upload callback.
     */
    private OrderDrawbackPresenter listener;
    /**
     * Opening either refund dialog sets the other view to null, so refreshAttachmentView draws
     * into the dialog opened last.
     */
    private DrawbackAfterSaleApplyView applyView;//售后申请窗口
    private FinishDrawbackDialogView finishDialogView; //审批退货完成 弹出窗口


    /**
     * Keeps the fragment so that shipping, picker and crop results come back to the fragment's
     * onActivityResult. getActivity is read once here, so the fragment must already be attached
     * when this is built.
     */
    public SupplierDrawbackPresenter(Fragment fragment, OrderDrawbackPresenter listener) {
        super();
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.listener = listener;
    }
    /**
     * Does not set fragment, so every started activity reports its result to this activity
     * instead.
     */
    public SupplierDrawbackPresenter(Activity activity, OrderDrawbackPresenter listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }


    //******************************  OrderAfterSaleListener  *************************


    @Override
    public void confirmPaymentReceived(long orderId, double orderPrice) {

        // Payment is not confirmed directly: the user first sees the order price in an editable
        // field and can correct it before it is sent.
        showGatheringDialog(orderId, orderPrice);

    }

    @Override
    public void confirmOrder(final long orderId) {

        SpannableString span = new SpannableString("进货商需要采购的货物可以按时发货?\n确认订单后，给进货商发货");
        // The span covers the last 12 characters, which is exactly the text after the newline (5
        // characters, a comma, then 6), so only the second line is shown in orange.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A623")), span.length() - 12, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Only the right button reaches the listener. The left handler is empty because
        // showDialogWithButton closes the dialog for every button anyway.
        showDialog("确认订单", span, new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                listener.confirmOrder(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void agreeRefund(long orderId) {

        showAgreeRefundDialog(orderId);
    }

    @Override
    public void refuseRefund(long orderId) {

        // Refusing a refund asks for a reason and optional images before anything is submitted.
        showDrawbackApplyDialog(orderId);
    }

    @Override
    public void finishRefund(long orderId) {

        // Finishing a refund asks for an amount greater than 0 and optional images, then submits a
        // partial refund.
        showDrawbackConfirm(orderId);
    }

    @Override
    public void processAfterSale(final long orderId) {

        showDialogWithButton("售后处理", "确认已处理该订单的售后?", "确认", new DialogClickListener() {
            @Override
            public void onRightClick(DialogInterface dialog) {
                // afterProcess is called only after the user confirms, and the order id is
                // captured from the method argument.
                listener.afterProcess(orderId);
            }

            @Override
            public void onLeftClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void openShipping(long orderId) {
        // Request code 2451 comes back in onActivityResult, which reports success whatever the
        // shipping screen returned.
        if (fragment != null) {

            OrderSendActivity.start(fragment, orderId, 2451);
        }else {
            OrderSendActivity.start(activity, orderId, 2451);
        }
    }

    //*************************************************************************************
    //**********************************  DIALOG  *****************************************

    private void showDialog(String title, CharSequence message, final DialogClickListener listener) {
        // Shorthand that uses the default confirm label for the right button.
        showDialogWithButton(title, message, "确认", listener);
    }

    private void showDialogWithButton(String title, CharSequence message, String btnName, final DialogClickListener listener) {

        DialogManager.getInstance().createBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setHasTitle(true)
                .setLeftText("取消")
                .setRightText(btnName)
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_NORMAL)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button runs the callback, and only when one was given.
                        // Every button still closes the dialog below.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (listener != null) {
                                listener.onRightClick(dialog);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
    //售后申请 填写原因
    private void showDrawbackApplyDialog(final long orderId) {

        // Clears earlier attachments and the finish view, so refreshAttachmentView draws images
        // into this dialog only.
        attachments = null;
        finishDialogView = null;
        applyView = new DrawbackAfterSaleApplyView(activity);
        applyView.init(0);
        //不显示原因选择
        applyView.setHaveCauseSelect(false);
        //提示文字
        applyView.setInputCauseHint("请输入拒绝退款的原因");
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("拒绝退款")
                .setHasTitle(true)
                .setMessageView(applyView)
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setLeftText("取消")
                .setRightText("提交")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The dialog stays open while the upload runs and closes only inside the
                        // upload callback, so the user cannot submit twice during the upload.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            listener.showUploading();
                            uploadAttachments(new ImageListView() {
                                @Override
                                public void showImages(List<ImageUrlBean> urlList) {
                                    // The reason is read from applyView when the upload finishes.
                                    // The boolean is false here and true in the agree dialog.
                                    listener.submitDrawbackApply(orderId, false, applyView.getReason(), urlList);
                                    // Clearing attachments after a submit means the next dialog
                                    // starts with no images.
                                    attachments = null;
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            attachments = null;
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
        // The add-image button is wired after show(). Its clicks open the picker, whose results
        // later reach this view through refreshAttachmentView.
        applyView.getAddAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAttachments();
            }
        });
    }
    //供货商确认售后申请
    private void showAgreeRefundDialog(final long orderId) {
        // Agreeing needs no reason or images, so null is passed for both and no upload step runs.
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("同意退款")
                .setHasTitle(true)
                .setMessage("同意退款后，货款将全部归还进货商")
                .setLeftText("取消")
                .setRightText("同意")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Unlike the refusal dialog, this one closes before the submit call
                            // because nothing has to be uploaded first.
                            dialog.dismiss();
                            listener.submitDrawbackApply(orderId, true, null, null);
                        } else {
                            attachments = null;
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
    }

    //收款确认
    private void showGatheringDialog( final long orderID, double totalPrice) {

        View dialogView = View.inflate(activity, R.layout.view_dialog_gathering_confirm, null);
        final ElroLorEditText totalInput = dialogView.findViewById(R.id.tv_total);

        // The field is prefilled with the formatted price, and the cursor is put at the end so the
        // user can edit the amount right away.
        totalInput.setText(PriceUtils.formatPrice(totalPrice) + "");
        totalInput.setSelection(totalInput.length());

        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("确认收款")
                .setHasTitle(true)
                .setMessageView(dialogView)
                .setLeftText("取消")
                .setRightText("确认")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            // Commas are removed before parsing, so a prefilled value such as
                            // 1,234.50 is sent as 1234.5. If the field is empty or not above 0, a
                            // toast is shown and the dialog stays open.
                            if (StringUtils.isNotEmpty(totalInput.getTextString()) &&
                                    PriceUtils.parseDoubleSafe(totalInput.getTextString().replaceAll(",", "")) > 0) {
                                listener.confirmPaymentReceived(orderID, PriceUtils.parseDoubleSafe(totalInput.getTextString().replaceAll(",", "")));
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("请输入收款金额");
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
    }

    /**
     * 完成售后 填写退款金额及附件
     */
    private void showDrawbackConfirm(final long orderId) {

        // Mirrors showDrawbackApplyDialog: clears attachments and the apply view so that images go
        // to the finish view.
        attachments = null;
        applyView = null;
        finishDialogView = new FinishDrawbackDialogView(activity);
        new CommonDialog.CommonDialogBuilder(activity)
                .setTitle("完成退款")
                .setHasTitle(true)
                .setMessageView(finishDialogView)
                .setButtonStyle(CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE)
                .setLeftText("取消")
                .setRightText("确认")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // An amount of 0 or less shows a toast and keeps the dialog open, so
                            // no upload starts.
                            if (finishDialogView.getMoney() > 0) {
                                listener.showUploading();
                                uploadAttachments(new ImageListView() {
                                    @Override
                                    public void showImages(List<ImageUrlBean> urlList) {
                                        // getMoney is read again when the upload callback runs, so
                                        // the amount sent is the one in the field at that moment.
                                        listener.submitPartialDrawback(orderId,finishDialogView.getMoney(),urlList);
                                        attachments = null;
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                ToastUtil.show("请填写大于0的退款金额");
                            }
                        } else {
                            attachments = null;
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
        finishDialogView.getAddAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAttachments();
            }
        });
    }

    //选择图片
    private void pickAttachments() {

        if (fragment != null) {
            // Request 2453 is handled in onActivityResult. The current attachment count is passed,
            // or 0 while attachments is null.
            ImageSelectorHelper.openMultiImageSelectorFromFragment(fragment, 2453, 3, false, attachments == null ? 0 : attachments.size(), 1);
        } else {
            ImageSelectorHelper.openMultiImageSelector(activity, 2453, 3, false, attachments == null ? 0 : attachments.size(), 1);
        }
    }
    //刷新图片显示
    private void refreshAttachmentView() {

        // Ends up as the image grid of whichever dialog view is set. The finish view is checked
        // second, so it wins if both were set.
        ProductImageUploadView imageUploadView = null;

        if (applyView != null) {
            imageUploadView = applyView.getViewAttachment();
            // With no images only the add button shows. Once images exist, the grid replaces it
            // and adds more through onAddMoreClick.
            if (attachments == null || attachments.size() == 0) {
                applyView.getAddAttachmentView().setVisibility(View.VISIBLE);
                applyView.getViewAttachment().setVisibility(View.GONE);
            } else {
                applyView.getViewAttachment().setVisibility(View.VISIBLE);
                applyView.getAddAttachmentView().setVisibility(View.GONE);
            }
            applyView.getViewAttachment().setData(attachments);
        }
        if (finishDialogView != null) {
            imageUploadView = finishDialogView.getViewAttachment();
            if (attachments == null || attachments.size() == 0) {
                finishDialogView.getAddAttachmentView().setVisibility(View.VISIBLE);
                finishDialogView.getViewAttachment().setVisibility(View.GONE);
            } else {
                finishDialogView.getViewAttachment().setVisibility(View.VISIBLE);
                finishDialogView.getAddAttachmentView().setVisibility(View.GONE);
            }
            finishDialogView.getViewAttachment().setData(attachments);
        }

        // The action listener is attached only when the grid has items, and it is attached again
        // after every refresh.
        if (imageUploadView != null && !imageUploadView.isEmpty()) {
            imageUploadView.setOnActionListener(new ProductImageUploadView.ImageActionListener() {
                @Override
                public void onItemPositionChange() {

                }

                @Override
                public void onItemDelete(int position) {
                    // Removes the image by its grid position, then redraws. When the last image is
                    // removed, the add button comes back.
                    attachments.remove(position);
                    refreshAttachmentView();
                }

                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent(activity, LookPhotoActivity.class);
                    // The viewer gets the whole attachment list and starts at the tapped position,
                    // with deleting turned off.
                    intent.putExtra("paths", attachments);
                    intent.putExtra("delete", false);
                    intent.putExtra("index", position);
                    activity.startActivity(intent);
                }

                @Override
                public void onAddMoreClick() {
                    pickAttachments();
                }
            });
        }
    }



    //*************************************************************************************
    //**********************************  RESULT  *****************************************


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Result of the shipping screen. It is reported as success without checking resultCode
            // or data.
            case 2451:

                listener.onOperationFinished(true);

                break;
            case 2453:
                // A cancelled selection or empty data does nothing. Otherwise the chosen paths go
                // to ClipActivity under 2452, through the fragment when there is one, so the
                // result comes back along the same route.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Intent it = new Intent(activity, ClipActivity.class);
                    it.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));
                    if (fragment != null) {
                        fragment.startActivityForResult(it, 2452);
                    } else {
                        activity.startActivityForResult(it, 2452);
                    }
                }
                break;
            case 2452:
                // Only a successful crop with a non-empty result list changes anything. The list
                // is created on first use and new images are added after the existing ones before
                // the view is redrawn.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getParcelableArrayListExtra("result") != null && data.getParcelableArrayListExtra("result").size() > 0) {

                        if (attachments == null) {
                            attachments = new ArrayList<>();
                        }
                        ArrayList paths = data.getParcelableArrayListExtra("result");
                        attachments.addAll(paths);
                        refreshAttachmentView();
                    }
                }
                break;

        }
    }
}
