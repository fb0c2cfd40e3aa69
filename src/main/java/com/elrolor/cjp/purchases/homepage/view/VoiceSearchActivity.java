/*
 * Drives a voice-search screen: the user picks shop or goods mode, the shared
 * SpeechRecognizerManager listens, and a recognized phrase is shown and then sent as the keyword
 * to SearchActivity together with the current mode. A main-thread Handler carries the two delayed
 * actions: message 80 opens the search and message 81 starts listening again. The listener
 * registered in bindEvents switches between the speaking layout and the result layout. onStart
 * restores the mode, attaches the sine wave and schedules a start; onStop reverses this and stops
 * the recognizer, and onDestroy removes the listener.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.manager.SpeechRecognizerManager;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.SineWave;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The layout and each ViewInject field are bound from these resource ids, and bindEvents and the
 * mode methods use those fields.
 */
@ContentView(R.layout.layout_activity_voice_search)
public class VoiceSearchActivity extends YellowBaseActivity {

    @ViewInject(R.id.tv_search_shop)
    private TextView searchShopView;
    @ViewInject(R.id.tv_search_goods)
    private TextView searchGoodsView;
    @ViewInject(R.id.sineware)
    private SineWave sineWave;
    @ViewInject(R.id.rl_speaking)
    private RelativeLayout speakingLayout;
    @ViewInject(R.id.rl_analyze_content)
    private RelativeLayout analyzeContentLayout;
    @ViewInject(R.id.iv_start_listener)
    private ImageView startListenerView;
    @ViewInject(R.id.tv_search_type)
    private TextView searchTypeView;
    @ViewInject(R.id.tv_search_name_hint)
    private TextView searchNameHintView;
    @ViewInject(R.id.tv_analyze_result)
    private TextView analyzeResultView;
    @ViewInject(R.id.tv_analyzing)
    private TextView analyzingView;
    @ViewInject(R.id.iv_back)
    private ImageView backView;


    /**
     * This value is sent as the "type" extra of the search; only the mode methods assign it, with
     * 2 or 1.
     */
    private int searchType = 1; // 2店铺，  1商品
    /**
     * Created without a Looper argument, so it uses the Looper of the thread that builds the
     * activity, and both cases run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                // msg.obj holds the recognized text; REORDER_TO_FRONT brings an existing
                // SearchActivity forward instead of starting another one.
                case 80:
                    intent = new Intent(VoiceSearchActivity.this, SearchActivity.class);
                    intent.putExtra("type", searchType);
                    intent.putExtra("keyword", (String) msg.obj);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case 81:
                    // Reached only through the delayed restart that selectShopMode and
                    // selectGoodsMode queue.
                    SpeechRecognizerManager.getInstance().start();
                    break;
            }
        }
    };
    private SpeechRecognizerManager.RecognitionListener speechListener;
    private Subscription restartSubscription;

    @Override
    public String getName() {
        // Returns the same class-name string that registerActivity passes to ActivityStack.
        return VoiceSearchActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        if(getIntent()!=null){
            // A missing extra yields 1, so the screen opens in goods mode.
            searchType =  getIntent().getIntExtra("searchType", 1);
        }
    }

    @Override
    public void bindEvents() {
        searchShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShopMode();
            }
        });
        searchGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGoodsMode();
            }
        });
        startListenerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a pending search jump so that an earlier phrase cannot open SearchActivity
                // during the new attempt.
                handler.removeMessages(80);
                SpeechRecognizerManager.getInstance().start();
            }
        });
        speechListener = new SpeechRecognizerManager.RecognitionListener() {
            @Override
            public void onStart(boolean b) {
                // A false flag shows the not-recognized prompt instead of the speaking layout.
                if (b) {
                    speakingLayout.setVisibility(View.VISIBLE);
                    analyzeContentLayout.setVisibility(View.GONE);
                } else {
                    showNotRecognized();
                }
            }

            @Override
            public void onEnd(String text) {
                if (StringUtils.isNotEmpty(text)) {
                    // Skipped after onStop, so a late result cannot queue a search jump; empty
                    // text still only updates the views.
                    if (!stopped) {
                        showRecognizedText(text);
                    }
                } else {
                    showNotRecognized();
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                showNotRecognized();
            }
        };
        // Added once here and removed only in onDestroy, so the listener stays registered between
        // onStop and onStart.
        SpeechRecognizerManager.getInstance().addListener(speechListener);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognition is cancelled before finishing so the listener gets no further
                // recognition.
                SpeechRecognizerManager.getInstance().cancel();
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Runs with this activity as context, ahead of the start calls made from onStart.
        SpeechRecognizerManager.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // This also cancels recognition and queues message 81 for 1000 ms, alongside the timer
        // below.
        restoreSearchMode();
        SpeechRecognizerManager.getInstance().addWave(sineWave);
        // After 1000 ms on the io scheduler, the start runs on the main thread. The subscription
        // is kept so onStop can unsubscribe, and the error action ignores failures.
        restartSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                SpeechRecognizerManager.getInstance().start();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private void restoreSearchMode(){
        // Any value other than 1 selects shop mode; for example, an extra of 3 makes searchType 2.
        if(1==searchType){
            selectGoodsMode();
        }else{
            selectShopMode();
        }
    }

    /**
     * Replaces any pending jump with one that carries this text. If "lamp" is recognized,
     * SearchActivity opens 2000 ms later with keyword "lamp" and the current searchType, unless a
     * mode switch, a microphone tap or onStop removes message 80 first.
     */
    private void showRecognizedText(String text) {
        analyzeContentLayout.setVisibility(View.VISIBLE);
        speakingLayout.setVisibility(View.GONE);
        startListenerView.setVisibility(View.VISIBLE);
        analyzeResultView.setVisibility(View.VISIBLE);
        analyzeResultView.setText(text);
        analyzingView.setText("正在为您搜索\n“" + text + "”");
        handler.removeMessages(80);
        Message msg = new Message();
        msg.what = 80;
        msg.obj = text;
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * No message 80 is posted here, so the user must tap the microphone or switch mode to try
     * again.
     */
    private void showNotRecognized(){
        analyzeContentLayout.setVisibility(View.VISIBLE);
        speakingLayout.setVisibility(View.GONE);
        startListenerView.setVisibility(View.VISIBLE);
        analyzeResultView.setVisibility(View.VISIBLE);
        analyzeResultView.setText("未识别出您说的关键词");
        analyzingView.setText("请点击话筒重说");
    }

    /**
     * True from onStop until the next onStart; onEnd reads it.
     */
    private boolean stopped;

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set first so results that arrive during the teardown below are ignored.
        stopped = true;
        SpeechRecognizerManager.getInstance().removeWave(sineWave);
        if (restartSubscription != null) {
            restartSubscription.unsubscribe();
        }
        // Clears both delayed actions so neither a search jump nor a restart fires while the
        // screen is stopped.
        handler.removeMessages(80);
        handler.removeMessages(81);
        SpeechRecognizerManager.getInstance().stop();
    }

    /**
     * 将焦点转向店铺搜索
     */
    private void selectShopMode() {
        // Order matters: the pending search is dropped, the type is set, recognition is cancelled
        // and the tabs are restyled. Any queued restart is then replaced by a single one in 1000
        // ms, so repeated taps lead to only one start.
        handler.removeMessages(80);
        speakingLayout.setVisibility(View.VISIBLE);
        analyzeContentLayout.setVisibility(View.GONE);
        searchType = 2;
        SpeechRecognizerManager.getInstance().cancel();
        searchShopView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_33));
        searchShopView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        searchGoodsView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        searchGoodsView.setTextColor(ContextCompat.getColor(this, R.color.color_primary_33));
        searchTypeView.setText("请说出您要搜索的商铺\n^_^");
        searchNameHintView.setText("店铺名称");
        handler.removeMessages(81);
        handler.sendEmptyMessageDelayed(81, 1000);
    }

    /**
     * 将焦点转向商品搜索
     */
    private void selectGoodsMode() {
        // Same steps as selectShopMode, with type 1 and the goods tab highlighted.
        handler.removeMessages(80);
        speakingLayout.setVisibility(View.VISIBLE);
        analyzeContentLayout.setVisibility(View.GONE);
        searchType = 1;
        SpeechRecognizerManager.getInstance().cancel();
        searchGoodsView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_33));
        searchGoodsView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        searchShopView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        searchShopView.setTextColor(ContextCompat.getColor(this, R.color.color_primary_33));
        searchTypeView.setText("请说出您要搜索的商品\n^_^");
        searchNameHintView.setText("灯饰风格\n灯饰类型\n风格+类型");
        handler.removeMessages(81);
        handler.sendEmptyMessageDelayed(81, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(80);
        handler.removeMessages(81);
        // Pairs with addListener in bindEvents; without it the manager would keep calling into
        // this activity's views.
        SpeechRecognizerManager.getInstance().removeListener(speechListener);
    }

    public static void registerActivity() {
        // Asks ActivityStack to finish the entry held under this class's name.
        ActivityStack.getInstance().finishActivity(VoiceSearchActivity.class.getName());
    }
}
