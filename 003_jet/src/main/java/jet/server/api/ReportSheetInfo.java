package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable sheet metadata, including bursting schema and recipient information.
 */
public interface ReportSheetInfo extends Serializable
{
	public String getName();

	public String getDisplayName();

	public String getDesc();

	public boolean isPrecisionSensitive();

	public String[] getFormatStyleGroups();

	public boolean isBurstingReport();

	public BurstingRecipientInfo getBurstingRecipientInfo();

	public BurstingSchemaInfo[] getBurstingSchemaInfos();
	
	public Vector getParamInfosForRecipient();
	
	/**
	 * Unlike the other getters, this one may throw RptServerException.
	 */
	public Vector getParamInfosByValueForRecipient(String paramName, String sheetName, String engineID) throws RptServerException;
}
