package com.sollario.reader_sdk.component.images.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The reader's Glide module: Glide's compiler makes GlideApp, GlideRequests and GlideRequest from
 * it.
 */
@GlideModule
public final class PSGlideModule extends AppGlideModule {
}
