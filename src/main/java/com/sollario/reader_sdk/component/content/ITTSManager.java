/*
 * Declares checking, saving, removing and listing text-to-speech audio by guid. The save and
 * remove calls take a raw IContentListener, so what they deliver is typed only as IContent.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;

public interface ITTSManager {
    boolean isTTSAudioSaved(String guid);

    void saveTTSAudio(TTSData data, IContentManager.IContentListener listener);

    void removeTTSAudio(String guid, IContentManager.IContentListener listener);

    void getAllSavedTTS(IContentManager.IContentListener<TTSDataList> listener);
}
