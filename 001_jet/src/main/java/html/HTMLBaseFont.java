/*
 * Both constructors set the base font to a Serif face of size 3. Each puts in a new properties
 * table, replacing whatever the superclass constructor left there.
 */
package html;

import java.util.Hashtable;

/**
 * The document's base font: the head of the node list, or a basefont tag whose attributes then
 * replace its face and size.
 */
public class HTMLBaseFont extends HTMLFont {

    /**
     * The head node of a document: a proportional face of size 3.
     */
    public HTMLBaseFont() {
        properties = new Hashtable();
        properties.put("face", "Serif");
        properties.put("size", "3");
    }

    public HTMLBaseFont(HTMLNode parent) {
        // The tag number is passed on as given, with no current font to inherit from.
        super(null, 399, parent);
        properties = new Hashtable();
        properties.put("face", "Serif");
        properties.put("size", "3");
    }
}
