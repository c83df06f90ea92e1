package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The config's frame settings for template editions.
 */
public class PSConfigTemplateFrame implements Serializable {
}
