/*
 * Turns entity field types that SQLite cannot store into TEXT and back again for Room. Most pairs
 * go through one shared Gson instance and store JSON. The two enum types store their constant
 * name. The SparseArray of strings goes through org.json as an object whose keys are the int keys
 * written in decimal. Every pair maps null to null in both directions, so a null field becomes a
 * NULL column and the reverse also holds. The DAO bind code and cursor code call these methods as
 * matched writer and reader pairs, so each reader must accept exactly what its partner writes.
 */
package com.sollario.reader_sdk.component.object.db;

import android.util.SparseArray;

import androidx.room.TypeConverter;

import com.android.volley.Header;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplateVideo;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Room type converters: each non-column field of an entity is kept as one JSON text column; null
 * stays null both ways.
 */
public class Converters {

    /**
     * One Gson instance serves every converter. Gson instances can be shared across threads, and
     * each instance caches its reflective type adapters, so reusing one avoids rebuilding them on
     * every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * Null in, null out, so an absent field is stored as SQL NULL rather than as the JSON text
     * null.
     */
    private static String toJson(Object value) {
        return value == null ? null : GSON.toJson(value);
    }

    /**
     * Reverse of toJson. The type argument carries the full generic type, so list and map elements
     * come back as their declared classes rather than as Gson's default maps.
     */
    private static <T> T fromJson(String value, Type type) {
        return value == null ? null : GSON.fromJson(value, type);
    }

    @TypeConverter
    public static String fromMediaObjectListToString(List<MediaObject> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<MediaObject> fromStringToMediaObjectList(String value) {
        // The anonymous TypeToken subclass keeps List<MediaObject> past erasure. With a raw
        // List.class, Gson could not know the element class.
        return fromJson(value, new TypeToken<List<MediaObject>>() {}.getType());
    }

    // The two ReaderSection converters are named the other way round from what they do; the
    // generated DAOs call them by these names.
    @TypeConverter
    public static String fromStringToReaderSectionList(List<ReaderSection> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<ReaderSection> fromReaderSectionListToString(String value) {
        return fromJson(value, new TypeToken<List<ReaderSection>>() {}.getType());
    }

    @TypeConverter
    public static String fromTemplateArticleStubsListToString(List<TemplateArticleStub> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateArticleStub> fromStringToTemplateArticleStubsList(String value) {
        return fromJson(value, new TypeToken<List<TemplateArticleStub>>() {}.getType());
    }

    @TypeConverter
    public static String fromTemplateImageListToString(List<TemplateImage> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateImage> fromStringToTemplateImageList(String value) {
        return fromJson(value, new TypeToken<List<TemplateImage>>() {}.getType());
    }

    @TypeConverter
    public static String fromTemplateVideoListToString(List<TemplateVideo> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<TemplateVideo> fromStringToTemplateVideoList(String value) {
        return fromJson(value, new TypeToken<List<TemplateVideo>>() {}.getType());
    }

    @TypeConverter
    public static String fromEditionRulesToString(PSConfigEditionRules rules) {
        return toJson(rules);
    }

    @TypeConverter
    public static PSConfigEditionRules fromStringToEditionRules(String value) {
        // A plain Class is enough here because the target type has no type parameters.
        return fromJson(value, PSConfigEditionRules.class);
    }

    @TypeConverter
    public static String fromSectionEnumToString(TemplatePage.SECTION_PAGE sectionPage) {
        // Stores the constant's name, so renaming or removing a SECTION_PAGE constant leaves
        // existing rows with a name that no longer parses.
        return sectionPage == null ? null : sectionPage.name();
    }

    @TypeConverter
    public static TemplatePage.SECTION_PAGE fromStringToSectionEnum(String value) {
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name that
        // matches no constant.
        return value == null ? null : TemplatePage.SECTION_PAGE.valueOf(value);
    }

    @TypeConverter
    public static String fromTemplateEditionSparseArray(SparseArray<String> sections) {
        if (sections == null)
            return null;
        // JSON object keys are strings, so each int key is written in decimal. For example, keys 3
        // and 10 holding a and b give {"3":"a","10":"b"}, with member order following the HashMap.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < sections.size(); i++) {
            map.put(String.valueOf(sections.keyAt(i)), sections.valueAt(i));
        }
        return new JSONObject(map).toString();
    }

    @TypeConverter
    public static SparseArray<String> fromStringToTemplateEditionSparseArray(String value) {
        if (value == null)
            return null;
        // Keys are parsed back to ints. SparseArray keeps its keys sorted, so the key order in the
        // stored text does not matter.
        SparseArray<String> sections = new SparseArray<>();
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sections.put(Integer.parseInt(key), json.getString(key));
            }
        } catch (JSONException e) {
            // Text that is not a valid JSON object turns the whole value into null, not into a
            // partly filled array.
            return null;
        }
        return sections;
    }

    @TypeConverter
    public static String fromAdvertsToString(HashMap<String, HashMap<String, List<String>>> adverts) {
        return toJson(adverts);
    }

    @TypeConverter
    public static HashMap<String, HashMap<String, List<String>>> fromStringToAdverts(String value) {
        // The nested generic type is spelled out in full so the inner maps and lists are rebuilt
        // with String keys and String elements.
        return fromJson(value, new TypeToken<HashMap<String, HashMap<String, List<String>>>>() {}.getType());
    }

    @TypeConverter
    public static String fromHeadersMapToString(Map<String, String> headers) {
        return toJson(headers);
    }

    @TypeConverter
    public static Map<String, String> fromStringToHeadersMap(String value) {
        return fromJson(value, new TypeToken<Map<String, String>>() {}.getType());
    }

    @TypeConverter
    public static String fromHeaderListToString(List<Header> headers) {
        return toJson(headers);
    }

    @TypeConverter
    public static List<Header> fromStringToHeaderList(String value) {
        return fromJson(value, new TypeToken<List<Header>>() {}.getType());
    }

    @TypeConverter
    public static String fromDownloadStateToString(PSDownloadState state) {
        return state == null ? null : state.name();
    }

    @TypeConverter
    public static PSDownloadState fromStringToDownloadState(String value) {
        // Same name-based storage as the section enum, so an unknown stored name throws from
        // valueOf.
        return value == null ? null : PSDownloadState.valueOf(value);
    }

    @TypeConverter
    public static String fromContentOptionsToString(ContentOptions options) {
        return toJson(options);
    }

    @TypeConverter
    public static ContentOptions fromStringToContentOptions(String value) {
        return fromJson(value, ContentOptions.class);
    }
}
