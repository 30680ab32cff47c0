// Stand-in for the DynamoDB mapper's save settings.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

/**
 * How {@link DynamoDBMapper#save} writes an item.
 */
public class DynamoDBMapperConfig {
    private final SaveBehavior saveBehavior;

    public DynamoDBMapperConfig(SaveBehavior saveBehavior) {
        this.saveBehavior = saveBehavior;
    }

    public SaveBehavior getSaveBehavior() {
        return saveBehavior;
    }

    /**
     * The SDK also offers UPDATE, CLOBBER, PUT and APPEND_SET.
     */
    public enum SaveBehavior {
        /** Only the object's non-null attributes are written; the item's others keep their values. */
        UPDATE_SKIP_NULL_ATTRIBUTES,
    }
}
