/*
 * Bundles a report object, its data set and the upper-cased names of the resources the object maps
 * to. This is the object that the validators in this package cast their ValidationContext to. The
 * constructor builds the name list once, and the getters return the stored references.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.ValidationContext;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.JetRptDataSet;

public class JetRptObjectDataMatchValidationContext implements ValidationContext
{
	private JetRptObject jetRptObject;
	
	private JetRptDataSet dataSet;
	
	private Vector mappingNameList;

	
	
	/**
	 * @return Returns the jetRptObject.
	 */
	public JetRptObject getJetRptObject()
	{
		return jetRptObject;
	}



	/**
	 * @return Returns the dataSet.
	 */
	public JetRptDataSet getJetRptDataSet()
	{
		return dataSet;
	}

	/**
	 * @return Returns the mappingNameList.
	 */
	public Vector getMappingNameList()
	{
		// The stored Vector itself is returned, so a caller that changes it also changes this
		// context's list.
		return mappingNameList;
	}
	
	/**
	 * @param jetRptObject
	 * @param JetRptDataSet
	 */
	public JetRptObjectDataMatchValidationContext(JetRptObject jetRptObject, JetRptDataSet JetRptDataSet)
	{
		this.jetRptObject = jetRptObject;
		this.dataSet = JetRptDataSet;		
		// A crosstab aggregate field is described through its aggregate info rather than through
		// the field object itself.
		if( jetRptObject instanceof JetRptCTAggField )
		{
			JetRptCTAggField field = (JetRptCTAggField)jetRptObject;
		
			DataContainerInfo ctMappingNameList = DataContainerInfoFactory.newInstance().createDataContainerInfo(field.getAggInfo(),false,false);
			// Null container info yields an empty list, so validators iterating it find nothing to
			// check.
			if( ctMappingNameList != null)
				mappingNameList = ctMappingNameList.getResourceNames(false);
			else
				mappingNameList = new Vector(0);
		}
		else
		{
			DataContainerInfo ctMappingNameList = DataContainerInfoFactory.newInstance().createDataContainerInfo(jetRptObject,false,false);
		
			if( ctMappingNameList != null)
				mappingNameList = ctMappingNameList.getResourceNames(false);
			else
				mappingNameList = new Vector(0);
		}
		
		//transform all the mapping name of the data set to the upper case
		for( int i =0 ; i < mappingNameList.size() ; i ++)
		{
			String mappingName = (String)mappingNameList.get(i);
			mappingName = mappingName.trim().toUpperCase();
			mappingNameList.set(i,mappingName);
		}
	}

    
}
