// Stand-in for the AWS sign-in client: starts at once, with no account, and is its own credentials provider.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

/**
 * Process-wide sign-in client. {@code initialize(context, handler).execute()} completes
 * immediately on the calling thread.
 */
public class AWSMobileClient {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private AWSConfiguration configuration;

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored here; the SDK reads its configuration through it.
     */
    public InitializeBuilder initialize(Context context, AWSStartupHandler handler) {
        return new InitializeBuilder(handler);
    }

    /**
     * Credentials for the service clients; the client itself, as in the SDK.
     */
    public AWSMobileClient getCredentialsProvider() {
        return this;
    }

    /**
     * The configuration set up at startup, null before.
     */
    public AWSConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Startup request made by {@link #initialize}.
     */
    public class InitializeBuilder {
        private final AWSStartupHandler handler;

        InitializeBuilder(AWSStartupHandler handler) {
            this.handler = handler;
        }

        public void execute() {
            configuration = new AWSConfiguration();
            handler.onComplete(new AWSStartupResult());
        }
    }
}
