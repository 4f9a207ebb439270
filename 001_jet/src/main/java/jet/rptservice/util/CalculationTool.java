/*
 * Works out which Java formulas of a raw data query must be recalculated because a parameter they
 * depend on, directly or through other formulas, now has a different value, and builds an
 * iterative query for them. The constructor compares current parameter values with those the query
 * last held, collecting the formulas to recalculate and the parameters they use. Callers check
 * needBuildIterativeQuery() and, only when it is true, call createIterativeQuery().
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class CalculationTool {
    int queryId =-1;
    int baseRQueryId =-1;
    String[] calculateFields;
    JDataEngine dataEngine;
    ParameterValueList parameterValues;
    JavaFormula javaFormula;
    JetUUniverse catalog;
    String dataSourceName;
    String queryName;
    boolean needIterativeQuery = false;
    Hashtable paramDescs;


	/**
	 * A DSException from any step is logged, not rethrown, so callers learn the outcome only
	 * through needBuildIterativeQuery().
	 */
	public CalculationTool(int queryId, JRawDataQuery query, JDataEngine dataEngine, 
			HashVector javaFormulas, Hashtable orginParamDesc, 
			JavaFormula javaFormula, JetUUniverse catalog, 
			String dataSourceName, String queryName) {
		try {
			this.queryId = queryId;
			this.baseRQueryId = query.getQueryId();
			this.dataEngine = dataEngine;
			this.paramDescs = orginParamDesc;// record the origin paramDesc for recalcula
			this.javaFormula = javaFormula;
			this.catalog = catalog;
			this.dataSourceName = dataSourceName;
			this.queryName = queryName;
			
			Vector depParams = new java.util.Vector();
			ParameterValueList oldParams = query.getParameterValues();
			Vector results = collectReferencedFields(javaFormulas, depParams, oldParams);
			int count = (results == null) ? 0 : results.size();
			if (count > 0) {// if less than 1: don't need iterative query
				needIterativeQuery = true;
				calculateFields = (String[])results.toArray(new String[0]);
				parameterValues = new ParameterValueList();
				for (int i = 0; i < depParams.size(); i++) {
					// depParams holds upper-cased names, so only parameters stored under
					// upper-case keys in orginParamDesc are passed on; others are skipped.
					ParamDesc tmpParam = (ParamDesc)orginParamDesc.get((String)depParams.elementAt(i));
					if(tmpParam!=null)
						parameterValues.addParameterValue(tmpParam);
				}
			}
		} catch (DSException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		}
	}

	public int getQueryId() {
		return queryId;
	}

	public int getBaseRQueryId() {
		return baseRQueryId;
	}

	public String[] getCalculateFldsList() {
		return calculateFields;
	}

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	/**
	 * Indexes the previous parameter values by upper-cased name, then asks isRefParam about each
	 * formula in order and returns the names needing recalculation, each once; paramFields is
	 * filled as a side effect.
	 */
	private Vector collectReferencedFields(HashVector javaFormulas, Vector paramFields, ParameterValueList oldParams) {
		Vector javaFormuluaFields = new Vector();
		int i;
		Hashtable oldParamList = new Hashtable();
		if(oldParams!=null)
		{
			ParamDesc[] oldParamArray =oldParams.getParameterDescriptions();
			if(oldParamArray!=null)
			{
				for(i=0;i<oldParamArray.length;i++)
					oldParamList.put(oldParamArray[i].getName().toUpperCase(), oldParamArray[i]);
			}
		}
		int count = (javaFormulas == null) ? 0 : javaFormulas.size();
		for (i = 0; i < count; i++) {
			// elementAt(i) yields the key, and get(key) yields the formula stored under it.
			JetRptFormula dat = (JetRptFormula) javaFormulas.get(javaFormulas.elementAt(i));
			String name = dat.getName();
			if (isRefParam(dat, javaFormuluaFields, javaFormulas, paramFields, oldParamList) && !javaFormuluaFields.contains(name)) {
				javaFormuluaFields.addElement(name);
			}
		}
		return javaFormuluaFields;
	}

	/**
	 * Returns true when the formula uses a parameter whose current value is non-null and differs
	 * from its previous one, or, failing that, refers to a formula already listed or to one that
	 * itself qualifies, which is then listed. Example: A uses P, previously 1 and now 2, so A
	 * qualifies; B uses only A, so B qualifies too.
	 */
	private boolean isRefParam(JetRptFormula dat, Vector javaFormuluaFields, HashVector javaFormulas, Vector paramFields, Hashtable oldParamList) {
		
		int i;
		boolean changed=false;
		Vector paramList = dat.getRefParamFld();
		DbValue nowParam=null,oldParam=null;
		for (i = 0; i < paramList.size(); i++) {
			String paramName = ((String) paramList.elementAt(i)).toUpperCase();
			//Param will be pass by query, so we need weed changed Param here
			if(this.paramDescs.containsKey(paramName))
			{
				nowParam=((ParamDesc)paramDescs.get(paramName)).getValue();
				
				oldParam=oldParamList.containsKey(paramName)?((ParamDesc)oldParamList.get(paramName)).getValue():null;
				//Maybe users will change param's name, but we ignore it, else the iterative can't be executed.
				
				if(nowParam!=null&&!nowParam.equals(oldParam))
					changed=true;
				// Each parameter the formula uses that is known in paramDescs is recorded once,
				// changed or not, so it can be passed to the iterative query.
				if(!paramFields.contains(paramName))
				{
					paramFields.addElement(paramName);
				}
			}
		}
		
		// Formula references are searched only when no parameter changed, and the search stops at
		// the first qualifying one, so later references are not visited.
		if(!changed)
		{
			Vector refFormuFld = dat.getRefFormuFld();
			for (i = 0; i < refFormuFld.size(); i++) {
				String refFld = (String) refFormuFld.elementAt(i);
				if (javaFormuluaFields.contains(refFld)) {
					return true;
				}
				JetRptFormula ref = (JetRptFormula) javaFormulas.get(refFld);
				if (ref != null && isRefParam(ref, javaFormuluaFields, javaFormulas, paramFields, oldParamList)) {
					
					if(!javaFormuluaFields.contains(refFld))
					{
						javaFormuluaFields.addElement(refFld);
					}
					return true;
				}
			} 
		}
		return changed;
	}

	public boolean needBuildIterativeQuery() {
		return needIterativeQuery;
	}

	/**
	 * Valid only after needBuildIterativeQuery() returns true, as calculateFields is null
	 * otherwise.
	 */
	public JIterativeQuery createIterativeQuery() throws DSException {
		JIterativeQuery iterativeQuery = dataEngine.createIterativeQuery(queryId);
		iterativeQuery.setBaseId(this.baseRQueryId);
		iterativeQuery.setCatalog(catalog);
		iterativeQuery.setDataSourceName(dataSourceName);
		iterativeQuery.setQueryName(queryName);
		iterativeQuery.setJavaFormula(javaFormula);
		iterativeQuery.setParameterValues(parameterValues);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		option.setFastPass(true);
		iterativeQuery.setOption(option);
		
		// The base raw query supplies the special fields, as a copy, and the mapping names.
		JRawDataQuery rawDataQuery=(JRawDataQuery)dataEngine.getQuery(this.baseRQueryId);
		iterativeQuery.setSpecialFields(rawDataQuery.getSpecialFields().copy());
		String[] mappingNames=rawDataQuery.getMappingNames();
		//For the input mapping name list, we remove the calculateFields.
		List newMappingNames=new ArrayList();
		for(int i=0;i<mappingNames.length;i++)
		{
			String mappingName=mappingNames[i];
			boolean isNeedRemove=false;
			int length=calculateFields.length;
			for(int j=0;j<length;j++)
			{
				if(mappingName.equalsIgnoreCase(calculateFields[j]))
				{
					isNeedRemove=true;
					break;
				}
			}
			if(!isNeedRemove)
				newMappingNames.add(mappingName);
		}
		iterativeQuery.setInputMappingNames((String[])newMappingNames.toArray(new String[newMappingNames.size()]));
		iterativeQuery.setMappingNames(mappingNames);
		return iterativeQuery;
	}

}
