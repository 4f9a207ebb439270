/*
 * Extends Point with a colon flag; the copy constructor keeps both coordinates and the flag, and
 * isRawReplce only returns that flag.
 */
package jet.universe.psql;

import java.awt.Point;

/**
 * Where a name stands in a file query's statement: x is the index of its marker ('@' or ':'), y
 * the index just past the name; colon tells a ':' marker from an '@' one, and is what the value
 * conversion is given (isRawReplce).
 */
public class PointEx extends Point {

    /**
     * False by default, so a new point counts as an '@' marker until a ':' is recorded.
     */
    public boolean colon = false;

    public PointEx() {
        super();
    }

    public PointEx(PointEx p) {
        super(p.x, p.y);
        this.colon = p.colon;
    }

    public boolean isRawReplce() {
        return colon;
    }
}
