/*
 * An empty contract for the access manager, with no members.
 */
package com.sollario.reader_sdk.component.access;

public interface IAccessManager {
}
