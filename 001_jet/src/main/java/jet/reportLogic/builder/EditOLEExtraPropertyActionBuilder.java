/*
 * Builds one composite Action that sets extra properties of an OLE object. For each name in
 * values, it looks up the object's extra parameters and skips names it does not know. It then
 * picks a change flag and queues an OLEObjectAction with the new value.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OLEObjectAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class EditOLEExtraPropertyActionBuilder extends EditingPropertyActionBuilder {

	private JetRptReport report;
	private JetRptOLEObject oleObject;
	private Hashtable values;
	private Hashtable flags;

	public EditOLEExtraPropertyActionBuilder(Object report,
			Object oleObject, Hashtable values, Hashtable flags) {
		this.report = (JetRptReport) report;
		this.oleObject = (JetRptOLEObject) oleObject;
		this.values = values;
		this.flags = flags;
	}

	public Action build() {
		// Actions follow Hashtable key order, which is unspecified.
		Enumeration extraNames = this.values.keys();
		while (extraNames.hasMoreElements()) {
			String extraName = (String) extraNames.nextElement();
			// Parameters are fetched anew for every name, and a name absent from them queues no
			// action.
			Hashtable params = ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(this.oleObject);
	    	JetProperty property = (JetString)params.get(extraName);
			if( property == null){
				continue;
			}
			boolean flag;
			// A flag given in flags wins; otherwise the property's own isChangeByOther state is
			// kept.
			if (this.flags.get(extraName) == null) {
				flag = property.isChangeByOther();
			} else {
				flag = ((Boolean) this.flags.get(extraName)).booleanValue();
			}
			OLEObjectAction action = new OLEObjectAction();
			action.prepareToEditExtraProperty(this.report, this.oleObject, extraName, this.values
					.get(extraName), flag);
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
