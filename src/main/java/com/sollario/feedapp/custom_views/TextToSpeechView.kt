/*
 * Vertical panel, built in code, of a play/pause button, a seek bar, a bookmark button and a close
 * button, each forwarding to one ITextToSpeechCallback. The view owns the playing flag: the play
 * button flips it and pauseTTS clears it, and both go through setPlaying, which updates the label
 * and tells the callback. The bookmark state is set from outside through setBookMarked.
 */
package com.sollario.feedapp.custom_views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * The text-to-speech panel: play and pause, a seek bar, the audio bookmark and close. Playback
 * itself runs where the callback sends it; this view keeps the play state it shows.
 */
class TextToSpeechView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface ITextToSpeechCallback {
        fun onSeekBarChanged(value: Int)
        fun togglePlayback(play: Boolean)
        fun onBookmarkClicked()
        fun onClose()
    }

    private var callback: ITextToSpeechCallback? = null
    /**
     * Starts false, matching the "Play" label, and changes only through setPlaying, so the flag,
     * label and callback stay in step.
     */
    private var playing = false
    private val playButton = Button(context)
    private val bookmarkButton = Button(context)

    init {
        orientation = VERTICAL
        val seekBar = SeekBar(context)
        val closeButton = Button(context)
        playButton.text = "Play"
        bookmarkButton.text = "Save audio"
        closeButton.text = "Close"
        playButton.setOnClickListener { setPlaying(!playing) }
        bookmarkButton.setOnClickListener { callback?.onBookmarkClicked() }
        closeButton.setOnClickListener { callback?.onClose() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are forwarded; progress set from code doesn't call back.
                if (fromUser) callback?.onSeekBarChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        addView(playButton)
        addView(seekBar)
        addView(bookmarkButton)
        addView(closeButton)
    }

    fun setTextToSpeechCallback(callback: ITextToSpeechCallback?) {
        this.callback = callback
    }

    fun setBookMarked(saved: Boolean) {
        // Only the label changes and the view keeps no bookmark flag, so the caller must call this
        // after each save or removal.
        bookmarkButton.text = if (saved) "Remove audio" else "Save audio"
    }

    /** Stops playback, if it runs. */
    fun pauseTTS() {
        // Does nothing when already paused, so repeated calls don't send extra
        // togglePlayback(false) calls.
        if (playing) setPlaying(false)
    }

    private fun setPlaying(play: Boolean) {
        playing = play
        playButton.text = if (play) "Pause" else "Play"
        // The label flips even when no callback is set.
        callback?.togglePlayback(play)
    }
}
