/*
 * Keeps one process-wide instance that holds a platform SpeechRecognizer, the application context
 * and two lists: screen listeners and SineWave views. start reports onStart(false) until init has
 * created the recognizer and the record permission is granted. The private platformListener turns
 * recognizer callbacks into updates: input-level changes scale the waves, end of speech and errors
 * set them back to 0.1, and errors and results go out to every listener. Listeners are notified
 * over a copy of the list, so one may remove itself during a callback; owners must remove their
 * listeners and waves themselves, since the instance outlives screens.
 */
package com.elrolor.cjp.purchases.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elrolor.cjp.widget.SineWave;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice search over the platform's SpeechRecognizer, shared by the voice search screens. A screen
 * calls init, adds its RecognitionListener (and removes it when destroyed), and start/stop/cancel
 * drive one recognition at a time. The best recognised text goes to every listener's onEnd; the
 * sine waves added here follow the input level while listening.
 */
public class SpeechRecognizerManager {

    /**
     * Request code for the permission prompt; the answer is never read here, because start and
     * init check the grant directly each time.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x5e;

    /**
     * Created lazily in getInstance under the class lock; nothing here ever clears it.
     */
    private static SpeechRecognizerManager instance;

    /**
     * The application context, so keeping it in the singleton does not hold on to the activity
     * passed to init.
     */
    private Context context;
    private SpeechRecognizer recognizer;
    /**
     * Holds no duplicates, since addListener skips a listener already present.
     */
    private final List<RecognitionListener> listeners = new ArrayList<>();
    private final List<SineWave> waves = new ArrayList<>();

    public interface RecognitionListener {
        /**
         * @param started false when recording is not permitted, so nothing is listening
         */
        void onStart(boolean started);

        void onEnd(String text);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * synchronized so two threads calling this on first use cannot create two instances.
     */
    public static synchronized SpeechRecognizerManager getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizerManager();
        }
        return instance;
    }

    private SpeechRecognizerManager() {
    }

    /**
     * Creates the recognizer (once) and asks the activity for the record permission if it is not
     * granted yet.
     */
    public void init(Activity activity) {
        context = activity.getApplicationContext();
        // Created only once; later init calls from other screens reuse it and only refresh the
        // context and check the permission again.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(platformListener);
        }
        // The request is asynchronous; a start made before the user answers still finds no
        // permission and reports onStart(false).
        if (!hasRecordPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    public void addListener(RecognitionListener listener) {
        // Null and repeated adds are ignored, so a screen that adds itself on every resume is
        // registered once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecognitionListener listener) {
        listeners.remove(listener);
    }

    public void addWave(SineWave wave) {
        if (wave != null && !waves.contains(wave)) {
            waves.add(wave);
        }
    }

    public void removeWave(SineWave wave) {
        waves.remove(wave);
    }

    /**
     * Starts listening. Without the record permission or before init, listeners get onStart(false).
     */
    public void start() {
        // Both cases give the same onStart(false); nothing is recorded and the waves are
        // untouched.
        if (recognizer == null || !hasRecordPermission()) {
            for (RecognitionListener listener : new ArrayList<>(listeners)) {
                listener.onStart(false);
            }
            return;
        }
        // Cancels any recognition still running, so the new start replaces it and only one runs at
        // a time.
        recognizer.cancel();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for free-form text in the mainland Chinese locale.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // One hypothesis is asked for; onResults still takes index 0 in case more come back.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
        // onStart(true) only means listening was requested; a failure after this arrives through
        // onError.
        for (RecognitionListener listener : new ArrayList<>(listeners)) {
            listener.onStart(true);
        }
    }

    /**
     * Stops recording; what was heard so far is still recognised and reported.
     */
    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Drops the current recognition; no result is reported.
     */
    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        // The waves go back to the resting 0.1 here, as they do in onEndOfSpeech and onError.
        setWaveLevel(0.1f);
    }

    private boolean hasRecordPermission() {
        // A null context means init has not run, which counts as no permission.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void setWaveLevel(float level) {
        // Every wave gets the same level; with an empty list nothing happens.
        for (SineWave wave : waves) {
            wave.setScaleY(level);
        }
    }

    private static String errorMessage(int error) {
        // Maps platform codes to short messages: network, network timeout and server share one, no
        // match and speech timeout share another, and every other code gets a general one.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "录音出错";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "没有录音权限";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                return "网络出错";
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "没有听清";
            default:
                return "识别出错";
        }
    }

    private final android.speech.RecognitionListener platformListener = new android.speech.RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // rmsdB runs roughly from -2 to 10; the waves scale between 0.1 and 1.
            float level = Math.max(0.1f, Math.min(1f, (rmsdB + 2f) / 12f));
            // Example: rmsdB 4 gives (4 + 2) / 12 = 0.5; -5 is clamped up to 0.1 and 13 down to 1.
            setWaveLevel(level);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            // Recording has ended but the result may still be coming; only the waves are reset.
            setWaveLevel(0.1f);
        }

        @Override
        public void onError(int error) {
            // The waves are reset before any listener hears of the error.
            setWaveLevel(0.1f);
            String message = errorMessage(error);
            for (RecognitionListener listener : new ArrayList<>(listeners)) {
                listener.onError(error, message);
            }
        }

        @Override
        public void onResults(Bundle results) {
            // Stays null when the bundle or its list is missing or empty, so listeners must accept
            // onEnd(null).
            String text = null;
            if (results != null) {
                ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (words != null && words.size() > 0) {
                    // The first entry is the recognizer's best hypothesis.
                    text = words.get(0);
                }
            }
            for (RecognitionListener listener : new ArrayList<>(listeners)) {
                listener.onEnd(text);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
