/*
 * Callback that PSEmbeddingManager delegates to when building the video view for a MediaObject; if
 * it returns null, the manager returns null too.
 */
package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.view.View;

import com.sollario.reader_sdk.component.object.content.MediaObject;

public interface IExternalEmbeddingHandler {

    View getBrightcoveEmbed(Context pContext, MediaObject mObject);
}
