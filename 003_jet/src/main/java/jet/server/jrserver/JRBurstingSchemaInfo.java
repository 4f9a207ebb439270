/*
 * Wraps a BurstingSchema together with the report parameters that apply to its recipients,
 * wrapping each ParamDesc as a JRParamInfo. The default parameter list is built once in the
 * constructor. Recipient-specific lists are looked up on each call through the report's
 * ReportInfoCache. The recipient channel summary is built on first request and then reused.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.ReportInfoCache;

public class JRBurstingSchemaInfo implements BurstingSchemaInfo {
	private BurstingSchema schema = null;
	
	private BurstingRecipientInfo recipientInfo = null;
	
	private Vector paramInfos = null;
	
	public JRBurstingSchemaInfo(BurstingSchema schema, ParamDesc[] parameters) {
		this.schema = schema;
		this.paramInfos = new Vector();
		// A null parameter array leaves an empty vector rather than null.
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				this.paramInfos.addElement(new JRParamInfo(parameters[i]));
			}
		}
	}
	
	public String getName() {
		return (this.schema.getName());
	}
	
	public Vector getParamInfosByValueForRecipient(String valueForKey, String key, String reportFullPath)
            throws RptServerException {
		// Without a report path there is nothing to look up, so the constructor's list is returned
		// instead.
		if (reportFullPath == null || reportFullPath.length() == 0) {
			return (getParamInfosForRecipient());
		}
		
		Vector result = null;
		ParamDesc[] paramDescForRecipient = null;
		try {
			ReportInfoCache reportInfoCache = ReportInfoCache.getReportInfoCache(reportFullPath);
			paramDescForRecipient = reportInfoCache.getParamDescByValueForRecipient(
				schema, valueForKey, key);
		} catch(Exception ex) {
			ServiceLogger.logError(ex);
			// Any lookup failure is logged and then rethrown, wrapped in a RptServerException.
			throw new RptServerException(ex);
		}
		if (paramDescForRecipient != null) {
			result = new Vector(paramDescForRecipient.length);
			for (int i = 0; i < paramDescForRecipient.length; i++) {
				result.addElement(new JRParamInfo(paramDescForRecipient[i]));
			}
		}
		// This is null, not an empty vector, when the cache returns no parameter array.
		return (result);
	}
	
	public Vector getParamInfosForRecipient() {
		return (this.paramInfos);
	}
	
	public BurstingRecipientInfo getRecipientInfo () {
		if (this.recipientInfo == null) {
			this.recipientInfo = new JRBurstingRecipientInfo(schema.getBurstingRecipientSchema());
		}
		return this.recipientInfo;
	}
}
