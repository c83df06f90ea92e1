/*
 * Reads an asset file whole into one string.
 */
package com.sollario.utilities;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileManipUtils {

    /**
     * The text of an asset file (UTF-8).
     */
    public static String loadAssetTextAsString(Context context, String fileName) throws IOException {
        // The stream is closed even when reading fails, and a missing asset throws IOException to
        // the caller.
        try (InputStream in = context.getAssets().open(fileName)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }
}
