/*
 * An enum with one constant, POST, for the request method.
 */
package com.app.pokktsdk.enums;

public enum RequestMethodType {
    POST
}
