package com.sollario.feedapp

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** The text-size seek bar of the web reader's layout. */
class CustomSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs)
