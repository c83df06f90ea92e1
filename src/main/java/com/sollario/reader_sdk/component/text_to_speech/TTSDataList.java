/*
 * A holder of TTSData entries; the list is final and created empty, so callers add to and remove
 * from the returned list directly.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import com.sollario.reader_sdk.component.object.content.SimpleContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved speech entries.
 */
public class TTSDataList extends SimpleContent<String> {
    private final List<TTSData> ttsData = new ArrayList<>();

    public List<TTSData> getTtsData() { return ttsData; }
}
