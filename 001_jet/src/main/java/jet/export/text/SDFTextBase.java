package jet.export.text;

import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

abstract class SDFTextBase
    extends AbstractExporter {

  public static final String EXP = ".txt";

  protected static final String CSV = ".csv";

  protected static String lineSeparator = System.getProperty("line.separator");

  /**
   * is used to divide column. It is space by default, e.g. text format
   * txt, pre, text. It can also be comma.
   */
  protected char delimiter = ' ';

  protected char quoteMark = '"';

  protected boolean forWin;

  protected boolean hasHeadFoot = true;

  protected boolean hasSetSystem;

  protected boolean isCompress;

  protected boolean isRepeat;

  protected boolean isCSV;

  /**
   * default is true.
   */
  protected boolean useQuoteMark = true;

  /**
   * default is false.
   */
  protected boolean useDelimiter;

  protected PrintWriter textwriter;

  protected void getParameters(TextParameter parameter) {
    // This also marks the line separator as chosen, so addLineSeparator stops using the system
    // property.
    setForWinExport(parameter.isForWinExport());
    this.hasHeadFoot = parameter.isHasHeadFoot();
    this.isCompress = parameter.isCompress();
    this.isRepeat = parameter.isRepeat();
    this.useDelimiter = parameter.isUseDelimiter();
    // The delimiter from the parameters is applied only when its use is enabled; otherwise the
    // space default stays in effect.
    if (useDelimiter) {
    	setDelimiter(parameter.getDelimiter());
    }
    this.useQuoteMark = parameter.isUseQuoteMark();

    if (JRLog.isTrace(5)) {
      JRLog.indent("sdf text parameters");
      JRLog.trace(5, 5402101, "" + parameter.isHasHeadFoot());
      JRLog.trace(5, 5402102, "" + parameter.isForWinExport());
      JRLog.trace(5, 5402103, "" + parameter.getResolution());
      JRLog.trace(5, 5402104, "" + parameter.isUseQuoteMark());
      JRLog.trace(5, 5402105, "" + parameter.isCompress());
      JRLog.trace(5, 5402106, "" + parameter.getDelimiter() + "flag(" + useDelimiter + ")");
      JRLog.trace(5, 5402107, "" + parameter.isRepeat());
      JRLog.deIndent("sdf text parameters");
    }
	}

  protected void free() {
  }

  /**
   * Also sets the flag <code>isCSV</code> if the delimiter is a comma.
   */
  protected void setDelimiter(char delimiter) {
    this.delimiter = delimiter;
    // The isCSV flag is only ever set here, never cleared, so a later non-comma delimiter leaves
    // it on.
    if (delimiter == ',') {
      isCSV = true;
    }
  }

  /**
   * Sets the line separator style from the given flag.
   *
   * @param flag true for Windows line separators
   */
  private void setForWinExport(boolean flag) {
    this.forWin = flag;
    hasSetSystem = true;
  }

  /**
   * @param outstr OutputStream
   */
  protected void publish(BufferedOutputStream outstr)
      throws IOException, JRStopEngineException {
    // The communicator must be finished before its encoding is read.
    waitCommunicator();

    String encoding = _commu.getEncoding();
    // If no encoding is given, UTF-8 is used and the choice is traced.
    if (encoding == null) {
      encoding = "UTF-8";
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, 5402006);
      }
    }
    // The writer is not flushed here, so the caller must flush or close it for output to reach the
    // stream.
    this.textwriter = new PrintWriter(new OutputStreamWriter(outstr, encoding));
  }

  /**
   * @param page DSPage
   * @param flag boolean
   */
  protected void writePage(DSPage page, boolean flag) {
    int sectionNo = page.size();
    DSSection ds;
    JRObjectResult element;
    JRObjectResult fact;
    for (int sectno = 0; sectno < sectionNo; sectno++) {
      element = page.getObject(sectno);
      fact = getFactOject(element);
      final int factType = fact.getObjectType();
      // Each result is checked only after references are followed, because canExportToCSV must not
      // receive a reference.
      if (canExportToCSV(fact)) {
        // This is a bit test, so any type with bit 0x200 set takes the section path, while the
        // body type must match exactly.
        if ( (factType & 0x200) == 512) {
          ds = (DSSection) fact;
          writeSection(ds, 0, flag);
        }
        else if (factType == 262177) {
          writeBody( (DSBody) fact, 0, flag);
        }
      }
    }
  }

  /**
   * Follows references until a non-reference result is reached.
   */
  protected final JRObjectResult getFactOject(JRObjectResult element) {
    // Chains of references are followed to the end; the loop only stops at a non-reference result.
    while (element.getObjectType() == 8192) {
      element = ( (DSReference) element).getRefData();
    }
    return element;
  }

  /**
   * @param section DSSection
   * @param index int
   * @param flag boolean
   */
  protected abstract void writeSection(DSSection section, int index, boolean flag);

  /**
   * @param body DSBody
   * @param index int
   * @param flag boolean
   */
  protected abstract void writeBody(DSBody body, int index, boolean flag);

  /**
   * @param paragraph DSParagraph
   * @return String
   */
  protected String getParagraphValue(DSParagraph paragraph) {
    // Children are kept in list order, and only exportable text and text-rendered fields add to
    // the value.
    List children = zOrder(paragraph.getChildren());
    int length = children.size();
    String content = "";
    if (length > 0) {
      for (int i = 0, len = length; i < len; i++) {
        JRObjectResult info = (JRObjectResult) children.get(i);
        if (!canExportToCSV(info)) {
          continue;
        }
        if (info instanceof DSParagraphText) {
          String text = ( (DSParagraphText) info).getText();
          if (text != null) {
            // Null texts are skipped, so a paragraph with nothing to export gives an empty string.
            content += text;
          }
        }
        else if ( (info instanceof DSField)) {
          DSField f = (DSField) info;
          if (f.getRender() instanceof RenderText) {
          String text = f.toString();
          if (text != null) {
            content += text;
          }
        }
      }
    }
    }
    return content;
  }

  /**
   * The result here(param result) can't be reference
   *
   * @param result JRObjectResult
   * @return boolean
   */
  protected final boolean canExportToCSV(JRObjectResult result) {
    boolean canExp = result instanceof JRVisiableResult;

    if (canExp) {
      int type = result.getObjectType();

      //the following states are the exporting exception.
      if (type == 40) {
        return false;
      }

      if (type == 128) {
        return false;
      }

      if (type == 71) {
        return false;
      }

      // Both flags are read from the result: it must not be invisible, and it must be marked for
      // export.
      canExp = (!booleanProperty(result, "Invisible")) &&
               booleanProperty(result, "ExportToCSV");

      if (canExp) {
        // This type skips the width and height check, so it is exported even with a zero size.
        if (result.getObjectType() == 262178) {
          canExp = true;
        }
        else if (! (((JRVisiableResult) result).getWidth() > 0 &&
                    ((JRVisiableResult) result).getHeight() > 0)) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2402104, String.valueOf(((JRVisiableResult) result).getObjectType()));
            JRLog.error(2, 2402105, ( (JRVisiableResult) result).getWidth() + "*" +
                ( (JRVisiableResult) result).getHeight());
          }
          canExp = false;
        }
      }

      //the following states need more deal.
      if (canExp) {
        // The switch uses the type read before the checks above, which is also the type of the
        // result itself.
        switch (type) {
          case 513:
          case 514:
          case 515:
          case 516:
          case 517:
          case 518:
          case 2561:
          case 2562:
          case 2563:
          case 2564:
            // These types are exported only when the header and footer option is on.
            canExp = hasHeadFoot;
            break;

          case 264:
            canExp = false;
            break;

          case 33:
          case 37:
            // A subreport is exported only if it did not end in error.
            canExp = ! ( (DSSubReport) result).isError();
            break;

          default:
            break;
        }
      }
    }
    return canExp;

  }

  /**
   * Doubles quote characters in the value and, when the value contains the
   * delimiter, a comma, a quote or a line break and quote marks are not in use,
   * encloses it in the quote mark.
   *
   * @return String
   */
  protected final String prepareText(String value) {
    boolean needBracket = false;
    String result ="";
    // A null or empty value yields an empty string and is never enclosed.
    if (value != null && value.length() > 0) {
      // The delimiter check only runs when a custom delimiter was taken from the parameters; with
      // the default space, spaces alone never mark a value for enclosing.
      if (useDelimiter && value.indexOf(delimiter) >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
      // IF value included delimiter or a line break, must be enclosed by quato mark.
        needBracket = true;
      }

      String newz = "";
      StringBuffer newbuf = new StringBuffer();
      // Commas and quotes are returned as tokens of their own, so each one can be handled on its
      // own while every other run of text is copied unchanged.
      StringTokenizer st = new StringTokenizer(value, ",\"", true);
      String buf = null;
      while (st.hasMoreTokens()) {
        newz = st.nextToken();
        if (",".equals(newz)) {
          needBracket = true;
          newbuf.append(",");
        }
        else if ("\"".equals(newz)) {
          needBracket = true;
          // A quote is doubled, so a"b becomes a""b and the value is also marked for enclosing.
          newbuf.append("\"\"");
        }
        else {
          newbuf.append(newz);
        }
      }

      result = newbuf.toString();
      if (needBracket && (!useQuoteMark)) {
        result = quoteMark + result + quoteMark;
      }
    }
    return result;
  }

  /**
   * Append the line separator(LF or CRLF) which is set.
   * If has not called the method
   * <code>setForWinExport(boolean)</code>
   * The property from system will be used
   *
   * @param sb StringBuffer
   */
  protected final void addLineSeparator(StringBuffer sb) {
    if (hasSetSystem) {
      if (forWin) {
        sb.append("\r\n");
      }
      else {
        sb.append("\n");
      }
    }
    else {
      sb.append(lineSeparator);
    }
  }

  /**
   * @param child List
   * @return List
   */
  protected final List zOrder(List child) {
    return child;
  }

  /**
   * @param dsObjectInfo JRObjectResult
   * @param property String
   * @return boolean
   */
  private boolean booleanProperty(JRObjectResult dsObjectInfo, String property) {
    return CCUtil.getBooleanPropertyByName(dsObjectInfo, property);
  }

  /**
   * Returns false when the field's render type is set to a value other
   * than 0 or 4, true otherwise.
   *
   * @param field DSField
   * @return boolean
   */
  protected boolean isTextField(DSField field) {
    Propertiable render;
    render = field.getPropertyByName("renderType");
    // A field without a render type counts as a text field.
    if (render != null) {
      // The render type property must hold an Integer; any other object fails the cast.
      int type = ( (Integer) render.getObject()).intValue();
      if (type == 0 || type == 4) {
        return true;
      }
      else {
        return false;
      }
    }
    return true;
  }

  @Override
  protected void waitCommunicator() {
    // The wait time is measured in milliseconds and is traced only when level 4 tracing is on.
    long begin = System.currentTimeMillis();
    _commu.waitFinished();
    long end = System.currentTimeMillis();
    if (JRLog.isTrace(4)) {
          JRLog.trace(2, "Wait communicator times:(" + (end - begin) + ")");
    }
  }
}
