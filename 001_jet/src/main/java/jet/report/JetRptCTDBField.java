/*
 * Sets up a database field placed in a crosstab: the constructor turns off auto-fit, sets object
 * type 263, stops every current property from being changed by other objects or by BL, and clears
 * most inherited flags. It adds four accessibility properties (scope, abbr, headers, axis) and
 * appends them after the superclass entries in a static, lazily built index map. setEditable turns
 * auto-fit off again and repeats the lock after the superclass has run. A static table sorts
 * property names into nine named groups and is returned only while the object is editable.
 */
package jet.report;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.util.HashVector;

public class JetRptCTDBField extends JetRptDBField {

    public JetRptCTDBField() {
        initFields();
        bNAutoFit = false;
        setObjectType(263);
        // Runs after initFields, so the four properties added here are locked too.
        lockPropertyChanges();
        resetFlags();
    }

    @Override
    public void setEditable() {
        super.setEditable();
        // The superclass call may set auto-fit again, so it is turned off afterwards, and the lock
        // is repeated for whatever properties exist at that point.
        this.autoFit.set(false);
        lockPropertyChanges();
    }

    private void lockPropertyChanges() {
		// Unchecked cast: a value in getProperties() that is not a JetProperty would throw
		// ClassCastException.
		for (JetProperty property: (Collection<JetProperty>) this.getProperties().values()) {
			property.setCanChangeByOthers(false);
			property.setCanChangeByBL(false);
		}
    }

    /**
     * Clears every listed bF flag and the listed bN values, except bNExportToCSV and
     * bNExportToXLS, which are set true.
     */
    private void resetFlags() {
        bFDisplayNull = false;
        bFColumnName = false;
        bFSuppressedIfNull = false;

        bFFontFace = false;
        bFBold = false;
        bFItalic = false;
        bFStrikeOut = false;
        bFUnderline = false;
        bFPatternColor = false;
        bFForeground = false;
        bFAutoFit = false;
        bFWordWrap = false;
        bFTransWhileToHtml = false;
        bFFormat = false;

        bNShadow = false;
        bFShadow = false;
        bFBorderColor = false;
        bFShadowColor = false;
        bFX = false;
        bFY = false;
        bFWidth = false;
        bFHeight = false;

        bNInvisible = false;
        bNSuppressed = false;
        bNSuppressedIfNoRecords = false;

        bNExportToCSV = true;
        bNExportToXLS = true;

        bFInvisible = false;
        bFSuppressed = false;
        bFSuppressedIfNoRecords = false;
        bFBackground = false;

        bFExportToCSV = false;
        bFExportToXLS = false;
    }

    /**
     * For the database field in crosstab, it is in which scope. It can be two
     * values, column and row. If it is none, it means the field has no relation
     * with the axis.
     */
    public JetStringList scope;

    /**
     * Abbreviation text of the field, used for accessibility.
     */
    public JetString abbr;

    /**
     * ID list of other elements(which are in header), separated by commas.
     */
    public JetString headers;

    /**
     * Axis to which the current object belongs.
     */
    public JetString axis;


    /**
     * Shared by all instances; the first call builds it, and every later call returns the same
     * map, whatever the superclass map holds by then.
     */
    private static HashMap indecialMapCache = null;
    
    @Override
    public HashMap getIndecialMap() {
    	if (indecialMapCache != null) {
    		return indecialMapCache;
    	}

        indecialMapCache = new HashMap();
        
        HashMap superMap = super.getIndecialMap();
        indecialMapCache.putAll(superMap);
        
        // New names take positions after the inherited ones; with 40 superclass entries, Scope is
        // 40, Abbr 41, Headers 42 and Axis 43.
        int size = superMap.size();
        indecialMapCache.put("Scope", new Integer(size++));
        indecialMapCache.put("Abbr", new Integer(size++));
        indecialMapCache.put("Headers", new Integer(size++));
        indecialMapCache.put("Axis", new Integer(size++));
        
        return indecialMapCache;
    }


    private void initFields() {
		scope = new JetStringList(this, "Scope");
        abbr = new JetString(this, "Abbr");
        headers = new JetString(this, "Headers");
        axis = new JetString(this, "Axis");

		// Scope is offered as a choice of None, Column or Row, defaulting to None.
		Vector scopes = new Vector();
		scopes.add("None");
		scopes.add("Column");
		scopes.add("Row");
		scope.setList(scopes);
        scope.setEditorType(JetStringList.CHOICE_EDITOR);
		scope.setDefault("None");
        // Only change by other objects is blocked here; lockPropertyChanges, which the constructor
        // calls afterwards, also blocks change by BL.
        scope.setCanChangeByOthers(false);
    }

	/**
	 * Nine groups are stored; the initial capacity of 8 only sets the starting size.
	 */
	private static final HashVector propGroups = new HashVector(8);

	static {
		String grpName = null;
		Vector v = null;

		v = null;
		grpName = "Geometry";
		v = new Vector(4);
		v.add("X");
		v.add("Y");
		v.add("Width");
		v.add("Height");
		propGroups.put(grpName, v);

		v = null;
		grpName = "Color";
		v = new Vector(2);
		v.add("Background");
		v.add("Foreground");
		propGroups.put(grpName, v);

		v = null;
		grpName = "CSS";
		v = new Vector(3);
		v.add("Style");
		v.add("id");
		v.add("class");
		propGroups.put(grpName, v);

		v = null;
		grpName = "Padding";
		v = new Vector(4);
		v.add("padding-top");
		v.add("padding-bottom");
		v.add("padding-left");
		v.add("padding-right");
		propGroups.put(grpName, v);

		v = null;
		grpName = "Border";
		v = new Vector(8);
		v.add("BorderWidth");
		v.add("TopLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("RightLine");
		v.add("Shadow");
		v.add("BorderColor");
		v.add("ShadowColor");
		propGroups.put(grpName, v);

		v = null;
		grpName = "Pattern";
		v = new Vector(2);
		v.add("PatternColor");
		v.add("PatternStyle");
		propGroups.put(grpName, v);

		v = null;
		grpName = "TextFormat";
		v = new Vector(12);

		v.add("FontFace");
		v.add("FontSize");
		v.add("Bold");
		v.add("Italic");
		v.add("StrikeOut");
		v.add("Underline");
		v.add("Format");
		v.add("MaxWidth");
		v.add("WordWrap");
		v.add("TransWhileToHtml");
		v.add("VerticalAlignment");
		v.add("HorizontalAlignment");

		propGroups.put(grpName, v);

		v = null;
		grpName = "Others";
		v = new Vector(20);
		v.add("ExportToDHTML");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
		v.add("RecordLocation");
		v.add("ExportToCSV");
		v.add("ExportToXLS");
		v.add("Link");
		v.add("EnableHyperlinkOnPDF");
		v.add("EnableHyperlinkOnExcel");
		v.add("EnableHyperlinkOnHTML");
		v.add("TransferStyle");
		v.add("GotoDetail");
		v.add("DetailTargetFrame");
		v.add("FilterOptions");
		v.add("DataMappingFile");
		v.add("SuppressedIfNull");
		v.add("DisplayNull");
		v.add("ColumnName");
		v.add("ValueDelimiter");
		v.add("CacheValue");
		v.add("ExportToPDF");

		propGroups.put(grpName, v);

		v = null;
		grpName = "Accessibility";
		v = new Vector(13);
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("ExternalAccessKey");
		v.add("ExternalTitle");
		v.add("ExternalDir");
		v.add("ExternalTabIndex");
		v.add("LongDesc");
		v.add("HrefLang");
		// Abbr, Axis, Headers and Scope are the properties added in initFields.
		v.add("Abbr");
		v.add("Axis");
		v.add("Headers");
		v.add("Scope");
		propGroups.put(grpName, v);
	}

	@Override
	public HashVector getPropGrpsDesc() {
		// Returns the shared static table, so changes to it affect every instance.
		if (this.bEditable) {
			return propGroups;
		}
		return null;
	}
}
