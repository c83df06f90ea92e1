/*
 * Builds the Android Uri objects the reader requests for editions, edition lists, page images,
 * page PDFs and zips, media files, search, share links, zones and configuration. Each method reads
 * one of the public static base-URL fields, appends fixed path segments and identifiers with
 * Uri.Builder, and returns the built Uri. The methods keep no instance state, so call order does
 * not matter. Overloads that take a PageCollection, BaseReaderPage, ReaderPublication or Bundle
 * pull the identifiers out of it and delegate to a string-based form. Most builders add a
 * cache-busting "lm" query only when the last-modified timestamp is nonzero.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ArticlePage;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PSEndpointManager extends BaseManager implements IEndpointManager {

    /**
     * Passed as the source tag of each ContentException raised here, so reported errors name this
     * class.
     */
    private static final String TAG = PSEndpointManager.class.getSimpleName();

    /**
     * These base URLs and path segments are public and non-final, so any code can reassign them,
     * and each builder reads the current value on every call.
     */
    public static String BASE_HTTP = "http://";
    public static String BASE_HTTPS = "https://";
    public static String BASE_URL = "https://api.replica.sollario.com";
    public static String BASE_URL_PAGES_HTTP = "http://pages.cdn.sollario.com";
    public static String BASE_URL_PAGES_HTTPS = BASE_HTTPS + "pages.sollario.com";
    public static String BASE_URL_PAGES_MOBILE_HTTP = "http://pages.mobile.cdn.sollario.com";
    public static String BASE_URL_PAGES_MOBILE_HTTPS = BASE_HTTPS + "pages-mobile.sollario.com";
    public static String BASE_URL_EDITION = BASE_HTTPS + "edition.sollario.com";
    public static String BASE_URL_EDITION_UK = BASE_HTTP + "edition.sollario-professional.co.uk";
    public static String BASE_URL_MOBILE = BASE_HTTPS + "mobile.sollario.com";
    public static String BASE_URL_EP_PRODUCTION = "https://ep.prod.sollario.com";
    public static String PRODUCTION_PATH = "production";
    public static String EP_PRODUCTION_PATH = "prod";
    public static String EP_EDITION_PATH = "edition";
    public static String EP_FULL_PATH = "fulls3";
    public static String EP_PLATFORM_PATH = "platform";
    public static String EDITION_PATH = "edition";
    public static String PAGES_PATH = "pages";
    public static String ZIP_PATH = "zip";
    public static String PUBLICATION_PATH = "publication";
    public static String PUBLICATIONOPT_PATH = "publicationopt";
    public static String PUBLICATIONS_PATH = "publications";
    public static String ZONES_PATH = "zones";
    public static String EDITIONS_PATH = "editions";
    public static String LIST_PATH = "list";
    public static String ARTICLES_PATH = "articles";
    public static String HTML5_PATH = "html5";
    public static String EDITION_COUNT = "maxnumber";
    public static String READER_PATH = "reader";
    public static String READER6_PATH = "reader6";
    public static String MEDIA_PATH = "media";

    public static String PDF_EXT = ".pdf";
    public static String JPG_EXT = ".jpg";

    public static String GET_IMAGE = "get_image.aspx";
    public static String GET_PXML = "get_pxml.aspx";

    /**
     * Only this query key and PARAM are final; every builder that takes a nonzero lastModified
     * puts its converted timestamp under this key.
     */
    public static final String QUERY_LASTMODIFIED = "lm";
    public static final String PARAM = "param";

    public static String MONTH_PARAM = "month";
    public static String YEAR_PARAM = "year";
    public static String SEARCHJSON = "html5/searchjson.aspx";

    public static String ENCRYPTED = "encrypted";
    public static String PAGE = "page";

    public static String INIT_PATH = "init";
    public static String PREVIEW = "preview";

    public PSEndpointManager(final IReaderManager readerManager){
        super(readerManager);
    }

    @Override
    public Uri getInitEndpoint() {
        // Uses a fixed API root rather than BASE_URL, so reassigning the base-URL fields does not
        // move the init call.
        return Uri.parse("https://api.sollario.com/v1").buildUpon().appendPath(INIT_PATH).build();
    }

    public Uri.Builder getBaseUrl() {
        // Decoding first turns any percent-escapes in a reassigned BASE_URL back into plain
        // characters before parsing, so they are not escaped a second time by the builder.
        return Uri.parse(Uri.decode(BASE_URL)).buildUpon();
    }

    @Override
    public Uri getConfigEndpoint(final PageCollection edition) {
        //No edition based config yet
        return getConfigEndpoint();
    }

    @Override
    public Uri getConfigEndpoint(String editionGuid) {
        //No edition based config yet
        return getConfigEndpoint();
    }

    @Override
    public Uri getConfigEndpoint() {
        // Reads the URL from a string resource through the ReaderManagerInstance singleton, so the
        // singleton must already hold an application context when this is called.
        return Uri.parse(ReaderManagerInstance.getInstance().getApplicationContext().getString(R.string.urls_endPoints_config));
    }

    @Override
    public Uri getImageByPnumEndpoint(final String editionGuid, final String pageId, final String size, final long lastModified) {
        // Passes null for pguid, so only the pnum query is added; the by-pguid overload below
        // mirrors this with the two arguments swapped.
        return getImageEndpoint(editionGuid, pageId, null, size, lastModified);
    }

    @Override
    public Uri getImageByPguidEndpoint(final String editionGuid, final String pageId, final String size, final long lastModified) {
        return getImageEndpoint(editionGuid, null, pageId, size, lastModified);
    }

    @Override
    public Uri getImageEndpoint(String editionGuid, String pnum, String pguid, String size, long lastModified) {
        // The "h" (size) and "eid" queries are always added, even when they are null or empty.
        Uri.Builder uri = Uri.parse(BASE_URL_EDITION)
                .buildUpon()
                .appendPath(GET_IMAGE)
                .appendQueryParameter("h", size)
                .appendQueryParameter("eid", editionGuid);

        // TextUtils.isEmpty treats both null and "" as absent, so an empty identifier adds no
        // query key at all.
        if(!TextUtils.isEmpty(pnum))
            uri.appendQueryParameter("pnum", pnum);

        if(!TextUtils.isEmpty(pguid))
            uri.appendQueryParameter("pguid", pguid);

        // Zero means "no known timestamp", so no lm query is added; any other value goes through
        // PSUtils.convertTimeStampToDate.
        if(lastModified!=0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));
        return uri.build();
    }

    @Override
    public Uri getPageJpgEndpoint(final String pageId, final long lastModified) {
        return getPageJpgEndpoint(pageId, false, lastModified);
    }

    public Uri getPageJpgEndpoint(final String pageId, final Size size) {
        // Delegates with a zero timestamp, so the result is the plain page.jpg URL with no lm
        // query.
        return getPageJpgEndpoint(pageId, (long) 0);
    }

    @Override
    public Uri getPageJpgEndpoint(String pageId, boolean isEncrypted, long lastModified) {
        String fileName;
        String pageType = isEncrypted ? ENCRYPTED : PAGE;
        // Pages are sharded by the first two characters of the id: for example, pageId "a1b2"
        // gives /a/1/a1b2/page.jpg. An id shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException, and a null id throws NullPointerException.
        Uri.Builder uri = Uri.parse(Uri.decode(BASE_URL_PAGES_HTTPS))
                .buildUpon()
                .appendPath(pageId.substring(0, 1))
                .appendPath(pageId.substring(1, 2))
                .appendPath(pageId);


        // The file name picks the variant: encrypted.jpg when isEncrypted is true, otherwise
        // page.jpg.
        fileName = pageType + JPG_EXT;

        uri.appendPath(fileName);

        if(lastModified!=0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));
        return uri.build();
    }

    @Override
    public Uri getEditionEndpoint(final PageCollection edition, final long lastModified) {
        // Only the edition GUID is used; the rest of the PageCollection does not shape the URL.
        return getEditionEndpoint(edition.getEditionGuid(), lastModified);
    }

    @Override
    public Uri getEditionZipEndpoint(final PageCollection edition, final long lastModified){
        return getEditionZipEndpoint(edition.getPublicationId(), edition.getEditionGuid(), lastModified);
    }

    @Override
    public Uri getEditionEndpoint(String editionGuid, long lastModified) {
        // Result path is edition/{editionGuid}/pages under BASE_URL, plus lm when lastModified is
        // nonzero.
        Uri.Builder uri = getBaseUrl()
                .appendPath(EDITION_PATH)
                .appendPath(editionGuid)
                .appendPath(PAGES_PATH);

        if (lastModified != 0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));
        return uri.build();
    }

    public Uri getEditionZipEndpoint(String pubGuid, String editionGuid, long lastModified) {
        // The zip name is the edition GUID with "_and.zip" appended, stored under
        // SDKZipsV2/{pubGuid}; for example, edition "e1" of publication "p1" gives
        // SDKZipsV2/p1/e1_and.zip.
        String ending = "_and";
        Uri.Builder uri = Uri.parse(BASE_URL_PAGES_HTTPS)
                .buildUpon()
                .appendPath("SDKZipsV2")
                .appendPath(pubGuid)
                .appendPath(editionGuid + ending + ".zip");

        if (lastModified != 0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));

        return uri.build();
    }

    @Override
    public Uri getTemplateEditionEndpoint(final String editionGuid, final int platformId) {
        // For example, platformId 3 gives prod/edition/{editionGuid}/fulls3/platform/3 under the
        // EP production host; this builder never adds a timestamp query.
        return Uri.parse(Uri.decode(BASE_URL_EP_PRODUCTION)).buildUpon()
                .appendPath(EP_PRODUCTION_PATH)
                .appendPath(EP_EDITION_PATH)
                .appendPath(editionGuid)
                .appendPath(EP_FULL_PATH)
                .appendPath(EP_PLATFORM_PATH)
                .appendPath(Integer.toString(platformId))
                .build();
    }

    @Override
    public Uri getEditionsForMonthsEndpoint(final ReaderPublication publication, final String date, boolean isPreview) {
        // Packs the arguments under the same keys the Bundle overload reads, so both entry points
        // yield the same URL.
        Bundle bundle = new Bundle();

        bundle.putString("pub_guid", publication.getId());
        bundle.putBoolean(PREVIEW, isPreview);
        bundle.putString("date", date);

        return getEditionsForMonthsEndpoint(bundle);
    }

    @Override
    public Uri getEditionsForMonthsEndpoint(final Bundle bundle) {
        // The month, year and publication edition-list builders share the path
        // publication/{pub_guid}/editions/list; only their query key differs.
        Uri.Builder uri = getBaseUrl()
                .appendPath(PUBLICATION_PATH)
                .appendPath(bundle.getString("pub_guid"))
                .appendPath(EDITIONS_PATH)
                .appendPath(LIST_PATH);

        // The date string is passed through unchanged as "month"; its format is left to the
        // caller. When the key is absent, the unfiltered list URL is returned.
        if (bundle.containsKey("date"))
            uri.appendQueryParameter(MONTH_PARAM, bundle.getString("date"));

        return uri.build();
    }

    @Override
    public Uri getEditionsForYearEndpoint(final ReaderPublication pubId, final String year, boolean isPreview) {
        Bundle bundle = new Bundle();
        bundle.putString("pub_guid", pubId.getId());
        bundle.putString("date", year);
        bundle.putBoolean(PREVIEW, isPreview);

        return getEditionsForYearEndpoint(bundle);
    }

    @Override
    public Uri getEditionsForYearEndpoint(final Bundle bundle) {
        Uri.Builder uri = getBaseUrl()
                .appendPath(PUBLICATION_PATH)
                .appendPath(bundle.getString("pub_guid"))
                .appendPath(EDITIONS_PATH)
                .appendPath(LIST_PATH);

        // The same "date" bundle key is sent as the "year" query here, so one Bundle shape serves
        // both the month and year builders.
        if (bundle.containsKey("date"))
            uri.appendQueryParameter(YEAR_PARAM, bundle.getString("date"));

        return uri.build();
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(ReaderPublication pubId, int maxNumber, boolean isPreview) {
        final Bundle bundle = new Bundle();
        bundle.putString("pub_guid", pubId.getId());
        bundle.putInt(EDITION_COUNT, maxNumber);
        bundle.putBoolean(PREVIEW, isPreview);
        return getEditionsForPublicationEndpoint(bundle);
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(final Bundle bundle) {
        Uri.Builder uri = getBaseUrl()
                .appendPath(PUBLICATION_PATH)
                .appendPath(bundle.getString("pub_guid"))
                .appendPath(EDITIONS_PATH)
                .appendPath(LIST_PATH);

        // A negative count, for example -1, means no limit, so the maxnumber query is left off;
        // maxNumber 5 gives ?maxnumber=5.
        if (bundle.containsKey(EDITION_COUNT) && bundle.getInt(EDITION_COUNT) > -1)
            uri.appendQueryParameter(EDITION_COUNT, String.valueOf(bundle.getInt(EDITION_COUNT)));

        return uri.build();
    }

    @Override
    public Uri getPXMLEndpoint(BaseReaderPage page, long lastModified) {
        // Builds reader6/get_pxml.aspx on the edition host, identifying the page by edition GUID
        // and page number rather than by page id.
        Uri.Builder uri = Uri.parse(Uri.decode(BASE_URL_EDITION))
                .buildUpon()
                .appendPath(READER6_PATH)
                .appendPath(GET_PXML)
                .appendQueryParameter("edid", page.getEditionGuid())
                .appendQueryParameter("pnum", String.valueOf(page.getPageNum()));

        if (lastModified != 0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));

        return uri.build();
    }

    @Override
    public Uri getPdfEndpoint(final BaseReaderPage page, final long lastModified) {
        // The encryption flag comes from the page itself, which picks between the two PDF path
        // shapes below.
        return getPdfEndpoint(page.getEditionGuid(), page.getPageId(), page.isEncrypted(), lastModified);
    }

    @Override
    public Uri getPdfEndpoint(String editionGuid, String pageId, long lastModified) {
        return getPdfEndpoint(editionGuid, pageId, false, lastModified);
    }

    @Override
    public Uri getPdfEndpoint(String editionGuid, String pageId, boolean isEncrypted, long lastModified) {
        String fileName, pageType;
        // The path starts as zip/{editionGuid}/pages on the mobile pages host, and the
        // page-specific segments follow.
        Uri.Builder uri = Uri.parse(Uri.decode(BASE_URL_PAGES_MOBILE_HTTPS))
                .buildUpon()
                .appendPath(ZIP_PATH)
                .appendPath(editionGuid)
                .appendPath(PAGES_PATH);

        // Encrypted pages get an extra folder named by the page id and a fixed file name: for "p7"
        // the path ends pages/p7/encrypted.pdf. Unencrypted pages use the id as the file name:
        // pages/p7.pdf.
        if (isEncrypted) {
            pageType = ENCRYPTED;
            uri.appendPath(pageId);
        } else {
            pageType = pageId;
        }

        // Adding the query before the last path segment is harmless, because Uri.Builder stores
        // path and query separately and writes the query after the full path.
        if (lastModified != 0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));

        fileName = pageType + PDF_EXT;
        uri.appendPath(fileName);

        return uri.build();
    }

    @Override
    public Uri getPopupListEndpoint(PageCollection edition) {
        // Uses the edition's own last-modified value rather than a caller-supplied one, so an
        // edition whose timestamp is zero gets no lm query.
        Uri.Builder uri = getBaseUrl()
                .appendPath(EDITION_PATH)
                .appendPath(edition.getEditionGuid())
                .appendPath(ARTICLES_PATH);

        if (edition.getLastModified() != 0)
            uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(edition.getLastModified()));

        return uri.build();
    }

    @Override
    public Uri getSearchEndpoint(String query, String guid, boolean isEdition) {
        return Uri.parse(BASE_URL_EDITION)
                .buildUpon()
                .appendEncodedPath(SEARCHJSON)
                .appendQueryParameter("q", query)
                .appendQueryParameter("t", (isEdition ? "e" : "p"))
                .appendQueryParameter("eid", guid)
                .build();
    }

    @Override
    public Uri getShareLink(String editionGuid, int pageId) {
        // Converts the integer page number to text and delegates, so both overloads produce the
        // same link.
        return getShareLink(editionGuid, String.valueOf(pageId));
    }

    @Override
    public Uri getShareLink(String editionGuid, String pageId) {
        return Uri.parse(Uri.decode(BASE_URL_EDITION))
                .buildUpon()
                .appendPath(HTML5_PATH)
                .appendPath(READER_PATH)
                .appendPath(PRODUCTION_PATH)
                .appendPath("default.aspx")
                .appendQueryParameter("edid", editionGuid)
                .appendQueryParameter("pnum", pageId)
                .build();
    }

    @Override
    public Uri getZonesEndpoint(final String pubGuid, final Date date) {
        final String SCHEMA = "https";
        final String DOMAIN_NAME = "api.core";
        final String TOP = "com";

        // The zone host is assembled from scheme, name and top-level parts, and it does not depend
        // on any of the base-URL fields.
        Uri.Builder baseUri = Uri.parse(Uri.decode(SCHEMA + "://" + DOMAIN_NAME + ".sollario." + TOP))
                .buildUpon();

        baseUri.appendPath(PUBLICATIONS_PATH)
                .appendPath(pubGuid)
                .appendPath(ZONES_PATH);

        // A null date omits the filter. Otherwise the date is formatted as four-digit year,
        // two-digit month and two-digit day joined by hyphens, using the device's default locale.
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            baseUri.appendQueryParameter("date", dateFormat.format(date));
        }

        return baseUri.build();
    }

    @Override
    public Uri getMediaFileEndpoint(final MediaObject mediaObject, final long lastModified) {

        try {
            String mediaFile = mediaObject.getFile();

            // A null or empty file name skips the whole block and returns null without reporting
            // an error.
            if (!TextUtils.isEmpty(mediaFile)) {

                //Don't use media source on media.sollario.com
                String mediaSource = mediaObject.getSource();

                //Check if media is absolute, if so return that details
                if (mediaFile.startsWith("http"))
                    return Uri.parse(mediaFile);
                else {
                    //Not absolute, check for source and use that
                    Uri baseUri;
                    // A source pointing at one of these three hosts is dropped, so the default
                    // media folder on the pages host is used instead of the given source.
                    if (mediaSource != null && (mediaSource.contains("media.cdn.sollario.com") || mediaSource.contains("media.sollario.com") || mediaSource.contains("source.sollario.com")))
                        mediaSource = null;

                    //Base Uri for possible media endpoint(s)
                    baseUri = mediaSource != null ? Uri.parse(mediaSource) : Uri.parse(BASE_URL_PAGES_HTTPS).buildUpon().appendPath(MEDIA_PATH).build();

                    // Media is sharded by the first two characters of the file name: for example,
                    // file "xy9" with extension "mp4" gives {base}/x/y/xy9.mp4, and with no
                    // extension the last segment is just xy9. A one-character name makes charAt(1)
                    // throw, which is caught below.
                    Uri.Builder uri = baseUri.buildUpon()
                            .appendPath(String.valueOf(mediaFile.charAt(0)))
                            .appendPath(String.valueOf(mediaFile.charAt(1)))
                            .appendPath(String.format("%s%s", mediaFile, (!TextUtils.isEmpty(mediaObject.getFileExt()) ? "." + mediaObject.getFileExt() : "")));

                    if (lastModified != 0)
                        uri.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModified));
                    return uri.build();
                }
            }
        } catch (Throwable t) {
            // Any failure, including an index error, is wrapped and reported through the static
            // ReaderManager.reportError, and the method then falls through to return null.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    @Override
    public Uri getMediaObjectsEndpoint(final BaseReaderPage page, final long lastModified) {
        // Always returns null, so callers must handle a null Uri from this builder.
        return null;
    }

    @Override
    public Uri getPageZeroEndpoint(String editionGuid) {
        try {
            // Decodes BASE_URL_MOBILE first, then adds the edition GUID as the "editionguid"
            // query.
            Uri uri = Uri.parse(Uri.decode(BASE_URL_MOBILE))
                    .buildUpon()
                    .appendPath("edition_contents_ios.aspx")
                    .appendQueryParameter("editionguid", editionGuid)
                    .build();
            return uri;
        } catch (Exception e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            // Unlike the media builder, this error is reported through the singleton instance, and
            // null is returned after the report.
            ReaderManagerInstance.getInstance().reportError(exception);
        }
        return null;
    }

    @Override
    public Uri getArticleEndpoint(PageCollection edition, ArticlePage articlePage, long lastModified) {
        // Always returns null for every edition and article, so callers must handle a null Uri
        // here too.
        return null;
    }
}
