package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * Maps format codes to precision 1 or 2; saved custom values apply only while both the global (-1)
 * and the per-format customized flags are true.
 */
public class JRConfigurationPrecisionMapping implements ConfigurationPrecisionMapping {

    /**
     * defaults
     */
	private Properties defaults = new Properties();

    /**
     * customized
     */
	private Properties customized;

    public JRConfigurationPrecisionMapping() {
		loadConfig();
	}

    /**
     * initDefaults
     *
     * @return defaults
     */
    private Properties initDefaults() {
	    // Only formats with a default entry can be customized; 9 is not among them.
	    defaults.setProperty(String.valueOf(0),String.valueOf(1));
        defaults.setProperty(String.valueOf(1),String.valueOf(1));
        defaults.setProperty(String.valueOf(2),String.valueOf(2));
        defaults.setProperty(String.valueOf(3),String.valueOf(1));
        defaults.setProperty(String.valueOf(4),String.valueOf(2));
        defaults.setProperty(String.valueOf(5),String.valueOf(2));
        defaults.setProperty(String.valueOf(6),String.valueOf(2));
        defaults.setProperty(String.valueOf(7),String.valueOf(1));
	    defaults.setProperty(String.valueOf(8),String.valueOf(1));
	    defaults.setProperty(String.valueOf(10),String.valueOf(2));
	    defaults.setProperty(String.valueOf(11),String.valueOf(2));

	    return defaults;
    }


    /**
     * loadConfig
     */
	private void loadConfig() {
		initDefaults();
		try {
			// Custom values start as a copy of the defaults, so keys missing from the loaded file
			// keep their default values.
			customized = (Properties) defaults.clone();
			customized = SchdTools.loadPrecisionConfig(customized);
		} catch (Exception e) {
            // If loading fails, the defaults alone are used.
            customized = (Properties) defaults.clone();
            ServiceLogger.logError(e); //$NON-NLS-1$
		}
	}

    /**
     * saveConfig
     */
	private void saveConfig() {
		try {
            SchdTools.savePrecisionConfig(customized);
		} catch (Exception e) {
            ServiceLogger.logError(e); //$NON-NLS-1$
		}
	}

    /**
     * isValidPrecision
     *
     * @param precision
     * @return true if valid precision
     */
    private boolean isValidPrecision(int precision) {
    	return (precision == 2 || precision == 1);
    }

    /**
     * hasDefault
     *
     * @param format
     * @return true if has default
     */
    private boolean hasDefault(int format) {
    	return defaults.containsKey(String.valueOf(format));
    }

    /**
     * get the default/configured precision of a format.
     *
     * @param format
     * @return the default/configured precision of the format.
     *         The value is either 1 or 2.
     */
    public int getPrecision(int format) {

		// Both flags must be set; an invalid stored value falls back to the default below.
		if (isCustomizedFlag(-1) && isCustomizedFlag(format)) {
            int precision = CSUtil.parseInt(customized.getProperty(String.valueOf(format)), 0);
			if (isValidPrecision(precision))
				return precision;
		}

        // Formats without a default return 0.
        return CSUtil.parseInt(defaults.getProperty(String.valueOf(format)), 0);
    }

    /**
     * Get the customized precision of a format.
     *
     * @param format
     * @return the customized precision of the format, or the default one if no valid custom value is set.
     */
    public int getCustomizedPrecision(int format) {
    	// Ignores the customized flags and returns the stored value whenever it is valid.
    	int precision = CSUtil.parseInt(customized.getProperty(String.valueOf(format)), 0);
    	if (isValidPrecision(precision))
    		return precision;

        return CSUtil.parseInt(defaults.getProperty(String.valueOf(format)), 0);
    }

    /**
     * setPrecision
     *
     * @param format
     * @param precision
     */
	public void setPrecision(int format, int precision) {
		// Unknown formats and precisions other than 1 or 2 are ignored silently.
		if (!hasDefault(format))
	    	return;
	    if(!isValidPrecision(precision))
	    	return;
		customized.setProperty(String.valueOf(format), String.valueOf(precision));
		saveConfig();
	}

    /**
     * isCustomizedFlag
     *
     * @param format
     * @return true if precision is customized.
     */
    private boolean isCustomizedFlag(int format) {
		// -1 is the global flag key, so it is accepted even though it has no default.
		if (!hasDefault(format) && format != -1)
			return false;
		// For example, format 3 uses the key "3.customized".
		String formatkey = String.valueOf(format) + ".customized"; //$NON-NLS-1$
        return CSUtil.getBoolean(customized.getProperty(formatkey), false);
    }

    /**
     * setCustomizedFlag
     *
     * @param format
     * @param customizedFlag
     */
    private void setCustomizedFlag(int format, boolean customizedFlag) {
		if (hasDefault(format) || format == -1)
	    {	    	
			String formatkey = String.valueOf(format) + ".customized"; //$NON-NLS-1$
            customized.setProperty(formatkey, String.valueOf(customizedFlag));
			saveConfig();
	    }
	}

    /**
     * set the customized flag for the global precision
     *
     * @param customized true/false
     */
	public void enableCustomizedPrecision(boolean customized) {
	    setCustomizedFlag(-1, customized);
	}

    /**
     * load the customized flag for the global precision
     *
     * @return customized flag
     */
    public boolean isPrecisionCustomized() {
		return isCustomizedFlag(-1);
	}

    /**
     * set the customized flag for the precision of a format
     *
     * @param format
     * @param customized customized flag--true/false
     */
    public void enableFormatCustomizedPrecision(int format, boolean customized) {
        setCustomizedFlag(format, customized);
	}

    /**
     * load the customized flag for the precision of a format
     *
     * @param format
     * @return customized flag
     */
    public boolean isFormatPrecisionCustomized(int format) {
		return isCustomizedFlag(format);
	}



}
