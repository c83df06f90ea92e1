/*
 * Pairs a section name with its start page; startPage is an Integer and may therefore be null.
 */
package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;

/**
 * A named section of an edition and the page it starts on.
 */
public class ReaderSection implements Serializable {
    public String name;
    public Integer startPage;
}
