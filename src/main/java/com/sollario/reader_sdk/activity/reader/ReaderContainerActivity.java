package com.sollario.reader_sdk.activity.reader;

import com.sollario.reader_sdk.activity.BaseActivity;

/** The screen that holds a reader (its layout comes with the reader screens); the reader manager counts these while they live. */
public abstract class ReaderContainerActivity extends BaseActivity {
}
