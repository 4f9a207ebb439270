/*
 * Hook for supplying parameter values; the returned Hashtable is keyed by the names passed to
 * promptValues.
 */
package jet.util;

import java.util.Hashtable;

/**
 * A class named by a report's ImportParamValues property that supplies parameter values. For each
 * parameter name it returns a Vector of values; for a parameter bound to a column the Vector may
 * instead hold the Vector of values and, second, the Vector of their display values.
 */
public interface ImportParamValues {
    public Hashtable promptValues(String[] paramNames);
}
