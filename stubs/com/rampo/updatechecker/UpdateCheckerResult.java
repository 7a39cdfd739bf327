/*
 * Stand-in for the update-checker library's result callbacks, written from the screens that
 * implement them. See README.md, "stubs/".
 */
package com.rampo.updatechecker;

public interface UpdateCheckerResult {

    void foundUpdateAndShowIt(String latestVersion, String currentVersion);

    void foundUpdateAndDontShowIt(String latestVersion, String currentVersion);

    void returnUpToDate(String latestVersion, String currentVersion);

    void returnMultipleApksPublished();

    void returnNetworkError();

    void returnAppUnpublished();

    void returnStoreError();
}
