package com.sollario.reader_sdk;

/**
 * The reader SDK's entry point as its managers see it. (Its members come with ReaderManager.)
 */
public interface IReaderManager {
}
