package jet.rptengine;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.RecordLocation;
import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

/**
 * Supplies formulas, business logic nodes, data containers and formula classes
 * from the report view center and the universe to the report engine.
*/
public class JEngineInitializer implements EngineInitializer, RecordLocation {
	
	protected JetRptReport rptReport;
	protected ReportViewCenter rptViewCenter;
	protected JetUUniverse universe;
	
	Hashtable containerTable = new Hashtable();


	/**
	 * Resolves the object for a mapping name: a universe resource entity, a report formula
	 * or the formula of an on-the-fly formula.
	 * @param info ContainerInfo
	 * @param mappingName java.lang.String
	 * @return java.lang.Object
	 */
	private Object bytesToClass(ContainerInfo info, String mappingName) {
		Object result = null;
		// Universe resources are consulted only for a known data set type. Otherwise the lookup
		// falls through to the report formulas, matched by the exact mapping name, and then to
		// on-the-fly formulas.
		if (info.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			result = ReportTools.getResourceEntity(universe, info.dataSourceName, info.uQueryName, mappingName, info.getBLName(), false);
		}

		if (result == null) {
			result = (Object) info.rptUFmls.get(mappingName);
		}
		
		// Returns null when none of the three sources knows the mapping name.
		if (result == null) {
			JetRptFlyFormula onTheFlyFormulaFly = getOnTheFlyFormulaByMappingName(info, mappingName);
			if (onTheFlyFormulaFly != null) {
				result = onTheFlyFormulaFly.getJetUFormula();
			}
		}

		return result;
	}



	/**
	 * 
	 * @return String[]
	 */
	protected String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}

	/**
	 * 
	 * @return JetRptDataContainer[]
	 */
	protected JetRptDataContainer[] getAllDataContainerInCenter() {
		String[] dataContainerNodes= getAllDataContainerNodes();
		// A null name list yields an empty array. The result has one slot per name, in the same
		// order.
		JetRptDataContainer[] allDataContainerInCenter = new JetRptDataContainer[dataContainerNodes == null ? 0 : dataContainerNodes.length];
		for (int i = 0; i < allDataContainerInCenter.length; i++) {
			String dataContainerNode = dataContainerNodes[i];
			if (rptViewCenter.containDataContainer(dataContainerNode)) {
				// A slot stays null when the center lacks the container or has no info for it, so
				// callers must allow null entries.
				if (rptViewCenter.getContainerInfo(dataContainerNode) != null) {
					allDataContainerInCenter[i] = rptViewCenter.getContainerInfo(dataContainerNode).container;
				}
			}
		}//end for

		return allDataContainerInCenter;
	}

	
	/**
	 * This is a method to Load Java Formula
	 * @param dataSourceName String
	 * @return JavaFormula
	 * @throws JRScheduleException
	 * @see JavaFormula
	 */
	protected JavaFormula loadJavaFormula(String dataSourceName) throws JRScheduleException {
		JavaFormula javaFormula = null;
		Throwable c = null;
		long start=0; //in millisecond
		if(JRLog.isTrace(5)){
			start=System.currentTimeMillis();
			}
		try {
			// Every Throwable is caught below, and the finally block turns any null result into
			// error 225010. A plain null return with no exception gives a null cause.
			javaFormula = universe.loadJavaFormula(dataSourceName);
		} catch(GenerateFormulasCodeException cte) {
			c = cte;
		} catch(ReadFailureException rfe) {
			c = rfe;
		} catch(ClassNotFoundException cnfe) {
			c = cnfe;
		} catch(FileNotFoundException fnfe) {
			c = fnfe;
		} catch(IOException ioe) {
			c = ioe;
		} catch(InstantiationException ie) {
			c = ie;
		} catch(IllegalAccessException iae) {
			c = iae;
		} catch(LoadJavaFormulaException ljfe) {
			c = ljfe;
		} catch(Throwable e) {
			c=e;
		}
		finally{
			if (javaFormula == null)
				throw new JRScheduleException(225010, new String[]{dataSourceName}, c);
		}
		// The timing trace is reached only after a successful load, so failures are never timed.
		if(JRLog.isTrace(5)){
			String name=name();
			long end=System.currentTimeMillis();
			JRLog.trace(5, name + ", rptEngine load JavaFormula for dataSource: "+dataSourceName+", [ELAPSED]: "+new Long(end-start).toString()+" ms.");
		}
		return javaFormula;
	}

	/**
	 * This is a method to Load Java Formula Class from the on-the-fly formula measure logic
	 * @param scope Scope
	 * @return Class
	 * @throws JRScheduleException
	 */
	protected Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
		Class classFormula = null;
		long start=0; //in millisecond
		if(JRLog.isTrace(5)){
			start=System.currentTimeMillis();
			}

		JetRptFlyFormulaClass jetRptFlyFormulaClass = jet.reportLogic.objectLogic.ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaClass(scope);
		Throwable c = null;
		// Without a class entry for the scope, the try is skipped and null is returned with no
		// exception. Error 225030 is raised only when an existing entry fails to become a class.
		if (jetRptFlyFormulaClass != null)
			try {
				classFormula = DynamicClassManager.getInstance().bytesToClass(jetRptFlyFormulaClass.getClassName(), jetRptFlyFormulaClass.getClassBytes());
			} catch(Throwable e) {
			    	c=e;
			}
			finally	{
				if (classFormula == null){
					// The scope's string form stands in the data source slot of the error message.
					String dataSourceName= scope.toString();
					throw new JRScheduleException(225030, new String[]{dataSourceName}, c);
				}
			}
		if(JRLog.isTrace(5)){
			String name=name();
			long end=System.currentTimeMillis();
			JRLog.trace(5, name + ", rptEngine get JavaFormula for on the fly formula: dataSourceName = " + scope.getDataSourceName()+ ", uQueryName = " + scope.getQueryName() + ", blName = " + scope.getRCName() + ", [ELAPSED]: "+new Long(end-start).toString()+" ms.");
			}
		return classFormula;
	}




	BLNode findBLNode( ContainerInfo info, String nodeID) {
		return ReportTools.getBLNode(universe, info.dataSourceName, info.uQueryName, info.blName, nodeID);
	}
	/**
	 * This method return the universe.
	 * @return jet.universe.JetUUniverse
	 */
	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * Get the hashtable of on-the-fly formulas, key is the upper-cased mapping name, value is the JetUFormula of the JetRptFlyFormula.
	 * @return java.util.Hashtable
	 */
	public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo info){
		long start = 0; //in millisecond
		if(JRLog.isTrace(5)){
			start = System.currentTimeMillis();
		}
		Hashtable htJetRptFlyFormulaCollection = new Hashtable();
		
		// Keys are upper-cased, so mapping names that differ only in case collapse to one key, and
		// the later formula in the list wins. A null formula would make the Hashtable put throw
		// NullPointerException.
		Vector vctJetRptFlyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(new Scope(rptReport, universe, info.dataSourceName, info.uQueryName, info.blName));
		for (int i = 0; i < vctJetRptFlyFormula.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) vctJetRptFlyFormula.elementAt(i);
			JetUFormula formula = jetRptFlyFormula.getJetUFormula();
			htJetRptFlyFormulaCollection.put(jetRptFlyFormula.getMappingName().toUpperCase(), formula);
		}

		if(JRLog.isTrace(5)){
			long end = System.currentTimeMillis();
			String  name = name();
			JRLog.trace(5, name + " JEngineInitializer.getHtJetRptFlyFormulaCollection is " + htJetRptFlyFormulaCollection+ ",  [ELAPSED]: "+new Long(end-start).toString()+" ms");
			}

		return htJetRptFlyFormulaCollection;
	}


	
	/**
	 * This is a method to  Load Report Formula Class
	 * @param dataSourceName java.lang.String
	 * @return java.lang.Class
	 * @throws JRScheduleException
	 */
	protected Class loadRptFormulaClass(String dataSourceName) throws JRScheduleException {
		Class 				classFormula 			= null;
		long 				start					= 0; 		//in millisecond
		if(JRLog.isTrace(5)){
			start=System.currentTimeMillis();
			}

		JetRptReportFormulaClass 	jetRptReportClassFormula 		= null;
		JetRptReportFormulaClassSet jetRptReportClassFormulaSet		= rptReport.getConditionalFormatClassSet();
		if(jetRptReportClassFormulaSet != null){
			Vector vectorJetRptReportClassFormula = jetRptReportClassFormulaSet.getChildren();
			// Only the first class entry whose data source name matches is used.
			for(int i = 0;i < vectorJetRptReportClassFormula.size();i++){
				if(((JetRptReportFormulaClass)vectorJetRptReportClassFormula.get(i)).getdataSourceName().equals(dataSourceName)){
					jetRptReportClassFormula = (JetRptReportFormulaClass)vectorJetRptReportClassFormula.get(i);
					break;
				}
			}
		}
		// Returns null when the report has no class set or no matching entry. Error 225010 is
		// raised only when a matching entry cannot be turned into a class.
		if (jetRptReportClassFormula != null) {
			Throwable c=null;
			try {
				classFormula = DynamicClassManager.getInstance().bytesToClass(jetRptReportClassFormula.getClassName(), jetRptReportClassFormula.getClassBytes());
			} catch (Throwable e) {
		        	c=e;
			} finally {
				if (classFormula == null)
					throw new JRScheduleException(225010, new String[]{dataSourceName}, c);
			}
		}			
		if(JRLog.isTrace(5)){
			String   name=name();
			long end=System.currentTimeMillis();
			JRLog.trace(5, name + ", rptEngine load ReportFormula for dataSource: "+dataSourceName+", [ELAPSED]: "+new Long(end-start).toString()+" ms.");
			}
		return classFormula;
	}

	/**
	 * Prefix for trace messages, returned by name().
	 */
	private String addDimIndex="JEngineInitializer: ";
	/**
	* 
	* @param nm java.lang.String
	*/
	protected void setNameInfo(String nm) {
		// A null name keeps the current prefix.
		if (nm != null)
			addDimIndex = nm;
	}
	
	/**
	 * 
	 * @return java.lang.String
	 */
	String name() {
		return addDimIndex;
 	}

}
