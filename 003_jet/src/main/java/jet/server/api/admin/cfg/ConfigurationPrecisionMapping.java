/*
 * Numeric precision per output format, keyed by an int format code. A global flag and a per-format
 * flag turn customization on, and getCustomizedPrecision sits beside getPrecision.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's ConfigurationPrecisionMapping, as its implementations (JRConfigurationPrecisionMapping) hold it and its callers use it.
 */
public interface ConfigurationPrecisionMapping
{
	public int getPrecision(int format);

	public int getCustomizedPrecision(int format);

	public void setPrecision(int format, int precision);

	public void enableCustomizedPrecision(boolean customized);

	public boolean isPrecisionCustomized();

	public void enableFormatCustomizedPrecision(int format, boolean customized);

	public boolean isFormatPrecisionCustomized(int format);
}
