/*
 * Runs one item parser once per array element, reusing the same instance, and passes each
 * element's index as orderByIndex.
 */
package com.sollario.reader_sdk.component.parser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON array (or its text) item by item with one item parser; items that parse to null
 * are left out.
 */
public class ListParser<T> implements IParser<List<T>> {

    protected final IParser<T> mItemParser;

    public ListParser(IParser<T> itemParser) {
        mItemParser = itemParser;
    }

    @Override
    public List<T> parse(Object objectToParse) {
        return parse(objectToParse, -1);
    }

    @Override
    public List<T> parse(Object objectToParse, int orderByIndex) {
        // Input that is neither a JSONArray nor a String leaves this null, so the result is null
        // rather than an empty list.
        JSONArray array = null;
        if (objectToParse instanceof JSONArray) {
            array = (JSONArray) objectToParse;
        } else if (objectToParse instanceof String) {
            try {
                array = new JSONArray((String) objectToParse);
            } catch (JSONException e) {
                // Unreadable text gives null, while an empty array gives an empty list.
                return null;
            }
        }
        if (array == null)
            return null;
        ArrayList<T> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // The third element is parsed with orderByIndex 2, whatever was dropped before it.
            T item = mItemParser.parse(array.opt(i), i);
            // Because dropped items are skipped, an item's position in the result can be lower
            // than its orderByIndex.
            if (item != null)
                result.add(item);
        }
        return result;
    }

    @Override
    public void setParserManager(IParserManager parserManager) {
        // ListParser never uses the manager itself, so it is passed straight to the item parser.
        mItemParser.setParserManager(parserManager);
    }
}
