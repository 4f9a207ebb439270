/*
 * Maps a list's type attribute to the numeric label kinds. The bullet flag chooses between the
 * bullet kinds and the numbered kinds.
 */
package html;

/**
 * List label kinds from the "type" attribute. Numbered kinds: 0 decimal ("1"), 1 lower-case
 * letters ("a"), 2 upper-case letters ("A"), 3 lower roman ("i"), 4 upper roman ("I"). Bullet
 * kinds: 5 disc, 6 circle, 7 square.
 */
public class HTMLListType {

    public static int getType(String type, boolean bullet) {
        if (bullet) {
            if (type == null) return 5;
            // Bullet names match in any case, and an unknown name falls back to a disc.
            type = type.toLowerCase();
            if (type.equals("circle")) return 6;
            if (type.equals("square")) return 7;
            return 5;
        }
        // Numbered kinds match case-sensitively, since "a" and "A" pick different letter cases. An
        // unknown value gives decimal.
        if (type == null) return 0;
        if (type.equals("a")) return 1;
        if (type.equals("A")) return 2;
        if (type.equals("i")) return 3;
        if (type.equals("I")) return 4;
        return 0;
    }
}
