/*
 * Both config parsers turn their org.json root back into text and hand it to GSON, so every rule
 * set here applies across the whole config tree, nested menus, bars and items included. The naming
 * rule, the integer rule and the interface bindings are all registered on the one builder, and
 * READER delegates its parts back through the same instance.
 */
package com.sollario.reader_sdk.component.parser.config;

import android.graphics.Color;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBar;

/**
 * The config's JSON is its classes' fields by name (a leading "m" dropped: "editionRules" for
 * mEditionRules); menus, bars and items are the PS classes; a number may be given as a colour
 * ("#RRGGBB" or "#AARRGGBB"); a reader screen's settings are reader settings.
 */
final class ConfigGson {

    /**
     * The prefix is dropped only when "m" is followed by an uppercase letter: mEditionRules maps
     * to "editionRules", while fields named "menu" or "m" keep their names.
     */
    private static final FieldNamingStrategy NAMES = field -> {
        String name = field.getName();
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            return Character.toLowerCase(name.charAt(1)) + name.substring(2);
        }
        return name;
    };

    /**
     * Registered for both int and Integer, so every integer field in the config passes through it.
     */
    private static final JsonDeserializer<Integer> COLOUR_OR_NUMBER = (json, type, context) -> {
        String value = json.getAsString();
        // "#FF0000" goes to Color.parseColor and gives 0xFFFF0000 (-65536), while 12 or "12" goes
        // to getAsInt and gives 12; a colour Color.parseColor can't read throws, and the exception
        // reaches the calling parser's catch.
        return value.startsWith("#") ? Color.parseColor(value) : json.getAsInt();
    };

    /** A reader screen's settings are reader settings. */
    private static final JsonDeserializer<PSConfigGenericReader> READER = (json, type, context) -> {
        // The reader must be a JSON object; getAsJsonObject throws on anything else.
        JsonObject object = json.getAsJsonObject();
        PSConfigGenericReader reader = new PSConfigGenericReader();
        // A missing uniqueId key leaves the id null.
        reader.uniqueId = object.has("uniqueId") ? object.get("uniqueId").getAsString() : null;
        // Deserializing through the context sends each part back through GSON's own adapters, so
        // the interface bindings and the colour rule apply inside them; Gson returns null for a
        // missing key.
        reader.menu = context.deserialize(object.get("menu"), IConfigMenu.class);
        reader.header = context.deserialize(object.get("header"), IConfigNavigationBar.class);
        reader.footer = context.deserialize(object.get("footer"), IConfigNavigationBar.class);
        reader.floatingMenu = context.deserialize(object.get("floatingMenu"), PSConfigFloatingMenu.class);
        // Settings are always read as PSConfigGenericReaderSettings, whatever type the settings
        // field declares.
        reader.settings = context.deserialize(object.get("settings"), PSConfigGenericReaderSettings.class);
        return reader;
    };

    /**
     * A Gson instance is thread-safe, so this one static instance serves every parser.
     */
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(NAMES)
            .registerTypeAdapter(int.class, COLOUR_OR_NUMBER)
            .registerTypeAdapter(Integer.class, COLOUR_OR_NUMBER)
            .registerTypeAdapter(PSConfigGenericReader.class, READER)
            .registerTypeAdapter(IConfigItem.class, (JsonDeserializer<IConfigItem>) (json, type, context) -> context.deserialize(json, PSConfigItem.class))
            .registerTypeAdapter(IConfigMenu.class, (JsonDeserializer<IConfigMenu>) (json, type, context) -> context.deserialize(json, PSConfigMenu.class))
            .registerTypeAdapter(IConfigNavigationBar.class, (JsonDeserializer<IConfigNavigationBar>) (json, type, context) -> context.deserialize(json, PSConfigNavigationBar.class))
            .create();

    /**
     * No instances; only GSON is used.
     */
    private ConfigGson() {
    }
}
