/*
 * The kind of size getStoreSize takes; AVAILABLE is its only constant.
 */
package com.norbelia.common.storage;

public enum StoreSizeType {
	AVAILABLE
}
