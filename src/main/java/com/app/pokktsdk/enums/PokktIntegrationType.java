/*
 * A single integration type, whose name getAsRequestString sends.
 */
package com.app.pokktsdk.enums;

public enum PokktIntegrationType {
    INTEGRATION_TYPE_VIDEO_ONLY
}
