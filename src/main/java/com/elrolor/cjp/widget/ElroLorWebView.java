/*
 * A WebView that overlays its own horizontal progress bar and reports page titles. The constructor
 * adds the bar as a child and installs ProgressChromeClient. That client shows and advances the
 * bar while a page loads, hides it at 100, and forwards each received title to the optional
 * WebTitleListener. onScrollChanged moves the bar by the scroll offset so it stays at the visible
 * top edge.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.elrolor.cjp.R;

public class ElroLorWebView extends WebView{

    private ProgressBar progressBar;
    private WebTitleListener titleListener;

    public void setWebTitleListener(WebTitleListener listener) {
        this.titleListener = listener;
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; a later load that reports a lower value makes it visible
            // again.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if(titleListener != null)
                titleListener.onWebTitleRcv(view, title);
        }

    }

    public ElroLorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is placed at x 0, y 0, at full width and 10 pixels tall. It uses AbsoluteLayout
        // params, which WebView accepts as an AbsoluteLayout subclass, and onScrollChanged depends
        // on this cast.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, 0));
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.web_view_process_bar));
        addView(progressBar);

        setWebChromeClient(new ProgressChromeClient());

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface WebTitleListener {
        void onWebTitleRcv(WebView view, String title);
    }
}
