/*
 * Drives voice search from the main screen. The voice button starts VoiceSearchActivity, whose
 * recogniser is taken from SpeechRecognizerManager's singleton by reflection and fed results
 * through Robolectric's shadow. An empty result shows a not-recognised message. A new listen with
 * one word shows that word and, after a delay, opens SearchActivity with it, which must list only
 * goods 1.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.purchases.manager.SpeechRecognizerManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The buyer speaks a keyword and the goods search opens with it. */
public class VoiceSearchTest extends AppTestBase {

    /**
     * Reads the private field on every call, so the test always sees the recogniser the manager
     * holds at that moment.
     */
    private static SpeechRecognizer recognizer() {
        return ReflectionHelpers.getField(SpeechRecognizerManager.getInstance(), "recognizer");
    }

    /**
     * Builds the results bundle a recogniser delivers; with no words it holds an empty list, which
     * stands for silence.
     */
    private static Bundle heard(String... words) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return b;
    }

    @Test
    public void spokenKeywordOpensTheGoodsSearchAndSilenceAsksAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        loginThroughScreens(BUYER, PASSWORD, 3);
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // The voice button sits in the view of the main activity's first fragment.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_voice_search).performClick();
        Intent toVoice = nextStarted(main);
        assertEquals(VoiceSearchActivity.class.getName(), toVoice.getComponent().getClassName());
        VoiceSearchActivity voice = Robolectric.buildActivity(VoiceSearchActivity.class, toVoice).setup().get();
        // Waits until the recogniser has been started with an intent, so the results triggered
        // below reach a listener.
        waitFor("the recogniser listening", () -> shadowOf(recognizer()).getLastRecognizerIntent() != null);

        shadowOf(recognizer()).triggerOnResults(heard());
        TextView result = voice.findViewById(R.id.tv_analyze_result);
        assertEquals("未识别出您说的关键词", result.getText().toString());
        // Restarts listening before the second result is delivered.
        voice.findViewById(R.id.iv_start_listener).performClick();
        shadowOf(recognizer()).triggerOnResults(heard("连衣裙"));
        assertEquals("连衣裙", result.getText().toString());
        // Idling 2.1 s lets the delayed hand-off to SearchActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent toResults = nextStarted(voice);
        assertEquals(SearchActivity.class.getName(), toResults.getComponent().getClassName());
        // The voice path passes type 1, and keyword carries the recognised word.
        assertEquals(1, toResults.getIntExtra("type", 0));
        assertEquals("连衣裙", toResults.getStringExtra("keyword"));

        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, toResults).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SuperRecyclerView list = results.findViewById(R.id.super_recycle_view);
        // The adapter must hold exactly one goods, and its id must be 1.
        waitFor("the goods of 连衣裙", () -> list.getAdapter() != null && ((BaseRecycleViewAdapter<?, ?>) list.getAdapter()).getDatas() != null && ((BaseRecycleViewAdapter<?, ?>) list.getAdapter()).getDatas().size() == 1
                && ((GoodsBean) ((BaseRecycleViewAdapter<?, ?>) list.getAdapter()).getDatas().get(0)).id_ == 1);
    }
}
