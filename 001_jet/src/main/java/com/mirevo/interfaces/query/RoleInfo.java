/*
 * Gives its filters as a raw Vector; the element type is left open.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * Record security of one role: the filters that apply to its users.
 */
public interface RoleInfo {

    Vector getSecuFilterInfos();
}
