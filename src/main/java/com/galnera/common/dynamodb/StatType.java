/*
 * Kinds of user action on an item that the statistics recorder counts.
 */
package com.galnera.common.dynamodb;

public enum StatType {
    UMFAVOR,
    FAVOR,
    APPLY,
    DOWNLOAD,
    DISABLESOUND,
    ENABLESOUND,
    MUTE,
    WATCHPROCESS,
}
