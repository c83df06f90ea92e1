/*
 * An empty contract for the advert manager, declaring no members.
 */
package com.sollario.reader_sdk.component.advert;

public interface IAdvertManager {
}
