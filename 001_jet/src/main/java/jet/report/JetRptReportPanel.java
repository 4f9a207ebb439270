package jet.report;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.bean.DetailsField;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {

	/**
	 * Format version number; afterInit sets it back to 65553, so a value given to setVersion
	 * before afterInit runs does not last.
	 */
	private int version = 65553;

	public String errorMsg = "";

	/**
	 * When non-null, getPath returns this path instead of deriving a folder from the universe;
	 * only setPath assigns it.
	 */
	private String pathOverride = null;

	public static final String PRINT = "print";

	public static final String PREVIEW = "preview";

	public static final String VIEWER = "viewer";

	public static final String PAGING = "paging";

	public static final String DATABUFFER = "databuffer";

	public static final String FETCHENGINE = "fetchengine";

	/**
	 * PAINT is zero and the other levels are distinct single bits (1, 2 and 4), so they can be
	 * OR-ed together in levelFlags; for example RECREATE_DATASTREAM | RELOAD_DATASOURCE gives 3.
	 */
	public static final int PAINT = 0;

	public static final int RECREATE_DATASTREAM = (1 << 0);

	public static final int RELOAD_DATASOURCE = (1 << 1);

	public static final int DATASOURCE_ERROR = (1 << 2);

	private static JRLogger logger = JRLogger
			.getLogger(JetRptReportPanel.class.getName());

	/**
	 * Static, so the list is shared by every report instance: changeStyleEditor refills it in
	 * place, and each report sees the last list set.
	 */
	static Vector styleNames = new Vector(10);

	/**
	 * Bit set of pending levels. It starts at RELOAD_DATASOURCE (2), setLevel and
	 * setLevelWithoutNotify only OR bits in, and only clearLevel removes them.
	 */
	int levelFlags = RELOAD_DATASOURCE;

	/**
	 * The report's data source. setDataSource and add(JetRptDataSource) both assign it, and add
	 * moves the object to the front of the children.
	 */
	private JetRptDataSource dataSourceRef = null;

	/**
	 * Assigned by add when a JetRptPagePanel is added, or by setPage. getGroupPanels and
	 * getParallelGroupPanels dereference it without a null check, so a page must exist before
	 * either is called.
	 */
	protected JetRptPagePanel page = null;

	/**
	 * JetAttachable children are kept here instead of in the item list; add and remove route them
	 * here and set or clear their reference object.
	 */
	private Vector guidelines = new Vector(3);

	private Hashtable treeCache = null;

	/**
	 * The setters replace the naming tables wholesale, destory clears both, and dupWithoutGroup
	 * gives its copy a clone of namingCount.
	 */
	private Hashtable namingTable = new Hashtable();

	private Hashtable namingCount = new Hashtable();

	Hashtable paramOuter;

	/**
	 * When true, free never calls clearMem, even after the count reaches zero.
	 */
	boolean standAlone = false;

	/**
	 * Current number of users. refer, free and getRefCount are synchronized on this object, and
	 * free never lets the count go below zero.
	 */
	private int refCount = 0;

	/**
	 * Like standAlone, a true value stops free from calling clearMem.
	 */
	private boolean cached = false;

	/**
	 * Design property objects; those built in createDesignProperties stay null until setEditable
	 * runs, which is why toPrimitive returns early while paraListAuto is null.
	 */
	public JetString universeName;

	public JetTemplateProperty templateName;

	public JetStringList dataDriver;

	public JetString noRecordTip;

	public JetString tplName;

	public JetString groupID;

	public JetString itemID;

	public JetString rootLabel;

	public JetString colWidthList;

	public JetBoolean compressIfNoRecord;

	public JetUnitNumber appletWidth;

	public JetUnitNumber appletHeight;

	public JetBoolean zipResult;

	public JetBoolean horizontal;

	public JetBoolean showSubHeaderFooter;

	public JetNumber recordsPerPage;

	public JetNumber maxPageNumber;

	public JetNumber resultBufferSize;

	public JetNumber excelBufferSize;

	public JetNumber rowsPerSheet;

	public JetNumber key;

	public JetNumber restrict;

	public JetNumber maxRecords;

	public JetBoolean paraListAuto;

	/**
	 * Primitive mirrors read at run time: bN/iN/sN hold the plain value, bF says whether a formula
	 * is bound, and cF holds the formula text handed to JRObjectResult.
	 */
	public boolean bNCompressIfNoRecord;

	public boolean bNZipResult;

	public boolean bNHorizontal;

	public boolean bNShowSubHeaderFooter;

	public boolean bFNoRecordTip = false;

	public boolean bFCompressIfNoRecord = false;

	public boolean bFZipResult = false;

	public boolean bFShowSubHeaderFooter = false;
	
	public boolean bNParaListAuto=true;
	
	public boolean bFParaListAuto=false;

	public int iNAppletWidth;

	public int iNAppletHeight;

	/**
	 * The -1 defaults for records per page, page count, rows per sheet and record limit match the
	 * defaults given to the matching JetNumber properties in createDesignProperties.
	 */
	public int iNRecordsPerPage = -1;

	public int iNMaxPageNumber = -1;

	/**
	 * 4 and 1 match the JetNumber defaults of ResultBufferSize and ExcelBufferSize, so primitives
	 * and properties agree before any toPrimitive call.
	 */
	public int iNResultBufferSize = 4;

	public int iNExcelBufferSize = 1;

	public int iNRowsPerSheet = -1;

	public int iNKey;

	public int iNRestrict;

	public int iNMaxRecords = -1;

	public String sNCatalogName = "";

	public String sNTemplate = "";

	public String sNDataDriver = "";

	public String sNNoRecordTip = "";

	public String sNTplName = "";

	public String sNGroupID = "";

	public String sNItemID = "";

	public String sNRootLabel = "";

	public String sNColWidthList = "";

	public String cFNoRecordTip;

	public String cFCompressIfNoRecord;

	public String cFZipResult;

	public String cFShowSubHeaderFooter;
	
	public String cFParaListAuto;

	/**
	 * Guards getPrimProp so the parent's table is fetched and extended only on the first call for
	 * this instance.
	 */
	private boolean primPropsLoaded = false;

	private Hashtable primPropTable = new Hashtable();

	/**
	 * Static name-to-id map filled in the static block; toPrimitive, setInt, setPrimUnit and
	 * setChangeBy look names up here and switch on the id. It is a separate table from the
	 * per-instance primPropTable built in getPrimProp.
	 */
	private static Hashtable primPropIds = new Hashtable();

	public JetStringList stlGroup;

	public JetBoolean fastPass;

	public JetBoolean columned;
	
	public JetBoolean noTempFile;
	
	public JetURLCommand beforeRun;

	public JetURLCommand afterRun;

	public JetURLCommand afterInitParameter;
	
	public JetURLCommand importParamValues;

	public JetColor background;

	public JetBoolean nationalLanguageSupport;

	/**
	 * Ordered list of parameter names; refreshSortParameters keeps it in step with the data
	 * source's parameters.
	 */
	protected JetVector sortParameter;

	public JetBoolean isOlap;

	public JetMultiSel fontNamess;

	public JetString importJavaScript;
	
	/**
	 * Builds only the common properties; the design properties wait for setEditable. The primitive
	 * defaults set here mirror the defaults that createDesignProperties gives the property
	 * objects.
	 */
	public JetRptReportPanel() {
		super();
		createCommonProperties();
		// Adds 21 to the inherited primitive-property counter.
		primProSize += 21;

		bNCompressIfNoRecord = false;
		sNNoRecordTip = "There is no record fetched.";
		sNTemplate = "Normal";
		sNRootLabel = "Report";
		// Applet sizes are held in units: 500 and 300 pixels go through Unit.convertPixelToUnit,
		// while createDesignProperties sets the property objects to the raw 500 and 300.
		iNAppletWidth = Unit.convertPixelToUnit(500);
		iNAppletHeight = Unit.convertPixelToUnit(300);
	}

	/**
	 * Builds the per-instance name-to-id table lazily: on the first call it takes the parent's
	 * table and adds this class's entries; later calls return the same table without asking the
	 * parent again.
	 */
	public Hashtable getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;

			primPropTable = super.getPrimProp();
			primPropTable.put("CatalogName", new Integer(125));
			primPropTable.put("Template", new Integer(141));
			primPropTable.put("DataDriver", new Integer(126));
			primPropTable.put("NoRecordTip", new Integer(127));
			primPropTable.put("tplName", new Integer(128));
			primPropTable.put("groupID", new Integer(129));
			primPropTable.put("itemID", new Integer(130));
			primPropTable.put("CompressIfNoRecord", new Integer(131));
			primPropTable.put("ZipResult", new Integer(132));
			primPropTable.put("Horizontal", new Integer(133));
			primPropTable.put("ShowSubHeaderFooter", new Integer(134));
			primPropTable.put("AppletWidth", new Integer(135));
			primPropTable.put("AppletHeight", new Integer(136));
			primPropTable.put("RecordsPerPage", new Integer(79));
			primPropTable.put("MaxPageNumber", new Integer(80));
			primPropTable.put("ResultBufferSize", new Integer(137));
			primPropTable.put("ExcelBufferSize", new Integer(137));
			primPropTable.put("RowsPerSheet", new Integer(150));
			primPropTable.put("key", new Integer(138));
			primPropTable.put("restrict", new Integer(139));
			primPropTable.put("MaxRecords", new Integer(140));
			primPropTable.put("ParaListAuto", new Integer(142));
		}

		return primPropTable;
	}

	public boolean isEditable() {
		return bEditable;
	}

	public void setEditable() {
		super.setEditable();
		createDesignProperties();
	}

	/**
	 * Copies one design property, named by propName, into its primitive field; names not in
	 * primPropIds go to the parent. For the five properties that can carry a formula (NoRecordTip,
	 * CompressIfNoRecord, ZipResult, ShowSubHeaderFooter, ParaListAuto) it also reads the bound
	 * formula text. For example, toPrimitive("ZipResult") with formula text F stores bNZipResult,
	 * sets cFZipResult to F and bFZipResult to true, then calls addPrimByF(F, 132).
	 */
	public void toPrimitive(String propName) {
		// paraListAuto is created only in createDesignProperties, so a report never made editable
		// returns here before touching the null property objects below.
		if (null == paraListAuto)
			return;
		boolean bMatch = false;
		String value = null;
		int iValue = 0;
		Integer iLocation = (Integer) primPropIds.get(propName);
		if (null == iLocation) {
			super.toPrimitive(propName);

		} else {
			int iKey = iLocation.intValue();
			switch (iKey) {
			case 79:
				iNRecordsPerPage = recordsPerPage.get();
				bMatch = true;
				break;
			case 80:
				iNMaxPageNumber = maxPageNumber.get();
				bMatch = true;
				break;
			case 125:
				sNCatalogName = universeName.get();
				bMatch = true;
				break;
			case 126:
				sNDataDriver = dataDriver.get();
				bMatch = true;
				break;
			case 127:
				sNNoRecordTip = noRecordTip.get();
				// getChangeByObject gives the bound formula text, or null when the property holds
				// only a plain value.
				cFNoRecordTip = (String) noRecordTip.getChangeByObject();
				bFNoRecordTip = (null != cFNoRecordTip);
				if (bFNoRecordTip)
					value = cFNoRecordTip;
				bMatch = true;
				break;
			case 128:
				sNTplName = tplName.get();
				bMatch = true;
				break;
			case 129:
				sNGroupID = groupID.get();
				bMatch = true;
				break;
			case 130:
				sNItemID = itemID.get();
				bMatch = true;
				break;
			case 131:
				bNCompressIfNoRecord = compressIfNoRecord.get();
				cFCompressIfNoRecord = (String) compressIfNoRecord
						.getChangeByObject();
				bFCompressIfNoRecord = (null != cFCompressIfNoRecord);
				if (bFCompressIfNoRecord)
					value = cFCompressIfNoRecord;
				bMatch = true;
				break;
			case 132:
				bNZipResult = zipResult.get();
				cFZipResult = (String) zipResult.getChangeByObject();
				bFZipResult = (null != cFZipResult);
				if (bFZipResult)
					value = cFZipResult;
				bMatch = true;
				break;
			case 133:
				bNHorizontal = horizontal.get();
				bMatch = true;
				break;
			case 134:
				bNShowSubHeaderFooter = showSubHeaderFooter.get();
				cFShowSubHeaderFooter = (String) showSubHeaderFooter
						.getChangeByObject();
				bFShowSubHeaderFooter = (null != cFShowSubHeaderFooter);
				if (bFShowSubHeaderFooter)
					value = cFShowSubHeaderFooter;
				bMatch = true;
				break;
			case 135:
				iNAppletWidth = appletWidth.getUnit();
				bMatch = true;
				break;
			case 136:
				iNAppletHeight = appletHeight.getUnit();
				bMatch = true;
				break;
			case 137:
				iNResultBufferSize = resultBufferSize.get();
				bMatch = true;
				break;
			case 138:
				iNKey = key.get();
				bMatch = true;
				break;
			case 139:
				iNRestrict = restrict.get();
				bMatch = true;
				break;
			case 140:
				iNMaxRecords = maxRecords.get();
				bMatch = true;
				break;

			case 141:
				sNTemplate = templateName.get();
				bMatch = true;
				break;
			case 142:
				bNParaListAuto = paraListAuto.get();
				cFParaListAuto = (String) paraListAuto.getChangeByObject();
				bFParaListAuto = (null != cFParaListAuto);
				if (bFParaListAuto)
					value = cFParaListAuto;
				bMatch = true;
				break;
			case 146:
				sNRootLabel = rootLabel.get();
				bMatch = true;
				break;
			case 147:
				iNExcelBufferSize = excelBufferSize.get();
				bMatch = true;
				break;
			case 150:
				iNRowsPerSheet = rowsPerSheet.get();
				bMatch = true;
				break;
			case 153:
				sNColWidthList = colWidthList.get();
				bMatch = true;
				break;
			}
			// Only the formula-capable cases set value, so plain properties never reach
			// addPrimByF.
			if (null != value)
				addPrimByF(value, iKey);
		}
	}

	/**
	 * Refreshes against the data source first, then returns a clone, so changes to the returned
	 * Vector do not alter the property's own list.
	 */
	public Vector getSortParameters() {
		refreshSortParameters();
		return (Vector) sortParameter.get().clone();
	}

	public void setSortParameters(Vector sortParameters) {
		sortParameter.set(sortParameters);
	}

	/**
	 * Appends only when absent, so the list holds no duplicates; indexOf compares with equals, so
	 * the check is case-sensitive.
	 */
	public void addParameter(String obj) {
		Vector vet = sortParameter.get();
		if (vet.indexOf(obj) == -1)
			sortParameter.add(obj);
	}

	public void removeParameter(String obj) {
		sortParameter.remove(obj);
	}

	// Drops sort parameters the data source no longer has and appends the new ones
	private void refreshSortParameters() {
		if (dataSourceRef == null) {
			return;
		}
		try {
			Hashtable hashTable = dataSourceRef.prepareParameter();
			if (hashTable == null) {
				return;
			}
			// Each existing name is kept only if the parameter table has an entry under its
			// upper-cased form. A kept name is then removed from the cloned table by its stored
			// spelling, and whatever is still in the table is appended below through addParameter,
			// whose duplicate check skips names already listed.
			Vector vector = sortParameter.get();
			if (sortParameter.get().size() != 0) {
				Vector v = (Vector) vector.clone();
				// Cloned so the removals below leave the table returned by prepareParameter
				// untouched.
				hashTable = (Hashtable) hashTable.clone();
				// Walking from the end lets removeElementAt drop an entry without shifting entries
				// not yet visited.
				for (int i = v.size(); --i >= 0;) {
					Object obj = v.elementAt(i);
					if (hashTable.get(((String) obj).toUpperCase()) == null) {
						v.removeElementAt(i);
					} else {
						hashTable.remove(obj);
					}
				}
				// Rebuilds the property from the filtered copy, so surviving names keep their old
				// relative order.
				sortParameter.clear();
				for (int i = 0; i < v.size(); i++) {
					addParameter((String) v.elementAt(i));
				}
			}
			// Entries left in the table are parameters not yet listed; they are appended in
			// Hashtable enumeration order, which is not defined.
			Enumeration enum1 = hashTable.keys();
			while (enum1.hasMoreElements()) {
				addParameter(((ParamDesc) hashTable.get(enum1.nextElement())).getName());
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}

	}

	public void setNamingTable(Hashtable table) {
		namingTable = table;
	}

	public Hashtable getNamingTable() {
		return namingTable;
	}

	public void setNamingCount(Hashtable table) {
		namingCount = table;
	}

	/**
	 * Replaces a null table, for example after setNamingCount(null), with an empty one;
	 * getNamingTable has no such guard.
	 */
	public Hashtable getNamingCount() {
		if (namingCount == null) {
			namingCount = new Hashtable();
		}
		return namingCount;
	}

	/**
	 * Static: sets the shared choices of JetTemplateProperty, so the Template choices change for
	 * every report at once.
	 */
	public static void changeTemplateEditor(Vector property) {
		JetTemplateProperty.choices = property;
	}

	//For Style editor
	public void changeStyleEditor(Vector styles) {
		// Clears and refills the static list in place; every element of styles must be a String or
		// the cast throws ClassCastException.
		styleNames.removeAllElements();
		int s = styles.size();
		for (int i = 0; i < s; i++) {
			String name = (String) styles.elementAt(i);
			styleNames.addElement(name);
		}
	}

	/**
	 * Only an exact RELOAD_DATASOURCE value does extra work: the data source is prepared again and
	 * every change listener is told. If prepareDataSource throws, the UserException propagates and
	 * the bit is not set. Any other value, including a combined 3, only ORs its bits in.
	 */
	public void setLevel(int l) throws UserException {
		// Do prepareDataSource only if level = RELOAD_DATASOURCE
		if (l == RELOAD_DATASOURCE) {
			if (dataSourceRef != null) {
				try {
					dataSourceRef.prepareDataSource();
				} catch (UserException e) {
					throw e;
				}
			}
			// Listeners are notified after prepareDataSource succeeds and before the level bit is
			// recorded, in the order they were added.
			for (int i = 0; i < changeListeners.size(); i++) {
				((JReportChangeListener) changeListeners.elementAt(i))
						.reportChanged(this);
			}
		}
		//Do setWithoutNotify
		setLevelWithoutNotify(l);
	}

	/**
	 * Bits accumulate: levelFlags 2 followed by setLevelWithoutNotify(1) gives 3.
	 */
	public void setLevelWithoutNotify(int l) {
		levelFlags |= l;
	}

	public int getLevel() {
		return levelFlags;
	}

	public void clearLevel() {
		levelFlags = 0;
	}

	/**
	 * Swaps the data source: the old one leaves the children, the new one goes through add, which
	 * moves it to the front, and every detail panel collected into v has its dataSource property
	 * pointed at it.
	 */
	public void setDataSource(JetRptDataSource dds) {
		if (dataSourceRef != null) {
			remove(dataSourceRef);
		}

		dataSourceRef = dds;
		add(dataSourceRef);
		Vector v = new Vector();
		getDetails(v);
		int s = v.size();

		for (int i = 0; i < s; i++) {
			JetRptDetailPanel detail = (JetRptDetailPanel) v.elementAt(i);
			detail.dataSource.set(dds);
		}
	}

	/**
	 * Throws NullPointerException when no data source is set.
	 */
	public boolean isBundled() {
		return getDataSource().isBundled();
	}

	public JetRptDataSource getDataSource() {
		return dataSourceRef;
	}

	public JetRptPagePanel getPage() {
		return page;
	}

	public Vector getJetGuidelines() {
		return guidelines;
	}

	/**
	 * JetAttachable objects never reach the parent's add; they go into guidelines, get this report
	 * as reference object and parent, and none of the later steps run. Other objects go through
	 * super.add, and then a page becomes page and takes the current orientation, a data source
	 * becomes dataSourceRef and moves to the front, a JRObjectTemplate marks RECREATE_DATASTREAM,
	 * and in edit mode a section gets width or height edit flags from Horizontal.
	 */
	public JetObject add(JetObject obj) {
		if (obj instanceof JetAttachable) {
			JetAttachable attachable = (JetAttachable) obj;
			guidelines.addElement(attachable);
			attachable.setRefObj(this);
			obj.setParent(this);
			return obj;
		}

		JetObject result = super.add(obj);
		if (obj instanceof JetRptPagePanel) {
			page = (JetRptPagePanel) obj;
			// Uses the primitive bNHorizontal, so the orientation reflects the last
			// toPrimitive("Horizontal") or setInt for Horizontal.
			page.setOrientation(bNHorizontal);
		} else if (obj instanceof JetRptDataSource) {
			dataSourceRef = (JetRptDataSource) obj;

			//pin the DS as the first child
			Vector v = getChildren();
			v.removeElement(result);
			// Moves the data source to index 0 of the children list so it comes before any other
			// child.
			v.insertElementAt(result, 0);
		}

		if (obj instanceof JRObjectTemplate) {
			try {
				// RECREATE_DATASTREAM never reaches prepareDataSource, so setLevel cannot throw
				// here and the catch only logs.
				setLevel(RECREATE_DATASTREAM);
			} catch (UserException e) {
				JRLog.trace(6, 6200001, e);
			}
		}
		// horizontal exists only after setEditable, hence the bEditable check. When horizontal,
		// width gets flag 2 and height 0; otherwise the other way round.
		if (bEditable && obj instanceof JetRptSection) {
			((JetRptSection) obj).width.setEditFlag(horizontal.get() ? 2 : 0);
			((JetRptSection) obj).height.setEditFlag(horizontal.get() ? 0 : 2);
		}
		return result;
	}

	/**
	 * Counterpart of add: attachables leave guidelines and lose their reference object, and
	 * everything else is removed straight from items, not through the parent's remove, so page and
	 * dataSourceRef keep pointing at a removed object. Removing a JRObjectTemplate marks
	 * RECREATE_DATASTREAM again.
	 */
	public JetObject remove(JetObject obj) {
		obj.setParent(null);
		if (obj instanceof JetAttachable) {
			JetAttachable attachable = (JetAttachable) obj;
			guidelines.removeElement(attachable);
			attachable.setRefObj(null);
		} else {
			items.removeElement(obj);
		}
		if (obj instanceof JRObjectTemplate) {
			try {
				setLevel(RECREATE_DATASTREAM);
			} catch (UserException e) {
				JRLog.trace(6, 6200001, e);
			}
		}
		return obj;
	}

	/**
	 * Assigns page and appends it to items directly, without add, so no orientation is applied and
	 * an earlier page is not taken out of items.
	 */
	public void setPage(JetRptPagePanel page) {
		this.page = page;
		items.addElement(page);
	}

	public void show(boolean fSave) {
	}

	/**
	 * Returns sections in layout order: at each container, its headers, then nested containers and
	 * details in child order, then its footers.
	 */
	public Vector getSections() {
		Vector v = new Vector();
		collectSections(this, v);
		return v;
	}

	// Collects headers first, then nested containers and details, then footers
	private static void collectSections(JetRptBreakContainer container,
			Vector sections) {
		Vector v = container.getChildren();
		Object obj = null;
		int s = v.size();
		// First pass takes only headers, so a header placed after a detail in the child list still
		// comes before it.
		for (int i = 0; i < s; i++) {
			obj = v.elementAt(i);

			if (obj instanceof JetRptHeaderPanel) {
				sections.addElement(obj);
			}
		}

		for (int i = 0; i < s; i++) {
			obj = v.elementAt(i);

			// Recursing into containers in the middle pass keeps each nested group's sections
			// between its parent's headers and footers; children [Footer F, Group G, Header H,
			// Detail D] give H, G's sections, D, F.
			if (obj instanceof JetRptBreakContainer) {
				collectSections((JetRptBreakContainer) obj, sections);
			} else if (obj instanceof JetRptDetailPanel) {
				sections.addElement(obj);
			}
		}

		for (int i = 0; i < s; i++) {
			obj = v.elementAt(i);

			if (obj instanceof JetRptFooterPanel) {
				sections.addElement(obj);
			}
		}
	}

	/**
	 * True as soon as any group panel from getGroupPanels reports isSecurity; walks from the last
	 * group back to the first.
	 */
	public boolean isSecurity() {
		Vector groupPanels = getGroupPanels();
		int s = groupPanels.size();
		while (--s >= 0) {
			if (((JetRptGroupPanel) groupPanels.elementAt(s)).isSecurity()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows a single chain down from the page: after each group found it swaps the enumeration
	 * for that group's children, so later siblings of a found group are not visited. For page
	 * children [A, B] with A holding group C, the result is [A, C].
	 */
	public Vector getGroupPanels() {
		Vector groups = new Vector();
		Enumeration e = page.getChildren().elements();
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			if (obj instanceof JetRptGroupPanel)
				groups.addElement(obj);
			else
				continue;
			e = ((JetRptGroupPanel) obj).getChildren().elements();
		}
		return groups;
	}

	/**
	 * Visits every group at every level depth-first, each group before its nested groups and then
	 * its siblings: for page children [A, B] with A holding C, the result is [A, C, B]. Only
	 * groups directly inside groups are followed; a group inside a non-group child is not reached.
	 */
	public Vector getParallelGroupPanels() {
		Vector groups = new Vector();
		Vector children = page.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object object = children.elementAt(i);
			if (object instanceof JetRptGroupPanel) {
				groups.addElement(object);
			} else {
				continue;
			}
			getParallelGroupPanels((JetRptGroupPanel) object, groups);
		}
		return groups;
	}

	public void getParallelGroupPanels(JetRptGroupPanel parent, Vector groups) {
		Vector children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object object = children.elementAt(i);
			if (object instanceof JetRptGroupPanel) {
				groups.addElement(object);
			} else {
				continue;
			}
			getParallelGroupPanels((JetRptGroupPanel) object, groups);
		}
	}

	/**
	 * Filters getSections down to group headers and footers, keeping their section order.
	 */
	public Vector getGroupSecsVec() {
		Vector groupSecs = new Vector();
		Vector v = getSections();
		for (int i = 0, size = v.size(); i < size; i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptGroupFooterPanel || o instanceof JetRptGroupHeaderPanel) {
				groupSecs.addElement(o);
			}
		}
		return groupSecs;
	}

	/**
	 * Only direct children of the report that are geometry objects; nested ones are not searched.
	 */
	public Vector getBodyObjects() {
		Vector bodyObjects = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptGeometryObject) {
				bodyObjects.addElement(child);
			}
		}
		return bodyObjects;
	}

	//--Added to collect query component---
	public Vector getQueryCompnents() {
		Vector objs = new Vector();
		Vector sections = getSections();
		for (int i = 0; i < sections.size(); i++) {
			Vector components = ((JetRptSection) sections.elementAt(i))
					.getQueryCompoents();
			for (int j = 0; j < components.size(); j++) {
				objs.addElement(components.elementAt(j));
			}
		}
		return objs;
	}

	/**
	 * Returns the first direct child of that type, or null if there is none.
	 */
	public JetRptTable getTable() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptTable) {
				return (JetRptTable) child;
			}
		}
		return null;
	}

	public JetRptTOC getTOC() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptTOC) {
				return (JetRptTOC) child;
			}
		}
		return null;
	}

	/**
	 * Walks up the parent chain from source and returns the first JetRptReportPanel found, source
	 * itself included; returns null when there is none or source is null.
	 */
	public static JetRptReportPanel getReportPanel(JetObject source) {
		JetObject parent = source;
		while (parent != null) {
			if (parent instanceof JetRptReportPanel) {
				source = parent;
				break;
			}
			parent = (JetObject) parent.getParent();
		}
		if (!(source instanceof JetRptReportPanel)) {
			return null;
		}
		return (JetRptReportPanel) source;
	}

	public String getInstancePrefix() {
		return "Report";
	}

	public String getPrefix() {
		return JResource.getMessage("Report");
	}

	/**
	 * After the parent's initialisation, resets version and makes sure a table of contents exists,
	 * inserting a new editable one at child index 1, just after the data source that add keeps at
	 * index 0.
	 */
	public void afterInit() {
		super.afterInit();

		version = 65553;

		if (getTOC() == null) {
			JetRptTOC toc = new JetRptTOC();
			toc.setEditable();
			add(toc, 1);
		}
	}

	/**
	 * Writes one four-line block per parameter (Name, PromptText, Type, Value) to pathname, in
	 * Hashtable order. Returns false and creates no file when the data source reports no
	 * parameters; a data source must be set.
	 */
	public boolean saveParamDesc(String pathname) throws IOException,
			UserException {
		Hashtable hashtable = dataSourceRef.prepareParameter();

		if (hashtable == null || hashtable.size() == 0)
			return false;

		FileOutputStream fos = new FileOutputStream(pathname);
		PrintWriter pw = new PrintWriter(fos);
		Enumeration e = hashtable.elements();
		while (e.hasMoreElements()) {
			ParamDesc o = (ParamDesc) e.nextElement();
			pw.println("Name:" + o.name);
			pw.println("PromptText:" + o.promptText);
			pw.println("Type:" + o.type);
			pw.println("Value:" + o.value);
		}

		// Closing the PrintWriter flushes the buffered text before the stream is closed.
		pw.close();
		fos.close();
		return true;
	}

	public void setParamOuter(Hashtable paramOut) {
		paramOuter = paramOut;
	}

	/**
	 * Notified by setLevel(RELOAD_DATASOURCE), in the order added; a listener added twice is told
	 * twice.
	 */
	Vector changeListeners = new Vector();

	public void addChangeListener(JReportChangeListener listener) {
		changeListeners.addElement(listener);
	}

	public void removeChangeListener(JReportChangeListener listener) {
		changeListeners.removeElement(listener);
	}

	public void setStandAlone(boolean standAlone) {
		this.standAlone = standAlone;
	}

	public boolean isStandAlone() {
		return standAlone;
	}

	/**
	 * Builds an int array from the instance name, the flag and ReportEnv.getuid(); element 0 is
	 * compared with iNKey, and elements 1 and 2 with iNRestrict.
	 */
	private final int[] keyRect(boolean ie) {
		return JReportUtil.buildKeyRect(getInstName(), ie, ReportEnv.getuid());
	}

	/**
	 * True when element 0 of keyRect(false) differs from the stored key.
	 */
	public boolean ie() {
		if (keyRect(false)[0] == iNKey) {
			return false;
		}
		return true;
	}

	/**
	 * True when element 1 of keyRect(false) differs from the stored restrict value.
	 */
	public boolean ir() {
		if (keyRect(false)[1] == iNRestrict) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the key matches element 0 and restrict matches neither element 1 nor element
	 * 2.
	 */
	public boolean ieir() {
		int[] coderest = keyRect(false);
		if ((coderest[0] == iNKey) && (coderest[1] != iNRestrict)
				&& (coderest[2] != iNRestrict)) {
			return true;
		}
		return false;
	}

	/**
	 * Recomputes both values with ReportEnv.ie() as the flag and stores them in the property
	 * objects when they exist (edit mode) and always in the primitives, so writePrim saves the new
	 * values; the sort parameters are then refreshed.
	 */
	public void beforeSave() {
		int coderest[] = null;
		coderest = keyRect(ReportEnv.ie());

		if (key != null) {
			key.set(coderest[0]);
		}
		if (restrict != null) {
			restrict.set(coderest[1]);
		}
		iNKey = coderest[0];
		iNRestrict = coderest[1];
		refreshSortParameters();
	}

	public void clearMem() {
		fullDestory();
	}

	public void destory() {
		super.destory();
		namingTable.clear();
		namingCount.clear();
	}

	public synchronized int getRefCount() {
		return refCount;
	}

	/**
	 * Every refer should be matched by one free.
	 */
	public synchronized void refer() {
		refCount++;
	}

	/**
	 * When the count reaches zero on a report that is neither stand-alone nor cached, clearMem
	 * runs while the lock is held; each further free at zero calls clearMem again.
	 */
	public synchronized void free() {
		if (refCount > 0) {
			refCount--;
		}
		if (!standAlone && !cached && refCount == 0) {
			clearMem();
		}
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * For each detail panel anywhere under the report, appends a DetailsField (column name and SQL
	 * type) for each of its database fields, then loads the sub-reports found in that panel and
	 * collects theirs as well.
	 */
	public void getDetailsFields(Vector fields) throws ReadFailureException {
		Vector details = new Vector();
		getDetails(details, this);
		Enumeration en = details.elements();
		while (en.hasMoreElements()) {
			JetRptDetailPanel dp = (JetRptDetailPanel) en.nextElement();
			Vector subReports = collectDetailsFields(fields, dp);
			loadSubReportDetails(fields, subReports); //递归子报表
		}
	}

	/**
	 * Depth-first: detail panels are added and other containers are searched, but a detail panel's
	 * own children are not.
	 */
	public void getDetails(Vector details, JetContainable dp) {
		Object obj = null;
		int s = dp.getChildren().size();
		for (int i = 0; i < s; i++) {
			obj = dp.getChildren().elementAt(i);
			if (obj instanceof JetRptDetailPanel) {
				details.addElement(obj);
			} else if (obj instanceof JetContainable) {
				getDetails(details, (JetContainable) obj);
			}
		}
	}

	/**
	 * Gathers font faces whose names start with "*", without repeats. Fields that are direct
	 * children are checked here; containers are searched through collectFontStyles, and the
	 * sub-reports found there are loaded by loadSubReportFontNames.
	 */
	public Stack getFontNames() throws ReadFailureException {
		Stack fontNames = new Stack();
		Vector objs = getChildren();
		for (int i = 0; i < objs.size(); i++) {
			Object obj = objs.elementAt(i);
			if (obj instanceof JetRptField) {
				String fontName = ( (JetRptField) obj).sNFontFace;
				// search returns -1 when the name is absent; the size check only skips the search
				// on an empty stack.
				if (fontName.startsWith("*") && (fontNames.size() == 0
						|| fontNames.search(fontName) == -1)) {
					fontNames.push(fontName);
				}
			} else if (obj instanceof JetContainable) {
				Vector subReports = collectFontStyles(fontNames, (JetContainable) obj);
				loadSubReportFontNames(fontNames, subReports); //递归子报表
			}
		}
		return fontNames;
	}

	/**
	 * Works through the sub-reports from last to first. Each file name is getPath() plus sNReport;
	 * the file is loaded without initialisation, and a report set yields its current report while
	 * a plain report gets this report's universe on its data source. After afterNewTree, the
	 * loaded report's getFontNames builds a new stack, and the last one built is returned.
	 */
	Stack loadSubReportFontNames(Stack fontNames, Vector subReports) throws
			ReadFailureException {
		JetUUniverse universe;
		if (this instanceof JetRptReport) {
			universe = ( (JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}
		JetRptSubReport subReport;
		int s = subReports.size();
		while (--s >= 0) {
			subReport = (JetRptSubReport) subReports.elementAt(s);
			String pathname = subReport.sNReport;
			String path = getPath();
			String name = path + pathname;
			JetObject object = (new ReportLoader(name)).loadNoInit();
			JetRptReportSet reportSet = null;
			JetRptReportPanel rReport = null;
			if (object instanceof JetRptReportSet) {
				reportSet = (JetRptReportSet) object;
				rReport = reportSet.getCurReport();
			} else {
				rReport = (JetRptReportPanel) object;
				JetRptDataSource dataSource = rReport.getDataSource();
				dataSource.setUniverse(universe);
			}
			afterNewTree(rReport);
			fontNames = rReport.getFontNames();
		}
		return fontNames;
	}

	/**
	 * Walks dp's children from last to first and takes "*" font names from fields, hyperlink
	 * templates, paragraph style elements of style type 0 and paragraphs. Sub-reports are only
	 * collected and not entered, and every other container is searched recursively, with its
	 * sub-reports merged into the result.
	 */
	Vector collectFontStyles(Stack fontNames, JetContainable dp) {
		Object obj = null;
		Vector children = dp.getChildren();
		Vector subReports = new Vector();
		int s = children.size();
		JetUUniverse universe = null;
		JetRptDataSource ds;
		if (this instanceof JetRptReport) {
			universe = ( (JetRptReport) this).getReportset().getUniverse();
		} else {
			ds = getDataSource();
			universe = ds.getUniverse();
		}
		while (--s >= 0) {
			obj = children.elementAt(s);
			if (obj instanceof JetRptField) {
				String fontName = ( (JetRptField) obj).sNFontFace;
				if (fontName.startsWith("*") && (fontNames.size() == 0
						|| fontNames.search(fontName) == -1)) {
					fontNames.addElement(fontName);
				}
			} else if (obj instanceof JHyperLinkTmpl) {
				String fontName = ( (JHyperLinkTmpl) obj).fontFace.get();
				if (fontName.startsWith("*") && (fontNames.size() == 0
						|| fontNames.search(fontName) == -1)) {
					fontNames.addElement(fontName);
				}
			} else if (obj instanceof JetRptParaStyleElement) {
				JetRptParaStyleElement paraStyle = (JetRptParaStyleElement)
						obj;
				// Only style type 0 is read as a font name here.
				if (paraStyle.getStyleType() == 0) {
					String fontName = paraStyle.getStyleValue().
							getStringValue();
					if (fontName.startsWith("*") && (fontNames.size() == 0
							|| fontNames.search(fontName) == -1)) {
						fontNames.addElement(fontName);
					}
				}
			} else if (obj instanceof JetRptParagraph) {
				String fontName = ( (JetRptParagraph) obj).fontFace.get();
				if (fontName.startsWith("*") && (fontNames.size() == 0
						|| fontNames.search(fontName) == -1)) {
					fontNames.addElement(fontName);
				}
			} else if (obj instanceof JetRptSubReport) {
				subReports.addElement(obj);
			}
			if (obj instanceof JetContainable && !(obj instanceof JetRptSubReport)) {
				subReports.addAll(collectFontStyles(fontNames, (JetContainable) obj));
			}
		}
		return subReports;
	}

	/**
	 * Looks only at dp's direct children. Each database field's SQL type comes from the universe
	 * of dp's data set when it has one, otherwise from this report's data source universe;
	 * sub-reports are returned for the caller to load.
	 */
	Vector collectDetailsFields(Vector vFields, JetContainable dp) throws
			ReadFailureException {
		Vector subReports = new Vector();
		Object obj = null;
		Vector children = dp.getChildren();
		JetUUniverse universe = null;
		DataSet ds = null;
		JetRptDataSource rptDs;
		ds = ReportTools.getDataSet( (JetRptObject) dp);
		if (ds != null) {
			universe = ds.getCurrentUniverse();
		} else {
			rptDs = getDataSource();
			universe = rptDs.getUniverse();
		}
		int s = children.size();
		while (--s >= 0) {
			obj = children.elementAt(s);
			if (obj instanceof JetRptDBField) {
				String fn = ( (JetRptDBField) obj).sDisColumnName;
				DbColDesc d;
				if (ds != null) {
					// With a data set, the column is looked up under that query data set's data
					// source name; otherwise under the report data source's sNSourceName.
					d = universe.getSQLType( ( (JetRptQueryDataSet) ds).
											getDsName(), fn);
				} else {
					d = universe.getSQLType( getDataSource().sNSourceName, fn);
				}
				int type = d.getSqlType();
				vFields.addElement(new DetailsField(fn, type));
			} else if (obj instanceof JetRptSubReport) {
				subReports.addElement(obj);
			}
		}
		return subReports;
	}

	/**
	 * Handles sub-reports from last to first; for each one it takes the universe from the
	 * sub-report's data set, or from this report's data source, loads the file, hands that
	 * universe to the loaded report set or to the plain report's data source, and recurses through
	 * getDetailsFields.
	 */
	void loadSubReportDetails(Vector vFields, Vector subReports) throws
			ReadFailureException {
		JetUUniverse universe = null;
		DataSet ds = null;
		JetRptDataSource rptDs;
		JetRptSubReport subReport = null;
		JetObject object = null;
		JetRptReportSet reportSet = null;
		JetRptReportPanel rReport = null;
		int s = subReports.size();
		while (--s >= 0) {
			subReport = (JetRptSubReport) subReports.elementAt(s);
			ds = ReportTools.getDataSet(subReport);
			if (ds != null) {
				universe = ds.getCurrentUniverse();
			} else {
				rptDs = getDataSource();
				universe = rptDs.getUniverse();
			}
			String subReportSet = subReport.reportSet.get();
			String subReportName = subReport.view.get();
			String pathname = subReport.sNReport;
			String path = universe.getFilePath();
			// Unlike the font and database-field loaders, the file name is the universe's file
			// path plus the reportSet property, not getPath() plus sNReport.
			String name = path + subReportSet;
			object = (new ReportLoader(name)).loadNoInit();
			if (object instanceof JetRptReportSet) {
				reportSet = (JetRptReportSet) object;
				reportSet.setUniverse(universe);
				rReport = reportSet.getCurReport();
			} else {
				rReport = (JetRptReportPanel) object;
				JetRptDataSource dataSource = rReport.getDataSource();
				dataSource.setUniverse(universe);
			}
			afterNewTree(rReport);
			rReport.getDetailsFields(vFields); //递归子报表
		}
	}

	/**
	 * The getters below use their JRObjectResult argument only for the formula-capable properties;
	 * all others return the stored primitive.
	 */
	public String getCatalogName(JRObjectResult or) {
		return sNCatalogName;
	}

	public String getTemplate(JRObjectResult or) {
		return sNTemplate;
	}

	public String getDataDriver(JRObjectResult or) {
		return sNDataDriver;
	}

	/**
	 * With a bound formula, the result object evaluates cFNoRecordTip and is handed sNNoRecordTip
	 * as the default argument; otherwise the plain text is returned.
	 */
	public String getNoRecordTip(JRObjectResult or) {
		if (!bFNoRecordTip)
			return sNNoRecordTip;
		else
			return or.getString(cFNoRecordTip, sNNoRecordTip);
	}

	public String getTplName(JRObjectResult or) {
		return sNTplName;
	}

	public String getGroupID(JRObjectResult or) {
		return sNGroupID;
	}

	public String getItemID(JRObjectResult or) {
		return sNItemID;
	}

	public String getRootLabel(JRObjectResult or) {
		return sNRootLabel;
	}

	public String getColWidthList(JRObjectResult or) {
		return sNColWidthList;
	}

	/**
	 * Same pattern as getNoRecordTip: the formula is evaluated only when bFCompressIfNoRecord is
	 * set, with the plain value as default.
	 */
	public boolean getCompressIfNoRecord(JRObjectResult or) {
		if (!bFCompressIfNoRecord)
			return bNCompressIfNoRecord;
		else
			return or.getBoolean(cFCompressIfNoRecord, bNCompressIfNoRecord);
	}

	public boolean getZipResult(JRObjectResult or) {
		if (!bFZipResult)
			return bNZipResult;
		else
			return or.getBoolean(cFZipResult, bNZipResult);
	}

	public boolean getHorizontal(JRObjectResult or) {
		return bNHorizontal;
	}

	public boolean getShowSubHeaderFooter(JRObjectResult or) {
		if (!bFShowSubHeaderFooter)
			return bNShowSubHeaderFooter;
		else
			return or.getBoolean(cFShowSubHeaderFooter, bNShowSubHeaderFooter);
	}

	public int getAppletWidth(JRObjectResult or) {
		return iNAppletWidth;
	}

	public int getAppletHeight(JRObjectResult or) {
		return iNAppletHeight;
	}

	/**
	 * -1 is the default for this value and for MaxPageNumber, RowsPerSheet and MaxRecords.
	 */
	public int getRecordsPerPage(JRObjectResult or) {
		return iNRecordsPerPage;
	}

	public int getMaxPageNumber(JRObjectResult or) {
		return iNMaxPageNumber;
	}

	public int getResultBufferSize(JRObjectResult or) {
		return iNResultBufferSize;
	}

	public int getExcelBufferSize(JRObjectResult or) {
		return iNExcelBufferSize;
	}

	public int getRowsPerSheet(JRObjectResult or) {
		return iNRowsPerSheet;
	}

	public int getKey(JRObjectResult or) {
		return iNKey;
	}

	public int getRestrict(JRObjectResult or) {
		return iNRestrict;
	}

	public int getMaxRecords(JRObjectResult or) {
		return iNMaxRecords;
	}
	
	public boolean getParaListAuto(JRObjectResult or) {
		if (!bFParaListAuto)
			return bNParaListAuto;
		else
			return or.getBoolean(cFParaListAuto, bNParaListAuto);
	}

	/**
	 * Same as the one-argument form, except that the formula is evaluated against the given
	 * record.
	 */
	public String getNoRecordTip(JRObjectResult or, Record cur) {
		if (!bFNoRecordTip)
			return sNNoRecordTip;
		else
			return or.getString(cFNoRecordTip, cur, sNNoRecordTip);
	}

	public boolean getCompressIfNoRecord(JRObjectResult or, Record cur) {
		if (!bFCompressIfNoRecord)
			return bNCompressIfNoRecord;
		else
			return or.getBoolean(cFCompressIfNoRecord, cur,
								 bNCompressIfNoRecord);
	}

	public boolean getZipResult(JRObjectResult or, Record cur) {
		if (!bFZipResult)
			return bNZipResult;
		else
			return or.getBoolean(cFZipResult, cur, bNZipResult);
	}

	public boolean getShowSubHeaderFooter(JRObjectResult or, Record cur) {
		if (!bFShowSubHeaderFooter)
			return bNShowSubHeaderFooter;
		else
			return or.getBoolean(cFShowSubHeaderFooter, cur,
								 bNShowSubHeaderFooter);
	}
	
	public boolean getParaListAuto(JRObjectResult or, Record cur) {
		if (!bFParaListAuto)
			return bNParaListAuto;
		else
			return or.getBoolean(cFParaListAuto, cur,
								 bNParaListAuto);
	}

	/**
	 * Loads an integer-encoded primitive by name. Booleans arrive as ints, applet sizes are
	 * converted by Unit.upgrade using type, and names with no int case here, such as CatalogName,
	 * fall through to the parent through the bMatch check.
	 */
	public void setInt(String key, int value, int type) {
		boolean bMatch = false;
		int iKey = 0;
		Integer iLocation = (Integer) primPropIds.get(key);
		if (null != iLocation) {
			iKey = iLocation.intValue();
		} else {
			super.setInt(key, value, type);
		}

		switch (iKey) {
		case 79:
			iNRecordsPerPage = value;
			bMatch = true;
			break;
		case 80:
			iNMaxPageNumber = value;
			bMatch = true;
			break;
		case 131:
			// Any non-zero value means true, so 1, 2 and -1 all give true.
			bNCompressIfNoRecord = (0 != value);
			bMatch = true;
			break;
		case 132:
			bNZipResult = (0 != value);
			bMatch = true;
			break;
		case 133:
			bNHorizontal = (0 != value);
			bMatch = true;
			break;
		case 134:
			bNShowSubHeaderFooter = (0 != value);
			bMatch = true;
			break;
		case 135:
			// The stored unit value comes from Unit.upgrade with the given type, not from value
			// directly.
			iNAppletWidth = Unit.upgrade(value, type, false);
			bMatch = true;
			break;
		case 136:
			iNAppletHeight = Unit.upgrade(value, type, false);
			bMatch = true;
			break;
		case 137:
			iNResultBufferSize = value;
			bMatch = true;
			break;
		case 138:
			iNKey = value;
			bMatch = true;
			break;
		case 139:
			iNRestrict = value;
			bMatch = true;
			break;
		case 140:
			iNMaxRecords = value;
			bMatch = true;
			break;
		case 147:
			iNExcelBufferSize = value;
			bMatch = true;
			break;
		case 150:
			iNRowsPerSheet = value;
			bMatch = true;
			break;
		case 142:
			bNParaListAuto = (0 != value);
			bMatch = true;
			break;
		}
		if (!bMatch) {
			super.setInt(key, value, type);
		}

	}

	/**
	 * Loads string primitives by name with the same dispatch as setInt; values are stored
	 * unchanged.
	 */
	public void setPrimUnit(String key, String value) {
		boolean bMatch = false;
		int iKey = 0;
		Integer iLocation = (Integer) primPropIds.get(key);
		if (null != iLocation) {
			iKey = iLocation.intValue();
		} else {
			super.setPrimUnit(key, value);
		}

		switch (iKey) {
		case 125:
			sNCatalogName = value;
			bMatch = true;
			break;
		case 126:
			sNDataDriver = value;
			bMatch = true;
			break;
		case 127:
			sNNoRecordTip = value;
			bMatch = true;
			break;
		case 128:
			sNTplName = value;
			bMatch = true;
			break;
		case 129:
			sNGroupID = value;
			bMatch = true;
			break;
		case 130:
			sNItemID = value;
			bMatch = true;
			break;
		case 141:
			sNTemplate = value;
			bMatch = true;
			break;
		case 153:
			sNColWidthList = value;
			bMatch = true;
			break;
		case 146:
			sNRootLabel = value;
			bMatch = true;
			break;
		}
		if (!bMatch) {
			super.setPrimUnit(key, value);
		}
	}

	/**
	 * Records a formula for one of the five formula-capable properties by setting its bF flag and
	 * cF text; other names go to the parent.
	 */
	public void setChangeBy(String key, String value) {
		boolean bMatch = false;
		int iKey = 0;
		Integer iLocation = (Integer) primPropIds.get(key);
		if (null != iLocation) {
			iKey = iLocation.intValue();
		} else {
			super.setChangeBy(key, value);
		}

		switch (iKey) {
		case 127:
			bFNoRecordTip = true;
			cFNoRecordTip = value;
			bMatch = true;
			break;
		case 131:
			bFCompressIfNoRecord = true;
			cFCompressIfNoRecord = value;
			bMatch = true;
			break;
		case 132:
			bFZipResult = true;
			cFZipResult = value;
			bMatch = true;
			break;
		case 134:
			bFShowSubHeaderFooter = true;
			cFShowSubHeaderFooter = value;
			bMatch = true;
			break;
		case 142:
			bFParaListAuto = true;
			cFParaListAuto = value;
			bMatch = true;
			break;
		}
		if (!bMatch) {
			super.setChangeBy(key, value);
		} else {
			// Registers the formula under the property id, as toPrimitive does when it finds a
			// bound formula.
			addPrimByF(value, iKey);
		}
	}

	/**
	 * Appends this class's primitives after the parent's. Each name's short key comes from
	 * keyVector, and a name not yet present gets lastPos, which is then incremented; the updated
	 * lastPos is returned. For example, with the parent returning 40 and none of these 23 names in
	 * keyVector, CatalogName gets 40, Template 41, ParaListAuto 62, and 63 is returned.
	 */
	public short writePrim(short lastPos, HashVector keyVector,
						   DataOutput outStream) throws IOException {
		lastPos = super.writePrim(lastPos, keyVector, outStream);
		Short keyS = null;
		String strPrimName = "";
		strPrimName = "CatalogName";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		// Plain strings are written with the formula flag false and no formula text.
		WriterTool.writePrimString(keyS, false, sNCatalogName, null, outStream);

		strPrimName = "Template";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNTemplate, null, outStream);

		strPrimName = "DataDriver";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNDataDriver, null, outStream);

		strPrimName = "NoRecordTip";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		// NoRecordTip is written with its formula flag and text alongside the plain value.
		WriterTool.writePrimString(keyS, bFNoRecordTip, sNNoRecordTip,
								   cFNoRecordTip, outStream);

		strPrimName = "tplName";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNTplName, null, outStream);

		strPrimName = "groupID";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNGroupID, null, outStream);

		strPrimName = "itemID";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNItemID, null, outStream);

		// Written as lower-case rootLabel; the static block registers both spellings, so either
		// maps to 146.
		strPrimName = "rootLabel";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNRootLabel, null, outStream);

		strPrimName = "CompressIfNoRecord";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		// The three formula-capable booleans carry their flag and text; Horizontal below is always
		// written with the flag false.
		WriterTool.writePrimBool(keyS, bFCompressIfNoRecord,
								 bNCompressIfNoRecord, cFCompressIfNoRecord,
								 outStream);

		strPrimName = "ZipResult";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool
				.writePrimBool(keyS, bFZipResult, bNZipResult, cFZipResult,
							   outStream);

		strPrimName = "Horizontal";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimBool(keyS, false, bNHorizontal, null, outStream);

		strPrimName = "ShowSubHeaderFooter";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimBool(keyS, bFShowSubHeaderFooter,
								 bNShowSubHeaderFooter, cFShowSubHeaderFooter,
								 outStream);

		strPrimName = "AppletWidth";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		// The last argument is 4 for the two applet sizes and 5 for every count written after
		// them.
		WriterTool.writePrimUnit(keyS, false, iNAppletWidth, null, outStream,
								 4);

		strPrimName = "AppletHeight";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNAppletHeight, null, outStream,
								 4);

		strPrimName = "RecordsPerPage";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNRecordsPerPage, null,
								 outStream, 5);

		strPrimName = "MaxPageNumber";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNMaxPageNumber, null, outStream,
								 5);

		strPrimName = "ResultBufferSize";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNResultBufferSize, null,
								 outStream, 5);

		strPrimName = "ExcelBufferSize";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNExcelBufferSize, null,
								 outStream, 5);

		strPrimName = "RowsPerSheet";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNRowsPerSheet, null, outStream,
								 5);

		// Written as ColumnWidthList, which primPropIds maps to 153 for setPrimUnit.
		strPrimName = "ColumnWidthList";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimString(keyS, false, sNColWidthList, null,
								   outStream);

		strPrimName = "key";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNKey, null, outStream, 5);

		strPrimName = "restrict";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimUnit(keyS, false, iNRestrict, null, outStream,
								 5);

		//--ParaListAuto
		strPrimName = "ParaListAuto";
		keyS = (Short) keyVector.get(strPrimName);
		if (null == keyS) {
			keyVector.put(strPrimName, new Short(lastPos++));
			keyS = (Short) keyVector.get(strPrimName);
		}
		WriterTool.writePrimBool(keyS, bFParaListAuto,
				bNParaListAuto, cFParaListAuto, outStream);
		return lastPos;
	}

	/**
	 * Copies the report without its group and detail panels. dup copies the report object itself;
	 * then a page panel is duplicated and gets deep copies of its other children, geometry objects
	 * are held back, and every other item is deep-copied. backup maps each original to its copy,
	 * so a held-back geometry object is copied only when both its top and bottom attach targets
	 * were copied, and the copy is attached to those copies. Instance names are kept throughout.
	 */
	public JetRptReportPanel dupWithoutGroup() {
		JetRptReportPanel twinReport = (JetRptReportPanel) dup();
		// namingCount is cloned so naming in the copy does not change this report's counts.
		twinReport.namingCount = (Hashtable) namingCount.clone();
		twinReport.setInstName(getInstName());
		//--master objects
		int i = 0;
		JetObject object = null;
		JetObject dupObject = null;
		JetRptPagePanel duppage = null;
		Vector v1 = null;
		Hashtable backup = new Hashtable();
		Vector children = new Vector();
		int s = this.items.size();
		for (i = 0; i < s; i++) {
			object = (JetObject) this.items.elementAt(i);
			if (object instanceof JetRptPagePanel) {
				dupObject = object.dup();
				dupObject.setInstName(object.getInstName());
				twinReport.add(dupObject);
				backup.put(object, dupObject);

				//--page objects
				v1 = ( (JetRptPagePanel) object).getChildren();
				int s1 = v1.size();
				for (int j = 0; j < s1; j++) {
					JetObject pageChild = (JetObject) v1.elementAt(j);
					if (pageChild instanceof JetRptGroupPanel ||
						pageChild instanceof JetRptDetailPanel) {
						// Group and detail panels are left out, and so is anything attached to
						// them below.
						;
					} else {
						dupObject = pageChild.deepDup();
						dupObject.setInstName(pageChild.getInstName());
						duppage = (JetRptPagePanel) backup.get(object);
						duppage.add(dupObject);
						backup.put(pageChild, dupObject);
					}
				}
			} else if (object instanceof JetRptGeometryObject) {
				children.addElement(object);
			} else {
				dupObject = object.deepDup();
				dupObject.setInstName(object.getInstName());
				twinReport.add(dupObject);
				backup.put(object, dupObject);
			}
		}
		//--open the corresponding Attaches
		s = children.size();
		// A geometry object whose top or bottom attach target was left out finds no entry in
		// backup and is not copied.
		while (--s >= 0) {
			object = (JetObject) children.elementAt(s);
			Object topAttach = backup.get( ( (JetRptGeometryObject) object).
										  oNTopAttach);
			Object bottomAttach = backup.get( ( (JetRptGeometryObject) object).
											 oNBottomAttach);
			if (topAttach != null && bottomAttach != null) {
				dupObject = object.deepDup();
				dupObject.setInstName(object.getInstName());
				( (JetRptGeometryObject) dupObject).oNTopAttach = topAttach;
				( (JetRptGeometryObject) dupObject).oNBottomAttach =
						bottomAttach;
				twinReport.add(dupObject);
			}
		}
		return twinReport;
	}


	
	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * pathOverride wins; otherwise the universe file path comes from the report set for a
	 * JetRptReport, or from the data source. The sub-report loaders put it in front of sub-report
	 * file names.
	 */
	public String getPath () {
		if (pathOverride == null) {
			String containerPath = null;
			if (this instanceof JetRptReport) {
				containerPath = ((JetRptReport) this).getReportset().
									getUniverse().getFilePath();
			} else {
				containerPath = getDataSource().
									getUniverse().getFilePath();
			}
			return containerPath;
		} else {
			return pathOverride;
		}
	}

	public void setPath (String path) {
		pathOverride = path;
	}

	/**
	 * Maps each database column name to the list of field objects showing it across all sections;
	 * only fields that are direct children of a section are counted.
	 */
	public Hashtable getDBFields() {
		Hashtable fields = new Hashtable();
		Enumeration e = getSections().elements();
		while (e.hasMoreElements()) {
			groupDBFields(fields, (JetRptSection) e.nextElement());
		}
		return fields;
	}

	void groupDBFields(Hashtable fields, JetContainable dp) {
		Vector children = dp.getChildren();
		int i = children.size();
		while (--i >= 0) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptDBField) {
				String dbField = ( (JetRptDBField) obj).sDisColumnName;
				Vector objects = (Vector) fields.get(dbField);
				if (objects == null) {
					objects = new Vector();
					fields.put(dbField, objects);
				}
				objects.addElement(obj);
			}
		}
	}

	/**
	 * True when the queriable named by the data set's source and query names, or by the report
	 * data source's, is a JetUHierDataSource.
	 */
	public boolean isHDS() {
		boolean b = false;
		DataSet dataSet = ReportTools.getDataSet(this);
		JetUUniverse universe;
		String dSource;
		String query;
		if (dataSet != null) {
			universe = dataSet.getCurrentUniverse();
			dSource = ( (JetRptQueryDataSet) dataSet).getDsName();
			query = ( (JetRptQueryDataSet) dataSet).getQueryName();
		} else {
			universe = dataSourceRef.getUniverse();
			dSource = dataSourceRef.sNSourceName;
			query = dataSourceRef.sNQueryName;
		}
		JetUQueriable q = universe.
				getQueriableByResourceName(dSource, query);
		if (q != null && q instanceof JetUHierDataSource) {
			b = true;
		}
		return b;
	}

	/**
	 * Collects every database field object from each section and its nested query components,
	 * sections and group panels, then loads the sub-reports the collector returns, resolving each
	 * file as getPath() plus sNReport, and collects their fields recursively.
	 */
	public void getAllDBFields(Vector fields) throws ReadFailureException {
		Enumeration e = getSections().elements();
		while (e.hasMoreElements()) {
			loadSubReportDBFields(fields, collectDBFieldsAndSubReports(fields, (
					JetRptSection) e.nextElement()));
		}
	}

	void loadSubReportDBFields(Vector fields, Vector subReports) throws
			ReadFailureException {
		JetUUniverse universe = null;
		if (this instanceof JetRptReport) {
			universe = ( (JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}
		int s = subReports.size();
		while (--s >= 0) {
			JetRptSubReport subReport = (JetRptSubReport) subReports.elementAt(s);
			String pathname = subReport.sNReport;
			String path = getPath();
			String name = path + pathname;
			JetObject object = (new ReportLoader(name)).loadNoInit();
			JetRptReportSet reportSet = null;
			JetRptReportPanel rReport = null;
			if (object instanceof JetRptReportSet) {
				reportSet = (JetRptReportSet) object;
				rReport = reportSet.getCurReport();
			} else {
				rReport = (JetRptReportPanel) object;
				JetRptDataSource dataSource = rReport.getDataSource();
				dataSource.setUniverse(universe);
			}
			afterNewTree(rReport);
			rReport.getAllDBFields(fields);
		}
	}

	Vector collectDBFieldsAndSubReports(Vector fields, JetContainable dp) throws
			ReadFailureException {
		Vector children = dp.getChildren();
		Vector subReports = new Vector();
		JetUUniverse universe = null;
		if (this instanceof JetRptReport) {
			universe = ( (JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}
		int i = children.size();
		while (--i >= 0) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptDBField) {
				fields.addElement(obj);
			} else if (obj instanceof JetRptSubReport) {
				subReports.addElement(obj);
			} else if (obj instanceof JetRptQueryComponent) {
				collectDBFieldsAndSubReports(fields, (JetRptQueryComponent) obj);
			} else if (obj instanceof JetRptSection) {
				collectDBFieldsAndSubReports(fields, (JetRptSection) obj);
			} else if (obj instanceof JetRptGroupPanel) {
				collectDBFieldsAndSubReports(fields, (JetRptGroupPanel) obj);
			}
		}
		return subReports;
	}

	/**
	 * Filled by getGroupbys and keyed by group-by expression; when several groups share an
	 * expression, the last one visited is kept.
	 */
	Hashtable allGroups = new Hashtable();

	/**
	 * Static cache, built on the first call and then shared by every instance.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache != null) {
			return indecialMapCache;
		}

		indecialMapCache = new HashMap();
		HashMap m = super.getIndecialMap();
		indecialMapCache.putAll(m);
		// Indices continue after the parent's entries in insertion order: with a parent map of 50
		// entries, StyleGroup gets 50, RecordsPerPage 51, and the 38th entry, ResultBufferSize,
		// gets 87.
		int size = m.size();
		indecialMapCache.put("StyleGroup", new Integer(size++));
		indecialMapCache.put("RecordsPerPage", new Integer(size++));
		indecialMapCache.put("restrict", new Integer(size++));
		indecialMapCache.put("AfterInitParameter", new Integer(size++));
		indecialMapCache.put("BeforeRun", new Integer(size++));
		indecialMapCache.put("Columned", new Integer(size++));
		indecialMapCache.put("Template", new Integer(size++));
		indecialMapCache.put("NoRecordTip", new Integer(size++));
		indecialMapCache.put("Horizontal", new Integer(size++));
		indecialMapCache.put("AppletWidth", new Integer(size++));
		indecialMapCache.put("FastPass", new Integer(size++));
		indecialMapCache.put("itemID", new Integer(size++));
		indecialMapCache.put("AfterRun", new Integer(size++));
		indecialMapCache.put("CompressIfNoRecord", new Integer(size++));
		indecialMapCache.put("CatalogName", new Integer(size++));
		indecialMapCache.put("ZipResult", new Integer(size++));
		indecialMapCache.put("RowsPerSheet", new Integer(size++));
		indecialMapCache.put("ImportJavaScript", new Integer(size++));
		indecialMapCache.put("MaxPageNumber", new Integer(size++));
		indecialMapCache.put("EmbeddedFonts", new Integer(size++));
		indecialMapCache.put("ExcelBufferSize", new Integer(size++));
		indecialMapCache.put("PageBackground", new Integer(size++));
		indecialMapCache.put("tplName", new Integer(size++));
		indecialMapCache.put("MaxRecords", new Integer(size++));
		indecialMapCache.put("Olap", new Integer(size++));	
		indecialMapCache.put("ImportParamValues", new Integer(size++));
		indecialMapCache.put("key", new Integer(size++));
		indecialMapCache.put("ColumnWidthList", new Integer(size++));
		indecialMapCache.put("groupID", new Integer(size++));
		indecialMapCache.put("RootLabel", new Integer(size++));
		indecialMapCache.put("AppletHeight", new Integer(size++));
		indecialMapCache.put("NoTempFile", new Integer(size++));
		indecialMapCache.put("ParaListAuto", new Integer(size++));
		indecialMapCache.put("DataDriver", new Integer(size++));
		indecialMapCache.put("SortParameter", new Integer(size++)); //用来排序参数
		indecialMapCache.put("ShowSubHeaderFooter", new Integer(size++));
		indecialMapCache.put("nationalLanguageSupport", new Integer(size++));
		indecialMapCache.put("ResultBufferSize", new Integer(size++));
		return indecialMapCache;
	}

	/**
	 * Lists each group's group-by expression in getParallelGroupPanels order, repeats included,
	 * and records each group in allGroups as it goes.
	 */
	public Vector getGroupbys() {
		Vector gbV = new Vector();
		Vector groupV = getParallelGroupPanels();
		for (int i = 0; i < groupV.size(); i++) {
			JetRptGroupPanel gp = (JetRptGroupPanel) groupV.elementAt(i);
			String groupBy = gp.sNGroupBy;
			gbV.add(groupBy);
			allGroups.put(groupBy, gp);
		}
		return gbV;
	}

	public Hashtable getAllGroups() {
		return allGroups;
	}

	/**
	 * True when any section has a chart platform or crosstab as a direct child; deeper levels are
	 * not searched.
	 */
	public boolean hasComplexObject() {
		Vector sections = getSections();
		for (int i = 0; i < sections.size(); i++) {
			Vector children = ( (JetRptSection) sections.elementAt(i)).
							  getChildren();
			for (int j = 0; j < children.size(); j++) {
				JetObject child = (JetObject) children.elementAt(j);
				if (child instanceof JetRptChartPlatform
					|| child instanceof JetRptCTCrossTab) {
					return true;
				}
			}
		}
		return false;
	}

	// Property groups shown in the designer
	private static final HashVector propGroups = new HashVector(5);
	static {
		// These ids drive the switches in the dispatch methods; RootLabel is registered in both
		// spellings so either name reaches case 146.
		primPropIds.put("CatalogName", new Integer(125));
		primPropIds.put("Template", new Integer(141));
		primPropIds.put("DataDriver", new Integer(126));
		primPropIds.put("NoRecordTip", new Integer(127));
		primPropIds.put("tplName", new Integer(128));
		primPropIds.put("groupID", new Integer(129));
		primPropIds.put("itemID", new Integer(130));
		primPropIds.put("rootLabel", new Integer(146));
		primPropIds.put("RootLabel", new Integer(146));
		primPropIds.put("CompressIfNoRecord", new Integer(131));
		primPropIds.put("ZipResult", new Integer(132));
		primPropIds.put("Horizontal", new Integer(133));
		primPropIds.put("ShowSubHeaderFooter", new Integer(134));
		primPropIds.put("AppletWidth", new Integer(135));
		primPropIds.put("AppletHeight", new Integer(136));
		primPropIds.put("RecordsPerPage", new Integer(79));
		primPropIds.put("MaxPageNumber", new Integer(80));
		primPropIds.put("ResultBufferSize", new Integer(137));
		primPropIds.put("ExcelBufferSize", new Integer(147));
		primPropIds.put("RowsPerSheet", new Integer(150));
		primPropIds.put("ColumnWidthList", new Integer(153));
		primPropIds.put("key", new Integer(138));
		primPropIds.put("restrict", new Integer(139));
		primPropIds.put("MaxRecords", new Integer(140));
		primPropIds.put("ParaListAuto", new Integer(142));

		// Each group lists property names in the order the designer receives them; the Vector
		// sizes are only initial capacities.
		String groupName = "DataBuffer";
		Vector props = new Vector(2);
		props.add("RecordsPerPage");
		props.add("MaxPageNumber");
		propGroups.put(groupName, props);

		groupName = "ResultBuffer";
		props = new Vector(1);
		props.add("ResultBufferSize");
		propGroups.put(groupName, props);

		groupName = "Others";
		props = new Vector(19);
		props.add("ShrinkFooter");
		props.add("DataDriver");
		props.add("CompressIfNoRecord");
		props.add("NoRecordTip");
		props.add("MaxRecords");
		props.add("nationalLanguageSupport");
		props.add("AppletWidth");
		props.add("AppletHeight");
		props.add("PageBackground");
		props.add("BeforeRun");
		props.add("AfterRun");
		props.add("AfterInitParameter");
		props.add("ShowSubHeaderFooter");
		props.add("ImportParamValues");		
		props.add("ParaListAuto");
		props.add("EmbeddedFonts");
		props.add("StyleGroup");
		props.add("NoTempFile");
		props.add("ImportJavaScript");
		propGroups.put(groupName, props);

		groupName = "TOC";
		props = new Vector(2);
		props.add("TOCAnchor");
		props.add("AnchorDispValue");
		propGroups.put(groupName, props);

		groupName = "Excel";
		props = new Vector(5);
		props.add("ExcelBufferSize");
		props.add("RowsPerSheet");
		props.add("ColumnWidthList");
		props.add("FastPass");
		props.add("Columned");		
		propGroups.put(groupName, props);
	}

	/**
	 * Returns null when the report is not in edit mode.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			return propGroups;
		}
		return null;
	}

	/**
	 * Properties needed whether or not the report is editable; the constructor creates them.
	 */
	private void createCommonProperties() {
		stlGroup = new JetStringList(this, "StyleGroup");
		fastPass = new JetBoolean(this, "FastPass");
		columned = new JetBoolean(this, "Columned");
		noTempFile = new JetBoolean(this, "NoTempFile",false);
		beforeRun = new JetURLCommand(this, "BeforeRun");
		afterRun = new JetURLCommand(this, "AfterRun");
		afterInitParameter = new JetURLCommand(this, "AfterInitParameter");
		// The page background defaults to white.
		background = new JetColor(this, "PageBackground", Color.white, true);
		nationalLanguageSupport = new JetBoolean(this,
												 "nationalLanguageSupport", true);
		sortParameter = new JetVector(this, "SortParameter");
		importParamValues = new JetURLCommand(this, "ImportParamValues" );
		isOlap = new JetBoolean(this, "Olap", false);

		fontNamess = new JetMultiSel(this, "EmbeddedFonts");	

		importJavaScript = new JetString(this, "ImportJavaScript");
	}

	/**
	 * Design-only properties, created by setEditable. The defaults set here (the no-record text,
	 * template Normal, 500 by 300 applet size, -1 limits, buffer sizes 4 and 1, ParaListAuto true,
	 * root label Report) match the primitive defaults set by the field initialisers and the
	 * constructor.
	 */
	private void createDesignProperties() {
		universeName = new JetString(this, "CatalogName");
		templateName = new JetTemplateProperty(this, "Template");
		dataDriver = new JetStringList(this, "DataDriver");

		noRecordTip = new JetString(this, "NoRecordTip");
		tplName = new JetString(this, "tplName");
		groupID = new JetString(this, "groupID");
		itemID = new JetString(this, "itemID");
		compressIfNoRecord = new JetBoolean(this, "CompressIfNoRecord");
		appletWidth = new JetUnitNumber(this, "AppletWidth");
		appletHeight = new JetUnitNumber(this, "AppletHeight");
		zipResult = new JetBoolean(this, "ZipResult");
		horizontal = new JetBoolean(this, "Horizontal");
		showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");

		recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
		maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
		resultBufferSize = new JetNumber(this, "ResultBufferSize", 4);

		excelBufferSize = new JetNumber(this, "ExcelBufferSize", 1);
		rowsPerSheet = new JetNumber(this, "RowsPerSheet", -1);
		key = new JetNumber(this, "key");
		restrict = new JetNumber(this, "restrict");
		maxRecords = new JetNumber(this, "MaxRecords", -1);
		
		paraListAuto = new JetBoolean(this, "ParaListAuto", true);

		colWidthList = new JetString(this, "ColumnWidthList");
		rootLabel = new JetString(this, "RootLabel", "Report");

		templateName.setEditorType(JetProperty.COMBO_EDITOR);

		dataDriver.setCanChangeByOthers(false);

		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		resultBufferSize.setCanChangeByOthers(false);
		maxRecords.setTransient(true);

		noRecordTip.set("There is no record fetched.");

		templateName.set("Normal");

		// The raw number goes to the JetUnitNumber, while the primitive iNAppletWidth holds 500
		// pixels converted to units by the constructor.
		appletWidth.set(500);
		appletHeight.set(300);

		//--stylegroup
		stlGroup.setCanChangeByOthers(false);
		fastPass.setCanChangeByOthers(false);
		columned.setCanChangeByOthers(false);
		noTempFile.setCanChangeByOthers(false);
		importJavaScript.setCanChangeByOthers(false);
		beforeRun.setCanChangeByOthers(false);
		afterRun.setCanChangeByOthers(false);
		afterInitParameter.setCanChangeByOthers(false);
	}
}
