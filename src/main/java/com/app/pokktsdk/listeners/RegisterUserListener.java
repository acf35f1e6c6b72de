/*
 * Called by SendUserInfoTask once it has stored the access key from the server.
 */
package com.app.pokktsdk.listeners;

public interface RegisterUserListener {
    void onUserRegistered();
}
