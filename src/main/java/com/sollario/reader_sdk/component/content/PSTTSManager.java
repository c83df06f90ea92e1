/*
 * Saves, lists and deletes read-aloud data as one JSON file per guid in the persistent tts folder,
 * which it gets from the reader's path manager. Every operation reports through a content
 * listener: the saved or removed item on success, a ContentException on failure. Writer and reader
 * share the keys guid, headline, imageUrl, url and paragraphs, so a change on one side must be
 * matched on the other.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved read-aloud audio: each saved article's speech data kept as a JSON file, named by its
 * guid, in the persistent "tts" folder.
 */
public class PSTTSManager implements ITTSManager {
    private static final String TAG = "PS_" + PSTTSManager.class.getSimpleName();
    private final IReaderManager mReaderManager;

    public PSTTSManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    private File fileFor(String guid) {
        return new File(mReaderManager.getPathManager().getPersistentDirFor("tts"), guid + ".json");
    }

    @Override
    public boolean isTTSAudioSaved(String guid) {
        // A null guid counts as not saved, so no check is made for a file named null.json.
        return guid != null && fileFor(guid).isFile();
    }

    @Override
    public void saveTTSAudio(TTSData data, IContentManager.IContentListener listener) {
        try {
            // org.json's put drops a key whose value is null, which is why the reader uses
            // optString with a null default for headline, imageUrl and url. guid and paragraphs
            // are read with getString and getJSONArray, so they must be present.
            JSONObject json = new JSONObject().put("guid", data.getGuid()).put("headline", data.getHeadline())
                    .put("imageUrl", data.getImageUrl()).put("url", data.getUrl())
                    .put("paragraphs", new JSONArray(data.getParagraphs()));
            // Commons IO creates the tts folder when it is missing and overwrites any earlier file
            // for the same guid. Any failure, JSON errors included, goes to the listener instead
            // of being thrown.
            FileUtils.writeStringToFile(fileFor(data.getGuid()), json.toString(), StandardCharsets.UTF_8);
            listener.deliverContent(data);
        } catch (Throwable t) {
            listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void removeTTSAudio(String guid, IContentManager.IContentListener listener) {
        // A missing file and a failed delete both report FILE_NOT_FOUND. On success the listener
        // gets a TTSData that holds only the guid.
        if (isTTSAudioSaved(guid) && fileFor(guid).delete()) {
            TTSData removed = new TTSData();
            removed.setGuid(guid);
            listener.deliverContent(removed);
        } else {
            listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
        }
    }

    @Override
    public void getAllSavedTTS(IContentManager.IContentListener<TTSDataList> listener) {
        try {
            TTSDataList list = new TTSDataList();
            File[] files = new File(mReaderManager.getPathManager().getPersistentDirFor("tts")).listFiles();
            // listFiles returns null when the folder does not exist, which gives an empty list
            // rather than a failure. Every file in the folder is parsed, and one that is not valid
            // JSON or lacks guid or paragraphs fails the whole call, so no partial list is
            // delivered.
            for (File file : files != null ? files : new File[0]) {
                JSONObject json = new JSONObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
                TTSData data = new TTSData();
                data.setGuid(json.getString("guid"));
                data.setHeadline(json.optString("headline", null));
                data.setImageUrl(json.optString("imageUrl", null));
                data.setUrl(json.optString("url", null));
                List<String> paragraphs = new ArrayList<>();
                JSONArray array = json.getJSONArray("paragraphs");
                for (int i = 0; i < array.length(); i++) {
                    paragraphs.add(array.getString(i));
                }
                data.setParagraphs(paragraphs);
                list.getTtsData().add(data);
            }
            listener.deliverContent(list);
        } catch (Throwable t) {
            listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
