/*
 * Replaces only the face after the superclass constructor runs and keeps the size. The tag number
 * passes through unchanged.
 */
package html;

/**
 * A font tag for code, sample and variable text: the current font in a fixed width face.
 */
public class HTMLSfw extends HTMLFont {

    public HTMLSfw(HTMLFont font, int tag, HTMLNode parent) {
        super(font, tag, parent);
        properties.put("face", "MonoSpaced");
    }
}
