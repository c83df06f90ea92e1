package com.sollario.reader_sdk.component.content;

public interface ITTSManager {
}
