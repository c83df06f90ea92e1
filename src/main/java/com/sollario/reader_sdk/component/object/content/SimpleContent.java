package com.sollario.reader_sdk.component.object.content;

/**
 * Content that carries its body (text, bytes) with it.
 */
public class SimpleContent<T> extends BaseContent {

    protected transient T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public boolean hasContent() {
        return content != null;
    }

    @Override
    public String getParentId() {
        return null;
    }
}
