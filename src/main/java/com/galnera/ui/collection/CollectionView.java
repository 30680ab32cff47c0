/*
 * Empty view contract for the collection screen, declaring no methods.
 */
package com.galnera.ui.collection;

public interface CollectionView {
}
