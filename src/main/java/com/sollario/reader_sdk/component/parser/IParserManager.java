/*
 * Parsers reach each other through this manager: the implementation hands itself to a parser
 * before running it, and the getters let a parser build a child parser for nested content without
 * knowing its concrete class.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

/**
 * Runs parsers over downloaded text, and makes the parsers whose kind depends on the content.
 */
public interface IParserManager {

    /**
     * Parses the content (JSON text, or an org.json object or array) with the parser. The last
     * argument is not read; callers pass null.
     */
    <T> T parse(IParser<T> parser, Object content, Object tag) throws NothingToParseException;

    /**
     * Builds a publication parser from the options and runs it through parse, so empty content
     * throws in the same way.
     */
    ReaderPublication parseReaderPublication(Object content, Bundle options, Object tag) throws NothingToParseException;

    /**
     * Returns a new parser each call in PSParserManager; a caller that runs it directly instead of
     * through parse must set its parser manager first.
     */
    BasicParser<TemplateEdition> getTemplateEditionParser();

    /**
     * The parser of an edition's popup list (options as PopupParser reads them).
     */
    IParser<List<BaseReaderPage>> getPopupsParser(Bundle options);

    /**
     * The parser of a page's overlays in PXML (XML).
     */
    IParser<List<MediaObject>> getPXMLParser(Bundle metaData);

    /**
     * The parser of a page's overlays in JSON.
     */
    IParser<List<MediaObject>> getMediaObjectsParser(Bundle options);
}
