/*
 * Subclasses call super.parse first, then check mRootJson: a null root means the input was neither
 * an object nor readable object text, and they return null.
 */
package com.sollario.reader_sdk.component.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers of one JSON object. parse() here only resets the result and reads the root
 * object (from a JSONObject or its text) into mRootJson; subclasses build mResult from it. One
 * parser instance may be reused for each item of a list.
 */
public abstract class BasicParser<T> implements IParser<T> {

    /**
     * Null until setParserManager is called; PSParserManager.parse sets it before each run.
     */
    protected IParserManager mParserManager;
    protected JSONObject mRootJson;
    protected T mResult;
    protected String mOrigin;

    @Override
    public T parse(Object objectToParse) {
        return parse(objectToParse, -1);
    }

    @Override
    public T parse(Object objectToParse, int orderByIndex) {
        // Both are cleared on every call, so a reused instance parsing a list never keeps the
        // previous item's root when the next item fails to read.
        mResult = null;
        mRootJson = null;
        if (objectToParse instanceof JSONObject) {
            mRootJson = (JSONObject) objectToParse;
        } else if (objectToParse instanceof String) {
            try {
                mRootJson = new JSONObject((String) objectToParse);
            } catch (JSONException e) {
                mRootJson = null;
            }
        }
        // Always null at this point; subclasses build and return their own result.
        return mResult;
    }

    @Override
    public void setParserManager(IParserManager parserManager) {
        mParserManager = parserManager;
    }

    /**
     * Where the parsed text came from (a URL or a file path).
     */
    public void setOrigin(String origin) {
        mOrigin = origin;
    }
}
