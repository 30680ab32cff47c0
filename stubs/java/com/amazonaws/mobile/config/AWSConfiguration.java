// Stand-in for the AWS configuration; the in-process stand-ins have no settings to read.
package com.amazonaws.mobile.config;

/**
 * Configuration of the AWS clients.
 */
public class AWSConfiguration {
}
