/*
 * Describes a named bursting schema: its recipient parameter infos, either all of them or those
 * for one key value within a report path, and its recipient kinds.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's BurstingSchemaInfo, as its implementations (JRBurstingSchemaInfo) hold it and its callers use it.
 */
public interface BurstingSchemaInfo
{
	public String getName();

	public Vector getParamInfosByValueForRecipient(String valueForKey, String key, String reportFullPath) throws RptServerException;

	public Vector getParamInfosForRecipient();

	public BurstingRecipientInfo getRecipientInfo();
}
