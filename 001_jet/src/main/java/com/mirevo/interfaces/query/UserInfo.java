/*
 * Filters are added one at a time; they and the roles are read back as raw Vectors, and the
 * setters return booleans.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * Record security of one user: its own filters, its roles, and its mail address and title.
 */
public interface UserInfo {

    boolean setEmail(String email);

    boolean setTitle(String title);

    boolean addSecuFilterInfo(SecurityFilterInfo filterInfo);

    Vector getSecuFilterInfos();

    Vector getRoles();
}
