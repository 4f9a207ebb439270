package jet.datastream;

import java.awt.Graphics;

/**
 * Visible result of an input control; it paints nothing.
 */

public class DSInputControlObject extends JRVisiableResult {
    /**
     Paint this object in the graphics context; nothing is painted.
     *@param g The graphics context.
     */
    @Override
    public void paint(Graphics g) {
    }

    /**
     * Return a copy of the receiver, add a BaseResult
     * refer to th same JRTemplate object, but have a different location
     * if Template is changed after clone.
     */
    @Override
    public Object clone() {
        // dup fills the new instance with the superclass state, so the copy keeps this class's
        // type.
        return dup(new DSInputControlObject());
    }

    /**
     * Deep copy.
     * @param de the object to copy into
     * @return the given object
     */
    public DSInputControlObject dup(DSInputControlObject de) {
        super.dup(de);
        return de;
    }
}
