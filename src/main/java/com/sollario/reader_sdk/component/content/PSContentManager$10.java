/*
 * Turns a downloaded config feed into a PSConfig and forwards it to the wrapped listener. The feed
 * body is parsed with ConfigParser through the manager's parser manager, and the config's location
 * is filled in from the feed or from the endpoint given at construction. Failures go to the
 * wrapped listener, and exceptions go to the manager's onError.
 */
package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.parser.config.ConfigParser;

class PSContentManager$10 implements IContentManager.IContentListener<Feed> {
    final PSContentManager contentManager;
    final String configEndpointString;
    final IContentManager.IContentListener listener;
    final String scheme;

    PSContentManager$10(PSContentManager contentManager, String configEndpointString, String scheme, IContentManager.IContentListener contentListener) {
        this.contentManager = contentManager;
        this.configEndpointString = configEndpointString;
        this.scheme = scheme;
        this.listener = contentListener;
    }

    @Override
    public void deliverContent(Feed content) {
        try {
            Object parsedConfig = this.contentManager.mParserManager.parse(new ConfigParser(), content.getContent(), null);
            if (parsedConfig instanceof PSConfig) {
                PSConfig config = (PSConfig) parsedConfig;
                // The feed's own URL wins; otherwise the endpoint becomes a URL only when the
                // scheme starts with "http" (so "https" qualifies too), and a content directory
                // when the scheme is null, empty or anything else, such as "file".
                if (!TextUtils.isEmpty(content.getUrl())) {
                    config.setUrl(content.getUrl());
                } else if (!TextUtils.isEmpty(this.configEndpointString)) {
                    if (TextUtils.isEmpty(this.scheme) || !this.scheme.startsWith("http")) {
                        config.setContentDir(this.configEndpointString);
                    } else {
                        config.setUrl(this.configEndpointString);
                    }
                }
                this.listener.deliverContent(config);
                return;
            }
            // Reached when parsing yields anything other than a PSConfig, including null.
            this.listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
        } catch (Throwable throwable) {
            this.contentManager.onError(content, throwable, this.listener);
        }
    }

    @Override
    public void failed(ContentException ex) {
        try {
            this.listener.failed(ex);
        } catch (Throwable throwable) {
            // No feed exists on this path, so onError gets null as the content.
            this.contentManager.onError(null, throwable, this.listener);
        }
    }
}
