/*
 * Overlay loading is passed straight to the content manager. Opening maps the object's media type,
 * compared in upper case, to one action: each case picks an action name and the parameter it
 * carries, and the action manager is notified once at the end. An empty target, a missing media
 * type or an unlisted type returns without any action being sent.
 */
package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.List;

/**
 * Loads a page's overlays through the content manager, and turns a tapped media object into the
 * action that opens it (a link, an email, a video or audio, an article or a gallery), sent through
 * the action manager.
 */
public class PSMediaLoader implements IMediaLoader {
    private static final String TAG = "PS_" + PSMediaLoader.class.getSimpleName();

    private final IReaderManager mReaderManager;

    public PSMediaLoader(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    @Override
    public void loadOverlays(ReaderPage page, IContentManager.IContentListListener<List<MediaObject>> listener) {
        mReaderManager.getContentManager().getOverlays(page, listener);
    }

    @Override
    public <T extends PageCollection> void loadMediaObject(Context context, MediaObject mediaObject, T pageCollection, long lastModified) {
        String target = mediaObject.getTarget();
        if (TextUtils.isEmpty(target) || mediaObject.getMediaType() == null) {
            return;
        }
        Action action;
        // The switch uses the upper-cased type, so "link" and "Link" both match LINK.
        switch (mediaObject.getMediaType().toUpperCase()) {
            case "LINK":
            case "OLINK":
                // For a mailto: target, only the text after the "mailto:" prefix becomes the email
                // parameter. Any other target opens as a plain URI.
                action = target.startsWith("mailto:")
                        ? new Action(ActionName.OPEN_EMAIL, TAG, ActionParam.EMAIL, target.substring("mailto:".length()))
                        : new Action(ActionName.OPEN_URI, TAG, ActionParam.URI, target);
                break;
            case "VIMEO":
                // Vimeo objects carry the whole media object instead of just the target.
                action = new Action(ActionName.OPEN_VIDEO, TAG, ActionParam.MEDIA_OBJECT, mediaObject);
                break;
            case "VIDEO":
            case "OVIDEO":
            case "AUDIO":
                action = new Action(ActionName.OPEN_URI, TAG, ActionParam.URI, target);
                if (!target.contains("youtube")) {
                    action.addParam(ActionParam.MIME_TYPE, "AUDIO".equalsIgnoreCase(mediaObject.getMediaType()) ? "audio/*" : "video/*");
                }
                break;
            case "ARTICLE":
                // An article's target is used as the popup id.
                action = new Action(ActionName.OPEN_POPUP, TAG, ActionParam.POPUP_ID, target);
                break;
            case "OGALLERY":
            case "LIGHTBOX":
                // Galleries and lightboxes carry the whole media object.
                action = new Action(ActionName.OPEN_GALLERY, TAG, ActionParam.MEDIA_OBJECT, mediaObject);
                break;
            default:
                // Unknown types return quietly, so notify is never reached.
                return;
        }
        mReaderManager.getActionManager().notify(action);
    }
}
