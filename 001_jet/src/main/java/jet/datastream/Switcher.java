package jet.datastream;

/**
 * Holds a boolean value that can be changed whenever it is needed.
 */
class Switcher {
    private boolean value;

    /**
     * The flag starts with the given value.
     */
    Switcher(boolean flag) {
        value = flag;
    }

    void setValue(boolean flag) {
        value = flag;
    }

    boolean getValue() {
        return value;
    }
}
