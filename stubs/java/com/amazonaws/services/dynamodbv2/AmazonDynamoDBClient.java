// Stand-in for the DynamoDB client: the tables are kept in this process instead of on the service.
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.mobile.client.AWSMobileClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Items by table and hash key. The tables are shared by every client of the process, as the
 * service's tables are shared by its clients, and last until the process ends.
 */
public class AmazonDynamoDBClient {
    private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new HashMap<>();

    private final AWSMobileClient credentials;

    /**
     * The credentials are only kept; the SDK client signs its requests with them.
     */
    public AmazonDynamoDBClient(AWSMobileClient credentials) {
        this.credentials = credentials;
    }

    /**
     * A copy of the item's attributes, null when the table has no item with that key.
     */
    public Map<String, Object> getItem(String table, Object hashKey) {
        synchronized (TABLES) {
            Map<Object, Map<String, Object>> items = TABLES.get(table);
            Map<String, Object> item = items == null ? null : items.get(hashKey);
            return item == null ? null : new HashMap<>(item);
        }
    }

    /**
     * Creates the item or sets the given attributes on it; attributes not given keep their values.
     */
    public void updateItem(String table, Object hashKey, Map<String, Object> attributes) {
        synchronized (TABLES) {
            Map<Object, Map<String, Object>> items = TABLES.get(table);
            if (items == null) {
                items = new HashMap<>();
                TABLES.put(table, items);
            }
            Map<String, Object> item = items.get(hashKey);
            if (item == null) {
                item = new HashMap<>();
                items.put(hashKey, item);
            }
            item.putAll(attributes);
        }
    }
}
