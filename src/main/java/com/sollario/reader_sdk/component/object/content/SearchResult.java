/*
 * One search hit as public fields: the edition and page ids, the page number and the text found
 * around the hit.
 */
package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;

/**
 * One hit of a search: the page it was found on and the text around it.
 */
public class SearchResult implements Serializable {
    public String editionGuid;
    public String pageGuid;
    public int pageNum;
    public String text;
}
