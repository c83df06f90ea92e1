/*
 * Speaks registered articles one paragraph at a time: each paragraph is queued with QUEUE_FLUSH
 * under an utterance id of guid#index, and when the engine reports that id done or failed the
 * index advances and the next paragraph is spoken. Articles must be registered with initTTS before
 * speakTTS. A start requested before the engine is ready is held by the speaking flag and begun by
 * the init listener.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads articles aloud over Android's TextToSpeech, one paragraph at a time, and tells its callback
 * which paragraph is spoken and when the article is read to its end, on the main thread.
 */
public class TTSPlayer {

    public interface TTSPlayerCallback {
        void onParagraphChange(String guid, int playIndex);

        void onPageReadComplete(boolean isComplete);
    }

    /**
     * Paragraph copies per guid; initTTS replaces the entry for a guid it has seen, and nothing
     * here removes entries.
     */
    private final Map<String, List<String>> articles = new HashMap<>();
    private final TextToSpeech textToSpeech;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TTSPlayerCallback callback;
    /**
     * Set only by the engine's init listener and true only on SUCCESS; until then speakTTS just
     * marks speaking.
     */
    private boolean ready;
    private boolean speaking;
    private String currentId;
    /**
     * One index for all articles; speakTTS doesn't reset it, so a new article starts where
     * setPlayValue last put it or where the previous article stopped.
     */
    private int playIndex;

    public TTSPlayer(Context context) {
        // The application context is given so the engine doesn't keep an activity alive.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            // Covers speakTTS called before init finished: the waiting request starts here.
            if (ready && speaking) {
                speakParagraph();
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Progress reports come on an engine thread; posting keeps index changes and
                // callback calls on the main thread.
                mainHandler.post(() -> onParagraphDone(utteranceId));
            }

            @Override
            public void onError(String utteranceId) {
                // An error advances like success, so a paragraph that fails to speak is skipped
                // and playback goes on.
                mainHandler.post(() -> onParagraphDone(utteranceId));
            }
        });
    }

    public void setTtsPlayerCallback(TTSPlayerCallback callback) {
        this.callback = callback;
    }

    /** Takes the article's paragraphs; answers their count, the seek bar's length. */
    public int initTTS(String guid, List<String> paragraphs) {
        // Copied so later changes to the caller's list don't change what is spoken; null becomes
        // an empty list, which reports completion as soon as it is spoken.
        articles.put(guid, paragraphs == null ? new ArrayList<>() : new ArrayList<>(paragraphs));
        return articles.get(guid).size();
    }

    /** The paragraph to start from. */
    public void setPlayValue(int index) {
        // Negative indexes clamp to 0; indexes past the end are kept, and speakParagraph treats
        // them as read to the end.
        playIndex = Math.max(0, index);
    }

    public void speakTTS(String guid) {
        // An unregistered guid is ignored, and whatever is playing keeps playing.
        if (!articles.containsKey(guid)) {
            return;
        }
        currentId = guid;
        speaking = true;
        if (ready) {
            speakParagraph();
        }
    }

    public void onSeekBarChange(String guid, int position) {
        setPlayValue(position);
        // A seek on another article, or while stopped, only moves the index, so the next speakTTS
        // starts there.
        if (speaking && guid != null && guid.equals(currentId)) {
            speakParagraph();
        }
    }

    public String getCurrentId() {
        return currentId;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /** Stops speaking. */
    public void stopTTS() {
        // Cleared before stop so any done or error report that arrives afterwards is ignored by
        // onParagraphDone and doesn't advance.
        speaking = false;
        textToSpeech.stop();
    }

    /** Stops speaking the article; when destroyed, releases the engine too. */
    public void stopTTS(String guid, boolean destroy) {
        stopTTS();
        if (destroy) {
            // After shutdown this engine can't speak again, so a new TTSPlayer is needed for
            // further playback.
            textToSpeech.shutdown();
        }
    }

    private void speakParagraph() {
        List<String> paragraphs = articles.get(currentId);
        // An index at or past the end, e.g. 5 with 5 paragraphs, ends the article: speaking turns
        // off and completion is reported as true.
        if (paragraphs == null || playIndex >= paragraphs.size()) {
            speaking = false;
            if (callback != null) {
                callback.onPageReadComplete(true);
            }
            return;
        }
        if (callback != null) {
            callback.onParagraphChange(currentId, playIndex);
        }
        // QUEUE_FLUSH drops whatever is still being spoken, which lets a seek jump straight to the
        // new paragraph; the id, e.g. abc#3, ties the done report to this paragraph.
        textToSpeech.speak(paragraphs.get(playIndex), TextToSpeech.QUEUE_FLUSH, null, currentId + "#" + playIndex);
    }

    private void onParagraphDone(String utteranceId) {
        // Only the report for the paragraph now playing advances: speaking abc#3 and seeking to 7
        // speaks abc#7, and a late report for abc#3 no longer matches and is ignored.
        if (speaking && (currentId + "#" + playIndex).equals(utteranceId)) {
            playIndex++;
            speakParagraph();
        }
    }
}
