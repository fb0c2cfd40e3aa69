/*
 * Runs a camera scan screen on top of TwoDimensionActivity, which calls back for the preview
 * surface, the viewfinder view, the scan start and the decoded result. The "type" extra, read in
 * onCreate, decides what showResult does. Type 1 hands the raw text back to the caller. Any other
 * value opens http or https links in ChaoJPHttpActivity and shows a toast for anything else. Every
 * result path closes the screen.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.TwoDimensionActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import mining.zxing.view.ViewfinderView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_scan)
public class ScanActivity extends TwoDimensionActivity implements SurfaceHolder.Callback{

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.sv_ltda_preview)
    private SurfaceView previewView;
    @ViewInject(R.id.viewfinder_view)
    private ViewfinderView viewfinderView;
    @ViewInject(R.id.iv_scanning_wire)
    private ImageView scanningWire;
    @ViewInject(R.id.iv_scanning_case)
    private ImageView scanningCase;


    /**
     * Result mode from the "type" extra: 1 returns the text to the caller and anything else
     * handles it here. It stays 0 when the intent has no such extra.
     */
    private int scanType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            scanType = getIntent().getIntExtra("type",0);
        }

    }

    @Override
    public void showResult(String result) {

        if(scanType==1){
            //返回扫描结果
            Intent data = new Intent();
            data.putExtra("result",result);
            // The caller reads the decoded text from the "result" extra of a RESULT_OK reply.
            setResult(Activity.RESULT_OK,data);
            finish();
        }else {
            if(StringUtils.isNotEmpty(result)&&(result.startsWith("http://")||result.startsWith("https://"))){
                Intent intent = new Intent(this, ChaoJPHttpActivity.class);
                intent.putExtra("name", "scan");
                intent.putExtra("type", 1);
                intent.putExtra("url", result);
                startActivity(intent);
                finish();
            }else{
                ToastUtil.show("超级批不支持该结果解析，扫描结果:"+result);
                finish();
            }
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        return previewView;
    }

    @Override
    public ViewfinderView findViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void startScanning() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posted so that the heights are read after the views have been measured.
        scanningWire.post(new Runnable(){

            @Override
            public void run() {
                // 扫描线移动的y轴距离就是扫描框的高度减去扫描线的高度
                int toYDelta = scanningCase.getMeasuredHeight() - scanningWire.getMeasuredHeight();
                // Moves only along y. For example, a 600px frame and a 20px line give 580px of
                // travel.
                TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0f, toYDelta);
                mAnimation.setDuration(1000 * 3);// 设置动画时间
                // In REVERSE mode each 3-second pass alternates down and up, so 1000 repeats give
                // 1001 passes.
                mAnimation.setRepeatCount(1000);// 设置重复执行次数
                mAnimation.setRepeatMode(Animation.REVERSE);// 设置重复模式
                scanningWire.setAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                });
                mAnimation.startNow();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Closes only on the first back press; auto-repeated key events are ignored. Super is not
        // called and false is returned.
        if (keyCode== KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
            finish();
        }
        return false;
    }
}
