/*
 * A read-aloud control panel inflated from its own layout that speaks nothing itself: the buttons
 * and user drags on the seek bar become callback calls, and the owner pushes the player's state
 * back through the public setters. The play button is the only control that changes state here,
 * flipping a local playing flag before reporting it.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sollario.reader_sdk.R;

/**
 * The read-aloud panel: play and pause, a seek bar over the article's paragraphs, the audio
 * bookmark and close. What the reader does goes to the callback; the player runs there.
 */
public class PSTextToSpeechView extends LinearLayout {

    public interface ITextToSpeechCallback {
        void togglePlayback(boolean isPlaying);

        void onSeekBarChanged(int position);

        void toggleAudioClick();

        void onClose();
    }

    private ITextToSpeechCallback callback;
    private Button playButton;
    private Button bookmarkButton;
    private SeekBar seekBar;
    /**
     * The panel's own view of playback; only the play button and resetViews change it.
     */
    private boolean playing;

    public PSTextToSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pstext_to_speech_view, this, true);
        playButton = findViewById(R.id.ttsPlayButton);
        bookmarkButton = findViewById(R.id.ttsBookmarkButton);
        seekBar = findViewById(R.id.ttsSeekBar);
        playButton.setOnClickListener(v -> {
            // The flag flips before the callback runs, so togglePlayback receives the new state:
            // true means playback should start.
            setPlaying(!playing);
            if (callback != null) {
                callback.togglePlayback(playing);
            }
        });
        bookmarkButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.toggleAudioClick();
            }
        });
        findViewById(R.id.ttsCloseButton).setOnClickListener(v -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is false for setProgress from showTTS and onParagraphChange, so those
                // updates don't come back to the callback as seeks.
                if (fromUser && callback != null) {
                    callback.onSeekBarChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setTextToSpeechCallback(ITextToSpeechCallback callback) {
        this.callback = callback;
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    /** Shows the panel over the given number of paragraphs, at the given one. */
    public void showTTS(int paragraphCount, int playIndex) {
        // Progress indexes paragraphs from 0, so the max is the count minus 1, e.g. 5 paragraphs
        // give 0..4; with 0 or 1 paragraph it stays 0.
        seekBar.setMax(Math.max(0, paragraphCount - 1));
        // Set after the max so the index is checked against the new range; SeekBar clamps an index
        // past the max.
        seekBar.setProgress(playIndex);
        setVisibility(VISIBLE);
    }

    public void hideTTS() {
        // GONE, so isHidden reports true and the panel takes no layout space.
        setVisibility(GONE);
    }

    public void setBookMarked(boolean saved) {
        bookmarkButton.setSelected(saved);
        // The label names what a tap will do: remove when saved, save otherwise.
        bookmarkButton.setText(saved ? R.string.tts_remove_audio : R.string.tts_save_audio);
    }

    /** Back to the stopped state. */
    public void resetViews() {
        // Only the play state resets; the seek position and bookmark look stay as they were.
        setPlaying(false);
    }

    public void onParagraphChange(int playIndex) {
        seekBar.setProgress(playIndex);
    }

    public boolean isPlaying() {
        return playing;
    }

    private void setPlaying(boolean play) {
        playing = play;
        playButton.setText(play ? R.string.tts_pause : R.string.tts_play);
    }
}
