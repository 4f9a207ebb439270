/*
 * Callback that lets a change of one parameter refresh the choices of the parameters that depend
 * on it.
 */
package jet.util;

import java.util.Vector;

/**
 * Told when the value of a report parameter changes; returns the parameters whose values depend
 * on it, with their new choices.
 */
public interface ParameterChangedListener {
    public Vector paramValueChanged(String paramName, String value);
}
