/*
 * Shows a web page inside the app, picking the address and title from the page name in the
 * launching Intent. initViews reads the extras, maps the name to a fixed site page or to the
 * caller's url, configures the web view and applies the dark or light title theme. bindEvents
 * wires the title bar's back, close and extra buttons. currentUrl follows navigation as each page
 * starts loading, and the headline share sends it to the API to fetch share data. Back presses and
 * the title back button step back through web history before closing the activity.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 根据传入的页面名称加载对应网页
 *
 */
@ContentView(R.layout.activity_chao_jphttp)
public class ChaoJPHttpActivity extends BaseActivity {

    @ViewInject(R.id.wv_deal)
    private ElroLorWebView webView;

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.ll_bg)
    private LinearLayout rootLayout;

    /**
     * Decides which page is shown. "Help" and "help" are separate branches with different pages,
     * so the exact spelling passed in matters.
     */
    private String pageName;
    private String url;
    private String title;
    /**
     * Address of the page most recently started, seeded with the initial address; the headline
     * share uses it as the link.
     */
    private String currentUrl;
    /**
     * Title-bar theme from the Intent: 0, also the default when the extra is missing, selects the
     * dark theme, and any other value selects the light one.
     */
    private int type = 0;

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Without an Intent all extras stay null and type stays 0, so no branch below matches and
        // loadUrl stays null.
        if (intent != null) {
            pageName = intent.getStringExtra("name");
            type = intent.getIntExtra("type", 0);
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }

        // Every branch checks that the name is non-empty first, so a missing or empty name matches
        // nothing. Any unmatched name leaves loadUrl null and the title unchanged.
        String loadUrl = null;
        if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "CJP")) {
            loadUrl = "http://www.wholesale-site.example/";
            titlePanel.setTitle("百货通官网");
        } else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "Help")) {
            loadUrl = "http://www.wholesale-site.example/question/helpSupplier";
            titlePanel.setTitle("帮助中心");
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "help")) {
            loadUrl = "http://www.wholesale-site.example/question/helpBuyer";
            titlePanel.setTitle("帮助中心");
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "explain")) {
            loadUrl = "http://www.wholesale-site.example/web/transactionfee.jsp";
            titlePanel.setTitle("技术服务费说明");
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "banner")) {
            // banner and shop take both the address and the title from the Intent. scan takes the
            // address but clears the title until the page supplies one through the title listener
            // below.
            loadUrl = url;
            titlePanel.setTitle(title);
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "scan")) {
            loadUrl = url;
            titlePanel.setTitle("");
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "shop")) {
            loadUrl = url;
            titlePanel.setTitle(title);
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "XieYi"))
        {
            loadUrl = "http://www.wholesale-site.example/web/agreement.jsp";
            titlePanel.setTitle("百货通代销服务和结算协议");
        }
        else if (StringUtils.isNotEmpty(pageName) && StringUtils.isContentEqual(pageName, "headline")) {
            // headline falls back to a fixed listing page when no url extra was given. It also
            // shows the share icon that the addition click in bindEvents reacts to.
            if (StringUtils.isNotEmpty(url)) {
                loadUrl = url;
            } else {
                loadUrl = "http://www.wholesale-site.example/blog?cat_id_=1";
            }
            titlePanel.setTitle("百货通头条");
            titlePanel.setAddViewRes(R.drawable.my_icon_top_share_2);
        }

        // Seeding currentUrl lets a share tapped right after opening still send an address before
        // any page-start callback arrives.
        currentUrl = loadUrl;

        // JavaScript and DOM storage are enabled for the loaded pages. LOAD_DEFAULT uses cached
        // resources while they are valid and the network otherwise.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        webView.loadUrl(loadUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
            }
        });
        webView.setWebViewClient(webViewClient);
        // Only the scan and shop pages take their title from the loaded web page; every other page
        // keeps the title chosen above.
        webView.setWebTitleListener(new ElroLorWebView.WebTitleListener() {
            @Override
            public void onWebTitleRcv(WebView webView, String title) {
                if (StringUtils.isNotEmpty(ChaoJPHttpActivity.this.pageName) && StringUtils.isContentEqual(ChaoJPHttpActivity.this.pageName, "scan")) {
                    ChaoJPHttpActivity.this.titlePanel.setTitle(title);
                }
                if (StringUtils.isNotEmpty(ChaoJPHttpActivity.this.pageName) && StringUtils.isContentEqual(ChaoJPHttpActivity.this.pageName, "shop")) {
                    ChaoJPHttpActivity.this.titlePanel.setTitle(title);
                }
            }
        });

        setTitleTheme(type);
    }

    /**
     * Created when the activity is constructed, so it exists before initViews installs it. Setting
     * currentUrl at page start keeps it on the page being opened even while loading is unfinished.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
        }
    };

    /**
     * 设置主题
     * @param type 0==深色主题 其他==浅色主题
     */
    public void setTitleTheme(int type) {
        if (type == 0) {
            //设置状态栏字体颜色&背景
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            //设置返回按钮图标/标题色/标题栏背景色
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titlePanel.setBackGround(R.color.color_primary_33);
        } else {
            //设置状态栏字体颜色&背景
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            //设置返回按钮图标
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titlePanel.setBackGround(R.color.colorTitleBarP);
        }
    }


    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back walks the web history first; the activity closes only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ChaoJPHttpActivity.this.finish();
                }

            }
        });

        titlePanel.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the activity at once, whatever the web history holds.
                ChaoJPHttpActivity.this.finish();
            }
        });

        titlePanel.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra button acts only on the headline page, the one page that shows its
                // icon.
                if (StringUtils.isContentEqual(pageName, "headline")) {
                    shareHeadline();
                }
            }
        });
    }

    /**
     * Prefers currentUrl over the url extra, so the page the user navigated to is shared. For
     * example, opening the listing and then tapping an article shares the article's address.
     */
    private void shareHeadline() {

        // 优先分享当前页面地址
        String shareUrl = url;
        if (StringUtils.isNotEmpty(currentUrl))
            shareUrl = currentUrl;


        (ApiClient.getService(ApiService.class).createArticleShare(shareUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShareBean>>() {
                    @Override
                    public void call(CJPResult<ShareBean> cjpResult) {
                        // A non-success status and a transport error both show the same retry
                        // toast, so the user gets one message for either failure.
                        if (cjpResult.status == CJPResult.SUCCESS) {
                            ShareManager.showShareDialog(ChaoJPHttpActivity.this,
                                    cjpResult.data,
                                    rootLayout,
                                    3);
                        } else {
                            ToastUtil.show("获取分享信息失败，请重试");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("获取分享信息失败，请重试");
                    }
                });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles only the first key-up of a back press. Other keys and repeated events return
        // false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                ChaoJPHttpActivity.this.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause and resumed after the activity
        // resumes, wrapping the activity's lifecycle calls.
        if (null != webView) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }
}
