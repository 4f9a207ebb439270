/*
 * Builds the runtime field object that a report field template produces for one record. The
 * constructor reads the template's fixed properties once into mode bytes and pixel values.
 * createJRObjectResult and createMapAreaLabel then recycle a DSField for each call, take its value
 * from the record, a parameter or a system snapshot, and pass it to fillField. fillField places
 * the field and applies suppression, and for word-wrapped or auto-fitted text it builds the
 * display string, measures it with the font from getFont, grows the field and stores line breaks.
 * The format, value formatter, font size, PDF-unit flag and line-height cache are kept across
 * calls, so later records reuse what the first record resolved.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBarcode;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.datastream.render.RenderUtil;
import jet.exception.NoRecordsFoundException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.UpdLFString;

/**
 * One instance serves one template and is reused for every record it produces. A numeric field
 * left at -1, or a reference left null, means the value is not fixed and is looked up from the
 * template for each field.
 */
public class JFieldCreater {
    /**
     * Template whose properties drive every decision here; assigned once in the constructor before
     * init reads it.
     */
    JetRptField rptField;
    // Mode flags: 1 = fixed on, 0 = fixed off, 16 = evaluated from the template for each field
    byte suppressMode;
    /**
     * Only DB and parameter templates can fix this in init; for every other template it stays 16
     * and the template is asked for each null value.
     */
    byte suppressIfNullMode;
    byte boldMode;
    byte italicMode;
    byte shadowMode;
    byte autoFitMode;
    byte wordWrapMode;
    /**
     * Overwritten from the engine on every fillField call, and passed to ReportFormat when
     * getDisplayText first builds valueFormat.
     */
    TimeZone timeZone;
    private JFieldValueNLSManager nlsManager;
    private NLSBundleInfo nlsBundle;
    /**
     * True only when the template names a non-empty DataMappingFile. setNlsManager(null) clears
     * it, because the mapping lookups in getDisplayText and renderText call methods on nlsManager.
     */
    private boolean hasDataMapping;
    String fontFace;
    /**
     * -1 until getFont first resolves a positive template size; after that it holds the pixel
     * size, and later getFont calls reuse it instead of asking the template again.
     */
    int fontSize;
    int borderWidth;
    int topLine;
    int bottomLine;
    int leftLine;
    int rightLine;
    /**
     * xPos, yPos, widthPixels and heightPixels are read only when auto-fit or word wrap is fixed
     * on and the property is not formula-driven; at -1, fillField asks the template for each
     * record.
     */
    int xPos;
    int yPos;
    int widthPixels;
    int heightPixels;
    /**
     * Precomputed border-plus-shadow pixels above and below the text; getVerticalInsets uses them
     * instead of recomputing when either is not -1.
     */
    int topPixels;
    int bottomPixels;
    /**
     * Resolved lazily from the first non-null value and then kept, so every later record is
     * formatted with the same pattern.
     */
    String format;
    DbValueFormat valueFormat;
    Font cachedFont;
    /**
     * Recomputed at the start of each create call. When true, getDisplayText stores the formatted
     * string on the field.
     */
    boolean beSaved;
    private String dataMappingFile;
    /**
     * Computed by checkSaveDbValue only for object type 258, the type that init and
     * createJRObjectResult treat as a JetRptDBField.
     */
    private boolean saveDbValue;
    /**
     * Set once by getFont when screen pixels would lose font precision, and not reset. From then
     * on, widths and heights are converted between PDF and screen pixels.
     */
    private boolean usePdfUnit;
    private boolean noBuffer;
    /**
     * Starts null. The first getCell with it falls into the catch, which looks the column up by
     * runtime name and keeps that cell's descriptor for later records.
     */
    private DbColDesc colDesc;
    int resolution;
    public static boolean renderCreatedInLayout = false;
    /**
     * charsHeight gates all text measurement in fillField; charsWidth additionally gates word
     * wrapping. Both are set by initCharFlags.
     */
    boolean charsHeight;
    boolean charsWidth;
    /**
     * Defaults to true. When false, getFont stays in screen units, and measureLines uses integer
     * font metrics instead of float line heights.
     */
    private boolean highPrecision;
    /**
     * -1 means no conversion; Converter.convertString runs only when both encodings are set.
     */
    private int fromEncoding;
    private int toEncoding;
    /**
     * Created lazily by measureLines and keyed by Font, so each font's line height is measured
     * once per creator.
     */
    private Hashtable lineHeightCache;
    /**
     * Resets every mode to 16 and every size to -1 before init, so init only overrides the
     * properties the template fixes.
     */
    public JFieldCreater(JetRptField field) {
        this.suppressMode = 16;
        this.suppressIfNullMode = 16;
        this.boldMode = 16;
        this.italicMode = 16;
        this.shadowMode = 16;
        this.autoFitMode = 16;
        this.wordWrapMode = 16;
        this.timeZone = null;
        this.nlsManager = null;
        this.nlsBundle = null;
        this.hasDataMapping = false;
        this.fontFace = null;
        this.fontSize = -1;
        this.borderWidth = -1;
        this.topLine = -1;
        this.bottomLine = -1;
        this.leftLine = -1;
        this.rightLine = -1;
        this.xPos = -1;
        this.yPos = -1;
        this.widthPixels = -1;
        this.heightPixels = -1;
        this.topPixels = -1;
        this.bottomPixels = -1;
        this.format = null;
        this.valueFormat = null;
        this.cachedFont = null;
        this.beSaved = false;
        this.dataMappingFile = null;
        this.saveDbValue = false;
        this.usePdfUnit = false;
        this.noBuffer = false;
        this.colDesc = null;
        this.charsHeight = false;
        this.charsWidth = false;
        this.highPrecision = true;
        this.fromEncoding = -1;
        this.toEncoding = -1;
        this.lineHeightCache = null;
        this.rptField = field;
        init();
    }
    
    /**
     * Copies template properties whose formula flag (bF...) is false into fields, taking the fixed
     * value from the matching bN/iN/sN member, so fillField does not evaluate them per record.
     * Position, size, font and border values are read only when auto-fit or word wrap is fixed on;
     * otherwise they keep their -1, null or 16 defaults.
     */
    private final void init() {
        // Screen resolution captured once; autoFit uses it to convert MaxWidth to pixels.
        this.resolution = Unit.getResolution();
        final JRObjectTemplate template = this.rptField;
        Object o = null;
        // A DataMappingFile property enables mapping through nlsManager only when it names a
        // non-empty file.
        o = template.getPropertyByName("DataMappingFile");
        if (o != null) {
            this.dataMappingFile = (String) ((JetString)o).getObject();
            if (this.dataMappingFile != null && this.dataMappingFile.length() != 0) {
                this.hasDataMapping = true;
            }
        }
        // Suppression is fixed only when the template does not compute it with a formula;
        // otherwise suppressMode stays 16 and is evaluated per field.
        if (!template.bFSuppressed) {
            this.suppressMode = (byte)(template.bNSuppressed ? 1 : 0);
        }
        if (this.rptField instanceof JetRptDBField) {
            if (!((JetRptDBField)this.rptField).bFSuppressedIfNull) {
                this.suppressIfNullMode = (byte)(((JetRptDBField)this.rptField).bNSuppressedIfNull ? 1 : 0);
            }
        }
        else if (this.rptField instanceof JetRptParameterField && !((JetRptParameterField)this.rptField).bFSuppressedIfNull) {
            this.suppressIfNullMode = (byte)(((JetRptParameterField)this.rptField).bNSuppressedIfNull ? 1 : 0);
        }
        boolean b = true;
        if (!this.rptField.bFAutoFit) {
            this.autoFitMode = (byte)(this.rptField.bNAutoFit ? 1 : 0);
        }
        if (!this.rptField.bFWordWrap) {
            this.wordWrapMode = (byte)(this.rptField.bNWordWrap ? 1 : 0);
        }
        // The cached geometry and font values only matter for text measurement, so they are read
        // only when auto-fit or word wrap is fixed on.
        if (this.autoFitMode == 1 || this.wordWrapMode == 1) {
            b &= !this.rptField.bFBold;
            if (!this.rptField.bFBold) {
                this.boldMode = (byte)(this.rptField.bNBold ? 1 : 0);
            }
            b &= !this.rptField.bFItalic;
            if (!this.rptField.bFItalic) {
                this.italicMode = (byte)(this.rptField.bNItalic ? 1 : 0);
            }
            b &= !this.rptField.bFFontFace;
            if (!this.rptField.bFFontFace) {
                this.fontFace = this.rptField.sNFontFace;
            }
            b &= !template.bFX;
            if (!template.bFX) {
                this.xPos = Unit.convertUnitToPixel(template.iNX);
            }
            b &= !template.bFY;
            if (!template.bFY) {
                this.yPos = Unit.convertUnitToPixel(template.iNY);
            }
            b &= !template.bFWidth;
            if (!template.bFWidth) {
                this.widthPixels = Unit.convertUnitToPixel(template.iNWidth);
            }
            b &= !template.bFHeight;
            if (!template.bFHeight) {
                this.heightPixels = Unit.convertUnitToPixel(template.iNHeight);
            }
            final int n = 0;
            b &= (n == 0);
            if (n == 0) {
                final int iNFontSize = this.rptField.iNFontSize;
            }
            if (b) {
                int style = 0;
                if (this.boldMode == 1) {
                    style |= 0x1;
                }
                if (this.italicMode == 1) {
                    style |= 0x2;
                }
            }
            // b2 stays true unless shadow is formula-driven. In that case topPixels and
            // bottomPixels stay -1, and getVerticalInsets recomputes borders for each field.
            boolean b2 = true;
            if (this.wordWrapMode == 1) {
                final int n2 = 0;
                b2 &= (n2 == 0);
                if (n2 == 0) {
                    this.borderWidth = Unit.convertUnitToPixel(((JetRptField)template).iNBorderWidth);
                }
                final int n3 = 0;
                b2 &= (n3 == 0);
                if (n3 == 0) {
                    this.topLine = ((JetRptField)template).iNTopLine;
                    this.bottomLine = ((JetRptField)template).iNBottomLine;
                    this.leftLine = ((JetRptField)template).iNLeftLine;
                    this.rightLine = ((JetRptField)template).iNRightLine;
                }
                b2 &= !((JetRptField)template).bFShadow;
                if (!((JetRptField)template).bFShadow) {
                    this.shadowMode = (byte)(((JetRptField)template).bNShadow ? 1 : 0);
                }
                if (!this.rptField.bFFormat) {
                    this.format = this.rptField.sNFormat;
                }
                if (b2) {
                    // A side whose line style is 5 counts three times the border width, and a
                    // fixed shadow adds 3 pixels to the bottom. Example: borderWidth 2, top style
                    // 5, bottom style 1, shadow on gives topPixels 3*2 = 6 and bottomPixels 2+3 =
                    // 5.
                    final int leftRightOffset = 3;
                    int topPixels = 0;
                    int bottomPixels = 0;
                    int n4 = 0;
                    if (this.leftLine != 0) {
                        n4 += ((this.leftLine == 5) ? leftRightOffset : 1) * this.borderWidth;
                    }
                    if (this.rightLine != 0) {
                        n4 += ((this.rightLine == 5) ? leftRightOffset : 1) * this.borderWidth;
                    }
                    if (this.topLine != 0) {
                        topPixels += ((this.topLine == 5) ? leftRightOffset : 1) * this.borderWidth;
                    }
                    if (this.bottomLine != 0) {
                        bottomPixels += ((this.bottomLine == 5) ? leftRightOffset : 1) * this.borderWidth;
                    }
                    if (this.shadowMode == 1) {
                        n4 += leftRightOffset;
                        bottomPixels += leftRightOffset;
                    }
                    this.topPixels = topPixels;
                    this.bottomPixels = bottomPixels;
                }
            }
        }
        // Only the type treated as a DB field decides, from its containers, whether its raw value
        // is stored.
        if (this.rptField.getObjectType() == 258) {
            this.saveDbValue = this.checkSaveDbValue();
        }
        // Run last, because it only reads the template's render type and object type.
        this.initCharFlags();
    }
    
    /**
     * Recycles a DSField for the template's object type, fetches its value according to that type,
     * and passes both to fillField. Returns null when the field is suppressed or a system field
     * finds no records. n overrides X when positive, and n2 is a width limit in units passed on to
     * autoFit (-1 for none).
     */
    public final JRObjectResult createJRObjectResult(final JReportEngine reportEngine, final ExecuteEnv executeEnv, final JRecord record, final int n, final int n2) throws JRStopEngineException {
        // Saving is recomputed per call. Only non-summary DB fields can be saved, as decided by
        // canSaved.
        if (this.rptField.getObjectType() == 258 && !((JetRptDBField)this.rptField).checkIsSummary()) {
            this.beSaved = ((JetRptDBField)this.rptField).canSaved();
        }
        else {
            this.beSaved = false;
        }
        DSField dsField = null;
        DbValue cell = null;
        final int objectType = this.rptField.getObjectType();
        switch (objectType) {
            case 258:
            case 266: {
                // With no record, the cell stays null, and fillField treats it as a null value for
                // suppress-if-null.
                if (record != null) {
                    // The cached descriptor is tried first. Any exception falls back to the
                    // runtime column name and caches that column's descriptor, so later records
                    // take the fast path.
                    try {
                        cell = record.getCell(this.colDesc);
                    }
                    catch (Exception ex) {
                        cell = record.getCell(((JetRptDBField)this.rptField).runtimeColumnName.get());
                        this.colDesc = cell.getColDesc();
                    }
                }
                // Columns whose precision exceeds 65535 are not saved as strings.
                if (this.colDesc != null && this.colDesc.getPrecision() > 65535) {
                    this.beSaved = false;
                }
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                // Inside a paragraph replace element, the cell is also kept as the previous value
                // unless the raw value is already being saved.
                if (!this.saveDbValue && this.rptField.getParent() instanceof JetRptParaReplaceElement) {
                    ((DSDBField)dsField).setPreviousValue(cell);
                }
                break;
            }
            case 260: {
                try {
                    // System field values come from the engine's snapshot for this record.
                    cell = JSysFieldCreater.getSnapShotValue(reportEngine, executeEnv, (JetRptSystemField)this.rptField, record);
                    dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                    ((JDSSystemField)dsField).setValue(cell);
                    // A pending query id is handed to this field and then cleared to -1, so a
                    // following field does not pick it up too.
                    if (executeEnv.getCurrentQueryID() != -1) {
                        ((JDSSystemField)dsField).setQueryID(executeEnv.getCurrentQueryID());
                        executeEnv.setCurrentQueryID(-1);
                    }
                    final DbValue previousValue = JSysFieldCreater.getPreviousValue(reportEngine, (JetRptSystemField)this.rptField, record);
                    ((JDSSystemField)dsField).setPreviousValue(previousValue);
                    break;
                }
                catch (NoRecordsFoundException ex) {
                    JRLog.trace(3, "SystemField: " + this.rptField.getInstName() + " get NoRecordsFoundException");
                    return null;
                }
            }
            case 261: {
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                // Array values are copied to the field here only inside a multi-value container.
                // Otherwise createParameterField sets them later for render types 8 and 9.
                cell = reportEngine.getParameter(((JetRptParameterField)this.rptField).getParameter(null)).getValue();
                if (!(cell instanceof fArray) || this.rptField.getParent() instanceof JetRptMultiValueContainer) {
                    ((DSParameterField)dsField).setValue((DbValue)cell.clone());
                    break;
                }
                break;
            }
            case 264: {
                // A barcode reads either a named parameter or its record column, using the same
                // column lookup as DB fields.
                if (((JetRptBarcode)this.rptField).isParamDataSource()) {
                    cell = reportEngine.getParameter((String)this.rptField.getPropertyByName("Parameter").getObject()).getValue();
                    dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                    ((DSBarcode)dsField).setValue(cell);
                    break;
                }
                if (record != null) {
                    try {
                        cell = record.getCell(this.colDesc);
                    }
                    catch (Exception ex) {
                        cell = record.getCell(((JetRptDBField)this.rptField).runtimeColumnName.get());
                        this.colDesc = cell.getColDesc();
                    }
                }
                if (this.colDesc != null && this.colDesc.getPrecision() > 65535) {
                    this.beSaved = false;
                }
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                break;
            }
            case 393473: {
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                break;
            }
            case 393514: {
                if (record != null) {
                    try {
                        cell = record.getCell(this.colDesc);
                    }
                    catch (Exception ex) {
                        cell = record.getCell(((JetRptDBField)this.rptField).runtimeColumnName.get());
                        this.colDesc = cell.getColDesc();
                    }
                }
                if (this.colDesc != null && this.colDesc.getPrecision() > 65535) {
                    this.beSaved = false;
                }
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                // Auto-fit and word wrap are reset to 16 and stay so for later calls of this
                // creator, so they are evaluated from the template per field.
                this.autoFitMode = (this.wordWrapMode = 16);
                if (!this.saveDbValue && this.rptField.getParent() instanceof JetRptParaReplaceElement) {
                    ((DSDBField)dsField).setPreviousValue(cell);
                    break;
                }
                break;
            }
            case 257:
            case 265: {
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                break;
            }
            case 393513: {
                dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
                this.autoFitMode = (this.wordWrapMode = 16);
                break;
            }
        }
        // A null label makes fillField measure the value's display text rather than a supplied
        // string.
        return this.fillField(reportEngine, executeEnv, record, n, n2, dsField, cell, objectType, null);
    }
    
    /**
     * Applies NLS, locale and time zone, then position and size, suppression, text measurement,
     * value saving and render-source registration, in that order. s is a label used instead of the
     * value; null means the value is used. Returns null when suppressed, and every later step
     * checks for that.
     */
    private DSField fillField(final JReportEngine reportEngine, final ExecuteEnv executeEnv, final JRecord record, final int n, final int n2, DSField dsField, DbValue cell, final int n3, final String s) {
        // The NLS manager is attached whether or not a bundle exists; the bundle is attached only
        // when set.
        if (this.nlsBundle != null) {
            dsField.setNlsBundle(this.nlsBundle);
            if (this.nlsManager != null) {
                dsField.setNLSManager(this.nlsManager);
            }
        }
        else if (this.nlsManager != null) {
            dsField.setNLSManager(this.nlsManager);
        }
        dsField.setLocale(reportEngine.getCommunicator().getLocale());
        dsField.setTimeZone(reportEngine.getCommunicator().getTimeZone());
        this.timeZone = reportEngine.timeZone;
        dsField.setTemplate(this.rptField);
        dsField.setTemplateIndex((short)this.rptField.getTemplateIndex());
        // A positive n overrides X. Otherwise X is taken from the template only when no fixed xPos
        // was read; with a fixed xPos, X is not set here.
        if (n > 0) {
            dsField.setX(n);
        }
        else if (this.xPos == -1) {
            dsField.setX(this.rptField.getX(dsField, record));
        }
        if (this.yPos == -1) {
            dsField.setY(this.rptField.getY(dsField, record));
        }
        if (this.widthPixels == -1) {
            dsField.setWidth(this.rptField.getWidth(dsField, record));
        }
        if (this.heightPixels == -1) {
            dsField.setHeight(this.rptField.getHeight(dsField, record));
        }
        // Checks run in order: fixed suppression, then the formula, then null suppression. A mode
        // of 0 skips that check.
        if (this.suppressMode == 1) {
            dsField = null;
        }
        else if (this.suppressMode == 16 && this.rptField.getSuppressed(dsField, record)) {
            dsField = null;
        }
        else if ((cell == null || cell.isNull()) && (this.suppressIfNullMode == 1 || this.suppressIfNullMode == 16)) {
            if (this.suppressIfNullMode == 1) {
                dsField = null;
            }
            else if (dsField.getTemplate().getSuppressedIfNull(dsField, record)) {
                dsField = null;
            }
        }
        // When a bundle is present, the display text is built early so that getDisplayText records
        // its mappings in nlsManager; the returned string is not used here.
        if (this.nlsBundle != null && !this.beSaved && dsField != null && this.nlsManager != null) {
            this.getDisplayText(dsField, record, cell);
        }
        // Text is measured only for fields without a renderType, or with renderType 0.
        if (dsField != null && (dsField.getPropertyByName("renderType") == null || (int)dsField.getPropertyByName("renderType").getObject() == 0)) {
            // b is word wrap and b2 is auto-fit; each is fixed on, or evaluated by the template
            // when its mode is 16.
            final boolean b = this.wordWrapMode == 1 || (this.wordWrapMode == 16 && this.rptField.getWordWrap(dsField, record));
            final boolean b2 = this.autoFitMode == 1 || (this.autoFitMode == 16 && this.rptField.getAutoFit(dsField, record));
            if (b || b2) {
                if (this.charsHeight) {
                    // Without a label, renderText formats the value; with a label, layoutText
                    // measures the label directly.
                    if (s == null) {
                        this.renderText(dsField, record, cell, b2, b, n2);
                    }
                    else {
                        this.layoutText(dsField, record, cell, b2, b, n2, s);
                    }
                }
            }
            else if (this.beSaved) {
                this.getDisplayText(dsField, record, cell);
            }
        }
        if (dsField != null) {
            if (n3 == 258) {
                // The database value is stored on the field when it is saved, when the
                // communicator is in fast-pass mode, or when no buffer is used. A null cell is
                // stored as null.
                if (this.saveDbValue || reportEngine.getCommunicator().isFastPass() || this.noBuffer) {
                    ((DSDBField)dsField).setCanBeSaveDbValue(true);
                    ((DSDBField)dsField).setValue((cell == null) ? null : (DbValue)cell.clone());
                }
            }
            else if (n3 == 261) {
                // Parameter fields get their texts, values and selections filled from the engine's
                // parameter.
                createParameterField(reportEngine, (JetRptParameterField)this.rptField, record, dsField);
            }
            final Propertiable propertyByName = dsField.getPropertyByName("renderType");
            if (propertyByName != null) {
                final Integer n4 = (Integer)propertyByName.getObject();
                // For render types 3 and 10 whose FromURL flag is true, a Src bound to something
                // else registers that source with the environment.
                if ((n4 == 3 || n4 == 10) && (boolean)dsField.getPropertyByName("FromURL").getObject()) {
                    final Propertiable propertyByName2 = dsField.getTemplate().getPropertyByName("Src");
                    // A Src set directly on the template is not registered; only a Src marked as
                    // changed by another is.
                    if (propertyByName2.isChangeByOther()) {
                        final String upperCase = propertyByName2.getObject().toString().toUpperCase();
                        final int objectType = dsField.getTemplate().getObjectType();
                        // Formula-typed templates register the source as a formula name, others as a picture column
                        if ((objectType & 0x207) == 0x207 || (objectType & 0x203) == 0x203 || (objectType & 0x206) == 0x206 || (objectType & 0xA01) == 0xA01 || (objectType & 0xA02) == 0xA02 || (objectType & 0xA04) == 0xA04) {
                            executeEnv.addFormulaName(upperCase);
                        }
                        else {
                            executeEnv.addPicName(record.getCell(upperCase).toString());
                        }
                    }
                }
            }
            else {
                // A field without a renderType property is traced with message 2300013 and
                // otherwise left as is.
                JRLog.trace(2, 2300013, dsField.getTemplate().getInstName());
            }
        }
        if (dsField != null) {
            // Every emitted field carries this creator's encodings. For parameter fields, these
            // replace the communicator encodings that createParameterField set just before.
            dsField.setRuntimeComvert(true);
            dsField.setFromEncoding(this.fromEncoding);
            dsField.setToEncoding(this.toEncoding);
        }
        return dsField;
    }
    
    /**
     * Builds the display text and applies auto-fit and then word wrap to the field. Note the
     * order: b is auto-fit and b2 is word wrap, as fillField passes them swapped relative to its
     * own names. n is the width limit forwarded to autoFit.
     */
    private void renderText(final DSField dsField, final JRecord record, final DbValue dbValue, final boolean b, final boolean b2, final int n) {
        Object o = null;
        Object text;
        // Parameter text is the raw value string, mapped through the bundle (recording the
        // mapping) or the mapping file, then encoded. Other types go through getDisplayText.
        if (dsField instanceof DSParameterField) {
            text = dbValue.toString();
            Object convertString = null;
            if (this.nlsBundle != null) {
                convertString = this.nlsBundle.getDataMapped((String)text);
                if (convertString != null && this.nlsManager != null) {
                    this.nlsManager.putSelfDefinedMapping((String)text, (String)convertString);
                }
            }
            else if (this.hasDataMapping) {
                convertString = this.nlsManager.getFieldBindNLSValue(this.dataMappingFile, (String)text);
            }
            if (convertString != null) {
                text = convertString;
            }
            if (this.fromEncoding != -1 && this.toEncoding != -1) {
                text = Converter.convertString((String)text, this.fromEncoding, this.toEncoding);
            }
        }
        else {
            text = this.getDisplayText(dsField, record, dbValue);
        }
        // Empty text leaves the field at its template size.
        if (text != null && ((String)text).length() > 0) {
            // -1 tells wordWrap to use the template width unless autoFit computes a new one.
            int n2 = -1;
            final Font font = this.getFont(dsField, record);
            final int borderPixels = this.getBorderPixels(dsField);
            final int[] horizontalInsets = this.getHorizontalInsets(dsField, borderPixels);
            final int n3 = horizontalInsets[0] + horizontalInsets[1];
            if (b) {
                n2 = this.autoFit(dsField, font, (String)text, n3, n, n2);
            }
            if (b2 && this.charsWidth) {
                this.wordWrap(dsField, borderPixels, n2, (String)text, n3, font, record);
            }
        }
    }
    
    /**
     * Returns the fitted width in pixels: the larger of the template width and the text width plus
     * insets n, capped by MaxWidth when nonzero, then by n2 or by the container. Example: template
     * 100, text 150, insets 6 gives 156; a MaxWidth of 120 gives 120. The field width is set only
     * when the result differs from the template width.
     */
    private int autoFit(final DSField field, final Font font, final String s, final int n, final int n2, int n3) {
        final int convertUnitToPixel = Unit.convertUnitToPixel(this.rptField.getMaxWidth(field), this.resolution);
        final FontMetrics fontMetrics = (font instanceof JFont) ? ((JFont)font).getFontMetrics() : TextBreaker.getDefaultToolkit().getFontMetrics(font);
        int n4 = 0;
        // In PDF mode, the text width is measured in PDF pixels and converted to screen pixels
        // through inches.
        if (this.usePdfUnit) {
            n4 = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(s, font, this.highPrecision)));
        }
        else {
            n4 = TextBreaker.charsWidth(s, font, this.highPrecision);
        }
        final int convertUnitToPixel2 = Unit.convertUnitToPixel(this.rptField.iNWidth);
        n3 = Math.max(convertUnitToPixel2, n4 + n);
        if (convertUnitToPixel != 0) {
            n3 = Math.min(convertUnitToPixel, n3);
        }
        // Without a caller limit, the enclosing container's width bounds the field. Start at the
        // parent; while a text box has AutoFit on, climb until a section is reached, or until a
        // tabular has HorizonalAutoSize off.
        if (n2 == -1) {
            boolean booleanValue = false;
            JetContainable parent = this.rptField.getParent();
            if (parent instanceof JetRptTextBox) {
                booleanValue = ((JetBoolean)((JetRptTextBox)parent).getPropertyByName("AutoFit")).booleanValue();
            }
            while (!(parent instanceof JetRptSection) && booleanValue) {
                parent = ((JetObject)parent).getParent();
                if (parent instanceof JetRptTabular) {
                    booleanValue = ((JetBoolean)((JetRptTabular)parent).getPropertyByName("HorizonalAutoSize")).booleanValue();
                }
            }
            // Inside a paragraph replace element, the limit is the width of the paragraph's parent
            // minus the field's X.
            if (parent instanceof JetRptParaReplaceElement) {
                if (((JetRptParaReplaceElement)parent).getParent() instanceof JetRptParagraph) {
                    n3 = Math.min(n3, Unit.convertUnitToPixel(((JRObjectTemplate)((JRObjectTemplate)((JRObjectTemplate)parent).getParent()).getParent()).iNWidth) - Unit.convertUnitToPixel(this.rptField.iNX));
                }
            }
            else {
                // Otherwise the limit is the reached container's width minus X. Example: container
                // 200 px and X 50 cap the width at 150.
                n3 = Math.min(n3, Unit.convertUnitToPixel(((JRObjectTemplate)parent).iNWidth) - Unit.convertUnitToPixel(this.rptField.iNX));
            }
        }
        else {
            // The caller's limit n2 is in units and is converted before comparing.
            n3 = Math.min(n3, Unit.convertUnitToPixel(n2));
        }
        if (n3 != convertUnitToPixel2) {
            field.setWidth(Unit.convertPixelToUnit(n3));
        }
        // Height grows to one font line when the template is shorter; it is not reduced.
        int n5 = fontMetrics.getHeight();
        if (this.usePdfUnit) {
            n5 = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(n5));
        }
        if (Unit.convertUnitToPixel(this.rptField.iNHeight) < n5) {
            field.setHeight(Unit.convertPixelToUnit(n5));
        }
        return n3;
    }
    
    /**
     * Breaks s into lines that fit the available width and stores the line offsets, the height
     * and, for splittable fields, a splitter. n is the border width, convertUnitToPixel is the
     * auto-fitted width (-1 for none), and n2 is the total horizontal inset.
     */
    private void wordWrap(final DSField field, final int n, int convertUnitToPixel, final String s, int n2, final Font font, final JRecord record) {
        final Vector vector = new Vector();
        int n3 = 0;
        // Without an auto-fit width, the template width is used; otherwise the fitted width is
        // applied to the field here.
        if (convertUnitToPixel == -1) {
            convertUnitToPixel = Unit.convertUnitToPixel(this.rptField.iNWidth);
        }
        else {
            field.setWidth(Unit.convertPixelToUnit(convertUnitToPixel));
        }
        final String adjustString = Painter.adjustString(s);
        int n4;
        if (this.usePdfUnit) {
            n4 = PDFUnit.convertPixelToUnit(font.getSize());
        }
        else {
            n4 = Unit.convertPixelToUnit(font.getSize());
        }
        int iNFontSize;
        // When the resolved font size in units is smaller than the template font size, the wrap
        // width scales down by the same ratio. Example: width 200, font 9 units and template 10
        // give 180.
        if (n4 < (iNFontSize = this.rptField.iNFontSize)) {
            iNFontSize = convertUnitToPixel * n4 / iNFontSize;
        }
        else {
            iNFontSize = convertUnitToPixel;
        }
        // In PDF mode, width and insets are converted to PDF pixels so that they match the font's
        // measurement units.
        if (this.usePdfUnit) {
            iNFontSize = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(iNFontSize));
            n2 = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(n2));
        }
        // A system field whose field type is 14 breaks on commas and adds 1 to each line's height
        // in low-precision mode; others break on Painter.WRAPCHAR.
        if (this.rptField.getObjectType() == 260 && ((JetRptSystemField)this.rptField).iNFieldType == 14) {
            n3 = this.measureLines(vector, adjustString, 1, iNFontSize - n2, font, ',', this.highPrecision);
        }
        else {
            n3 = this.measureLines(vector, adjustString, 0, iNFontSize - n2, font, Painter.WRAPCHAR, this.highPrecision);
        }
        if (this.usePdfUnit) {
            n3 = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(n3));
        }
        final int[] verticalInsets = this.getVerticalInsets(field, n);
        // Total height is the text height plus the top and bottom insets.
        final int n5 = n3 + verticalInsets[0] + verticalInsets[1];
        // Each entry stores a line's start offset and length, found by searching from the end of
        // the previous line. Lines "ab" and "cd" in "abcd" give {0,2} and {2,2}.
        final int[][] array = new int[vector.size()][2];
        int n6 = 0;
        for (int i = 0; i < vector.size(); ++i) {
            final String s2 = (String)vector.elementAt(i);
            array[i][0] = adjustString.indexOf(s2, n6);
            array[i][1] = s2.length();
            n6 = array[i][0] + array[i][1];
        }
        field.setLineBreakPos(array);
        field.setStartLine(0);
        field.setEndLine(vector.size() - 1);
        // Height only grows, and the grown height is also recorded as the stretch height.
        if (n5 > Unit.convertUnitToPixel(this.rptField.iNHeight)) {
            field.setHeight(Unit.convertPixelToUnit(n5));
            field.setStretchHeight(field.getHeight());
        }
        Font deriveFont = font;
        // The splitter receives the font rescaled from PDF pixels to screen pixels in PDF mode.
        if (this.usePdfUnit) {
            deriveFont = deriveFont.deriveFont((float)Unit.convertInchToPixel(PDFUnit.convertPixelToInch(this.fontSize)));
        }
        final int parseAlignment = RenderUtil.parseAlignment(((JetEnumeration)field.getPropertyByName("HorizontalAlignment", record)).intValue(), ((JetEnumeration)field.getPropertyByName("VerticalAlignment", record)).intValue());
        // Splittable fields get a JDSFieldSplitter built from the measured lines, font, alignment
        // and vertical insets.
        if (field instanceof SplittableDSField) {
            final JDSFieldSplitter jdsFieldSplitter = new JDSFieldSplitter(field, vector, deriveFont, parseAlignment, verticalInsets[0], verticalInsets[1]);
            jdsFieldSplitter.setHighPrecision(this.highPrecision);
            ((SplittableDSField)field).setSplitter(jdsFieldSplitter);
        }
    }
    
    private Font getFont(final DSField dsField, final JRecord record) {
        // The font is computed once per creator and reused only when bold, italic and face are
        // not evaluated per record. Otherwise it is computed for each field.
        Font font = this.cachedFont;
        if (font == null) {
            // Style bits use java.awt.Font values: 1 for bold, 2 for italic.
            int n = 0;
            int n2 = -1;
            if (this.boldMode == 1 || (this.boldMode == 16 && this.rptField.getBold(dsField, record))) {
                n |= 0x1;
            }
            if (this.italicMode == 1 || (this.italicMode == 16 && this.rptField.getItalic(dsField, record))) {
                n |= 0x2;
            }
            if (this.fontSize == -1) {
                n2 = this.rptField.getFontSize(dsField);
            }
            // A positive size arrives only on the first resolution. Later calls reuse
            // this.fontSize, so the size of the first record applies to all.
            if (n2 > 0) {
                final int convertPixelToUnit = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(n2));
                final int convertPixelToUnit2 = Unit.convertPixelToUnit(Unit.convertUnitToPixel(n2));
                int fontSize;
                // Switch to PDF units when screen pixels would round the font size down
                if (convertPixelToUnit2 >= convertPixelToUnit || !this.highPrecision) {
                    fontSize = Unit.convertUnitToPixel(n2);
                }
                else {
                    // Once set, PDF mode stays on for every later measurement by this creator.
                    this.usePdfUnit = true;
                    fontSize = PDFUnit.convertUnitToPixel(n2);
                }
                this.fontSize = fontSize;
                n2 = fontSize;
            }
            else {
                n2 = this.fontSize;
            }
            font = FontSets.getFont((this.fontFace != null) ? this.fontFace : this.rptField.getFontFace(dsField, record), n, n2);
            if (!this.rptField.bFBold && !this.rptField.bFItalic && !this.rptField.bFFontFace) {
                this.cachedFont = font;
            }
        }
        return font;
    }
    
    /**
     * Returns left and right insets in pixels. A side line not fixed (-1) is read from the
     * template, style 5 counts the border three times, and shadow adds 3 to the right. Properties
     * named by IDs 1961 and 1962 are then added after unit conversion. Example: border 1, left
     * style 5, right style 1, shadow on gives 3 and 4 before those properties.
     */
    private int[] getHorizontalInsets(final DSField dsField, final int n) {
        int n2 = 0;
        int n3 = 0;
        final int n4 = 3;
        final int n5 = (this.leftLine != -1) ? this.leftLine : dsField.getTemplate().getLeftLine(dsField);
        final int n6 = (this.rightLine != -1) ? this.rightLine : dsField.getTemplate().getRightLine(dsField);
        if (n5 != 0) {
            n2 += n * ((n5 == 5) ? n4 : 1);
        }
        if (n6 != 0) {
            n3 += n * ((n6 == 5) ? n4 : 1);
        }
        if (this.shadowMode == 1 || (this.shadowMode == 16 && this.rptField.getShadow(dsField))) {
            n3 += n4;
        }
        final int intValue = ((Number)dsField.getPropertyByName(PropertyNameConstant.getNameByID(1961)).getObject()).intValue();
        final int intValue2 = ((Number)dsField.getPropertyByName(PropertyNameConstant.getNameByID(1962)).getObject()).intValue();
        final int n7 = n2 + Unit.convertUnitToPixel(intValue);
        final int n8 = n3 + Unit.convertUnitToPixel(intValue2);
        return new int[] { n7, n8 };
    }
    
    /**
     * Returns top and bottom insets in pixels. The values precomputed by init are used when
     * available; otherwise the same rule as horizontal insets applies, with shadow added to the
     * bottom.
     */
    private int[] getVerticalInsets(final DSField dsField, final int n) {
        int n2 = 0;
        int n3 = 0;
        final int n4 = 3;
        if (this.topPixels != -1 || this.bottomPixels != -1) {
            n2 = this.topPixels;
            n3 = this.bottomPixels;
        }
        else {
            final int n5 = (this.topLine != -1) ? this.topLine : dsField.getTemplate().getTopLine(dsField);
            final int n6 = (this.bottomLine != -1) ? this.bottomLine : dsField.getTemplate().getBottomLine(dsField);
            if (n5 != 0) {
                n2 += n * ((n5 == 5) ? n4 : 1);
            }
            if (n6 != 0) {
                n3 += n * ((n6 == 5) ? n4 : 1);
            }
            if (this.shadowMode == 1 || (this.shadowMode == 16 && this.rptField.getShadow(dsField))) {
                n3 += n4;
            }
        }
        int intValue = 0;
        int intValue2 = 0;
        // If the properties named by IDs 1963 and 1960 cannot be read, both extras count as 0 and
        // the case is only traced.
        try {
            intValue = ((Number)dsField.getPropertyByName(PropertyNameConstant.getNameByID(1963)).getObject()).intValue();
            intValue2 = ((Number)dsField.getPropertyByName(PropertyNameConstant.getNameByID(1960)).getObject()).intValue();
        }
        catch (Exception ex) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "No such property : toppadding, bottompadding");
            }
        }
        final int n7 = n2 + Unit.convertUnitToPixel(intValue);
        final int n8 = n3 + Unit.convertUnitToPixel(intValue2);
        return new int[] { n7, n8 };
    }
    
    /**
     * Fixed border width when init read one, otherwise the template's width for this field
     * converted to pixels.
     */
    private int getBorderPixels(final DSField dsField) {
        return (this.borderWidth != -1) ? this.borderWidth : Unit.convertUnitToPixel(dsField.getTemplate().getBorderWidth(dsField));
    }
    
    /**
     * Produces the text shown for the field. Types 257 and 393473 use DispTextInfo or the template
     * text unchanged. Every other type formats the value, or shows null text, then applies data
     * mapping and encoding, and stores the string when beSaved.
     */
    private final String getDisplayText(final DSField dsField, final JRecord record, final DbValue dbValue) {
        Object o = null;
        final int objectType = dsField.getObjectType();
        Object displayNull = null;
        switch (objectType) {
            case 257:
            case 393473: {
                final Propertiable propertyByName = dsField.getPropertyByName("DispTextInfo");
                if (propertyByName != null && !propertyByName.getObject().equals("")) {
                    displayNull = (String)propertyByName.getObject();
                    break;
                }
                displayNull = dsField.getTemplate().getText(dsField, record);
                break;
            }
            default: {
                if (dbValue != null && !dbValue.isNull()) {
                    // The format and formatter are resolved on the first non-null value and kept.
                    // Later values reuse the formatter built for the first value's SQL type.
                    if (this.format == null) {
                        this.format = dsField.getTemplate().getFormat(dsField, record);
                    }
                    if (this.format.equals("")) {
                        this.format = DataTypeUtils.getDefaultFormat(dbValue.getSqlType());
                    }
                    // A literal "null" format, like an empty one, disables formatting and falls
                    // back to toString.
                    if (this.format != null && !this.format.equals("") && !this.format.equalsIgnoreCase("null")) {
                        if (this.valueFormat == null) {
                            // If the formatter cannot be built, the error is logged and the
                            // value's toString is used.
                            try {
                                this.valueFormat = ReportFormat.getOneFormat(dbValue.getSqlType(), this.format, dsField.getLocale(), this.timeZone);
                            }
                            catch (Exception ex) {
                                if (JRLog.isError(3)) {
                                    JRLog.error(3, ex);
                                }
                            }
                        }
                        // Array values are joined with the field's ValueDelimiter after
                        // UpdLFString processes it.
                        if (dbValue instanceof DbArray) {
                            final String updString = UpdLFString.getUpdString((String)dsField.getPropertyByName("ValueDelimiter").getObject());
                            if (this.valueFormat != null) {
                                displayNull = this.valueFormat.format(dbValue, updString);
                            }
                            else {
                                displayNull = dbValue.toString();
                            }
                        }
                        else if (this.valueFormat != null) {
                            displayNull = this.valueFormat.format(dbValue);
                        }
                        else {
                            displayNull = dbValue.toString();
                        }
                    }
                    else {
                        displayNull = dbValue.toString();
                    }
                }
                else if (objectType == 260 && this.isTextSystemField(dsField)) {
                    displayNull = this.systemDisplayText((DSSystemField)dsField, record, ((DSSystemField)dsField).getPreviousValue());
                }
                else {
                    // Other null values show the template's DisplayNull text, or "NULL" if that
                    // lookup throws.
                    try {
                        displayNull = dsField.getTemplate().getDisplayNull(dsField, record);
                    }
                    catch (Exception ex) {
                        displayNull = "NULL";
                    }
                }
                Object mapped = null;
                Object o3 = null;
                // A bundle takes precedence over the mapping file, and each bundle hit is recorded
                // in nlsManager when one is set.
                if (this.nlsBundle != null) {
                    final Object original = displayNull;
                    mapped = this.nlsBundle.getDataMapped((String)displayNull);
                    if (mapped != null && this.nlsBundle != null && this.nlsManager != null) {
                        this.nlsManager.putSelfDefinedMapping((String)original, (String)mapped);
                    }
                }
                else if (this.hasDataMapping) {
                    mapped = this.nlsManager.getFieldBindNLSValue(this.dataMappingFile, (String)displayNull);
                }
                if (mapped != null) {
                    displayNull = mapped;
                }
                if (this.fromEncoding != -1 && this.toEncoding != -1) {
                    displayNull = Converter.convertString((String)displayNull, this.fromEncoding, this.toEncoding);
                }
                // Only a saved field keeps the final string on itself; otherwise it is only
                // returned.
                if (this.beSaved) {
                    dsField.setStringValue((String)displayNull);
                    break;
                }
                break;
            }
        }
        return (String)displayNull;
    }
    
    // Walks up the containers to decide whether the field has its own data context
    private boolean checkSaveDbValue() {
        // Returns true at the first paragraph, text box, tabular or tabular cell that does not
        // inherit data, at any multi-value container, or at the report body. Returns false at a
        // table cell or on reaching the section.
        for (JetRptDataContainer rptDataContainer = (JetRptDataContainer)this.rptField.getParent(); !(rptDataContainer instanceof JetRptSection); rptDataContainer = (JetRptDataContainer)rptDataContainer.getParent()) {
            if (rptDataContainer instanceof JetRptParagraph || rptDataContainer instanceof JetRptTextBox || rptDataContainer instanceof JetRptTabular || rptDataContainer instanceof JetRptTabularCell || rptDataContainer instanceof JetRptMultiValueContainer) {
                if (!rptDataContainer.dataInherit.get() || rptDataContainer instanceof JetRptMultiValueContainer) {
                    return true;
                }
                continue;
            }
            else if (rptDataContainer instanceof JetRptReportBody) {
                return true;
            }
            if (rptDataContainer instanceof JetRptTableCell) {
                return false;
            }
        }
        return false;
    }
    
    /**
     * Sets which measurements fillField performs. Type 264 leaves both flags false. A missing
     * RenderType sets both. The switch falls through: 0 sets both, and 4, 5 or 11 set only
     * charsHeight. Any other value sets neither.
     */
    private void initCharFlags() {
        final Propertiable propertyByName = this.rptField.getPropertyByName("RenderType");
        if (this.rptField.getObjectType() == 264) {
            return;
        }
        if (propertyByName == null) {
            this.charsHeight = true;
            this.charsWidth = true;
            return;
        }
        switch ((int)propertyByName.getObject()) {
            case 0: {
                this.charsHeight = (this.charsWidth = true);
            }
            case 4:
            case 5:
            case 11: {
                this.charsHeight = true;
            }
            default: {}
        }
    }
    
    /**
     * Shows "NULL" when the field has no previous value. Otherwise the given value is formatted;
     * getDisplayText passes that same previous value.
     */
    private String systemDisplayText(final DSSystemField dsSystemField, final JRecord record, final DbValue dbValue) {
        Object formatDbValue = null;
        final DbValue previousValue = dsSystemField.getPreviousValue();
        if (previousValue == null || previousValue.isNull()) {
            formatDbValue = "NULL";
        }
        else {
            formatDbValue = this.formatDbValue(dsSystemField, record, dbValue);
        }
        return (String)formatDbValue;
    }
    
    /**
     * Shares the cached format and formatter with getDisplayText, so whichever runs first fixes
     * them. Unlike getDisplayText, it builds the formatter without a time zone.
     */
    private String formatDbValue(final DSField dsField, final JRecord record, final DbValue dbValue) {
        Object o = null;
        Object text = null;
        if (this.format == null) {
            this.format = dsField.getTemplate().getFormat(dsField, record);
        }
        if (this.format.equals("")) {
            this.format = DataTypeUtils.getDefaultFormat(dbValue.getSqlType());
        }
        if (this.format != null && !this.format.equals("") && !this.format.equalsIgnoreCase("null")) {
            if (this.valueFormat == null) {
                this.valueFormat = ReportFormat.getOneFormat(dbValue.getSqlType(), this.format, dsField.getLocale());
            }
            if (dbValue instanceof DbArray) {
                final String updString = UpdLFString.getUpdString((String)dsField.getPropertyByName("ValueDelimiter").getObject());
                if (this.valueFormat != null) {
                    text = this.valueFormat.format(dbValue, updString);
                }
                else {
                    text = dbValue.toString();
                }
            }
            else if (this.valueFormat != null) {
                text = this.valueFormat.format(dbValue);
            }
            else {
                text = dbValue.toString();
            }
        }
        else {
            text = dbValue.toString();
        }
        return (String)text;
    }
    
    /**
     * Only system fields of types 8, 2, 3, 12, 16 or 13 count; any other type, or a non-system
     * field, returns false.
     */
    private boolean isTextSystemField(final DSField dsField) {
        boolean b = false;
        if (dsField instanceof DSSystemField) {
            final int fieldType = ((DSSystemField)dsField).getTemplate().getFieldType(dsField);
            if (fieldType == 8 || fieldType == 2 || fieldType == 3 || fieldType == 12 || fieldType == 16 || fieldType == 13) {
                b = true;
            }
        }
        return b;
    }
    
    /**
     * When true, DB fields store their raw value even when saveDbValue is false.
     */
    public void setNoBuffer(final boolean noBuffer) {
        this.noBuffer = noBuffer;
    }
    
    public boolean getNoBuffer() {
        return this.noBuffer;
    }
    
    public void setNlsManager(final JFieldValueNLSManager nlsManager) {
        this.nlsManager = nlsManager;
        if (nlsManager == null) {
            this.hasDataMapping = false;
        }
    }
    
    /**
     * Overwritten by the next create call, which recomputes beSaved from the template.
     */
    public void setBeSave(final boolean beSaved) {
        this.beSaved = beSaved;
    }
    
    public boolean canBeSaved() {
        return this.beSaved;
    }
    
    public TOCNode getTOCNode() {
        return TOCNodeCreator.creatorTocNode(this.rptField);
    }
    
    public boolean canBeSavedDbValue() {
        return this.saveDbValue;
    }
    
    /**
     * Fills a parameter field's texts, values and selection from the engine's parameter. Render
     * types other than 8 and 9 get one formatted text as the selection. For 8 and 9, the value
     * lists are filled and the selection comes from the template or from the runtime value. Every
     * path ends with setSelectedValues.
     */
    public static JRObjectResult createParameterField(final JReportEngine reportEngine, final JetRptParameterField jetRptParameterField, final JRecord record, final JRObjectResult jrObjectResult) {
        String s = "";
        Vector<String> vector = new Vector<String>();
        String substring = "";
        String s2 = "";
        Object o = null;
        final ParamDesc parameter = reportEngine.getParameter(jetRptParameterField.sNParameter);
        ((DSField)jrObjectResult).setRuntimeComvert(true);
        ((DSField)jrObjectResult).setFromEncoding(reportEngine.getCommunicator().getFromEncoding());
        ((DSField)jrObjectResult).setToEncoding(reportEngine.getCommunicator().getToEncoding());
        final JetRptMode jetRptMode = jetRptParameterField.getJetRptMode();
        int renderType = -1;
        if (jetRptMode != null) {
            final RptRenderer currentRender = jetRptMode.getCurrentRender();
            if (currentRender != null) {
                renderType = currentRender.getRenderType();
            }
        }
        // A missing mode or renderer leaves renderType at -1, which takes the single-text path.
        if (renderType != 9 && renderType != 8) {
            final DbValue value = parameter.getValue();
            if (parameter.isAllowAll() && parameter.isAllSelected()) {
                ((DSParameterField)jrObjectResult).setShowAll(true);
            }
            else {
                ((DSParameterField)jrObjectResult).setShowAll(false);
            }
            final String text = ((DSParameterField)jrObjectResult).getText(value, record);
            vector.add(0, text);
        }
        else {
            s = "";
            s2 = "";
            Vector<String> vector2 = null;
            Vector<String> vector3 = null;
            final DbValue value2 = parameter.getValue();
            // An array value is copied onto the field, and its texts and values take precedence
            // over the parameter's lists.
            if (value2 instanceof fArray) {
                ((DSParameterField)jrObjectResult).setValue((DbValue)value2.clone());
                if (parameter.isAllowAll() && parameter.isAllSelected()) {
                    ((DSParameterField)jrObjectResult).setShowAll(true);
                }
                else {
                    ((DSParameterField)jrObjectResult).setShowAll(false);
                }
                vector3 = (vector2 = ((DSParameterField)jrObjectResult).getMutiTexts());
            }
            // With getBeColumn 4, shown texts and values are added separately; otherwise only
            // values are added.
            if (parameter.getBeColumn() == 4) {
                if (vector3 == null) {
                    vector3 = parameter.getShowValues();
                }
                if (vector3 != null && vector3.size() > 0) {
                    for (int i = 0; i < vector3.size(); ++i) {
                        ((DSParameterField)jrObjectResult).addText(vector3.get(i));
                    }
                }
                if (vector2 == null) {
                    vector2 = parameter.getValues();
                }
                if (vector2 != null && vector2.size() > 0) {
                    for (int j = 0; j < vector2.size(); ++j) {
                        ((DSParameterField)jrObjectResult).addValue(vector2.get(j));
                    }
                }
            }
            else {
                if (vector2 == null) {
                    vector2 = parameter.getValues();
                }
                if (vector2 != null && vector2.size() > 0) {
                    for (int k = 0; k < vector2.size(); ++k) {
                        ((DSParameterField)jrObjectResult).add(vector2.get(k));
                    }
                }
            }
            // Without UseRuntimeSelected, type 9 uses SelectedValue, read per record when it is
            // bound. Other types use the SelectedValues list, and a non-multiple renderer also
            // inserts the first entry at index 0.
            if (!((JetBoolean)jetRptParameterField.getPropertyByName("UseRuntimeSelected")).get()) {
                if (jetRptParameterField.getJetRptMode().getCurrentRender().getRenderType() == 9) {
                    s = (jetRptParameterField.getPropertyByName("SelectedValue").isChangeByOther() && record != null) ? ((JetString)jrObjectResult.getPropertyByName("SelectedValue", record)).get() : ((JetString)jetRptParameterField.getPropertyByName("SelectedValue")).get();
                    vector.add(0, s);
                }
                else {
                    final boolean value3 = ((JetBoolean)jetRptParameterField.getJetRptMode().getCurrentRender().getRenderPropertyByName("Multiple")).get();
                    substring = "";
                    vector = (Vector<String>)((JetVector)jetRptParameterField.getPropertyByName("SelectedValues")).get();
                    if (!value3 && vector.size() > 0) {
                        substring = vector.get(0);
                        vector.add(0, substring);
                    }
                }
            }
            else {
                substring = "";
                final String s3 = ((JetString)jetRptParameterField.getPropertyByName("Format")).get();
                s = "";
                o = null;
                final Vector<String> values = ((DSParameterField)jrObjectResult).getValues();
                // The runtime value selects every listed value that its string starts with.
                // Example: value "AB" with values "A", "AB" and "B" selects "A" and "AB".
                final String s4 = value2.toString();
                if (values.size() > 0) {
                    for (int l = 0; l < values.size(); ++l) {
                        if (s4.startsWith(values.get(l))) {
                            vector.add(values.get(l));
                        }
                    }
                }
                else {
                    // With no values, a non-empty DisplayNull is added as text with value "null"
                    // and selected.
                    s = ((JetString)((DSParameterField)jrObjectResult).getPropertyByName("DisplayNull")).get();
                    if (s.length() > 0) {
                        ((DSParameterField)jrObjectResult).addText(s);
                        ((DSParameterField)jrObjectResult).addValue("null");
                        vector.add(0, s);
                    }
                }
            }
        }
        ((DSParameterField)jrObjectResult).setSelectedValues(vector);
        return jrObjectResult;
    }
    
    /**
     * Affects fonts and measurements made after the call; a font or size already resolved is not
     * recomputed.
     */
    public void setHighPrecision(final boolean highPrecision) {
        this.highPrecision = highPrecision;
    }
    
    public void setNlsBundle(final NLSBundleInfo nlsBundle) {
        this.nlsBundle = nlsBundle;
    }
    
    public boolean isHighPrecision() {
        return this.highPrecision;
    }
    
    /**
     * Conversion happens only when setToEncoding also sets a value other than -1.
     */
    public void setFromEncoding(final int fromEncoding) {
        this.fromEncoding = fromEncoding;
    }
    
    public void setToEncoding(final int toEncoding) {
        this.toEncoding = toEncoding;
    }
    
    /**
     * Splits s at each c and line-breaks every piece to width n2, appending the lines to vector.
     * Returns the height in pixels. A printable separator stays at the end of its piece and a
     * control character is dropped; an empty trailing piece is skipped. Example: "a,b" with ','
     * gives "a," and "b".
     */
    private int measureLines(Vector vector, final String s, final int n, final int n2, final Font font, final char c, boolean highPrecision) {
        int n3 = 0;
        final boolean b = !Character.isISOControl(c);
        if (s != null) {
            final String adjustString = Painter.adjustString(s);
            final Vector<String> vector2 = new Vector<String>();
            if (vector == null) {
                vector = new Vector();
            }
            int n4 = -1;
            int n5;
            do {
                n5 = n4 + 1;
                n4 = adjustString.indexOf(c, n5);
                if (n4 >= 0) {
                    if (b) {
                        vector2.addElement(adjustString.substring(n5, n4 + 1));
                    }
                    else {
                        vector2.addElement(adjustString.substring(n5, n4));
                    }
                }
                else if (n5 != adjustString.length()) {
                    vector2.addElement(adjustString.substring(n5));
                }
            } while (n4 >= 0);
            FontMetrics fontMetrics = null;
            float floatValue = 0.0f;
            boolean b2 = false;
            // Line heights are cached per font
            if (this.lineHeightCache != null) {
                final Object value = this.lineHeightCache.get(font);
                if (value != null) {
                    b2 = true;
                    floatValue = (float)value;
                }
                else {
                    b2 = false;
                }
            }
            if (!b2) {
                // High precision uses the height of "j" as the line height; otherwise the metrics
                // height plus n is used.
                if (highPrecision) {
                    floatValue = TextBreaker.charsHeight("j", font, highPrecision);
                }
                else {
                    if (font instanceof JFont) {
                        fontMetrics = ((JFont)font).getFontMetrics();
                    }
                    else {
                        fontMetrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
                    }
                    final float n6 = fontMetrics.getHeight() + ((n > 0) ? n : 0);
                    floatValue = n6;
                }
                if (this.lineHeightCache == null) {
                    this.lineHeightCache = new Hashtable();
                    this.lineHeightCache.put(font, new Float(floatValue));
                }
                else {
                    this.lineHeightCache.put(font, new Float(floatValue));
                }
            }
            for (int i = 0; i < vector2.size(); ++i) {
                final Vector lineBreaker = Painter.lineBreaker(vector2.elementAt(i), n2, font, highPrecision);
                for (int j = 0; j < lineBreaker.size(); ++j) {
                    vector.addElement(lineBreaker.elementAt(j));
                }
            }
            final int size = vector.size();
            // Low precision removes one n and the leading, then adds a gap for multiple lines.
            // Example: height 12, n 1, leading 0 and 3 lines give 13*3 - 1 - 0 + 4 = 42.
            if (highPrecision) {
                n3 = (int)(floatValue * size);
            }
            else {
                if (fontMetrics == null) {
                    fontMetrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
                }
                final int leading;
                n3 = (int)floatValue * size - n - (leading = fontMetrics.getLeading()) + ((size > 1) ? ((leading < 1) ? 4 : (2 * leading)) : 0);
            }
        }
        return n3;
    }
    
    /**
     * Creates a field that shows label s instead of a value. The cell is null, so suppress-if-null
     * can still apply. Auto-fit and word wrap reset to 16 for this and later calls, and fillField
     * lays out s through layoutText.
     */
    public JRObjectResult createMapAreaLabel(final JReportEngine reportEngine, final ExecuteEnv executeEnv, final JRecord record, final int n, final int n2, final String s) {
        if (this.rptField.getObjectType() == 258 && !((JetRptDBField)this.rptField).checkIsSummary()) {
            this.beSaved = ((JetRptDBField)this.rptField).canSaved();
        }
        else {
            this.beSaved = false;
        }
        final DbValue dbValue = null;
        final int objectType = this.rptField.getObjectType();
        final DSField dsField = (DSField)reportEngine.getRecycler().recycleADSObject(objectType);
        final byte autoFitMode = 16;
        this.wordWrapMode = autoFitMode;
        this.autoFitMode = autoFitMode;
        return this.fillField(reportEngine, executeEnv, record, n, n2, dsField, dbValue, objectType, s);
    }
    
    /**
     * Same measuring as renderText, but for the supplied label instead of the value. b is auto-fit
     * and b2 is word wrap, and an empty label leaves the field unchanged.
     */
    private void layoutText(final DSField dsField, final JRecord record, final DbValue dbValue, final boolean b, final boolean b2, final int n, final String s) {
        if (s != null && s.length() > 0) {
            int n2 = -1;
            final Font font = this.getFont(dsField, record);
            final int borderPixels = this.getBorderPixels(dsField);
            final int[] horizontalInsets = this.getHorizontalInsets(dsField, borderPixels);
            final int n3 = horizontalInsets[0] + horizontalInsets[1];
            if (b) {
                n2 = this.autoFit(dsField, font, s, n3, n, n2);
            }
            if (b2 && this.charsWidth) {
                this.wordWrap(dsField, borderPixels, n2, s, n3, font, record);
            }
        }
    }
}
