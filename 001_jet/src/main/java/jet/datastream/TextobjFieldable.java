/*
 * Holds one boolean flag, read and set by each implementing template.
 */
package jet.datastream;

/**
 * A field template that can tell whether its text is laid out as a text object.
 */
public interface TextobjFieldable {

    boolean isTextobjFieldable();

    void setTextobjFieldable(boolean b);
}
