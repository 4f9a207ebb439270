/*
 * Queried by user name; getSecuByUser returns a raw Vector whose element type the interface leaves
 * open.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * The record security of a data set: which users are administrators (not filtered) and which
 * filters apply to a user through its own and its roles' settings.
 */
public interface RecordSecurity {

    boolean isAdmin(String user);

    Vector getSecuByUser(String user);
}
