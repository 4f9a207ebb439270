/*
 * Defines the level objects used by the logger, adding OUTLINE and TRIVIAL to log4j's standard
 * set, and converts names or integers into them. Names and values that are not custom fall through
 * to log4j's own Level parsing.
 */
package com.mirevo.util;

import org.apache.log4j.Level;

/**
 * Defines the levels recognized by the system, that is
 * <code>OFF, FATAL, ERROR, WARN, OUTLINE, INFO, TRIVIAL, ALL</code> 
 *
 *
 */
public class JRLevel extends Level {
	
    /**
     * Sits just below log4j's WARN value of 30000 and above INFO's 20000, so OUTLINE ranks between
     * the two; TRIVIAL shares DEBUG's value of 10000.
     */
    public static final int OUTLINE_INT = 29999;
    public static final int TRIVIAL_INT = 10000;

    private static String outlineName = "OUTLINE"; 
	private static String trivialName = "TRIVIAL";
    
	
    protected JRLevel(int level, String levelName, int syslogEquiv) {
        super(level, levelName, syslogEquiv);
    }

    
    public static final JRLevel OUTLINE  = new JRLevel(OUTLINE_INT, outlineName, 5);
    public static final JRLevel TRIVIAL  = new JRLevel(TRIVIAL_INT, trivialName, 7);
    public static final JRLevel OFF  = new JRLevel(OFF_INT, "OFF", 0);
    public static final JRLevel FATAL   = new JRLevel(FATAL_INT, "FATAL", 0);
    public static final JRLevel ERROR   = new JRLevel(ERROR_INT, "ERROR", 3);
    public static final JRLevel WARN    = new JRLevel(WARN_INT,  "WARN", 4);
    public static final JRLevel INFO    = new JRLevel(INFO_INT,  "INFO", 6);
    public static final JRLevel ALL  = new JRLevel(ALL_INT, "ALL", 7);

    

    public static Level toLevel(String sArg) {
        // Unrecognised or null names fall back to TRIVIAL rather than to log4j's DEBUG.
        return toLevel(sArg, TRIVIAL);
    }


	public static Level toLevel(String sArg, Level defaultLevel) {
		String lvName;
		
		if(sArg == null)
			return defaultLevel;
		
		// Only the custom names are matched case-insensitively here; anything else is passed
		// unchanged to log4j.
		lvName = sArg.toUpperCase();
		if(lvName.equals(outlineName))
			return OUTLINE;
		// A configuration that says "debug" gets TRIVIAL, so DEBUG is never handed out by this
		// parser.
		if(lvName.equals(trivialName) || lvName.equals(Level.DEBUG.toString()))
			return TRIVIAL;
		
		return Level.toLevel(sArg, defaultLevel);
	}

    public static Level toLevel(int i) throws IllegalArgumentException {
		// Because TRIVIAL_INT equals DEBUG's value, 10000 resolves to TRIVIAL before log4j's
		// lookup can return DEBUG.
		switch(i) {
		case OUTLINE_INT:
		    return JRLevel.OUTLINE;
		case TRIVIAL_INT:
		    return JRLevel.TRIVIAL;
		}
		return Level.toLevel(i);
	}

	public boolean isGreaterOrEqual(Level r) {
			// Compares raw integer values only, so OUTLINE (29999) is greater than or equal to
			// INFO (20000) but not to WARN (30000).
			return toInt() >= r.toInt();
	}
	
}
