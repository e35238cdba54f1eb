/*
 * Runnable that asks the reporter's FirebaseAnalytics for its app instance ID and hands the
 * asynchronous result to FirebaseIdListener.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

public final class FirebaseIdFetcher implements Runnable {

    public final FirebaseReporter reporter;

    public FirebaseIdFetcher(FirebaseReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new FirebaseIdListener());
    }
}
