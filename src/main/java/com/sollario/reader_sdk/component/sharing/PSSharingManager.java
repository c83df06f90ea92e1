/*
 * Builds Android email and share intents and opens the system chooser for them, optionally
 * rewriting shared links to a masked host first. Shorter email and share overloads fill missing
 * arguments with empty strings and delegate to the full forms, so an empty title selects the
 * default chooser title from resources. The masking state in isUrlMasked and urlMask is shared by
 * all share calls and read only through maskUrl. Each method catches any Throwable and reports it
 * through ReaderManager.reportError instead of throwing.
 */
package com.sollario.reader_sdk.component.sharing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.net.URL;

public class PSSharingManager extends BaseManager implements ISharingManager {

    private static final String TAG = PSSharingManager.class.getSimpleName();

    //URL masking settings
    protected boolean isUrlMasked = false;
    /**
     * An empty mask makes maskUrl read one from the reader_share_urlmask resource and store it
     * here, so later calls reuse a non-empty configured mask without reading resources again.
     */
    protected String urlMask = "";

    public PSSharingManager(IReaderManager nextManager) {
        super(nextManager);
    }


    @Override
    public void enableUrlMasking(boolean isEnabled) {
        // Affects only later share calls; a link is rewritten only when this is true and a mask
        // can be found.
        isUrlMasked = isEnabled;
    }

    @Override
    public void setUrlMask(String urlMask) {
        this.urlMask = urlMask;
    }


    @Override
    public void email(@NonNull Context application, String address, String subject, String extraText) {
        try {
            // The empty emailTitle makes the full overload use the email_via_title string as
            // chooser title.
            email(application, address, subject, extraText, "");
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void email(@NonNull Context application, String address, String subject, String extraText, String emailTitle) {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email;
            // the recipient goes into EXTRA_EMAIL as a one-element array.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, extraText);

            // A null emailTitle throws here and ends in the catch, so no chooser opens.
            if (!emailTitle.isEmpty()) {
                application.startActivity(Intent.createChooser(emailIntent, emailTitle));
            } else {
                application.startActivity(Intent.createChooser(emailIntent, application.getString(R.string.email_via_title)));
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }


    @Override
    public void share(@NonNull Context application, String subject, String shareLink) {
        try {
            // Passes an empty description, so with a non-empty shareLink the shared text is the
            // link alone, masked if masking is on.
            share(application, subject, "", shareLink, "");
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void share(@NonNull Context application, String subject, String description, String shareLink) {
        try {
            share(application, subject, description, shareLink, "");
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void share(@NonNull Context application, String subject, String description, String shareLink, Uri shareImageUri) {
        try {
            // Goes to the ShareCompat overload with an empty title, where a non-null image URI is
            // attached as a JPEG stream.
            share(application, subject, description, shareLink, "", shareImageUri);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void share(@NonNull Context application, String subject, String description, String shareLink, String shareTitle) {
        try {
            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Plain text only; this overload attaches no image.
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // With a link, the text becomes the link, or subject, description and link joined by
            // line breaks; without one, only the description is sent and no masking happens.
            if (!shareLink.isEmpty()) {
                shareLink = maskUrl(application, shareLink);
                subject.isEmpty();

                if (!description.isEmpty()) {
                    // For subject "News", description "Read this" and link L the text is
                    // "News\nRead this\n \nL"; an empty description leaves only L, without the
                    // subject.
                    shareLink = subject + "\n" + description + "\n \n" + shareLink;
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, description);
            }

            // A null shareTitle throws on isEmpty and lands in the catch, so no chooser opens.
            if (!shareTitle.isEmpty()) {
                application.startActivity(Intent.createChooser(shareIntent, shareTitle));
            } else {
                application.startActivity(Intent.createChooser(shareIntent, application.getString(R.string.share_via_title)));
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void share(@NonNull Context application, String subject, String description, String shareLink, String shareTitle, Uri shareImageUri) {
        try {
            // ShareCompat builds the ACTION_SEND intent, and startChooser launches it from this
            // context.
            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(application);

            // A non-null image switches the type to image/jpeg and adds the URI as a stream;
            // otherwise the share is plain text.
            if(shareImageUri!=null){
                builder.setType("image/jpeg");
                builder.addStream(shareImageUri);
            }else{
                builder.setType("text/plain");
            }

            String intentMessage = "";
            // Without a link the description is sent unchanged, and the subject goes only into the
            // subject field.
            if (!shareLink.isEmpty()) {
                shareLink = maskUrl(application, shareLink);

                if (!subject.isEmpty()) {
                    // intentMessage only feeds a trimmed subject into the text, so the line breaks
                    // added here are removed again by trim below.
                    intentMessage = subject + "\n\n";
                }

                if (!description.isEmpty()) {
                    // For subject "News", description "Read this" and link L this yields
                    // "News\n\nRead this\n \nL"; with an empty subject the text starts with two
                    // line breaks.
                    description = intentMessage.trim() + "\n\n" + description + "\n \n" + shareLink;

                } else {
                    // With an empty description this is the subject, two line breaks, then the
                    // link, e.g. "News\n\nL".
                    description = intentMessage.trim() + "\n\n" + description.trim() + shareLink;
                }
            }

            builder.setText(description);
            builder.setSubject(subject);
            // TextUtils.isEmpty also treats a null title as empty, so this overload falls back to
            // share_via_title in both cases.
            builder.setChooserTitle(TextUtils.isEmpty(shareTitle) ? application.getString(R.string.share_via_title) : shareTitle);
            builder.startChooser();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }


    /**
     * Returns shareLink unchanged when masking is off, when no mask is set or configured, or when
     * anything in the rewrite throws.
     */
    protected String maskUrl(@NonNull Context context, String shareLink) {
        try {
            if (isUrlMasked) {
                //Check for URL Mask
                if (TextUtils.isEmpty(urlMask)) {
                    //No URL mask defined, check config
                    urlMask = context.getResources().getString(R.string.reader_share_urlmask);
                }

                if (!TextUtils.isEmpty(urlMask)) {
                    // new URL throws for a malformed link, which the catch reports before the
                    // original link is returned.
                    URL url = new URL(shareLink);
                    String maskedUrl = PSEndpointManager.BASE_HTTPS + urlMask;
                    maskedUrl += url.getPath();
                    String query = url.getQuery(); //filters

                    if (!TextUtils.isEmpty(query)) {
                        maskedUrl += "?" + query;
                    }

                    return maskedUrl;
                }
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        return shareLink;
    }
}
