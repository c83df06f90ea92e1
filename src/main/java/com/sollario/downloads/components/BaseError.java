package com.sollario.downloads.components;

/**
 * A kind of error that a download or content request ends with. The enums that list the kinds
 * (such as ContentException.Reason) implement it, so callers compare them and show their names.
 */
public interface BaseError {
    String name();
}
