/*
 * The stream methods declare only VersionException, so an implementation must report any I/O
 * failure through it, as IOException is a checked exception not declared here.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;

/**
 * A part of a report result (RSD) file that is saved to and loaded from its own section: the
 * source object is set before save and read after load.
 */
public interface RSDObject {

    void clear();
    Object getSrc();
    Object load(DataInput dis) throws VersionException;
    boolean manage() throws VersionException;
    void save(DataOutputStream dop) throws VersionException;
    void setSrc(Object src);
}
