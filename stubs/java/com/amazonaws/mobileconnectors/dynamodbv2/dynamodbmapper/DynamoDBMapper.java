// Stand-in for the DynamoDB object mapper: maps plain objects onto the in-process tables of AmazonDynamoDBClient.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps objects onto items: the table is named by the class's simple name, each instance field is
 * an attribute, and the first declared field is the hash key.
 */
public class DynamoDBMapper {
    private final AmazonDynamoDBClient client;
    private final AWSConfiguration configuration;

    private DynamoDBMapper(Builder builder) {
        client = builder.client;
        configuration = builder.configuration;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The item with that hash key as a new object, null when there is none.
     */
    public <T> T load(Class<T> type, Object hashKey) {
        Map<String, Object> item = client.getItem(type.getSimpleName(), hashKey);
        if (item == null) {
            return null;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : attributes(type)) {
                if (item.containsKey(field.getName())) {
                    field.set(object, item.get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map " + type.getName(), e);
        }
    }

    /**
     * Writes the object's non-null attributes to its item, as
     * {@link DynamoDBMapperConfig.SaveBehavior#UPDATE_SKIP_NULL_ATTRIBUTES} asks.
     */
    public void save(Object object, DynamoDBMapperConfig config) {
        List<Field> fields = attributes(object.getClass());
        try {
            Map<String, Object> values = new HashMap<>();
            for (Field field : fields) {
                Object value = field.get(object);
                if (value != null) {
                    values.put(field.getName(), value);
                }
            }
            // The config is ignored and the first declared field is the key; the SDK uses the
            // table and hash key annotations and the save behavior.
            client.updateItem(object.getClass().getSimpleName(), fields.get(0).get(object), values);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot map " + object.getClass().getName(), e);
        }
    }

    private static List<Field> attributes(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static class Builder {
        private AmazonDynamoDBClient client;
        private AWSConfiguration configuration;

        public Builder dynamoDBClient(AmazonDynamoDBClient client) {
            this.client = client;
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public DynamoDBMapper build() {
            return new DynamoDBMapper(this);
        }
    }
}
