/*
 * Holds the descriptive data of one report sheet, taken either from plain strings or from a bean
 * ReportInfo, together with its bursting schemas wrapped as JRBurstingSchemaInfo. Every
 * recipient-related method delegates to the first bursting schema only and returns null when the
 * sheet has none.
 */
package jet.server.jrserver;

import java.util.HashMap;
import java.util.Vector;

import jet.bean.ReportInfo;
import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;

public class JRReportSheetInfo implements ReportSheetInfo
{
	private String reportName = null;
	private String displayName = null;
	private String description = null;
	private boolean precisionSensitive = true;
	/**
	 * Twelve slots; the three-string constructor leaves all of them null.
	 */
	private String[] formatStyleGroups = new String[12];
    /**
     * Stays null when the report has no bursting schemas, which is what isBurstingReport tests. If
     * instances are serialized, this field is dropped.
     */
    private transient BurstingSchemaInfo[] burstingSchemaInfos = null;

	public JRReportSheetInfo(String reportName, String displayName, String description)
	{
		this.reportName = reportName;
		this.displayName = displayName;
		this.description = description;
	}

	public JRReportSheetInfo(ReportInfo innerInfo)
	{
		this(innerInfo, null);
	}

	/**
	 * The slot order does not follow the export-style index: slot 2 reads style 3, slot 8 reads
	 * style 2 and slot 11 reads style 4, while slots 9 and 10 stay null. values maps a schema name
	 * to its ParamDesc[]; a null map gives every schema null parameters.
	 */
	public JRReportSheetInfo(ReportInfo innerInfo, HashMap values)
	{
		reportName = innerInfo.getRptName();
		displayName = innerInfo.getRptDisplayName();
		description = innerInfo.getRptDescription();
		precisionSensitive = innerInfo.isPrecisionSensitive();
		formatStyleGroups[0] = innerInfo.getExportStyle(0);
		formatStyleGroups[1] = innerInfo.getExportStyle(1);
		formatStyleGroups[2] = innerInfo.getExportStyle(3);
		formatStyleGroups[3] = innerInfo.getExportStyle(5);
		formatStyleGroups[4] = innerInfo.getExportStyle(7);
		formatStyleGroups[5] = innerInfo.getExportStyle(6);
		formatStyleGroups[6] = innerInfo.getExportStyle(8);
		formatStyleGroups[7] = innerInfo.getExportStyle(9);
		formatStyleGroups[8] = innerInfo.getExportStyle(2);
		formatStyleGroups[9] = null;
		formatStyleGroups[10] = null;		
		formatStyleGroups[11] = innerInfo.getExportStyle(4);
        
        BurstingSchema[] schemas = innerInfo.getBurstingSchemas();
        if (schemas != null && schemas.length > 0){
            burstingSchemaInfos = new BurstingSchemaInfo[schemas.length];
            for (int i = 0 ; i < schemas.length; i++){
                burstingSchemaInfos[i] = new JRBurstingSchemaInfo(schemas[i],values == null? null : (ParamDesc[])values.get(schemas[i].getName()));
            }
        }

	}

	public String getName()
	{
		return reportName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getDesc()
	{
		return description;
	}

	public boolean isPrecisionSensitive()
	{
		return precisionSensitive;
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter this sheet.
	 */
	public String[] getFormatStyleGroups()
	{
		return formatStyleGroups;
	}

    public BurstingRecipientInfo getBurstingRecipientInfo(){
        if (burstingSchemaInfos != null)
            return burstingSchemaInfos[0].getRecipientInfo();
        else
            return null;
    }
    
    public BurstingSchemaInfo[] getBurstingSchemaInfos(){
        return burstingSchemaInfos;
    }

    public boolean isBurstingReport(){
        return burstingSchemaInfos != null;
    }

    /**
     * Only the first schema is consulted, even when the report defines several.
     */
    public Vector getParamInfosForRecipient(){
        if (burstingSchemaInfos != null)
            return burstingSchemaInfos[0].getParamInfosForRecipient();
        else
            return null;
    }

    public Vector getParamInfosByValueForRecipient(String name, String value, String uiEngineId) throws RptServerException{
        if (burstingSchemaInfos != null)
            return burstingSchemaInfos[0].getParamInfosByValueForRecipient(name,value,uiEngineId);
        else
            return null;
    }
}
