/*
 * Raises the inherited size by one only when its first digit is 1 to 6, so "3" becomes "4" and "7"
 * stays.
 */
package html;

/**
 * A big tag: the current font one size larger.
 */
public class HTMLBig extends HTMLFont {

    public HTMLBig(HTMLFont font, HTMLNode parent) {
        super(font, 393, parent);
        char size = ((String)properties.get("size")).charAt(0);
        if (size >= '1' && size < '7')
            properties.put("size", String.valueOf((char)(size + 1)));
    }
}
