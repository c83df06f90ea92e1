/*
 * Runs any parser after an emptiness check and after handing itself to that parser, and builds the
 * content parsers on request. Parsers such as PageCollectionParser and PopupListParser call back
 * into this manager for nested lists, so it is passed down the whole parser tree. The reader
 * manager is read only for the config's edition rules.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.content.MediaObjectsParser;
import com.sollario.reader_sdk.component.parser.content.PXMLParser;
import com.sollario.reader_sdk.component.parser.content.PopupListParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser;

import java.util.List;

public class PSParserManager implements IParserManager {

    protected final IReaderManager mReaderManager;

    public PSParserManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    @Override
    public <T> T parse(IParser<T> parser, Object content, Object tag) throws NothingToParseException {
        // Whitespace-only text counts as empty, so "  " throws; a JSONObject or JSONArray is
        // passed on even when it has no entries.
        if (content == null || (content instanceof String && TextUtils.isEmpty(((String) content).trim()))) {
            throw new NothingToParseException("No content for " + parser.getClass().getSimpleName());
        }
        // This has to come before parse so that nested parsers can reach the manager; ListParser
        // forwards it to its item parser.
        parser.setParserManager(this);
        // The single-argument parse, so the root is parsed with index -1.
        return parser.parse(content);
    }

    @Override
    public ReaderPublication parseReaderPublication(Object content, Bundle options, Object tag) throws NothingToParseException {
        return parse(new ReaderPublicationParser(options), content, tag);
    }

    @Override
    public BasicParser<TemplateEdition> getTemplateEditionParser() {
        // With no reader manager the template parser gets null rules; otherwise it gets the
        // edition rules of the config as it is when the parser is made.
        return new TemplateEditionParser(mReaderManager == null ? null : mReaderManager.getConfigManager().getConfig().getEditionRules());
    }

    @Override
    public IParser<List<BaseReaderPage>> getPopupsParser(Bundle options) {
        return new PopupListParser(options);
    }

    @Override
    public IParser<List<MediaObject>> getPXMLParser(Bundle metaData) {
        // The metaData is not read; each call returns a new parser.
        return new PXMLParser();
    }

    @Override
    public IParser<List<MediaObject>> getMediaObjectsParser(Bundle options) {
        // The options are not read; each call returns a new parser.
        return new MediaObjectsParser();
    }
}
