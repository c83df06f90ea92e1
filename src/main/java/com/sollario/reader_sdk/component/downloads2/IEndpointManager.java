/*
 * Builds the server addresses the reader fetches, one Uri per kind of resource: setup and
 * configuration, page images and JPGs, editions and edition zips, edition lists, page PXML, PDFs,
 * popup lists, search, share links, zones, media files, page zero and articles. Most kinds have
 * overloads that take either content objects or plain guid and id strings, and the edition-list
 * kinds also accept a Bundle. Many also take a lastModified value from the caller, and some take
 * an encryption flag.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.os.Bundle;
import com.sollario.reader_sdk.component.object.content.ArticlePage;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import java.util.Date;

public interface IEndpointManager {
    Uri getInitEndpoint();

    Uri getConfigEndpoint(PageCollection edition);

    Uri getConfigEndpoint(String editionGuid);

    Uri getConfigEndpoint();

    /**
     * A page image can be addressed by page number, by page guid, or by both through
     * getImageEndpoint, each with a size string.
     */
    Uri getImageByPnumEndpoint(String editionGuid, String pageId, String size, long lastModified);

    Uri getImageByPguidEndpoint(String editionGuid, String pageId, String size, long lastModified);

    Uri getImageEndpoint(String editionGuid, String pnum, String pguid, String size, long lastModified);

    Uri getPageJpgEndpoint(String pageId, long lastModified);

    Uri getPageJpgEndpoint(String pageId, boolean isEncrypted, long lastModified);

    Uri getEditionEndpoint(PageCollection edition, long lastModified);

    Uri getEditionZipEndpoint(PageCollection edition, long lastModified);

    Uri getEditionEndpoint(String editionGuid, long lastModified);

    Uri getTemplateEditionEndpoint(String editionGuid, int platformId);

    /**
     * Edition lists are bounded by a date string for months, a year string, or a maximum count for
     * a publication, and each takes an isPreview flag.
     */
    Uri getEditionsForMonthsEndpoint(ReaderPublication publication, String date, boolean isPreview);

    Uri getEditionsForMonthsEndpoint(Bundle bundle);

    Uri getEditionsForYearEndpoint(ReaderPublication pubId, String year, boolean isPreview);

    Uri getEditionsForYearEndpoint(Bundle bundle);

    Uri getEditionsForPublicationEndpoint(ReaderPublication pubId, int maxNumber, boolean isPreview);

    Uri getEditionsForPublicationEndpoint(Bundle bundle);

    Uri getPXMLEndpoint(BaseReaderPage page, long lastModified);

    Uri getPdfEndpoint(BaseReaderPage page, long lastModified);

    Uri getPdfEndpoint(String editionGuid, String pageId, long lastModified);

    Uri getPdfEndpoint(String editionGuid, String pageId, boolean isEncrypted, long lastModified);

    Uri getPopupListEndpoint(PageCollection edition);

    Uri getSearchEndpoint(String query, String guid, boolean isEdition);

    /**
     * The page id of a share link can be given as an int or as a String.
     */
    Uri getShareLink(String editionGuid, int pageId);

    Uri getShareLink(String editionGuid, String pageId);

    Uri getZonesEndpoint(String pubGuid, Date date);

    Uri getMediaFileEndpoint(MediaObject mediaObject, long lastModified);

    Uri getMediaObjectsEndpoint(BaseReaderPage page, long lastModified);

    Uri getPageZeroEndpoint(String editionGuid);

    Uri getArticleEndpoint(PageCollection edition, ArticlePage articlePage, long lastModified);
}

