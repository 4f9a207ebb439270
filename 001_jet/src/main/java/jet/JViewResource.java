/*
 * Routes viewer message and debug lookups to the JVMessage and JVDebug bundles, and dialog and
 * label lookups to JVMisc, all through the Resource base class; the single-argument forms wrap
 * their argument in an array.
 */
package jet;

public class JViewResource extends Resource {
    public static String getMessage(String key) {
        return Resource.getMessage(key, "resource/JVMessage");
    }

    public static String getDlgText(String key, String id) {
        return Resource.getDlgText(key, id, "resource/JVMisc");
    }

    public static String getLabel(String label) {
        return Resource.getLabel(label, "resource/JVMisc");
    }

    public static String getMessage(String key, Object arg) {
        return getMessage(key, new Object[]{arg}, "resource/JVMessage");
    }

    public static String getMessage(String key, Object[] args) {
        return Resource.getMessage(key, args, "resource/JVMessage");
    }

    public static final String getDebug(int key) {
        return Resource.getDebug(key, "resource/JVDebug");
    }

    /**
     * Debug codes are looked up by their decimal text, so 42 is looked up as "42".
     */
    public static final String getDebug(int key, Object arg) {
        return getMessage(key + "", new Object[]{arg}, "resource/JVDebug");
    }

    public static final String getDebug(int key, Object[] args) {
        return getMessage(key + "", args, "resource/JVDebug");
    }
}
