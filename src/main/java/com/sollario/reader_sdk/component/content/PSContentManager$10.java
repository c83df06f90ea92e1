package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.parser.config.ConfigParser;

/**
 * Parses a downloaded config feed into a PSConfig and records where it came from before handing it
 * on.
 */
class PSContentManager$10 implements IContentManager.IContentListener<Feed> {
    final /* synthetic */ PSContentManager this$0;
    final /* synthetic */ String val$configEndpointString;
    final /* synthetic */ IContentManager.IContentListener val$listener;
    final /* synthetic */ String val$scheme;

    PSContentManager$10(PSContentManager this$0, String configEndpointString, String scheme, IContentManager.IContentListener contentListener) {
        this.this$0 = this$0;
        this.val$configEndpointString = configEndpointString;
        this.val$scheme = scheme;
        this.val$listener = contentListener;
    }

    @Override
    public void deliverContent(Feed content) {
        try {
            Object parsedConfig = this.this$0.mParserManager.parse(new ConfigParser(), content.getContent(), null);
            if (parsedConfig instanceof PSConfig) {
                PSConfig config = (PSConfig) parsedConfig;
                // A URL on the feed takes priority over the endpoint string passed in by the
                // caller.
                if (!TextUtils.isEmpty(content.getUrl())) {
                    config.setUrl(content.getUrl());
                } else if (!TextUtils.isEmpty(this.val$configEndpointString)) {
                    // Without an http or https scheme the endpoint is treated as a local content
                    // directory, not as a URL.
                    if (TextUtils.isEmpty(this.val$scheme) || !this.val$scheme.startsWith("http")) {
                        config.setContentDir(this.val$configEndpointString);
                    } else {
                        config.setUrl(this.val$configEndpointString);
                    }
                }
                // The listener is not null-checked here, so a null listener ends up in onError.
                this.val$listener.deliverContent(config);
                return;
            }
            // Parsed output that is not a PSConfig, including null, is reported as a cache error.
            this.val$listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
        } catch (Throwable throwable) {
            this.this$0.onError(content, throwable, this.val$listener);
        }
    }

    @Override
    public void failed(ContentException ex) {
        try {
            this.val$listener.failed(ex);
        } catch (Throwable throwable) {
            this.this$0.onError(null, throwable, this.val$listener);
        }
    }
}
