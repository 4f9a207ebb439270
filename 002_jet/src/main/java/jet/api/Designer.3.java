package jet.api;

import com.mirevo.util.loader.DynamicClassManager;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptLine;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTable;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.udo.UDOManager;

/**
 * Builds report objects through string handles. Each successful insert registers the new object in
 * handles under its qualified name and returns that name, so a later call can use it as a handle.
 */
public class Designer extends API {

	/**
	 * Static, so every Designer shares it. Only the plain (non-Comp) sections built below get this
	 * width; it starts at 0 until something assigns it.
	 */
	protected static int pw = 0;
	private String SaveNoParseFml ;

	/*
	 * Inserts a new object of the given type into the container identified by the handle
	 * and returns the qualified name of the new object, or null on failure.
	 */
	public String insert(String handle, int type, String name) {
		
		clearMsg();
		// Types 0 and 1 are refused before the handle is looked up, so an unknown handle with
		// these types still reports the parent error.
		if (type == 0 || type == 1) {
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): The " + D[type] + " can not insert any parent.");
			return null;
		}
		JetObject jo = (JetObject) handles.get(handle);
		if (jo == null) {
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Illegal handle " + handle + '.');
			return null;
		}
		if (!(jo instanceof JetContainable)) {
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): The " + handle + " is not a container.");
			return null;
		}
		// np stays null in every refused case. The single null check after the switch means a case
		// only has to call setError and break, and the method then returns null.
		JetObject np = null;
		switch (type) {
		case 2:
			if (jo instanceof JetRptPagePanel || jo instanceof JetRptGroupPanel) {
				// When boundaryValue(jo) is true, no group is built even though jo is a page or
				// group.
				if (boundaryValue(jo)) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group into a report with HDS datasource.");
				} else {
					np = new JetRptGroupPanel();
					((JetRptGroupPanel) np).setEditable();
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group into " + handle + ", because of the [" + handle + "] is not a page or group instance.");
			}
			break;

		case 3:
			if (jo instanceof JetRptReportPanel) {
				// adjustSize(jo) picks the Comp variant. Only the plain variant gets its width set
				// from pw; the Comp variant is left with whatever width it starts with.
				if (adjustSize(jo)) {
					np = new JetRptCompHeaderPanel();
					((JetRptCompHeaderPanel) np).setEditable();
				} else {
					np = new JetRptReportHeaderPanel();
					((JetRptReportHeaderPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert report header into " + handle + ", because of the [" + handle + "] is not a report instance.");
			}
			break;

		case 4:
			if (jo instanceof JetRptReportPanel) {
				if (adjustSize(jo)) {
					np = new JetRptCompFooterPanel();
					((JetRptCompFooterPanel) np).setEditable();
				} else {
					np = new JetRptReportFooterPanel();
					((JetRptReportFooterPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert report footer into " + handle + ", because of the [" + handle + "] is not a report instance.");
			}
			break;

		case 5:
			if (jo instanceof JetRptPagePanel) {
				np = new JetRptPageHeaderPanel();
				((JetRptPageHeaderPanel) np).setEditable();
				((JetRptSection) np).width.set(pw);
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert page header into " + handle + ", because of the [" + handle + "] is not a page instance.");
			}
			break;

		case 6:
			if (jo instanceof JetRptPagePanel) {
				np = new JetRptPageFooterPanel();
				((JetRptPageFooterPanel) np).setEditable();
				((JetRptSection) np).width.set(pw);
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert page footer into " + handle + ", because of the [" + handle + "] is not a page instance.");
			}
			break;

		case 7:
			if (jo instanceof JetRptGroupPanel) {
				if (adjustSize(jo)) {
					np = new JetRptCompGroupHeaderPanel();
					((JetRptCompGroupHeaderPanel) np).setEditable();
				} else {
					np = new JetRptGroupHeaderPanel();
					((JetRptGroupHeaderPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group header into " + handle + ", because of the [" + handle + "] is not a group instance.");
			}
			break;

		case 8:
			if (jo instanceof JetRptGroupPanel) {
				if (adjustSize(jo)) {
					np = new JetRptCompGroupFooterPanel();
					((JetRptCompGroupFooterPanel) np).setEditable();
				} else {
					np = new JetRptGroupFooterPanel();
					((JetRptGroupFooterPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert group footer into " + handle + ", because of the [" + handle + "] is not a group instance.");
			}
			break;

		case 9:
			if (jo instanceof JetRptPagePanel) {
				// The cast relies on this branch and the group branch below being reached only for
				// page and group panels. When the check is false, no detail is built and the error
				// is set.
				if (SaveNoParseFml((JetRptBreakContainer) jo)) {
					if (adjustSize(jo)) {
						np = new JetRptCompDetailPanel();
						((JetRptCompDetailPanel) np).setEditable();
					} else {
						np = new JetRptDetailPanel();
						((JetRptDetailPanel) np).setEditable();
						((JetRptSection) np).width.set(pw);
					}
				} else {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert detail into " + handle + ", because of in the page [" + handle + "] has group.");
				}
			} else if (jo instanceof JetRptGroupPanel) {
				if (SaveNoParseFml((JetRptBreakContainer) jo)) {
					// A group never gets the Comp detail variant; adjustSize is not consulted
					// here.
					np = new JetRptDetailPanel();
					((JetRptDetailPanel) np).setEditable();
					((JetRptSection) np).width.set(pw);
				} else {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert detail into " + handle + ", because of the group [" + handle + "] is not most inner.");
				}
			}
			break;

		case 10:
			// Labels, pictures, system fields and barcodes accept a section or a text object as
			// parent. Text objects, sub-reports and data objects accept only a section.
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptTextField();
				((JetRptTextField) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert label into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;

		// These types are always refused here. Types 12, 51 and 57 to 59 have no case and fall
		// through to the default error.
		case 11:
		case 13:
		case 14:
		case 15:
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Insert " + D[type] + " need parameter mapping name.");
			break;

		case 16:
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptPicture();
				((JetRptPicture) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert image into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;

		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		// For example, insert type 30 becomes field type 14. The format comes from
		// getSystemFieldFormat with the insert type, not the field type.
		case 61:
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptSystemField();
				((JetRptSystemField) np).setEditable();
				// system field types start at 1 for insert type 17; type 61 maps to field type 16
				if (type == 61)
					((JetRptSystemField) np).fieldType.set(new Integer(16));
				else
					((JetRptSystemField) np).fieldType.set(new Integer(type - 17 + 1));
				((JetRptSystemField) np).format.set(getSystemFieldFormat(type));
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert special field into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;

		case 31:
			if (jo instanceof JetRptSection) {
				np = new JetRptTextObject();
				((JetRptTextObject) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert text object into " + handle + ", because of the [" + handle + "] is not a section instance.");
			}
			break;

		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
			// Types 32 to 41 can never be created through this method.
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot use this method to insert " + D[type] + '.');
			break;

		case 42:
			if (jo instanceof JetRptSection) {
				np = new JetRptSubReport();
				((JetRptSubReport) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-report into " + handle + ", because of the [" + handle + "] is not a section instance.");
			}
			break;

		case 43:
			if (jo instanceof JetRptSubReport) {
				np = new JetRptSubLink();
				((JetRptSubLink) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-link into " + handle + ", because of the [" + handle + "] is not a sub-report instance.");
			}
			break;

		case 44:
			if (jo instanceof JetRptSubReport) {
				np = new JetRptParamLink();
				((JetRptParamLink) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-parameter-link into " + handle + ", because of the [" + handle + "] is not a sub-report instance.");
			}
			break;

		case 45:
			if (jo instanceof JetRptSubReport) {
				np = new JetRptSubReturnValue();
				((JetRptSubReturnValue) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert sub-return-value into " + handle + ", because of the [" + handle + "] is not a sub-report instance.");
			}
			break;
		// Shapes (types 46 to 50) need a report panel as parent, not a section.
		case 46:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptLine();
				((JetRptLine) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert line into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 47:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptGTBox();
				((JetRptGTBox) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert box into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 48:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptRoundBoxShape();
				((JetRptRoundBoxShape) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert round box into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 49:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptOvalShape();
				((JetRptOvalShape) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert oval into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 50:
			if (jo instanceof JetRptReportPanel) {
				np = new JetRptArcShape();
				((JetRptArcShape) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert arc into " + handle + ", because of the [" + handle + "] is not a report instance.");
			break;
		case 52:
			if (jo instanceof JetRptSection)
				try {
					// The UDO registry is read from udo.ini under ReportEnv.libPath on every such
					// insert. An exception while loading or instantiating the template class is
					// reported with its text instead of being thrown.
					UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
					String classname = UDOManager.getUDO("JHyperLink").getTemplate();
					Class udoclass = DynamicClassManager.getInstance().getClass(classname);
					np = (JRObjectTemplate) udoclass.newInstance();
					((JRObjectTemplate) np).setEditable();
					((JRObjectTemplate) np).setUDOName("JHyperLink");
				} catch (Exception e2) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JHyperlink into " + handle + ":\n" + e2);
				}
			else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JHyperlink into " + handle + ", because the [" + handle + "] is not a report section instance.");
			break;
		case 53:
			if (jo instanceof JetRptSection)
				try {
					UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
					String classname = UDOManager.getUDO("JBrowser").getTemplate();
					Class udoclass = DynamicClassManager.getInstance().getClass(classname);
					np = (JRObjectTemplate) udoclass.newInstance();
					((JRObjectTemplate) np).setEditable();
					((JRObjectTemplate) np).setUDOName("JBrowser");
				} catch (Exception e2) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JBrowser into " + handle + ":\n" + e2);
				}
			else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert JBrowser into " + handle + ", because the [" + handle + "] is not a report section instance.");
			break;

		case 54:
			if (jo instanceof JetRptSection) {
				np = new JetRptQueryFloat();
				((JetRptQueryFloat) np).setEditable();
			} else
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert data object into " + handle + ", because the [" + handle + "] is not a report section instance.");
			break;
		case 55:
			if (jo instanceof JetRptReportPanel || jo instanceof JetRptQueryFloat) {
				// At most one table may sit directly in a report or data object. A second insert
				// is refused while getHandles finds one of type 55.
				if (getHandles(jo.getQualifyName(), 55).length > 0) {
					setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert table into " + handle + ", because of a table existed yet.");
				} else {
					np = new JetRptTable();
					((JetRptTable) np).setEditable();
				}
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert table into " + handle + ", because of the [" + handle + "] is not a report or data object instance.");
			}
			break;
		case 56:
			if (jo instanceof JetRptTable) {
				np = new JetRptColumn();
				((JetRptColumn) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert column into " + handle + ", because of the [" + handle + "] is not a table object instance.");
			}
			break;
                
		case 60:
			if (jo instanceof JetRptSection || jo instanceof JetRptTextObject) {
				np = new JetRptBarcode();
				((JetRptBarcode) np).setEditable();
			} else {
				setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Cannot insert barcode into " + handle + ", because of the [" + handle + "] is not a section or text object.");
			}
			break;
		default:
			setError("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): Illegal class type.");
			break;
		}
		if (np != null) {
			// When I(jo, name) returns true, the requested name is dropped and the object keeps
			// its default instance name. Insertion still goes ahead and its qualified name is
			// still returned.
			if (I((JetContainable) jo, name)) {
				I("insert(\"" + handle + "\"," + type + ",\"" + name + "\"): The " + name + " has existed in [" + handle + "].");
				name = null;
			}
			// A null or empty name also leaves the default instance name.
			if (name != null && name.length() > 0)
				np.setInstName(name);
			// Sections receive the new child at index 0. Other containers use their plain add.
			if (jo instanceof JetRptSection) {
				((JetRptSection) jo).add(np, 0);
			} else {
				((JetContainable) jo).add(np);
			}
			// The key is taken only after the object is named and added. Later calls find the
			// object by exactly this string.
			String qn = np.getQualifyName();
			handles.put(qn, np);
			
			// attach a new table to the first sections of types 5 and 6
			if (np instanceof JetRptTable) {
				// The table is put into handles first, because setReference is given its qualified
				// name as the handle.
				String[] s = getSections(qn, true, 5);
				String top = s[0];
				s = getSections(qn, true, 6);
				String bottom = s[0];
				setReference(qn, "TopAttach", top);
				setReference(qn, "BottomAttach", bottom);
			}
			return qn;
		}
		return null;
	}
		
	/*
	 * Inserts a user-defined object of the given UDO name into a report section.
	 */
	public String insert(String handle, String name, String udoName) {
		clearMsg();
		JetObject jo = (JetObject) handles.get(handle);
		if (jo == null) {
			setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): Illegal handle " + handle + '.');
			return null;
		}

		JetObject np = null;

		// np becomes non-null only inside this branch, so the casts to JetContainable and
		// JetRptSection below always apply to a section.
		if (jo instanceof JetRptSection)
			try {
				// The class to build is taken from the registry entry for udoName. An unknown
				// udoName ends in the catch below with np left null.
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				String classname = UDOManager.getUDO(udoName).getTemplate();
				Class udoclass = DynamicClassManager.getInstance().getClass(classname);
				np = (JRObjectTemplate) udoclass.newInstance();

				((JRObjectTemplate) np).setUDOName(udoName);
			} catch (Exception e2) {
				setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): Cannot insert UDO " + udoName + "into " + handle + ":\n" + e2);
			}
		else
			setError("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): Cannot insert UDO " + udoName + "into " + handle + ", because the [" + handle + "] is not a report section instance.");

		if (np != null) {
			if (I((JetContainable) jo, name)) {
				I("insert(\"" + handle + "\"," + name + ",\"" + udoName + "\"): The " + name + " has existed in [" + handle + "].");
				name = null;
			}

			if (name != null && name.length() > 0)
				np.setInstName(name);
			((JetRptSection) jo).add(np, 0);

			String qn = np.getQualifyName();
			handles.put(qn, np);
			return qn;
		}
		return null;
	}
}
