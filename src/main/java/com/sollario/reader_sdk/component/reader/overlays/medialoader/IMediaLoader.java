package com.sollario.reader_sdk.component.reader.overlays.medialoader;

public interface IMediaLoader {
}
