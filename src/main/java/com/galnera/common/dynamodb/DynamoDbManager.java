/*
 * Holds one process-wide DynamoDBMapper, which is built only after AWSMobileClient finishes its
 * asynchronous startup. initialize must be called with a Context first. Until the startup callback
 * runs, getMapper returns null, and callers in this package check for that and skip their work.
 * The mapper uses the mobile client's credentials provider and configuration.
 */
package com.galnera.common.dynamodb;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.AWSStartupHandler;
import com.amazonaws.mobile.client.AWSStartupResult;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

public class DynamoDbManager {

    private static final DynamoDbManager INSTANCE = new DynamoDbManager();

    private DynamoDBMapper mapper;

    private DynamoDbManager() {
    }

    public static DynamoDbManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {

        // The mapper is assigned inside the completion callback, so the field stays null until
        // this callback has run.
        AWSMobileClient.getInstance().initialize(context, new AWSStartupHandler() {
            @Override
            public void onComplete(AWSStartupResult result) {
                // DynamoDB - Create an AmazonDynamoDBClient.
                // Use the AmazonDynamoDBClient for the low level API.
                AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(
                        AWSMobileClient.getInstance().getCredentialsProvider());

                // DynamoDB - Create a DynamoDBMapper
                // Use the DynamoDBMapper for the high level API.
                mapper = DynamoDBMapper.builder()
                        .dynamoDBClient(dynamoDBClient)
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .build();
            }
        }).execute();
    }

    DynamoDBMapper getMapper() {
        return mapper;
    }

}
