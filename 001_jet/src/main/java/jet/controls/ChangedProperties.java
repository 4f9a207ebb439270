/*
 * Holds one shared rename table per chart class. The tables are public static final, so every
 * caller sees the same maps, and Hashtable methods are synchronized.
 */
package jet.controls;

import java.util.Hashtable;

/**
 * Properties renamed between template versions, one table a class: an old property name maps to
 * a String[] whose first element is the current name, which nameToProperty looks up instead.
 * No renamed names of these classes are known, so the tables start empty; a name missing from a
 * table is looked up as it is given.
 */
public class ChangedProperties {

    public static final Hashtable htJetRptChartPlatform = new Hashtable();

    public static final Hashtable htJetRptChartCoordinatepaper = new Hashtable();

    public static final Hashtable htJetRptChartLabel = new Hashtable();

    public static final Hashtable htJetRptChartLegend = new Hashtable();
}
