package html;

import java.awt.Font;
import java.util.Hashtable;

/**
 * A font.
 */
public class HTMLFont extends HTMLNode{
/**
 * Style : underline.
 */
    public static final int UNDERLINE = 1 << 2;

    /**
 * Style : strike.
 */
    public static final int STRIKE    = 1 << 3;

    /**
 * Font sizes.
 */
    static final int[] fontSizes =
    {8, 12, 16, 20, 26, 36, 56};

    /**
 * Font cache.
 */
    static final Hashtable fontCache = new Hashtable();

    /**
 * Style.
 */
    int             style;

    /**
 * Constructs an empty font tag.
 */
    public HTMLFont() {
    }

    /**
 * Constructs a font tag in the style of another.
 * @param font the font tag to imitate
 * @param tag the tag type passed to the node
 * @param parent the parent node
 */
    public HTMLFont(HTMLFont font, int tag, HTMLNode parent){
        super(tag, parent);
        if (font!=null){
            this.style = font.style;
            // The copy gets a new table holding only face and size, so later changes to this tag
            // do not reach the imitated one.
            this.properties = new Hashtable();
            this.properties.put("face", font.properties.get("face"));
            this.properties.put("size", font.properties.get("size"));
        }
    }

    /**
 * Gets the font.
 */
    public Font getFont() {
        String       name = (String) properties.get("face");
        // Only the first character of "size" is read, so "+2" or "-1" clamp by that sign character
        // rather than being taken as relative sizes.
        char        sizechar    = ((String) properties.get("size")).charAt(0);
        // Size digits below '1' clamp to '1' and above '7' clamp to '7', so indexing fontSizes
        // never goes out of range; for example "9" gives 56 points and "0" gives 8.
        char        size = sizechar < '1' ? '1' : sizechar > '7' ? '7' : sizechar;
        // The key joins face, style bits and size digit, so fonts that differ in any of these get
        // separate cache entries; for example face "Serif", style 1 and size '3' give "Serif13".
        String      key  = name + style + size;
        Font        font = (Font) fontCache.get(key);
        if (font == null) {
            font = new Font(name, style & (Font.BOLD | Font.ITALIC), fontSizes[size - '1']);
            fontCache.put(key, font);
        }
        return font;
    }

    /**
 * Returns a string representation of this HTML font.
 * @return the node's string followed by its style flags
 * @see HTMLNode#toString()
 */
    @Override
    public String toString(){
        String outline = super.toString();
        boolean added=false;
        outline += " style=";
        if ((style&Font.BOLD) == Font.BOLD){
            // The added flag puts a "|" between style names, so bold italic prints "BOLD|ITALIC".
            outline = added ? (outline+"|BOLD") : (outline+"BOLD"); added=true;
        }
        if ((style&Font.ITALIC) == Font.ITALIC){
            outline = added ? (outline+"|ITALIC") : (outline+"ITALIC"); added=true;
        }
        if ((style&HTMLFont.UNDERLINE) == HTMLFont.UNDERLINE){
            outline = added ? (outline+"|UNDERLINE") : (outline+"UNDERLINE"); added=true;
        }
        if ((style&HTMLFont.STRIKE) == HTMLFont.STRIKE){
            outline = added ? (outline+"|STRIKE") : (outline+"STRIKE"); added=true;
        }
        // With no flags set the style prints as PLAIN.
        if (!added) outline+="PLAIN";
        return outline;
    }

}
