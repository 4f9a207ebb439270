package jet.rptengine.creator;

import java.util.Hashtable;

import jet.datastream.DSForm;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Keeps the mappings from report objects to forms and from forms to DSForms, and hands out
 * sequential form indexes.
 */
public class FormCreator extends AbstractCreator {

	private int formIndex = -1;


	private DSForm currentDSForm = null; 
	//key is JetRptForm value is DSForm
	private Hashtable formToDS = new Hashtable();
	private Hashtable rptToForm = new Hashtable();  //key is the report object, value is the form it belongs to
	
	/**
	 * @return Returns the rptToForm.
	 */
	public Hashtable getRptToForm() {
		return rptToForm;
	}
	
	/**
	 * @return Returns the formToDS.
	 */
	public Hashtable getFormToDS() {
		return formToDS;
	}
	
	/**
	 * test if rpt is contained by components at a form;
	 * @param rpt
	 */
	public boolean isContainRpt(JRObjectTemplate rpt) {
		return rptToForm.containsKey(rpt);
	}
	
	/**
	 * test if form1 is contained by current DataSet;
	 * 
	 * @param form1
	 */
	public boolean isContainForm(JetRptForm form1) {
		return formToDS.containsKey(form1);
	}

	public void addForm(JetRptForm form,DSForm dsForm) {
		formToDS.put(form,dsForm);
	}
	public void addRpt(JRObjectTemplate rpt,JetRptForm form) {
		rptToForm.put(rpt,form);
	}

	/**
	 * Get current form index.
	 * @param rpt
	 * @return If -1 return,no new form index is current.
	 */
	public int getDSFormIndex(JRObjectTemplate rpt){
		// A report object that was never added yields a null form, so the result is -1.
		JetRptForm newForm = (JetRptForm)rptToForm.get(rpt);
		if (newForm == null) {
			currentDSForm = null;
			return -1;
		}
		// Also updates currentDSForm as a side effect, leaving it null when no form matches.
		currentDSForm = (DSForm)formToDS.get(newForm);
		if (currentDSForm != null) {
			return currentDSForm.getIndex();
		}
		return -1;
	}
	
	/**
	 * Get current form index.
	 * @param form
	 */
	public int getDSFormIndex(JetRptForm form) {
		currentDSForm = (DSForm)formToDS.get(form);
		if (currentDSForm != null) {
			return currentDSForm.getIndex();
		}
		return -1;
	}
	
	public DSForm getNewDSForm(JetRptForm form) {
		DSForm newForm = createDSForm(form);
		return newForm;
	}

	/**
	 * Registers the new DSForm under its form, replacing any earlier mapping, so later
	 * getDSFormIndex calls return this index.
	 */
	private DSForm createDSForm(JetRptForm form) {
		// Pre-increment gives the first form index 0 after init(), then 1, 2 and so on; -1 is kept
		// free to mean "no form".
		DSForm newForm = new DSForm(++formIndex);
		formToDS.put(form, newForm);
		return newForm;
	}

	/**
	 * Resets only the index counter; formToDS and rptToForm keep their entries across calls.
	 */
	public void init() {
		formIndex = -1;
		
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return null;
	}

	@Override
	public JRVisiableResult doLayout(boolean restrict)
			throws UserException, JRScheduleException {
		return null;
	}

	@Override
	public void init(LayoutManager layoutManager) throws JRScheduleException {
		
	}
	
	
}
