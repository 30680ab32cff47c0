// Stand-in for the AWS sign-in startup result.
package com.amazonaws.mobile.client;

/**
 * Outcome of {@link AWSMobileClient} startup; the stand-in always starts, so there is nothing
 * more to report.
 */
public class AWSStartupResult {

    AWSStartupResult() {
    }
}
