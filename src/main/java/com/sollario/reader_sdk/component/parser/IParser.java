/*
 * In the parsers shown, a null result means the input was not in a form the parser reads, and
 * single-argument parse passes index -1.
 */
package com.sollario.reader_sdk.component.parser;

/**
 * Turns JSON (a string or an org.json object or array) into a model object.
 */
public interface IParser<T> {

    T parse(Object objectToParse);

    /**
     * orderByIndex is the item's position in the list it came from, or -1.
     */
    T parse(Object objectToParse, int orderByIndex);

    /**
     * The parser manager running this parser; parsers hand nested parts on to it.
     */
    void setParserManager(IParserManager parserManager);
}
