package com.norbelia.uninstallmaster.dao;

// Ordinals are SortState's keys.
public enum AppType {
	USER, SYSTEM, TRASH
}
