/*
 * Saves and loads an AuthContent by file name for the given editor; save reports success as a
 * boolean.
 */
package com.mirevo.security.api;

/**
 * Where the security of a catalog is kept.
 */
public interface SecurityStorage {
	public boolean save(String editor, String fileName, AuthContent content);

	public AuthContent load(String editor, String fileName);
}
