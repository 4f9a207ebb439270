/*
 * Writes the pages of a finished report into an .xls workbook through Apache POI's HSSF classes.
 * Pages are read twice from the Communicator. The first pass only records each exportable
 * element's absolute x and width, and assignColumns merges nearby positions into shared column
 * indexes. The second pass turns elements into text blocks with cached cell styles, and after each
 * page placeBlocks groups that page's blocks into rows and writes them as cells. Containers are
 * walked recursively while offsetStack accumulates their positions; colours are mapped to fixed
 * palette indexes, and a new sheet is started when the row limit would be passed.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * An instance holds all per-export state and serves a single export, because releaseResources
 * drops excelCache, pdTable and the palette cache that writeWorkbook needs again.
 */
public class ExportToXlsBiff8 extends AbstractExporter {

  /**
   * Accumulated offsets of the containers being walked: the (0,0) entry pushed in writeWorkbook
   * stays at the bottom, each container pushes its own offset on entry and pops it on exit, and
   * peek() gives the dx and dy to add to a child's own x and y.
   */
  private Stack offsetStack;

  /**
   * All text blocks built for the page being processed in the second pass; placeBlocks assigns
   * them to rows and empties the vector after each page.
   */
  private Vector textBlocks;

  /**
   * Maps a row key from rowKey to the first block stored under it; placeBlocks then overwrites
   * each value with that key's row index and clears the table once the cells are built.
   */
  private Hashtable blockKeys;

  /**
   * Shared by every style builder: the block builders key it by a string of font and colour
   * settings, createResultStyle adds wrap and alignment to its string, and createFieldStyle keys
   * it by the field's template object.
   */
  private Hashtable styleCache;

  private HSSFWorkbook workbook;

  /**
   * Set from JRLog.isError(2) in the constructor; when true, writeWorkbook opens and closes an
   * extra log indent around the export.
   */
  private boolean logErrorElements;

  /**
   * Chooses in addParagraph between one merged block per paragraph and one block per
   * paragraph-text child.
   */
  private boolean mergeParagraphs = true;

  /**
   * When true, addTextObj joins the visible fields of a text object into one block instead of
   * walking it as a container.
   */
  private boolean textObjectAsText = true;

  /**
   * Row limit per sheet, read from the first header and kept within 1 to 32000 by writeWorkbook.
   */
  private int rowsPerSheet;

  /**
   * Decides which results are exported and which count as text fields, and supplies Excel font
   * names, font styles, border styles and per-field word wrap.
   */
  private ExcelCache excelCache;

  /**
   * wrapPerCell and wrapAllText come from the word-wrap type and are read only by resolveWrap.
   */
  private boolean wrapPerCell = false;

  private boolean wrapAllText = false;

  // true while the first pass only collects column positions, false while cells are produced
  private boolean collectingPass = true;

  /**
   * Word-wrap type 0 lets each element's own wrap flag decide, type 2 makes resolveWrap return
   * true for every call, and any other value leaves both flags false so resolveWrap never wraps;
   * the same type is handed to excelCache, which decides wrap for field styles.
   */
  public ExportToXlsBiff8(Communicator comm, ExcelParameter args) {
    _commu = comm;
    int wrapType = args.getWordWrapType();
    if (wrapType == 0) {
      this.wrapPerCell = true;
    } else if (wrapType == 2) {
      this.wrapAllText = true;
    }
    logErrorElements = JRLog.isError(2);
    excelCache = new ExcelCache(false, null, "excel2000");
    excelCache.setWordWrap(wrapType);
  }

  /**
   * Appends .xls when the name lacks it, writes the workbook to that file and closes the file in a
   * finally block even when the export fails; the returned list holds only the name actually
   * written, so "sales" gives a list with "sales.xls".
   */
  public List exportToFile(String filename) throws ExpException,
      JRStopEngineException {

    checkFilePathExist(filename);

    OutputStream out = null;

    String actualfileName = null;
    if (!filename.endsWith(EXP)) {
      actualfileName = filename + EXP;
    } else {
      actualfileName = filename;
    }

    try {
      out = new FileOutputStream(actualfileName);
    } catch (FileNotFoundException e) {
      treatIOException(e, actualfileName, true);
    }

    try {
      exportToStream(out);
    } finally {
      try {
        out.close();
      } catch (IOException e) {
        treatIOException(e, actualfileName, true);
      }
    }

    List list = new ArrayList(1);
    list.add(actualfileName);
    return list;
  }

  /**
   * Wraps the caller's stream in a buffer and flushes it but leaves it open for the caller;
   * IOExceptions go to treatIOException, and releaseResources runs in every case, so the instance
   * can't run another export afterwards.
   */
  public void exportToStream(OutputStream io) throws ExpException,
      JRStopEngineException {

    checkOutputStream(io);

    BufferedOutputStream ops = new BufferedOutputStream(io);

    try {
      writeWorkbook(ops);
      ops.flush();
    } catch (IOException e) {
      treatIOException(e, null, false);
    } finally {
      releaseResources();
    }
  }

  /**
   * Empties and drops the caches, tables and palette held for the export so the workbook and its
   * styles can be collected; the output stream is not touched here.
   */
  private void releaseResources() {
    workbook = null;
    if (excelCache != null) {
      excelCache.clear();
      excelCache = null;
    }
    if (fontTemplates != null) {
      fontTemplates.clear();
      fontTemplates = null;
    }
    palette = null;
    if (colorIndexByColor != null) {
      colorIndexByColor.clear();
      colorIndexByColor = null;
    }
    if (pdTable != null) {
      pdTable.clear();
      pdTable = null;
    }
    if (columnIndexes != null) {
      columnIndexes.clear();
      columnIndexes = null;
    }
    columnWidths = null;
    if (templateFonts != null) {
      templateFonts.clear();
      templateFonts = null;
    }
    if (textBlocks != null) {
      textBlocks.clear();
      textBlocks = null;
    }
    if (styleCache != null) {
      styleCache.clear();
      styleCache = null;
    }
    if (pointKeys != null) {
      pointKeys.clear();
      pointKeys = null;
    }
    if (blockKeys != null) {
      blockKeys.clear();
      blockKeys = null;
    }
  }

  /**
   * Runs the whole export: palette setup, sheet size, encoding choice, a first pass over all pages
   * that collects column positions, column assignment, then a second pass that builds blocks and
   * writes each page's rows before the workbook is serialized to out. Both passes must meet the
   * same elements with the same x and width, because the second pass looks up each block's column
   * from what the first recorded.
   */
  private void writeWorkbook(BufferedOutputStream out) throws IOException,
      ExpException, JRStopEngineException {

    waitCommunicator();

    // Must run before any style is built, since colorIndexOf searches palette and reads the
    // colorIndexByColor entries seeded here.
    initPalette();

    // A header value of 0 or below, or above 32000, falls back to 32000 rows per sheet; the cap
    // also keeps row numbers within the short cast in placeBlocks.
    rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
    if (rowsPerSheet <= 0 || rowsPerSheet > 32000) {
      rowsPerSheet = 32000;
    }
    excelCache.setPJFVersion(_commu.getHeaderInfo(0)
        .getPJFVersion());

    long timeBegin = 0;
    // time spent fetching pages, left out of the reported overhead
    long timeFetch = 0;
    long t = 0;
    boolean traceExport = JRLog.isTrace(4);
    if (traceExport) {
      JRLog.indent("Export to excel 2000");
      timeBegin = System.currentTimeMillis();
      JRLog.trace(4, 4402201, new Timestamp(timeBegin));
    }

    if (logErrorElements) {
      JRLog.indent("Export to excel 2000 error element");
    }

    // Fresh per-export state; releaseResources drops it again when the export ends.
    textBlocks = new Vector();

    offsetStack = new Stack();

    blockKeys = new Hashtable();

    styleCache = new Hashtable();

    workbook = new HSSFWorkbook();

    // The (0,0) base stays at the bottom of offsetStack for the whole export, so top-level page
    // objects are placed at their own coordinates.
    Offset base = new Offset(0, 0);

    offsetStack.push(base);

    // A missing or empty encoding is treated as UTF-8; GB-prefixed encodings, MS950 and Big5
    // switch every cell written later to UTF-16 cell encoding, while other encodings leave the
    // cell encoding untouched.
    String encoding = _commu.getEncoding();
    if (encoding == null || encoding.length() == 0) {
      encoding = "UTF-8";
    }
    if (encoding.startsWith("GB") || "MS950".equals(encoding)
        || "Big5".equals(encoding)) {
      this.doubleByteEncoding = true;
      this.cellEncoding = HSSFCell.ENCODING_UTF_16;
    }

    // First pass: collectingPass is still true, so the add methods record x and width pairs in
    // pdTable instead of building blocks and styles.
    CommEnumeration pages = new CommEnumeration(_commu);

    while (pages.hasMoreElements()) {
      ExportUtil.checkStop(_commu);
      t = System.currentTimeMillis();
      DSPage page = (DSPage) pages.nextElement();
      timeFetch += (System.currentTimeMillis() - t);
      addPage(page);
    }

    // Columns are fixed once from all pages, so every sheet shares one column layout;
    // collectingPass may flip only after this, because the second pass reads columnIndexes.
    assignColumns();
    this.collectingPass = false;

    // Second pass re-reads the pages from the communicator; each page's blocks become rows in
    // placeBlocks before the next page is fetched, so rows from different pages never merge.
    CommEnumeration pageEnum = new CommEnumeration(_commu);

    while (pageEnum.hasMoreElements()) {
      ExportUtil.checkStop(_commu);
      t = System.currentTimeMillis();
      DSPage page = (DSPage) pageEnum.nextElement();
      timeFetch += (System.currentTimeMillis() - t);
      addPage(page);
      placeBlocks();
    }
    // The last sheet's widths are applied here, because placeBlocks applies widths only when it
    // leaves a sheet for a new one; sheet stays null when no page produced a block.
    if (sheet != null) {
      applyColumnWidths();
    }

    workbook.write(out);

    if (this.logErrorElements) {
      JRLog.deIndent("Export to excel 2000 error element");
    }
    if (traceExport) {
      long timeEnd = System.currentTimeMillis();
      JRLog.trace(4, 4402202, new Timestamp(timeEnd));
      // Reported time is end minus begin minus fetch time, e.g. 5000 ms overall with 1200 ms spent
      // fetching logs 3800.
      JRLog.trace(4, 4402203, new Long(timeEnd - timeBegin - timeFetch));
      JRLog.deIndent("Export to excel 2000");

    }
    if (JRLog.isAd()) {
      JRLog.print("Successed produce the excel 2000");
    }
  }

  /**
   * Maps each PD collected in pdTable to its column index; filled once by assignColumns and read
   * by placeBlocks for every cell.
   */
  private Hashtable columnIndexes = new Hashtable();

  // sorts the collected x positions and merges close ones into columns
  private void assignColumns() {
    // With nothing collected, no columns are assigned and columnWidths stays unset.
    int total = pdTable.size();
    if (total == 0) {
      return;
    }
    // Insertion sort by x, with the narrower width first when x is equal; an entry is inserted
    // before the first entry it is smaller than, so equal entries keep their collection order.
    PD[] a = new PD[total];
    int count = 0;
    for (int i = 0; i < total; i++) {
      PD p = pdTable.get(i);
      int index;
      for (index = 0; index < count; index++) {
        if ((p.getPoint() < a[index].getPoint())
            || (p.getPoint() == a[index].getPoint() && p.getDimension() < a[index].getDimension())) {
          break;
        }
      }

      System.arraycopy(a, index, a, index + 1, count - index);
      a[index] = p;
      count++;
    }

    // The sorted list is swept: start is the threshold below which an entry joins the current
    // column, namely x plus a third of the narrowest width seen in it, and end holds that
    // narrowest width. For (100,90), (120,60), (200,50): start is 130, so 120 joins column 0 and
    // resets start to 140, and 200 opens column 1.
    short colIndex = 0;
    int start = a[0].getPoint() + (a[0].getDimension() / 3), end = a[0].getDimension();
    columnIndexes.put(a[0], new Short(colIndex));

    for (int j = 0; j < count; j++) {
      if (a[j].getPoint() < start) {
        columnIndexes.put(a[j], new Short(colIndex));
        // A narrower member resets the threshold from its own x and width; wider members leave it
        // unchanged.
        if (a[j].getDimension() < end) {
          start = a[j].getPoint() + (a[j].getDimension() / 3);
          end = a[j].getDimension();
        }
      } else {
        columnIndexes.put(a[j], new Short(++colIndex));
        start = a[j].getPoint() + (a[j].getDimension() / 3);
        end = a[j].getDimension();
      }
    }

    // One width slot per column, sized by the highest index assigned; resetColumnWidths fills it
    // with -1 for each new sheet.
    columnWidths = new short[colIndex + 1];

  }


  class PDList {
  }

  /**
   * Top-level objects of a page are added with start y 0; containers among them recurse through
   * addResult.
   */
  private void addPage(DSPage page) {
    for (int i = 0, j = page.size(); i < j; i++) {
      JRObjectResult result = page.getObject(i);
      addResult(result, 0);
    }
  }

  private void addSection(DSSection section, int startYPos) {
    addElement(section, startYPos);
  }

  private void addSubReport(DSSubReport subReport, int startYPos) {
    addElement(subReport, startYPos);
  }

  /**
   * Pushes the container's offset, built from the current top, its x and its y from getYPos, so
   * children add it to their own coordinates; children get the container's start y position, which
   * getYPos subtracts from their y. The pop restores the outer offset, so push and pop must stay
   * paired for every container.
   */
  private void addElement(DSContainer parent, int startYPos) {

    offsetStack.push(new Offset((Offset) offsetStack.peek(), parent.getX(),
        getYPos(parent, startYPos)));

    int totalYPos = parent.getStartYPos();
    List children = asList(parent.getChildren());
    for (int i = 0, j = children.size(); i < j; i++) {
      JRObjectResult result = (JRObjectResult) children.get(i);
      addResult(result, totalYPos);
    }
    offsetStack.pop();
  }

  /**
   * Central dispatcher for page objects, container children and paragraph specials alike:
   * references are followed first, results refused by isExportable are dropped, and the rest go by
   * object type to the matching add method.
   */
  private void addResult(JRObjectResult result, int startYPos) {

    result = resolveReference(result);

    if (isExportable(result)) {
      int type = result.getObjectType();
      // Types with bit 0x20 set are chosen by their exact value; any such type not listed is
      // walked as a plain container.
      if ((type & 0x20) == 0x20) {
        switch (type) {
        case 34:
          addCrossTab((DSCrossTab) result, startYPos);
          break;
        case 33:
        case 37:
        case 45:
          addSubReport((DSSubReport) result, startYPos);
          break;
        case 36:
          addTextObj((DSTextObj) result, startYPos);
          break;
        case 262178:
          addParagraph((DSParagraph) result, startYPos);
          break;
        case 262179:
          addTableObject((DSTableObject) result, startYPos);
          break;
        case 262183:
          addMultiValueContainer((DSMultiValueContainer) result);
          break;
        default:
          DSContainer container = (DSContainer) result;
          addElement(container, startYPos);
          break;
        }
      } else if ((type == 261)
          && (((DSParameterField) result).getStartLine() == 0)) {
        addParameterField((DSParameterField) result);
      } else if (((type & 0x100) == 0x100)
          && (((DSField) result).getStartLine() != -1)) {
        // Results with bit 0x100 set are exported as text fields unless their start line is -1.
        addTextField((DSField) result, startYPos);
      } else if ((type & 0x200) == 0x200) {
        addSection((DSSection) result, startYPos);
      } else if (type == 4096) {
        // Type 4096 results go through their UDO render class.
        addUdoResult((JRVisiableResult) result, startYPos);
      } else {
        // Any other container is walked; other leaf results are dropped, with a log line when
        // JRLog.isAd() holds.
        if (result instanceof DSContainer) {
          DSContainer container = (DSContainer) result;
          addElement(container, startYPos);
        } else if (JRLog.isAd()) {
          JRLog
              .print("Now, can not treat this DSObject, it is not a container! "
                  + result + " type is : " + type);
        }
      }
    }
  }

  private void addCrossTab(DSCrossTab crossTab, int startYPos) {
    addElement(crossTab, startYPos);
  }

  /**
   * Instantiates the render class named by the UDORenderName property and hands it the result, but
   * only hyperlink results are then exported: the first pass records their column, the second
   * builds a block from displayValue, showing null as an empty cell. Any exception, such as a
   * render class that can't be loaded or instantiated, is logged and the result skipped.
   */
  private void addUdoResult(JRVisiableResult result, int startYPos) {

    try {
      String className = (String) result.getPropertyByName("UDORenderName")
          .getObject();
      JRObjectRender udo = (JRObjectRender) DynamicClassManager.getInstance()
          .getClass(className).newInstance();
      if (udo == null) {
        return;
      }
      udo.setProperty(result);

      if (result instanceof JHyperLinkRslt) {
        if (collectingPass) {
          Offset offset = (Offset) offsetStack.peek();
          int x = result.getX() + offset.dx;
          pdTable.put(x, result.getWidth());
        } else {
          Offset offset = (Offset) offsetStack.peek();
          int x = result.getX() + offset.dx;
          int y = getYPos(result, startYPos) + offset.dy;
          int width = result.getWidth();
          int height = result.getHeight();
          String value = (String) result.getPropertyByName("displayValue")
              .getObject();
          if (value == null) {
            value = "";
          }
          HSSFCellStyle cellStyle = createResultStyle(result);
          // The fontSize property is in report units; converting to inches and multiplying by 72
          // gives points, e.g. half an inch becomes 36.
          short fontSize = (short) (Unit.convertUnitToInch(((Integer) result
              .getPropertyByName("fontSize").getObject()).intValue()) * 72);
          TxtBlock field = new TxtBlock(x, y, width, height, value, cellStyle,
              fontSize);
          textBlocks.addElement(field);
          // Only the first block under a row key is stored in blockKeys, which placeBlocks sorts
          // into rows; the block itself is kept in textBlocks either way and later joins its key's
          // row.
          Object key = rowKey(field);
          if (blockKeys.get(key) == null) {
            blockKeys.put(key, field);
          }
        }
      }
    } catch (Exception e) {
      JRLog.error(2, e);
    }
  }

  /**
   * List renders become one newline-joined text that asks for wrapping; drop-down and plain text
   * renders give one text without wrap, and an empty text is skipped. Other render types produce
   * nothing.
   */
  private void addMultiValueContainer(DSMultiValueContainer result) {
    Render render = result.getRender();
    if (render instanceof RenderList) {
      String text = listText((RenderList) render);
      if (text != null) {
        addContainerText(text, result, true);
      }
    } else {
      String text = null;
      if (render instanceof RenderDropDownList) {
        text = dropDownText((RenderDropDownList) render);
      } else if (render instanceof RenderText) {
        text = render.getText();
      }
      if (text != null && text.length() != 0) {
        addContainerText(text, result, false);
      }
    }
  }

  /**
   * Returns the selection if it is one of the render's texts, else the first text; null when
   * nothing is selected or the list is empty. For texts A and B with selection C the result is A.
   */
  private String dropDownText(RenderDropDownList render) {
    String text = null;
    String selected = render.getSelectedTexts();
    List texts = render.getTexts();

    if (selected != null && texts != null && texts.size() != 0) {
      if (texts.contains(selected)) {
        text = selected;
      } else {
        text = (String) texts.get(0);
      }
    }
    return text;
  }

  private String listText(RenderList render) {
    List texts;
    List selected = render.getSelectedText();
    List renderList = render.getTexts();
    String text = null;

    // Selected entries that are not among the render's texts are dropped; if none remains, all
    // texts are shown instead.
    if (selected != null && selected.size() != 0) {
      texts = new ArrayList(selected.size());
      boolean found = false;
      for (int i = 0; i < selected.size(); i++) {
        if (renderList.contains(selected.get(i))) {
          found = true;
          texts.add(selected.get(i));
        }
      }
      if (!found) {
        texts = renderList;
      }
    } else {
      texts = renderList;
    }
    // Entries are joined with newlines, e.g. A, B and C give "A\nB\nC"; null when there is nothing
    // to show.
    if (texts != null && texts.size() != 0) {
      text = (String) texts.get(0);
      for (int i = 1; i < texts.size(); i++) {
        text += "\n" + texts.get(i);
      }
    }
    return text;
  }

  /**
   * Null renders are skipped in both passes. The first pass records a column only for list,
   * drop-down and text renders, the same three types from which the second pass can build text.
   */
  private void addParameterField(DSParameterField field) {
    Render render = field.getRender();
    if (render == null) {
      return;
    }
    if (collectingPass) {
      boolean flag = render instanceof RenderList
          || render instanceof RenderDropDownList
          || render instanceof RenderText;
      if (flag) {
        Offset offset = (Offset) offsetStack.peek();
        int x = field.getX() + offset.dx;
        pdTable.put(x, field.getWidth());
      }
    } else {
      String text;
      if (render instanceof RenderList) {
        text = listText((RenderList) render);
        if (text != null) {
          addFieldText(text, field, true);
        }
      } else {
        text = null;
        if (render instanceof RenderDropDownList) {
          text = dropDownText((RenderDropDownList) render);
        } else if (render instanceof RenderText) {
          // A text render uses the field's string form rather than the render text that
          // addMultiValueContainer uses.
          text = field.toString();
        }
        if (text != null && text.length() > 0) {
          addFieldText(text, field, false);
        }
      }
    }
  }

  /**
   * Builds a block at the field's own x and y plus the current offset; y doesn't go through
   * getYPos here. The style is reused when face, size, bold, italic, foreground index and
   * background index all match: face Serif, size 10, bold, not italic, foreground 8 and background
   * 9 give the key "Serif*10*108*9".
   */
  private void addFieldText(String text, DSParameterField field, boolean wrap) {

    Offset offset = (Offset) offsetStack.peek();
    int x = field.getX() + offset.dx;
    int y = field.getY() + offset.dy;
    int width = field.getWidth();
    int height = field.getHeight();
    String fontFace = mapFontName(getTrimmedString(field, "FontFace"));
    short fontSize = (short) (Unit.convertUnitToInch(getNumberProperty(field, "FontSize")) * 72);
    boolean bold = getBooleanValue(field, "Bold");
    boolean italic = getBooleanValue(field, "Italic");
    // The background falls back through cross-tab grid cells and parent containers via
    // fieldBackground, unlike addParagraphBlock and addTextBlock, which read only the element's
    // own Background property.
    Color foreColor = getColorValue(field, "Foreground"), backColor = fieldBackground(field);
    short foreground = paletteIndexOf(foreColor, false);

    String key = fontFace + "*" + fontSize + "*" + (bold ? "1" : "0")
        + (italic ? "1" : "0") + foreground;
    key += "*" + paletteIndexOf(backColor, true);
    HSSFCellStyle cellStyle;
    if (styleCache.isEmpty() || !styleCache.containsKey(key)) {
      HSSFFont font = workbook.createFont();
      font.setFontHeightInPoints(fontSize);
      font.setFontName(fontFace);
      font.setItalic(italic);
      font.setBoldweight(bold ? (short) 700 : (short) 190);
      font.setColor(foreground);

      cellStyle = workbook.createCellStyle();

      // The fill colour is always set, but the solid pattern only when a background exists, so a
      // null background leaves the cell unfilled.
      cellStyle.setFillForegroundColor(paletteIndexOf(backColor, true));
      if (backColor != null) {
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      }
      // Wrap is set only when the caller asks and resolveWrap agrees; otherwise the new style
      // keeps its default.
      if (wrap) {
        cellStyle.setWrapText(resolveWrap(true));
      }
      cellStyle.setFont(font);
      styleCache.put(key, cellStyle);
    } else {
      cellStyle = (HSSFCellStyle) styleCache.get(key);
    }

    TxtBlock block = new TxtBlock(x, y, width, height, text, cellStyle,
        fontSize);
    textBlocks.addElement(block);
    Object key2 = rowKey(block);
    if (blockKeys.get(key2) == null) {
      blockKeys.put(key2, block);
    }
  }

  /**
   * The first pass only records the column; the second builds a style keyed like addFieldText's,
   * with the foreground fixed to black and the background read from the container's own property.
   */
  private void addContainerText(String text,
      DSMultiValueContainer multiContainer, boolean wrap) {
    if (collectingPass) {
      Offset offset = (Offset) offsetStack.peek();
      int x = multiContainer.getX() + offset.dx;
      pdTable.put(x, multiContainer.getWidth());
    } else {

      Offset offset = (Offset) offsetStack.peek();
      int x = multiContainer.getX() + offset.dx;
      int y = multiContainer.getY() + offset.dy;
      int width = multiContainer.getWidth();
      int height = multiContainer.getHeight();
      String fontFace = mapFontName(getTrimmedString(multiContainer,
          "FontFace"));

      short fontSize = (short) (Unit.convertUnitToInch(getNumberProperty(
          multiContainer, "FontSize")) * 72);
      boolean bold = getBooleanValue(multiContainer, "Bold");
      boolean italic = getBooleanValue(multiContainer, "Italic");
      Color foreColor = null;
      foreColor = Color.black;

      Color backColor = getColorValue(multiContainer, "Background");
      short foreground = paletteIndexOf(foreColor, false);

      String key = fontFace + "*" + fontSize + "*" + (bold ? "1" : "0")
          + (italic ? "1" : "0") + foreground;
      key += "*" + paletteIndexOf(backColor, true);
      HSSFCellStyle cellStyle;
      if (!styleCache.containsKey(key)) {
        HSSFFont font = workbook.createFont();
        font.setFontHeightInPoints(fontSize);
        font.setFontName(fontFace);
        font.setItalic(italic);
        font
            .setBoldweight(bold ? (short) 700 : (short) 190);
        font.setColor(foreground);

        cellStyle = workbook.createCellStyle();
        cellStyle.setFillForegroundColor(paletteIndexOf(backColor, true));
        if (backColor != null) {
          cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }

        if (wrap) {
          cellStyle.setWrapText(resolveWrap(true));
        }
        cellStyle.setFont(font);

        styleCache.put(key, cellStyle);
      } else {
        cellStyle = (HSSFCellStyle) styleCache.get(key);
      }

      TxtBlock block = new TxtBlock(x, y, width, height, text, cellStyle,
          fontSize);
      textBlocks.addElement(block);
      Object key2 = rowKey(block);
      if (blockKeys.get(key2) == null) {
        blockKeys.put(key2, block);
      }

    }
  }

  /**
   * In merge mode the exportable paragraph-text children and text-rendered fields are concatenated
   * into one block spanning the whole paragraph, while fields whose position property is 3 are set
   * aside and exported afterwards as results of their own. The other mode walks the children one
   * by one.
   */
  private void addParagraph(DSParagraph paragraph, int startYPos) {

    if (mergeParagraphs) {
      List children = asList(paragraph.getChildren());
      int total = children.size();
      String text = "";
      ArrayList specials = new ArrayList(2);
      if (total > 0) {
        for (int i = 0; i < total; i++) {
          JRObjectResult result = (JRObjectResult) children.get(i);
          // Children refused by isExportable add no text.
          if (isExportable(result)) {

            if (result instanceof DSParagraphText) {
              String paraText = ((DSParagraphText) result).getText();
              if (paraText != null) {
                text += paraText;
              }
            } else if (result instanceof DSField) {
              DSField field = (DSField) result;
              if (getIntProperty(field, "position") == 3) {
                specials.add(field);
              } else if (((DSField) result).getRender() instanceof RenderText) {
                String paraText = result.toString();
                if (paraText != null) {
                  text += paraText;
                }
              }
            }

          }
        }
      }

      // A paragraph without text gives no block and records no column, though its set-aside fields
      // are still exported below.
      if (text.length() != 0) {
        if (collectingPass) {
          Offset offset = (Offset) offsetStack.peek();
          int x = paragraph.getX() + offset.dx;
          pdTable.put(x, paragraph.getWidth());
        } else {
          Offset offset = (Offset) offsetStack.peek();
          addParagraphBlock(paragraph.getX() + offset.dx, getYPos(paragraph,
              startYPos)
              + offset.dy, paragraph.getWidth(), paragraph.getHeight(), text,
              paragraph);
        }

      }

      // Set-aside fields are placed relative to the paragraph: its offset is pushed, and each
      // field goes through addResult with the paragraph's start y position, so it takes part in
      // both passes like any other field.
      if (specials.size() != 0) {
        offsetStack.push(new Offset((Offset) offsetStack.peek(), paragraph
            .getX(), getYPos(paragraph, startYPos)));
        int total2 = paragraph.getStartYPos();
        for (int i = 0; i < specials.size(); i++) {
          addResult((DSField) specials.get(i), total2);
        }
        offsetStack.pop();
      }

    } else {
      // Each paragraph-text child with text becomes its own block via addTextBlock; other children
      // are dispatched through addResult.
      offsetStack.push(new Offset((Offset) offsetStack.peek(), paragraph
          .getX(), getYPos(paragraph, startYPos)));
      List children = asList(paragraph.getChildren());
      int total = paragraph.getStartYPos();
      for (int i = 0, j = children.size(); i < j; i++) {
        JRObjectResult result = (JRObjectResult) children.get(i);
        if (isExportable(result)) {
          if (result instanceof DSParagraphText) {
            DSParagraphText field = (DSParagraphText) result;
            String paraText = field.getText();
            if (paraText != null && paraText.length() > 0) {
              Offset offset = (Offset) offsetStack.peek();
              addTextBlock(field.getX() + offset.dx, getYPos(field, total)
                  + offset.dy, field.getWidth(), field.getHeight(), paraText,
                  field);
            }
          } else {
            addResult(result, total);
          }
        }
      }

      offsetStack.pop();
    }
  }

  /**
   * Same style key as the other block builders, but a new style asks resolveWrap with true, so
   * merged paragraphs wrap under word-wrap types 0 and 2.
   */
  private void addParagraphBlock(int x, int y, int width, int height,
      String text, DSParagraph paragraph) {

    String fontFace = mapFontName(getTrimmedString(paragraph, "FontFace"));
    short fontSize = (short) (Unit.convertUnitToInch(getNumberProperty(
        paragraph, "FontSize")) * 72);
    boolean bold = getBooleanValue(paragraph, "Bold");
    boolean italic = getBooleanValue(paragraph, "Italic");

    Color foreColor = getColorValue(paragraph, "Foreground");
    Color backColor = getColorValue(paragraph, "Background");
    short foreground = paletteIndexOf(foreColor, false);

    String key = fontFace + "*" + fontSize + "*" + (bold ? "1" : "0")
        + (italic ? "1" : "0") + foreground;
    key += "*" + paletteIndexOf(backColor, true);
    HSSFCellStyle cellStyle;
    if (!styleCache.containsKey(key)) {
      HSSFFont font = workbook.createFont();
      font.setFontHeightInPoints(fontSize);
      font.setFontName(fontFace);
      font.setItalic(italic);
      font.setBoldweight(bold ? (short) 700 : (short) 190);
      font.setColor(foreground);

      cellStyle = workbook.createCellStyle();
      cellStyle.setFillForegroundColor(paletteIndexOf(backColor, true));
      if (backColor != null) {
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      }
      cellStyle.setWrapText(resolveWrap(true));
      cellStyle.setFont(font);
      styleCache.put(key, cellStyle);
    } else {
      cellStyle = (HSSFCellStyle) styleCache.get(key);
    }

    TxtBlock block = new TxtBlock(x, y, width, height, text, cellStyle,
        fontSize);
    textBlocks.addElement(block);
    Object key2 = rowKey(block);
    if (blockKeys.get(key2) == null) {
      blockKeys.put(key2, block);
    }
  }

  private void addTableObject(DSTableObject tableObject, int startYPos) {
    addElement(tableObject, startYPos);
  }

  /**
   * With textObjectAsText on, a text object with children records its column in the first pass,
   * and in the second the string forms of its visible children with bit 0x100 set are joined into
   * one block in the text object's frame. Objects without children add nothing; with the flag off
   * the object is walked as a container.
   */
  private void addTextObj(DSTextObj textObj, int startYPos) {

    if (textObjectAsText) {
      DSField dbField = null;
      String text = "";
      List children = textObj.getChildren();
      int total = children.size();
      if (total > 0) {
        if (collectingPass) {
          Offset offset = (Offset) offsetStack.peek();
          int x = textObj.getX() + offset.dx;
          pdTable.put(x, textObj.getWidth());
        } else {
          for (int i = 0; i < total; i++) {
            JRObjectResult result = (JRObjectResult) children.get(i);
            int type = result.getObjectType();
            boolean invisible = getBooleanProperty(result, "Invisible");

            if (!invisible && (type & 0x100) == 0x100) {
              DSField field = (DSField) result;
              // The field that styles the block is the first one that is not a DSDBField, or the
              // last field when all are DSDBFields: each DSDBField held so far is replaced by the
              // next field.
              if (dbField == null || dbField instanceof DSDBField) {
                dbField = field;
              }
              text = text + field.toString();
            }
          }

          if (text.length() > 0) {
            Offset offset = (Offset) offsetStack.peek();
            addFieldBlock(textObj.getX() + offset.dx, getYPos(textObj,
                startYPos)
                + offset.dy, textObj.getWidth(), textObj.getHeight(), text,
                dbField);
          }
        }
      }
    } else {
      addElement(textObj, startYPos);
    }
  }

  /**
   * Collects the absolute x and width of every exported element in the first pass; assignColumns
   * sorts its entries, and placeBlocks finds a block's column with getPD on the same x and width.
   */
  private PDTable pdTable = new PDTable(256);

  private void addTextField(DSField textField, int startYPos) {

    // Only fields that excelCache accepts as text fields are exported.
    boolean report = excelCache.isTextField(textField);

    if (report) {

      if (collectingPass) {
        Offset offset = (Offset) offsetStack.peek();
        int x = textField.getX() + offset.dx;
        pdTable.put(x, textField.getWidth());
      } else {
        String text = textField.toString();

        if (text != null) {

          int[][] shade = textField.getLineBreakPos();
          if (shade == null)
            ;
          else {
            text = Painter.adjustString(text);

            // For type 257 a start line outside the break table drops the piece, and a negative
            // end line keeps the whole adjusted text.
            if (textField.getObjectType() == 257) {

              int start = textField.getStartLine();
              if (start < 0 || start >= shade.length) {
                return;
              }
              int end = textField.getEndLine();
              if (end >= 0) {
                int last = Math.min(shade.length - 1, end);
                if (last < 0) {
                  last = 0;
                }
                text = text.substring(shade[start][0], shade[last][0]
                    + shade[last][1]);
              }
            } else if (text.length() > 50) {

              // Other types are cut only when the text is longer than 50 characters; a negative
              // end line is logged as an error and the piece skipped.
              int start = textField.getStartLine();

              int end = textField.getEndLine();
              if (end < 0) {
                JRLog.error(2, 2405109, new Object[] {
                    new Integer(text.length()), new Integer(end) });
                return;
              }
              int last = Math.min(shade.length - 1, end);
              if (last < 0) {
                last = 0;
              }
              text = text.substring(shade[start][0], shade[last][0]
                  + shade[last][1]);
            } else {

              // Short text of other types is kept whole, and pieces with a start line above 0
              // export nothing.
              if (textField.getStartLine() > 0) {
                return;
              } 
            }
          }
          // Placement: x plus the offset's dx, and y from getYPos relative to the parent's start y
          // plus the offset's dy.
          Offset offset = (Offset) offsetStack.peek();
          addFieldBlock(textField.getX() + offset.dx, getYPos(textField,
              startYPos)
              + offset.dy, textField.getWidth(), textField.getHeight(), text,
              textField);
        }

      }
    }
  }

  /**
   * A result must pass excelCache.isExport and must not have one of the listed object types, which
   * are excluded whatever excelCache says.
   */
  private boolean isExportable(JRObjectResult result) {

    boolean isExportable = excelCache.isExport(result);
    if (!isExportable) {
      return false;
    }
    switch (result.getObjectType()) {
    case 18:
    case 19:
    case 20:
    case 22:
    case 23:
    case 71:
    case 128:
    case 129:
      isExportable = false;
      break;
    default:
      break;
    }
    return isExportable;
  }

  private boolean firstIndent = true;

  /**
   * Builds a block for one paragraph-text child with its own font and colours; unlike the other
   * builders it never sets wrap on a new style.
   */
  private void addTextBlock(int x, int y, int width, int height, String text,
      DSParagraphText field) {

    String fontFace = mapFontName(getTrimmedString(field, "FontFace"));
    short fontSize = (short) (Unit.convertUnitToInch(getNumberProperty(field,
        "FontSize")) * 72);
    boolean bold = getBooleanValue(field, "Bold");
    boolean italic = getBooleanValue(field, "Italic");

    Color foreColor = getColorValue(field, "Foreground");
    Color backColor = getColorValue(field, "Background");
    short foreground = paletteIndexOf(foreColor, false);

    String key = fontFace + "*" + fontSize + "*" + (bold ? "1" : "0")
        + (italic ? "1" : "0") + foreground;
    key += "*" + paletteIndexOf(backColor, true);
    HSSFCellStyle cellStyle;
    if (styleCache.isEmpty() || !styleCache.containsKey(key)) {
      HSSFFont font = workbook.createFont();
      font.setFontHeightInPoints(fontSize);
      font.setFontName(fontFace);
      font.setItalic(italic);
      font.setBoldweight(bold ? (short) 700 : (short) 190);
      font.setColor(foreground);

      cellStyle = workbook.createCellStyle();
      cellStyle.setFillForegroundColor(paletteIndexOf(backColor, true));
      if (backColor != null) {
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      }
      cellStyle.setFont(font);
      styleCache.put(key, cellStyle);
    } else {
      cellStyle = (HSSFCellStyle) styleCache.get(key);
    }

    TxtBlock block = new TxtBlock(x, y, width, height, text, cellStyle,
        fontSize);
    textBlocks.addElement(block);
    Object key2 = rowKey(block);
    if (blockKeys.get(key2) == null) {
      blockKeys.put(key2, block);
    }
  }

  /**
   * Marks templates whose font could not be cached; once marked, later fields of that template
   * never cache their font or their style.
   */
  private Hashtable fontTemplates = new Hashtable();

  /**
   * Template to font, stored only when no font-related property was changed by a formula.
   */
  private Hashtable templateFonts = new Hashtable();

  /**
   * Sheet receiving rows; null until placeBlocks first has blocks to write.
   */
  private HSSFSheet sheet;

  /**
   * Returns the style cached for the field's template when there is one, otherwise builds font and
   * style from the field's properties. The new style is cached under the template only when font
   * face, the bold and italic properties (when read), foreground, background and border colour are
   * not changed by formulas, excelCache allows caching the wrap setting, and the font was built
   * here rather than taken from templateFonts.
   */
  private HSSFCellStyle createFieldStyle(DSField field) {
    DSTemplatible fieldTemplate = field.getTemplate();
    HSSFCellStyle cellStyle = (HSSFCellStyle) styleCache.get(fieldTemplate);
    if (cellStyle != null) {
      return cellStyle;
    }

    HSSFFont font = (HSSFFont) templateFonts.get(fieldTemplate);
    boolean canCached = true;
    if (font == null) {
      if (fontTemplates.containsKey(fieldTemplate)) {
        canCached = false;
      }
      String fontFace = getStringProperty(field, "FontFace");
      if (canCached) {
        canCached = !CCUtil.isChangeByFormularProperty(field, "FontFace");
      }
      String excelFontFace = excelCache.getExcelFontName(fontFace);
      short fontSize = (short) (Unit.convertUnitToInch(getIntProperty(field,
          "FontSize")) * 72);

      font = workbook.createFont();
      font.setFontHeightInPoints(fontSize);
      font.setFontName(excelFontFace);
      // A font style other than -1 from excelCache overrides the Bold and Italic properties: bit 1
      // sets bold and bit 2 italic, so 3 gives both and 0 neither.
      int style = excelCache.getFontStyle(fontFace);

      if (style != -1) {
        if ((style & 1) == 1) {
          font.setBoldweight((short) 700);
        } else {
          font.setBoldweight((short) 190);
        }
        if ((style & 2) == 2) {
          font.setItalic(true);
        } else {
          font.setItalic(false);
        }
      } else {
        boolean bold = false;
        boolean italic = false;
        bold = getBooleanProperty(field, "Bold");
        italic = getBooleanProperty(field, "Italic");
        if (canCached) {
          canCached = !CCUtil.isChangeByFormularProperty(field, "Bold");
          if (canCached) {
            canCached = !CCUtil.isChangeByFormularProperty(field, "Italic");
          }
        }
        font.setItalic(italic);
        font.setBoldweight(bold ? (short) 700 : (short) 190);
      }

      // Font and fill colours here use colorIndexOf, the nearest palette entry, while the border
      // colour uses the exact lookup of paletteIndexOf.
      font.setColor(colorIndexOf(getColorProperty(field, "Foreground")));
      if (canCached) {
        canCached = !CCUtil.isChangeByFormularProperty(field, "Foreground");
      }

      if (canCached) {
        templateFonts.put(fieldTemplate, font);
      } else {
        fontTemplates.put(fieldTemplate, Boolean.TRUE);
      }
    } else {
      canCached = false;
    }
    Color backColor = fieldBackground(field);
    if (canCached) {
      canCached = !CCUtil.isChangeByFormularProperty(field, "Background");
    }

    cellStyle = workbook.createCellStyle();
    cellStyle.setFillForegroundColor(colorIndexOf(backColor));

    if (backColor != null) {
      cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
    }
    // Wrap comes from excelCache for this field and doesn't go through resolveWrap.
    cellStyle.setWrapText(excelCache.getWordWrap(field));
    if (canCached) {
      canCached = excelCache.canCacheWordWrap(field);
    }

    int horizontalAlign = CCUtil.getIntPropertyByName(field,
        "HorizontalAlignment");
    int verticalAlign = CCUtil
        .getIntPropertyByName(field, "VerticalAlignment");

    applyHorizontalAlignment(cellStyle, horizontalAlign);
    applyVerticalAlignment(cellStyle, verticalAlign);

    Color borderColor = getColorProperty(field, "BorderColor");
    short color = paletteIndexOf(borderColor, false);

    cellStyle.setTopBorderColor(color);
    cellStyle.setBottomBorderColor(color);
    cellStyle.setLeftBorderColor(color);
    cellStyle.setRightBorderColor(color);
    if (canCached) {
      canCached = !CCUtil.isChangeByFormularProperty(field, "BorderColor");
    }
    // excelCache gives the border styles in the order top, left, bottom, right, hence indexes 0,
    // 2, 1, 3 for top, bottom, left, right.
    short[] borders = excelCache.getExcelBorderStyle(field);
    cellStyle.setBorderTop(borders[0]);
    cellStyle.setBorderBottom(borders[2]);
    cellStyle.setBorderLeft(borders[1]);
    cellStyle.setBorderRight(borders[3]);
    cellStyle.setFont(font);
    if (canCached) {
      styleCache.put(fieldTemplate, cellStyle);
    }
    return cellStyle;
  }

  /**
   * Style for hyperlink UDO results, keyed by trimmed font face, size, bold, italic, wrap flag,
   * both alignment codes and foreground index; the background is read only when a new style is
   * made.
   */
  private HSSFCellStyle createResultStyle(JRVisiableResult textField) {
    String fontFace = (String) textField.getPropertyByName("fontFace")
        .getObject();
    int horizontalAlign = CCUtil.getIntPropertyByName(textField,
        "HorizontalAlignment");
    int verticalAlign = CCUtil.getIntPropertyByName(textField,
        "VerticalAlignment");

    Color foreColor = (Color) textField.getPropertyByName("foreground")
        .getObject();

    short foreground = 0;

    boolean wordWrap = getBooleanProperty(textField, "wordWrap");
    boolean bold = ((Boolean) textField.getPropertyByName("fontBold")
        .getObject()).booleanValue();
    boolean italic = ((Boolean) textField.getPropertyByName("fontItalic")
        .getObject()).booleanValue();
    short fontSize = (short) (Unit.convertUnitToInch(((Integer) textField
        .getPropertyByName("fontSize").getObject()).intValue()) * 72);

    String key = fontFace.trim() + "*" + fontSize + "*" + (bold ? "1" : "0")
        + (italic ? "1" : "0") + (wordWrap ? "1" : "0") + horizontalAlign
        + " " + verticalAlign;

    foreground = paletteIndexOf(foreColor, false);

    key += foreground;
    HSSFCellStyle cellStyle;
    if (!styleCache.containsKey(key)) {
      Color backColor = (Color) textField.getPropertyByName("background")
          .getObject();
      HSSFFont font = workbook.createFont();
      font.setFontHeightInPoints(fontSize);
      font.setFontName(fontFace);
      font.setItalic(italic);
      font.setBoldweight(bold ? (short) 700 : (short) 190);
      font.setColor(foreground);

      cellStyle = workbook.createCellStyle();
      cellStyle.setFillForegroundColor(paletteIndexOf(backColor, true));
      if (backColor != null) {
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      }
      cellStyle.setWrapText(resolveWrap(wordWrap));

      applyHorizontalAlignment(cellStyle, horizontalAlign);
      applyVerticalAlignment(cellStyle, verticalAlign);

      cellStyle.setFont(font);

      styleCache.put(key, cellStyle);
    } else {
      cellStyle = (HSSFCellStyle) styleCache.get(key);
    }

    return cellStyle;
  }

  /**
   * Block for a DSField-based element, styled by createFieldStyle; its font size in points is kept
   * for the column width estimate in placeBlocks.
   */
  private void addFieldBlock(int x, int y, int width, int height, String text,
      DSField field) {

    HSSFCellStyle cellStyle = createFieldStyle(field);
    short fontSize = (short) (Unit.convertUnitToInch(getIntProperty(field,
        "FontSize")) * 72);
    toAlignmentCode(1111);
    TxtBlock block = new TxtBlock(x, y, width, height, text, cellStyle,
        fontSize);
    textBlocks.add(block);
    Object key = rowKey(block);
    if (blockKeys.get(key) == null) {
      blockKeys.put(key, block);
    }
  }

  /**
   * Any code other than 0, 1 or 2, including negative ones, falls to justify.
   */
  private void applyVerticalAlignment(HSSFCellStyle cellStyle, int verticalAlign) {
    switch (verticalAlign) {
    case 0:
      cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      break;
    case 1:
      cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
      break;
    case 2:
      cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
      break;
    default:
      cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_JUSTIFY);
      break;
    }
  }

  /**
   * Any code other than 0, 1 or 2, including negative ones, falls to justify.
   */
  private void applyHorizontalAlignment(HSSFCellStyle cellStyle,
      int horizontalAlign) {
    switch (horizontalAlign) {
    case 0:
      cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
      break;
    case 1:
      cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
      break;
    case 2:
      cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      break;
    default:
      cellStyle.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
      break;
    }
  }

  /**
   * Own Background first; for a field directly in a cross tab (parent type 34), the first grid
   * cell whose rectangle holds the field's x and y supplies its fill colour, and the search stops
   * at that cell even when its fill is null. Without any colour yet, parentBackground looks at the
   * parent and grandparent.
   */
  private Color fieldBackground(DSField field) {
    Color backColor = null;
    backColor = getColorProperty(field, "Background");
    if (backColor == null) {
      if (((JRObjectResult) field.getParent()).getObjectType() == 34) {
        List grids = ((DSCrossTab) field.getParent()).getGridInfos();
        boolean found = false;
        for (int i = 0; i < grids.size(); i++) {
          List columns = (List) grids.get(i);
          for (int j = 0; j < columns.size(); j++) {
            CTGridInfo info = (CTGridInfo) columns.get(j);
            if (info.bgRect.contains(field.getX(), field.getY())) {
              if (info.fillColor != null) {
                backColor = info.fillColor;
              }
              found = true;
              break;
            }
          }
          if (found) {
            break;
          }
        }

        if (backColor == null) {
          backColor = parentBackground(field);
        }
      } else {
        backColor = parentBackground(field);
      }
    }
    return backColor;
  }

  /**
   * Looks at most two levels up and only through DSContainer parents; null means no background,
   * which leaves the cell unfilled.
   */
  private Color parentBackground(JRVisiableResult field) {
    Color backColor = null;
    if (field.getParent() != null) {
      Containable parent = field.getParent();
      if (parent instanceof DSContainer) {
        DSContainer container = (DSContainer) parent;
        backColor = getColorProperty(container, "Background");

        if ((backColor == null) && (container.getParent() != null)) {
          Containable grandParent = container.getParent();
          if (grandParent instanceof DSContainer) {
            DSContainer ancestor = (DSContainer) grandParent;
            backColor = getColorProperty(ancestor, "Background");
          }
        }
      }
    }
    return backColor;
  }

  /**
   * Formats 2 to 8, -5 and -6 map to ALIGNLEFT, -7 to 4, and every other value to ALIGNCENTER.
   */
  private int toAlignmentCode(int format) {
    int alignmentCode = ALIGNCENTER;
    switch (format) {
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case -6:
    case -5:
      alignmentCode = ALIGNLEFT;

      break;
    case -7:
      alignmentCode = 4;
      break;
    default:
      break;
    }

    return alignmentCode;
  }

  /**
   * Returns the y to which the current offset's dy is added. Objects directly on a page and tables
   * keep their own y; objects with start y position 0 are measured from the given start y, e.g. y
   * 250 under a parent starting at 200 gives 50. A section with a non-zero start y inside a type
   * 45 or embedded type 33 parent gets its y minus that parent's start y, floored at 0 (500 and
   * 300 give 200); every other case yields 0.
   */
  private int getYPos(JRVisiableResult result, int startYPos) {

    if (result.getParent() instanceof DSPage) {
      return result.getY();
    } else if (result instanceof DSTable) {
      return result.getY();
    } else {

      if (result.getStartYPos() == 0) {
        return result.getY() - startYPos;
      } else if (result instanceof DSSection) {
        int yPos = 0;
        JRObjectResult parent;
        if (result.getStartYPos() != 0) {
          yPos = 0;
          if (result instanceof DSSection) {
            DSContainer section = (DSContainer) result;
            parent = (JRObjectResult) section.getParent();

            if ((parent.getObjectType() == 45)
                || ((parent.getObjectType() == 33) && (CCUtil
                    .getBooleanPropertyByName(parent, "Embedded")))) {
              yPos = ((DSSection) result).getY()
                  - ((DSSubReport) parent).getStartYPos();
              yPos = Math.max(0, yPos);
            }
          }
          if (yPos > 0) {
            return yPos;
          } else {
            return 0;
          }
        }
      }
    }
    return 0;
  }

  // groups the collected blocks into rows and writes them as cells of the current sheet
  private void placeBlocks() {
    int total = blockKeys.size();
    if (total == 0) {
      return;
    }
    if (firstIndent) {
      workbook.createCellStyle();
      firstIndent = false;
    }

    // Insertion sort of the first block under each row key by y, with the smaller height first
    // when y is equal.
    ExportToXlsBiff8.TxtBlock[] a = new ExportToXlsBiff8.TxtBlock[total];
    int count = 0;
    int rowMax = 0;

    for (Enumeration blocks = blockKeys.elements(); blocks.hasMoreElements();) {
      ExportToXlsBiff8.TxtBlock p = (ExportToXlsBiff8.TxtBlock) blocks.nextElement();
      int index;
      for (index = 0; index < count; index++) {
        if ((p.y < a[index].y)
            || (p.y == a[index].y && p.height < a[index].height)) {
          break;
        }
      }
      System.arraycopy(a, index, a, index + 1, count - index);
      a[index] = p;
      count++;
    }

    // Rows are swept like columns in assignColumns but with half the height: a block joins the
    // current row while its y is below the threshold. For (y 0, h 20), (5, 10), (30, 20): start is
    // 10, the second block joins row 0 and resets start to 5 + 5 = 10, and 30 opens row 1.
    int start = a[0].y + (a[0].height / 2), end = a[0].height;

    // From here blockKeys holds row indexes instead of blocks under the same keys.
    blockKeys.put(rowKey(a[0]), new Integer(rowMax));

    for (int j = 0; j < count; j++) {

      if (a[j].y < start) {
        blockKeys.put(rowKey(a[j]), new Integer(rowMax));
        if (a[j].height < end) {
          start = a[j].y + (a[j].height / 2);
          end = a[j].height;
        }
      } else {
        blockKeys.put(rowKey(a[j]), new Integer(++rowMax));
        start = a[j].y + (a[j].height / 2);
        end = a[j].height;
      }
    }

    List rows = new ArrayList();

    for (int i = 0; i <= rowMax; i++) {
      rows.add(new Vector());
    }

    int length = textBlocks.size();
    TxtBlock field = null;

    // Every block in textBlocks, including those not stored in blockKeys, goes to the row recorded
    // for its key, so blocks sharing a key share a row.
    for (int i = 0; i < length; i++) {
      field = (TxtBlock) textBlocks.get(i);
      ((Vector) rows.get(((Integer) blockKeys
          .get(rowKey(field))).intValue())).add(field);
    }
    blockKeys.clear();

    int sheetRows = rows.size();

    // The first placement creates sheet 1; later pages start a new sheet when the current offset
    // plus this page's rows plus one reaches rowsPerSheet, e.g. 31990 + 15 + 1 >= 32000, and the
    // old sheet's widths are applied before it is left. A page's rows are never split across
    // sheets.
    if (sheet == null) {
      createNewSheet();
    } else if (rowOffset + sheetRows + 1 >= rowsPerSheet) {
      applyColumnWidths();
      createNewSheet();
    }

    for (int i = 0; i < sheetRows; i++) {
      List rowList = (List) rows.get(i);
      if (rowList.isEmpty()) {
        continue;
      }
      // Rows are numbered from rowOffset, so each page's rows follow the previous page's on the
      // same sheet.
      HSSFRow row = sheet.createRow((short) (i + rowOffset));
      for (int j = 0; j < rowList.size(); j++) {
        field = (TxtBlock) rowList.get(j);

        // The column comes from the x and width recorded in the first pass; both passes must
        // produce that same pair for the block, or the lookup finds no column.
        short column = ((Short) columnIndexes.get(pdTable.getPD(field.x,
            field.width))).shortValue();

        HSSFCell cell = row.createCell(column);
        // Set per cell when writeWorkbook chose UTF-16 for a double-byte encoding.
        if (doubleByteEncoding) {
          cell.setEncoding(cellEncoding);
        }
        setValue(cell, field);

        cell.setCellStyle(field.cellStyle);

        // Estimated width: the text length, or for multi-line text the longest segment ahead of a
        // newline, at least 4, times font size times 1.38 times 21, capped at 32767, against the
        // block width divided by 1.62; the smaller one widens the column when it beats the current
        // width. "Total" at 10 points in width 2000 gives 1449 and 1234, so 1234 is used.
        int points;
        if (field.text.indexOf("\n") == -1) {
          points = field.text.length();
        } else {
          int max = 0;
          String content = field.text;
          int i1 = 0;
          int i2 = 0;
          while ((i2 = content.indexOf("\n", i1)) != -1) {
            if (i2 - i1 > max) {
              max = i2 - i1;
            }
            i1 = i2 + 1;
          }
          points = max;
        }
        if (points <= 3) {
          points = 4;
        }
        int width1 = (int) (points * field.fontSize * 1.38 * 21.0);
        if (width1 > 32767) {
          width1 = 32767;
        }
        short s1 = (short) width1;

        int width2 = (int) (field.width / 1.62);
        if (width2 > 32767) {
          width2 = 32767;
        }
        short s2 = (short) width2;

        short s = (s1 <= s2) ? s1 : s2;
        if (s > columnWidths[column]) {
          columnWidths[column] = s;
        }

      }
    }

    // rowOffset grows by every row of this page and textBlocks is emptied, so the next page starts
    // below with no leftover blocks.
    rowOffset += sheetRows;
    textBlocks.removeAllElements();
  }

  /**
   * Sheets are named by a running number starting at 1; column widths restart at -1 and rows at 0
   * on each new sheet.
   */
  private void createNewSheet() {
    sheet = workbook.createSheet("" + sheetCount);
    sheetCount++;
    resetColumnWidths();
    rowOffset = 0;
  }

  private int sheetCount = 1;

  private int rowOffset = 0;

  private short[] columnWidths;

  /**
   * Writes each width that a cell on the current sheet raised above -1; untouched columns keep the
   * sheet's default width.
   */
  private void applyColumnWidths() {
    if (columnWidths != null) {
      for (short col = 0; col < columnWidths.length; col++) {
        if (columnWidths[col] != -1) {
          sheet.setColumnWidth(col, columnWidths[col]);
        }
      }
    }
  }

  /**
   * Relies on columnWidths having been created by assignColumns.
   */
  private void resetColumnWidths() {
    for (int i = 0; i < columnWidths.length; i++) {
      columnWidths[i] = -1;
    }
  }

  private void setValue(HSSFCell cell, ExportToXlsBiff8.TxtBlock field) {
    setCellText(cell, field);
  }

  private void setCellText(HSSFCell cell, ExportToXlsBiff8.TxtBlock field) {
    cell.setCellValue(field.text);
    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
  }

  private String mapFontName(String fontFace) {
    return excelCache.getExcelFontName(fontFace);
  }

  /**
   * Exact-table lookup used for fonts, fills and borders everywhere except the font and fill
   * colours of createFieldStyle.
   */
  private short paletteIndexOf(Color color, boolean isBackground) {
    return (matchPaletteIndex(color, isBackground, true));
  }

  // nearest palette entry by hue, saturation and brightness
  private short colorIndexOf(Color color) {
    // A null colour is treated as white, which initPalette seeded, so it resolves from the cache.
    if (color == null) {
      return colorIndexOf(Color.white);
    }

    ColorIndex match = (ColorIndex) colorIndexByColor
        .get(color);
    if (match != null) {
      return match.getIndex();

    }

    // Hue differences are taken as absolute values and any above 0.4 is replaced by 0.8 minus it,
    // e.g. 0.7 counts as 0.1; saturation and brightness differences enter directly, and the entry
    // with the smallest Euclidean distance wins, the earliest one on ties. The result is cached
    // per colour.
    match = new ColorIndex((short) 0, color);

    float min = Float.MAX_VALUE;
    for (int i = 0; i < palette.length; i++) {
      ColorIndex index2 = palette[i];
      float abs;
      abs = index2.getHue() - match.getHue();
      if (abs < 0) {
        abs = -abs;
      }
      if (abs > 0.4) {
        abs = (float) (0.8 - abs);
      }

      float dis = (float) Math.sqrt((abs * abs)
          + (index2.getSaturation() - match.getSaturation())
          * (index2.getSaturation() - match.getSaturation())
          + (index2.getBrightness() - match.getBrightness())
          * (index2.getBrightness() - match.getBrightness()));
      if (dis < min) {
        min = dis;
        match.setIndex(index2.getIndex());
      }
    }
    colorIndexByColor.put(color, match);
    return match.getIndex();
  }

  /**
   * Holds exactly the 46 colours initPalette adds, each paired with its workbook palette index.
   */
  private ColorIndex[] palette = new ColorIndex[46];

  /**
   * Colour to ColorIndex cache for colorIndexOf, seeded with the palette's own colours so they map
   * to their own index without a search.
   */
  private Hashtable colorIndexByColor = new Hashtable();

  /**
   * Next free slot in palette while initPalette fills it.
   */
  private int paletteSize = 0;

  /**
   * Pairs 46 fixed colours with palette indexes between 8 and 63 (not every number in that range
   * is used) and seeds colorIndexByColor with them.
   */
  private void initPalette() {
    ColorIndex cindex;
    Color c;

    c = Color.black;
    cindex = new ColorIndex((short) 8, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.white;
    cindex = new ColorIndex((short) 9, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.red;
    cindex = new ColorIndex((short) 10, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.green;
    cindex = new ColorIndex((short) 11, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.blue;
    cindex = new ColorIndex((short) 12, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.yellow;
    cindex = new ColorIndex((short) 13, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.magenta;
    cindex = new ColorIndex((short) 14, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = Color.cyan;
    cindex = new ColorIndex((short) 15, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(128, 0, 0);
    cindex = new ColorIndex((short) 16, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 128, 0);
    cindex = new ColorIndex((short) 17, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 0, 128);
    cindex = new ColorIndex((short) 18, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(128, 128, 0);
    cindex = new ColorIndex((short) 19, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(128, 0, 128);
    cindex = new ColorIndex((short) 20, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 128, 128);
    cindex = new ColorIndex((short) 21, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(192, 192, 192);
    cindex = new ColorIndex((short) 22, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(128, 128, 128);
    cindex = new ColorIndex((short) 23, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(153, 153, 255);
    cindex = new ColorIndex((short) 24, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(153, 51, 102);
    cindex = new ColorIndex((short) 25, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 255, 204);
    cindex = new ColorIndex((short) 26, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(204, 255, 255);
    cindex = new ColorIndex((short) 41, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(102, 0, 102);
    cindex = new ColorIndex((short) 28, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 128, 128);
    cindex = new ColorIndex((short) 29, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 102, 204);
    cindex = new ColorIndex((short) 30, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(204, 204, 255);
    cindex = new ColorIndex((short) 31, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 204, 255);
    cindex = new ColorIndex((short) 40, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(204, 255, 204);
    cindex = new ColorIndex((short) 42, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 255, 153);
    cindex = new ColorIndex((short) 43, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(153, 204, 255);
    cindex = new ColorIndex((short) 44, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 153, 204);
    cindex = new ColorIndex((short) 45, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(204, 153, 255);
    cindex = new ColorIndex((short) 46, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 204, 153);
    cindex = new ColorIndex((short) 47, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(51, 102, 255);
    cindex = new ColorIndex((short) 48, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(51, 204, 204);
    cindex = new ColorIndex((short) 49, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(153, 204, 0);
    cindex = new ColorIndex((short) 50, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 204, 0);
    cindex = new ColorIndex((short) 51, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 153, 0);
    cindex = new ColorIndex((short) 52, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(255, 102, 0);
    cindex = new ColorIndex((short) 53, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(102, 102, 153);
    cindex = new ColorIndex((short) 54, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(150, 150, 150);
    cindex = new ColorIndex((short) 55, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 51, 102);
    cindex = new ColorIndex((short) 56, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(51, 153, 102);
    cindex = new ColorIndex((short) 57, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(0, 51, 0);
    cindex = new ColorIndex((short) 58, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(51, 51, 0);
    cindex = new ColorIndex((short) 59, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(153, 51, 0);
    cindex = new ColorIndex((short) 60, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(51, 51, 153);
    cindex = new ColorIndex((short) 62, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

    c = new Color(51, 51, 51);
    cindex = new ColorIndex((short) 63, c);
    colorIndexByColor.put(c, cindex);
    palette[paletteSize++] = cindex;

  }

  /**
   * Exact lookup: null gives 9, the index initPalette pairs with white, and the Color constants
   * and a fixed list of RGB triples map straight to an index. A colour found nowhere gets 22, the
   * index paired with (192, 192, 192), as a background and 32767 otherwise.
   */
  private short matchPaletteIndex(Color color, boolean isBackground,
      boolean checkGray) {

    if (color == null) {
      return 9;
    }

    // approximation of colours outside the palette is switched off
    boolean approximate = false;

    short result = 32767;

    // getRGB includes alpha, so the constant checks match only opaque colours, while the triple
    // checks below use the extracted red, green and blue and ignore alpha.
    int rgb = color.getRGB();
    if (rgb == Color.black.getRGB()) {
      return 8;
    }
    if (rgb == Color.red.getRGB()) {
      return 10;
    }
    if (rgb == Color.green.getRGB()) {
      return 11;
    }
    if (rgb == Color.blue.getRGB()) {
      return 12;
    }
    if (rgb == Color.yellow.getRGB()) {
      return 13;
    }
    if (rgb == Color.white.getRGB()) {
      return 9;
    }
    if (rgb == Color.magenta.getRGB()) {
      return 14;
    }
    if (rgb == Color.cyan.getRGB()) {
      return 15;
    }

    if (rgb == Color.lightGray.getRGB()) {
      return 22;
    }

    if (rgb == Color.gray.getRGB()) {
      return 23;
    }

    if (rgb == Color.orange.getRGB()) {
      return 51;
    }

    if (rgb == Color.darkGray.getRGB()) {
      return 63;
    }

    int r, g, b;
    r = (rgb >> 16) & 0xff;
    g = (rgb >> 8) & 0xff;
    b = (rgb >> 0) & 0xff;

    if (r == 0) {
      if (g == 0 && b == 128) {
        return 18;
      }
      if (g == 128) {
        if (b == 0) {
          return 17;
        } else if (b == 128) {
          return 21;
        }
      }
    }

    if (r == 128) {
      if (g == 0) {
        if (b == 0) {
          return 16;
        } else if (b == 128) {
          return 20;
        }
      }
      if (g == 128 && b == 0) {
        return 19;
      }
    }

    if (r == 153 && g == 153 && b == 153) {
      return 24;
    }
    if (r == 153 && g == 51 && b == 102) {
      return 25;
    }
    if (r == 255 && g == 255 && b == 204) {
      return 26;
    }
    if (r == 102 && g == 0 && b == 102) {
      return 28;
    }
    if (r == 255 && g == 128 && b == 128) {
      return 29;
    }
    if (r == 0 && g == 102 && b == 204) {
      return 30;
    }
    if (r == 204 && g == 204 && b == 255) {
      return 31;
    }

    if (r == 0 && g == 204 && b == 255) {
      return 40;
    }

    if (r == 204 && g == 255 && b == 255) {
      return 41;
    }

    if (r == 204 && g == 255 && b == 204) {
      return 42;
    }

    if (r == 255 && g == 255 && b == 153) {
      return 43;
    }

    if (r == 153 && g == 204 && b == 255) {
      return 44;
    }

    if (r == 255 && g == 153 && b == 204) {
      return 45;
    }

    if (r == 204 && g == 153 && b == 255) {
      return 46;
    }

    if (r == 255 && g == 204 && b == 153) {
      return 47;
    }

    if (r == 51 && g == 102 && b == 255) {
      return 48;
    }
    if (r == 51 && g == 204 && b == 204) {
      return 49;
    }

    if (r == 153 && g == 204 && b == 0) {
      return 50;
    }

    if (r == 255 && g == 204 && b == 0) {
      return 51;
    }

    if (r == 255 && g == 153 && b == 0) {
      return 52;
    }

    if (r == 255 && g == 102 && b == 0) {
      return 53;
    }

    if (r == 102 && g == 102 && b == 153) {
      return 54;
    }

    if (r == 150 && g == 150 && b == 150) {
      return 55;
    }

    if (r == 0 && g == 51 && b == 102) {
      return 56;
    }

    if (r == 51 && g == 153 && b == 102) {
      return 57;
    }

    if (r == 0 && g == 51 && b == 0) {
      return 58;
    }

    if (r == 51 && g == 51 && b == 0) {
      return 59;
    }

    if (r == 153 && g == 51 && b == 0) {
      return 60;
    }

    if (r == 153 && g == 51 && b == 102) {
      return 61;
    }

    if (r == 51 && g == 51 && b == 153) {
      return 62;
    }

    if (r == 51 && g == 51 && b == 51) {
      return 63;
    }

    if (approximate) {
      int average = (r + g + b) / 3;
      double reDev = Math.abs(average - r) * 1.0 / average;
      double geDev = Math.abs(average - g) * 1.0 / average;
      double bluDev = Math.abs(average - b) * 1.0 / average;
      boolean isGray = ((reDev <= 0.08) && (geDev <= 0.08) && (bluDev <= 0.08));
      if (isGray) {
        Color grayColor = null;
        if (average >= 131 && average < 151) {
          grayColor = new Color(150, 150, 150);
        } else if (average < 28) {
          grayColor = Color.black;
        } else if (average > 240) {
          grayColor = Color.white;
        } else {
          int newLevel = componentLevel(average);
          grayColor = new Color(newLevel, newLevel, newLevel);
        }
        return matchPaletteIndex(grayColor, isBackground, false);

      } else {
        r = componentLevel(r);
        g = componentLevel(g);
        b = componentLevel(b);
        Color newColor = new Color(r, g, b);
        return matchPaletteIndex(newColor, isBackground, false);
      }
    }

    if (isBackground) {
      result = 22;
    }
    return result;
  }

  private int componentLevel(int a) {
    int target;
    if (a >= 28 && a < 88) {
      target = 51;
    } else if (a >= 89 && a < 130) {
      target = 128;
    } else if (a >= 131 && a < 151) {
      target = 150;
    } else if (a >= 152 && a < 175) {
      target = 153;
    } else if (a >= 152 && a < 175) {
      target = 153;
    } else if (a <= 240) {
      target = 192;
    } else if (a > 241) {
      target = 255;
    } else {
      target = 0;
    }
    return target;
  }

  /**
   * With word-wrap type 0 the caller's flag is returned; otherwise the fixed wrapAllText flag,
   * true only for type 2, so any other type turns wrapping off even where the element asks for it.
   */
  private boolean resolveWrap(boolean value) {
    if (this.wrapPerCell) {
      return value;
    }
    return this.wrapAllText;
  }

  /**
   * Supplies the row keys that rowKey builds from a block's y and height; separate from pdTable,
   * which holds the x and width pairs for columns.
   */
  private PDTable pointKeys = new PDTable(256);

  /**
   * Follows reference results of type 8192 through getRefData until a result of another type is
   * reached.
   */
  private JRObjectResult resolveReference(JRObjectResult result) {
    int type = result.getObjectType();
    while (type == 8192) {
      result = ((DSReference) result).getRefData();
      type = result.getObjectType();
    }
    return result;
  }

  private List asList(List list) {
    return list;
  }

  /**
   * Row key for a block, built from its y and height; blockKeys is probed and filled with it.
   */
  private Object rowKey(ExportToXlsBiff8.TxtBlock field) {
    return pointKeys.getPD(field.y, field.height);
  }

  /**
   * Reads the raw property value, which must be a non-null Boolean, unlike getBooleanProperty,
   * which goes through CCUtil.
   */
  private boolean getBooleanValue(JRObjectResult result, String propertyName) {
    Boolean bool = (Boolean) result.getPropertyByName(propertyName).getObject();
    return bool.booleanValue();
  }

  private Color getColorValue(JRObjectResult result, String propertyName) {
    return (Color) result.getPropertyByName(propertyName).getObject();
  }

  private Color getColorProperty(JRObjectResult result, String propertyName) {
    return CCUtil.getColorPropertyByName(result, propertyName);
  }

  private boolean getBooleanProperty(JRObjectResult result, String propertyName) {
    return CCUtil.getBooleanPropertyByName(result, propertyName);
  }

  private int getIntProperty(JRObjectResult result, String propertyName) {
    return CCUtil.getIntPropertyByName(result, propertyName);
  }

  private String getStringProperty(JRObjectResult result, String propertyName) {
    return CCUtil.getStringPropertyByName(result, propertyName);
  }

  /**
   * Accepts any Number and truncates it to int.
   */
  private int getNumberProperty(JRObjectResult result, String propertyName) {

    Number number = (Number) result.getPropertyByName(propertyName).getObject();
    return number.intValue();
  }

  /**
   * The value must be a non-null String; surrounding spaces are removed before the name is mapped
   * and used in style keys.
   */
  private String getTrimmedString(JRObjectResult result, String propertyName) {
    String s = (String) result.getPropertyByName(propertyName).getObject();
    return s.trim();
  }

  /**
   * One cell's worth of output: absolute position and size in report coordinates with offsets
   * already added, the text, its shared cell style and the font size in points. y and height
   * choose the row, x and width the column, and text, fontSize and width feed the column width
   * estimate.
   */
  private class TxtBlock {

    int x, y, width, height;

    String text;

    HSSFCellStyle cellStyle;

    short fontSize;

    public TxtBlock(int x, int y, int width, int height, String text,
        HSSFCellStyle cellStyle, short fontSize) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.text = text;
      this.cellStyle = cellStyle;
      this.fontSize = fontSize;
    }
  }

  /**
   * Extension that exportToFile appends when the file name lacks it.
   */
  public static final String EXP = ".xls";

  /**
   * Codes returned by toAlignmentCode.
   */
  public static final int ALIGNLEFT = 0;

  public static final int ALIGNCENTER = 1;

  public static final int ALIGNRIGHT = 2;

  public static final int ALIGNJUSTIFY = 3;

  /**
   * Cell encoding applied to every cell when writeWorkbook sets doubleByteEncoding.
   */
  private short cellEncoding = 0;

  private boolean doubleByteEncoding = false;

}
