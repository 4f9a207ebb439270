/*
 * Creates, adds, removes or edits a report data set, one operation per prepared action. Each
 * prepareTo method calls initialize with an action type (1 create, 2 add, 3 remove, 4 edit) and
 * stores what that operation needs. doAtomicAction then dispatches on that type and returns the
 * data set. Creation builds a data set of the chosen kind through ReportSetLogicImpl from the
 * stored strings, and editing sets either the filter or the pre-filter, depending on editCode.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

/**
 * This is Action about DataSet, Modeling DataSet or Query DataSet.
 */
public class DataSetAction extends AtomicAction implements Creatable, Insertable, Removable, Editable {
	/**
	 * Kinds of data set stored in dataSetType; create switches on them, and any other value leaves
	 * dataSet unchanged.
	 */
	public static final int DATA_QUERY = 1;
	public static final int DATA_MODELING = 0;
	public static final int DATA_HDS=3;
	public static final int DATA_ON_DEMAND=4;
	/**
	 * 106 selects the filter and 131 the pre-filter in edit; the two edit prepare methods set it
	 * before each edit.
	 */
	private int editCode=106;
	private ReportSetLogic reportSetLogic;

	private JetRptReportSet reportSet;
	private JetRptDataSet dataSet;

	private IExpression filter;
	private IExpressionInfo preFilter;
	private int dataSetType;
	/**
	 * String arguments for create, in order: name, description, then server URL and expression
	 * where that kind uses them.
	 */
	private List createArgs;

	public DataSetAction() {
		super(-1);
	}

	private void initialize(int actionType) {
		this.actionType = actionType;
		// A new logic object is built on every prepare call.
		reportSetLogic = new ReportSetLogicImpl();
	}

	private void prepareToCreate(int type)
	{
		initialize(1);
		dataSetType=type;
	}

	public void prepareToCreateQueryDS(String dsName, String dsDesp, String dsServerUrl, String exp) {
		prepareToCreate(DATA_QUERY);

		createArgs = new LinkedList();
		createArgs.add(dsName);
		createArgs.add(dsDesp);
		createArgs.add(dsServerUrl);
		createArgs.add(exp);
	}

	public void prepareToCreateModelingDS(String dsName, String dsDesp) {
		prepareToCreate(DATA_MODELING);
		createArgs = new LinkedList();
		createArgs.add(dsName);
		createArgs.add(dsDesp);
	}

	public void prepareToCreateHDSDS(String dsName, String dsDesp, String dsServerUrl) {
		prepareToCreate(DATA_HDS);
		createArgs = new LinkedList();
		createArgs.add(dsName);
		createArgs.add(dsDesp);
		createArgs.add(dsServerUrl);
	}

	public void prepareToCreateOnDemandDS(String dsName,String dsDesp,String dsServerUrl,String exp) {
		prepareToCreate(DATA_ON_DEMAND);
		createArgs = new LinkedList();
		createArgs.add(dsName);
		createArgs.add(dsDesp);
		createArgs.add(dsServerUrl);
		createArgs.add(exp);
	}

	/**
	 * Adding and removing both need the data set itself; remove passes only the data set, not the
	 * report set, to the logic.
	 */
	public void prepareToAdd(Object object, Object dataSetItem) {
		initialize(2);
		reportSet = ((JetRptReportSet) object);
		dataSet = ((JetRptDataSet) dataSetItem);
	}

	public void prepareToRemove(Object object, Object removeItem) {
		initialize(3);
		reportSet = ((JetRptReportSet) object);
		dataSet = ((JetRptDataSet) removeItem);
	}

	public void prepareToSetFilter(Object reportSetObject, Object exp) {
		initialize(4);
		editCode=106;
		dataSet = (JetRptDataSet)reportSetObject;
		filter =(IExpression) exp;
	}

	public void prepareToSetPreFilter(Object reportSetObject,IExpressionInfo preFilter) {
		initialize(4);
		this.editCode=131;
		dataSet = (JetRptDataSet)reportSetObject;
		this.preFilter = preFilter;
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			break;
		case 2:
			insert();
			break;
		case 3:
			remove();
			break;
		case 4:
			edit();
			break;
		}
		// After a create this is the newly built data set; an unknown action type returns the
		// field as it was.
		return dataSet;
	}

	protected void export() {
		// Appends one entry to exportInfo: the class name, the report set and the data set; the
		// report set stays null after the create and edit prepare methods.
		Vector vt = new Vector();
		vt.add(this.getClass().getName());
		vt.add(reportSet);
		vt.add(dataSet);
		this.exportInfo.add(vt);
	}

	public void create() {
		switch(dataSetType)
		{
		case DATA_QUERY:
			dataSet = reportSetLogic.createQueryDataSet((String) createArgs.get(0), (String) createArgs.get(1),
						(String) createArgs.get(2), (String) createArgs.get(3));
						break;
		case DATA_MODELING :
			dataSet = reportSetLogic.createModelingDataSet((String) createArgs.get(0), (String) createArgs.get(1));
			break;
		case DATA_HDS :
			dataSet = reportSetLogic.createHDSDataSet((String) createArgs.get(0), (String) createArgs.get(1),
						(String) createArgs.get(2));
			break;
		case DATA_ON_DEMAND :
			dataSet = reportSetLogic.createOnDemandDataSet((String) createArgs.get(0), (String) createArgs.get(1),
						(String) createArgs.get(2), (String) createArgs.get(3));
			break;
		}
	}

	/**
	 * Holds the new data set only after create has run; before that it returns whatever dataSet
	 * currently holds.
	 */
	public Object getCreation() {
		return dataSet;
	}

	public void insert() {
		reportSetLogic.addDataSet(reportSet, dataSet);
	}

	public void remove() {
		reportSetLogic.removeDataSet(dataSet);
	}

	public void edit() {
		// An editCode other than 106 or 131 changes nothing.
		switch(editCode)
		{
		case 106 :
			// A ConditionException is logged and not rethrown, so doAtomicAction still returns the
			// data set when the filter is rejected.
			try {
				dataSet.setIExpression(filter);
			}
			catch (ConditionException e) {
				JRLog.error(2, "", e);
			}
			break;
		case 131 :
			try {
				dataSet.setPreIExpression(preFilter);
			}
			catch (ConditionException e) {
				JRLog.error(2, "", e);
			}
			break;
		}
	}
}
