/*
 * Describes a downloaded zip archive. The constructor takes the id and source url from a
 * ZipDownloadStub and uses the url as the key too; setZipLocation stores the archive path and
 * splits it into the content folder and the file name.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.downloads.objects.ZipDownloadStub;

import java.io.File;

/**
 * A downloaded zip archive: where it came from and the file it lies in (its folder is the
 * content folder, into which it is extracted).
 */
public class ZipContent extends BaseContent {
    private String zipLocation;

    public ZipContent(ZipDownloadStub downloadStub) {
        // The numeric stub id is turned into its decimal text, so an id of 12 becomes "12".
        setId(String.valueOf(downloadStub.id));
        setUrl(downloadStub.url);
        setKey(downloadStub.url);
    }

    public String getZipLocation() {
        return zipLocation;
    }

    public void setZipLocation(String zipLocation) {
        this.zipLocation = zipLocation;
        // For /a/b/ed.zip the folder becomes /a/b and the name ed.zip. A bare name with no
        // separator gives a null folder, and a null location makes new File throw.
        File file = new File(zipLocation);
        setContentDir(file.getParent());
        setFileName(file.getName());
    }

    @Override
    public String getParentId() {
        return null;
    }
}
