/*
 * Lowers the inherited size by one when its first digit is 2 to 7, so "3" becomes "2" and "1"
 * stays.
 */
package html;

/**
 * A small tag: the current font one size smaller.
 */
public class HTMLSmall extends HTMLFont {

    public HTMLSmall(HTMLFont font, HTMLNode parent) {
        super(font, 395, parent);
        char size = ((String)properties.get("size")).charAt(0);
        if (size > '1' && size <= '7')
            properties.put("size", String.valueOf((char)(size - 1)));
    }
}
