package com.sollario.reader_sdk.component.tracking;

public interface ITrackingManager {
}
