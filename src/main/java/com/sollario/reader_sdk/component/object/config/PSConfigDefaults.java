package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The config's "defaults" block.
 */
public class PSConfigDefaults implements Serializable {
}
