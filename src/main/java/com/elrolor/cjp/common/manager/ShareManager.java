/*
 * Shares a ShareBean to WeChat or QQ, sends it by SMS or copies its link, through one lazily
 * created instance whose context and SDK handles are set by init, which must run before the other
 * instance methods. The QQ path fills missing fields with defaults and passes a Bundle to
 * shareToQQ on the current activity. The WeChat path builds a WXMediaMessage on an io thread,
 * where a thumbnail may be downloaded, and sends the request on the main thread. showShareDialog
 * ties each button of a ShareDialog to one of these methods.
 */
package com.elrolor.cjp.common.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.MediaUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ShareDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.xutils.common.util.IOUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareManager {
	private Context context;
	
	private IWXAPI wxApi; // 微信分享接口api
	
	private com.tencent.tauth.Tencent qqApi; // qq分享接口
	
	private static ShareManager instance;
	
	private ShareManager() {}
	
	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		
		return instance;
	}
	
	public void init(Context c) {
		// context is assigned first because initWeChat and initQq both read it.
		context = c;
		
		initWeChat();
		initQq();
	}

    /**
     * 复制文字到剪贴板
     */
    public void copyToClipboard(String text) {
        // Honeycomb (API 11) and later use the ClipData clipboard with the label 链接; older
        // versions fall back to the text-only android.text.ClipboardManager. Both branches end
        // with the same toast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("链接", text));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
        ToastUtil.show("已复链接地址");
    }

    private void initQq() {
        qqApi = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

	public void shareToQq(ShareBean bean) {
		doShareQq(bean, false);
    }

    public void shareToQqSwapped(ShareBean bean) {
        doShareQq(bean, true);
    }

    /**
     * Returns after a toast when QQ is not installed or bean is null. Empty url, title and content
     * are replaced with defaults written back into the caller's bean, so they stay set after this
     * call.
     */
    private void doShareQq (ShareBean bean, boolean isTextSwapped) {
        if (!isQqInstalled(context)) {
            ToastUtil.show("分享失败，未安装QQ应用");
            return;
        }

        if (bean != null) {
            if (StringUtils.isEmpty(bean.url_)) {
                bean.url_ = "http://www.shop.example";
            }
            if (StringUtils.isEmpty(bean.title_)) {
                bean.title_ = "超级批";
            }
            if (StringUtils.isEmpty(bean.content_)) {
                bean.content_ = "超级批";
            }

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            // With isTextSwapped, content becomes the title and title the summary: title "A" and
            // content "B" give title "B" and summary "A".
            if (isTextSwapped) {
                bundle.putString("title", bean.content_);
                bundle.putString("summary", bean.title_);
            } else {
                bundle.putString("title", bean.title_);
                bundle.putString("summary", bean.content_);
            }
            bundle.putString("targetUrl", bean.url_);
            // A non-empty img_ goes through ImageUrlUtils.getImageUrl; otherwise a fixed icon URL
            // is used.
            if (StringUtils.isNotEmpty(bean.img_)) {
                bundle.putString("imageUrl", ImageUrlUtils.getImageUrl(bean.img_));
            } else {
                bundle.putString("imageUrl", "http://image.shop.example/icon.png");
            }
            bundle.putInt("cflag", 2);
            // The result goes to QqShareListener, whose callbacks are all empty, so success,
            // cancel and error are not reported to the user.
            qqApi.shareToQQ(ElroLorApplication.getInstance().getCurrentActivity(), bundle, new QqShareListener());
        } else {
            ToastUtil.show("分享失败，未获取到分享信息");
        }
    }

    /**
     * 发送短信
     * @param content 短信内容
     * @param phone 手机号码
     */
    public void sendSms(String content, String phone){
        // The smsto: URI carries no number. The recipient goes only in the address extra, and only
        // when phone is non-empty. The activity is started for result with request code 1002 from
        // the current activity.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (StringUtils.isNotEmpty(phone)) {
            intent.putExtra("address", phone);
        }
        intent.putExtra("sms_body", content);
        ElroLorApplication.getInstance().getCurrentActivity().startActivityForResult(intent, 1002);
    }

	private void initWeChat() {
		// The same app id string resource is used both to create the API object and to register
		// it.
		wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
		wxApi.registerApp(context.getString(R.string.wechat_app_id));
	}
	
	/**
	 * Reads the whole response into memory and then decodes it. flush is needed before toByteArray
	 * because the BufferedOutputStream can hold up to 1024 bytes that would otherwise be missing.
	 * Returns null on IOException or when the bytes do not decode to an image.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(new URL(url).openStream(), 1024);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(outputStream, 1024);
			IOUtil.copy(bis, out);
			out.flush();
			byte[] data = outputStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

    /**
     * isShareToSession true sends to a chat session, false sends to the timeline.
     */
    public void shareWeChat(final ShareBean bean, boolean isShareToSession) {
        shareWebpage(bean, isShareToSession, false);
    }

    public void shareWeChatSwapped(ShareBean bean, boolean isShareToSession) {
        shareWebpage(bean, isShareToSession, true);
    }

	/**
	 * 
	 * @param bean 分享内容
	 * @param isShareToSession 是否分享到微信好友 ，true为分享到好友，fasle为朋友圈
	 */
	private void shareWebpage(final ShareBean bean, final boolean isShareToSession, final boolean isTextSwapped) {
		if (!isWeChatInstalled(context)) {
			ToastUtil.show("分享失败，未安装微信应用");
			return;
		}

		if (bean == null) {
			ToastUtil.show("分享失败，未获取到分享信息");
			return;
		}

		// A raw OnSubscribe is used, so call(Object) casts its argument and forwards it to the
		// typed overload below. Building the message runs on the io scheduler because it may
		// download an image; the result is observed on the main thread.
		final Observable shareObservable = 
			   	Observable.create(new Observable.OnSubscribe() {
	    	@Override
	    	public void call(Object o) {
	    		call((Subscriber) o);
	    	}

	    	public void call(Subscriber<? super WXMediaMessage> subscriber) {
	    		// These are the same defaults as in the QQ path, and they are also written back
	    		// into bean.
	    		if (StringUtils.isEmpty(bean.url_)) {
					bean.url_ = "http://www.shop.example";
				}
	    		if (StringUtils.isEmpty(bean.title_)) {
					bean.title_ = "超级批";
				}
	    		if (StringUtils.isEmpty(bean.content_)) {
					bean.content_ = "超级批";
				}
	    		
	    		WXWebpageObject webpage = new WXWebpageObject();
	    		webpage.webpageUrl = bean.url_;
	    		WXMediaMessage msg = new WXMediaMessage(webpage);
                if (isTextSwapped) {
                    msg.title = bean.content_;
                    msg.description = bean.title_;
                } else {
                    msg.title = bean.title_;
                    msg.description = bean.content_;
                }
	    		
	    		// With an image, the downloaded bitmap is scaled to 120x120, or the launcher icon
	    		// is used if the download returned null. Without an image, the launcher icon is
	    		// scaled to 150x150 and its source is recycled. Either way
	    		// MediaUtils.bitmapToBytes turns the thumbnail into bytes.
	    		if (StringUtils.isNotEmpty(bean.img_)) {
	    			Bitmap thumbBitmap = downloadBitmap(ImageUrlUtils.getImageUrl(bean.img_));
	    			if (thumbBitmap == null) {
	    				thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	    			}
	    			Bitmap thumbnail = Bitmap.createScaledBitmap(thumbBitmap, 120, 120, true);
		    		msg.thumbData = MediaUtils.bitmapToBytes(thumbnail, true);
	    		} else {
	    			Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		    		Bitmap thumbnail = Bitmap.createScaledBitmap(logoBitmap, 150, 150, true);
		    		logoBitmap.recycle();
		    		msg.thumbData = MediaUtils.bitmapToBytes(thumbnail, true);
	    		}
	    		
	    		// Only onNext is emitted, never onCompleted, so the observer's onCompleted does
	    		// not run.
	    		subscriber.onNext(msg);
	    	}
	    });
	    
	    shareObservable.subscribeOn(Schedulers.io())
	    	.observeOn(AndroidSchedulers.mainThread())
	    	.subscribe(new Observer() {

				@Override
				public void onCompleted() {}

				@Override
				public void onError(Throwable e) {
					ToastUtil.show("分享失败");
				}

				@Override
				public void onNext(Object o) {
					onNext((WXMediaMessage) o);
				}

				public void onNext(WXMediaMessage msg) {
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction id is the type followed by the current time in milliseconds:
					// "webpage" at 123 ms gives "webpage123".
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					if (isShareToSession) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// When sendReq returns false, a toast is shown; nothing else reports the
					// outcome here.
					if (!wxApi.sendReq(req)) {
						ToastUtil.show("微信分享失败");
					}
				}

			});
	}

	private String buildTransaction(final String type) {
		// A null type yields the millisecond value alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

    /**
     * Scans every installed package for an exact package-name match, and a null package list
     * counts as not installed. isQqInstalled does the same for the QQ package name.
     */
    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isQqInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

	private class QqShareListener implements com.tencent.tauth.IUiListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object o) {

		}

		@Override
		public void onError(com.tencent.tauth.UiError uiError) {

		}
	}

    /**
     * 显示分享
     * @param context 当前activity
     * @param bean 分享实体
     */
    public static void showShareDialog(final Context context, final ShareBean bean, View anchorView) {
        // Delegates with type 2, which is passed unchanged to ShareDialog.
        showShareDialog(context, bean, anchorView, 2);

    }

    public static void showShareDialog(final Context context, final ShareBean bean, View anchorView, int type) {

        // Every button goes through getInstance, so init must have been called before the dialog
        // is used. The two WeChat buttons differ only in isShareToSession. SMS sends the title, a
        // space and the url with no recipient, and the modify-price button does nothing.
        ShareDialog shareDialog = new ShareDialog(context, "分享", type, new ShareDialog.ShareListener() {
            @Override
            public void shareWeChat() {
                ShareManager.getInstance().shareWeChat(bean, true);
            }

            @Override
            public void shareWeChatCycle() {
                ShareManager.getInstance().shareWeChat(bean, false);
            }

            @Override
            public void shareQq() {
                ShareManager.getInstance().shareToQq(bean);
            }

            @Override
            public void shareSms() {
                ShareManager.getInstance().sendSms(bean.title_ + " " + bean.url_, "");
            }

            @Override
            public void shareModifyPrice() {
            }

            @Override
            public void shareCopyLink() {
                ShareManager.getInstance().copyToClipboard(bean.url_);
            }
        });
        shareDialog.show(anchorView);
    }

}
