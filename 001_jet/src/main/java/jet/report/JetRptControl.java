/*
 * Base for report controls that share a set of HTML-style properties: identity, styling, font and
 * thirteen event-handler strings. The constructor creates each property bound to this control and
 * sets the font size default. It also gives every event-handler property a combo editor whose
 * choices are the built-in script calls in defaultEvents. Subclasses supply the two prefixes.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

public abstract class JetRptControl extends JRObjectTemplate {

    // common properties
    public JetString id;
    public JetString name;
    public JetString title;
    /**
     * Held under the property name Class.
     */
    public JetString elmtClass;
    public JetString dir;
    public JetString lang;
    public JetBoolean disabled;

    public JetNumber tabindex;
    public JetNumber size;
    public JetFont fontName;
    public JetUnitNumber fontSize;
    /**
     * Both start false, set through the three-argument constructor.
     */
    public JetBoolean bold, italic;

    // event handlers
    public JetString onfocus;
    public JetString onblur;
    public JetString onchange;
    public JetString onclick;
    public JetString ondblclick;
    public JetString onmousedown;
    public JetString onmouseup;
    public JetString onmouseover;
    public JetString onmousemove;
    public JetString onmouseout;
    public JetString onkeypress;
    public JetString onkeydown;
    public JetString onkeyup;

    /**
     * Choice list for the event properties. It is filled in initProperties, and the same Vector
     * object is passed to all thirteen setPropertyChoice calls.
     */
    protected Vector defaultEvents = new Vector(20);

    public abstract String getPrefix();

    public abstract String getInstancePrefix();

    /**
     * Field initializers run before this body, so defaultEvents already exists when initProperties
     * fills it. Subclass fields, however, are not yet initialized at this point.
     */
    public JetRptControl() {
        initProperties();
    }

    private void initProperties() {
        // The string given to each property is its name. In several places it differs in case from
        // the field, such as ID for id and TabIndex for tabindex.
        id = new JetString(this, "ID");
        name = new JetString(this, "Name");
        disabled = new JetBoolean(this, "Disabled");
        title = new JetString(this, "Title");
        tabindex = new JetNumber(this, "TabIndex");
        elmtClass = new JetString(this, "Class");
        dir = new JetString(this, "Dir");
        lang = new JetString(this, "Lang");

        size = new JetNumber(this, "Size");
        fontName = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize");
        bold = new JetBoolean(this, "Bold", false);
        italic = new JetBoolean(this, "Italic", false);
        onfocus = new JetString(this, "onfocus");
        onblur = new JetString(this, "onblur");
        onchange = new JetString(this, "onchange");
        onclick = new JetString(this, "onclick");
        ondblclick = new JetString(this, "ondblclick");
        onmousedown = new JetString(this, "onmousedown");
        onmouseup = new JetString(this, "onmouseup");
        onmouseover = new JetString(this, "onmouseover");
        onmousemove = new JetString(this, "onmousemove");
        onmouseout = new JetString(this, "onmouseout");
        onkeypress = new JetString(this, "onkeypress");
        onkeydown = new JetString(this, "onkeydown");
        onkeyup = new JetString(this, "onkeyup");

        // set default value

        fontSize.setUnitValue(DEFAULT_FONTSIZE);
        // Sets the initial size from DEFAULT_FONTSIZE; the other properties keep the defaults of
        // their own constructors. Each event-handler property then uses the combo editor, whose
        // choices are set further down.
        onfocus.setEditorType(JetProperty.COMBO_EDITOR);
        onblur.setEditorType(JetProperty.COMBO_EDITOR);
        onchange.setEditorType(JetProperty.COMBO_EDITOR);
        onclick.setEditorType(JetProperty.COMBO_EDITOR);
        ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
        onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
        onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
        onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
        onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
        onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
        onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
        onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
        onkeyup.setEditorType(JetProperty.COMBO_EDITOR);

        // Thirty-two script calls with their parameter names, kept in alphabetical order when case
        // is ignored.
        defaultEvents.add("exit(popwin)");
        defaultEvents.add("firstPage()");
        defaultEvents.add("lastPage()");
        defaultEvents.add("nextPage()");
        defaultEvents.add("oneStepfilter(columns, operators, values, logics)");
        defaultEvents
                .add("oneStepSearch(value, isContent, colName, isUp, matchcase, isWordOnly)");
        defaultEvents.add("oneStepSort(columns, sorts)");
        defaultEvents.add("prevPage()");
        defaultEvents.add("redo()");
        defaultEvents.add("refresh()");
        defaultEvents.add("reset()");
        defaultEvents.add("saveRpt()");
        defaultEvents.add("saveRst()");
        defaultEvents.add("searchNext(isFindTxt)");
        defaultEvents.add("showExportExcelDlg()");
        defaultEvents.add("showExportHTMLDlg()");
        defaultEvents.add("showExportPDFDlg()");
        defaultEvents.add("showExportPSDlg()");
        defaultEvents.add("showExportRtfDlg()");
        defaultEvents.add("showExportTextDlg()");
        defaultEvents.add("showExportXmlDlg()");
        defaultEvents.add("showFilterPanel()");
        defaultEvents.add("showHelp()");
        defaultEvents.add("showNavibar()");
        defaultEvents.add("showPageSetupDlg()");
        defaultEvents.add("showPrintDialog()");
        defaultEvents.add("showSearchDlg()");
        defaultEvents.add("showSortPanel()");
        defaultEvents.add("showTOC()");
        defaultEvents.add("showUserPanel()");
        defaultEvents.add("undo()");
        defaultEvents.add("zoom(value)");

        // All thirteen handlers get the same choices, so an entry added above is offered on every
        // event.
        onfocus.setPropertyChoice(defaultEvents);
        onblur.setPropertyChoice(defaultEvents);
        onchange.setPropertyChoice(defaultEvents);
        onclick.setPropertyChoice(defaultEvents);
        ondblclick.setPropertyChoice(defaultEvents);
        onmousedown.setPropertyChoice(defaultEvents);
        onmouseup.setPropertyChoice(defaultEvents);
        onmouseover.setPropertyChoice(defaultEvents);
        onmousemove.setPropertyChoice(defaultEvents);
        onmouseout.setPropertyChoice(defaultEvents);
        onkeypress.setPropertyChoice(defaultEvents);
        onkeydown.setPropertyChoice(defaultEvents);
        onkeyup.setPropertyChoice(defaultEvents);
    }
}
