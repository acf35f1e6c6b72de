package com.app.pokktsdk.enums;

/**
 * SINGLE reports one newly installed package, ALL every installed package.
 */
public enum AppInstallJobType {
    /**
     * SINGLE uses the task's packageName; ALL ignores it.
     */
    APP_INSTALL_JOB_TYPE_SINGLE,
    APP_INSTALL_JOB_TYPE_ALL
}
