/*
 * Declares a loader that hands out users, roles and groups as Vectors after being prepared by
 * preLoad with Properties.
 */
package com.mirevo.security.api;

import java.util.Properties;
import java.util.Vector;

public interface PrincipalLoader {
    public Vector getUsers();
    public Vector getRoles();
    public Vector getGroups();
    public void preLoad(Properties p) throws Exception;
    public void confirmLoading();
    public void recoverPreloadedPrincipals();

}
