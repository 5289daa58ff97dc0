/*
 * Keeps one eagerly created shared instance for getInstance; recordException has an empty body and
 * records nothing.
 */
package com.callevex.plugin;

class FirebaseCrashlytics {
	private static FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public FirebaseCrashlytics() {}

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void recordException(Exception e) {}
}
