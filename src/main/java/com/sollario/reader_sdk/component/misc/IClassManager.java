package com.sollario.reader_sdk.component.misc;

public interface IClassManager {
    Class<?> getPopupsClass();

    Class<?> getSavedPopupsClass();
}
