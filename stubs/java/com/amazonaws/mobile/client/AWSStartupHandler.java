// Stand-in for the AWS sign-in startup callback.
package com.amazonaws.mobile.client;

/**
 * Told when {@link AWSMobileClient} has started.
 */
public interface AWSStartupHandler {
    void onComplete(AWSStartupResult result);
}
