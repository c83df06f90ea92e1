package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;

/**
 * An overlay on a page (link, video, image...), kept in the page row as JSON.
 */
public class MediaObject implements Serializable {
}
