// Placeholder for the first commit's src/main/java/com/sollario/reader_sdk/ReaderManager.java
// while that file is still left out of the build (issue 5 brings it in and deletes this one).
// The data layer calls only reportError; like the real one it prints the error (the real one then
// passes it to the action manager, which is not built yet).
package com.sollario.reader_sdk;

import com.sollario.reader_sdk.component.object.content.ContentException;

public class ReaderManager {
    public static void reportError(ContentException ex) {
        ex.printStackTrace();
    }
}
