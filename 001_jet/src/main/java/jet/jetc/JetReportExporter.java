/*
 * Writes a report object tree as text in a class, declare and set format, either from the command
 * line or from code. main checks the report environment, reads the input with JetCReader, fixes
 * the root's instance name and catalog name, then hands the object to save. Both save overloads
 * write a fixed header line and a class block whose body comes from writeObject. writeObject
 * recurses through containable children and writes only the properties that differ from a fresh
 * instance of the same class. quoteLines and wrapLongText split long property values into several
 * quoted pieces.
 */
package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.controls.JetBytes;
import jet.controls.JetChangeBy;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetMultiSel;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetLink;
import jet.report.JetRTFProperty;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;
import jet.universe.JetUFormula;

import timer.Clocker;

public class JetReportExporter
{
	private static JRLogger logger = JRLogger.getLogger(JetReportExporter.class
			.getName());

  /*============================main()====================================*/

  public static void main(String args[])
  {
    /*
     * INITIALIZE: ReportEnv
     */
    try 
	{
		Object objReportEnv = new Object ();
		// The environment check returns a code and a message. When the code does not match the
		// value derived from this object's hash code, the message is printed and nothing is
		// exported.
		Object[] env = ReportEnv.checkEnv (objReportEnv, (String)System.getProperties().get("reporthome"), 0);

		if( ((Integer)env[0]).intValue() != objReportEnv.hashCode()%126342217+126344669 )
	    {
			System.out.println (env[1]);
			return;
	    }

	/*
   * PARSE: the command line for an output file
   */
    String output = null;
    String input = null;
    OutputStream os;
    String s = null;

    // Accepted forms are "input" alone or "input -o output". Any other argument list leaves input
    // null, and main returns without output.
    if (args.length == 3 && args[1].equals("-o"))
    {
	output = args[2];
        input = args[0];
    } 
    else if (args.length == 1)
	input = args[0];
    
    if (input == null) return;

    Clocker ck = new Clocker();

    // read editable, as the loader reads a report: the fresh instances that give the defaults are editable too
    JetCReader reader = new JetCReader(args[0], true);
    JetObject jetc = reader.read(args[0]);
    String uname = reader.getUniverseName(args[0]);
    ck.output(">>>> read time ");
    ck.reset();

    if (jetc instanceof JetRootable)
      jetc.createNamingSystem();
    if (output == null){
      os = System.out;
    }
    else {
      os = new FileOutputStream(output);
    }

    // A non-rootable object is named after the base of the output file, or of the input when
    // writing to standard output, cut at the first dot: "/tmp/orders.rpt" gives "orders". A
    // rootable object keeps its own name, also cut at the first dot. Because the test is pos > 0,
    // a name that starts with a dot is left unchanged.
    if (!(jetc instanceof JetRootable)){
      if (output == null) s = input;
      else	s = output;
      File f = new File(s);
      s = f.getName();
      int pos = s.indexOf(".");
      if (pos > 0)
	s = s.substring(0, pos);
      jetc.setInstName(s);
    }
    else {
      s = jetc.getInstName();
      int pos = s.indexOf(".");
      if (pos > 0)
	jetc.setInstName(s.substring(0, pos));
    }

    // A universe name found in the input is copied into the CatalogName property when the object
    // has one.
    if ( uname != null ) {
      JetProperty prop = jetc.nameToProperty("CatalogName");
      if (prop != null)
	prop.set(uname);
    }
   // save closes its PrintWriter, which also closes os, including standard output.
   save(jetc, os, jetc.getInstName());
   ck.output(">>> output time");
    if (!os.equals(System.out))
      os.close();

    System.exit(0);
      } catch (ReadFailureException e) {
	if (logger.isErrorEnabled()) {
	}
	logger.error("", e);
      } catch (FileNotFoundException e) {
	if (logger.isErrorEnabled()) {
	}
	logger.error("", e);
      } catch (IOException e) {
	if (logger.isErrorEnabled()) {
	}
	logger.error("", e);
      }
  }
  
  /**
   * Four spaces per nesting level.
   */
  private static void indent(PrintWriter out, int level) {
    for ( int i = 0; i < level; i++ )
      out.print("    ");
  }


  /**
   * Writes the fixed header line, then a class block extending the object's runtime class, with
   * the properties at top level (declare is false).
   */
  public static void save(JetObject jetc, OutputStream os, String insName) {
    PrintWriter out = new PrintWriter(os);
    out.println("65553");
    out.println("class " + insName + " extends " + jetc.getClass().getName() +  " {");
    writeObject( out, jetc, 0, false);
    out.println("}");
    out.close();
  }

  public static String save(JetObject jetc, String dir, String name) 
    throws WriteFailureException
  {
    // The .rpt suffix is added unless it is already present in any case, so "sales" becomes
    // "sales.rpt". dir is joined by plain concatenation, so it must end with a separator.
    String fileName = name + (name.toLowerCase().endsWith(".rpt") ? "" : ".rpt");
    File f = new File(dir + fileName);
    // An existing writable file is deleted first. A read-only one stops the save with error 200023
    // before anything is written.
    if ( f.exists() )
      if ( f.canWrite() )
	f.delete();
      else
	throw new WriteFailureException(200023, new String[]{dir + fileName}, null);
    
    PrintWriter out = null;
    try{
      out = new PrintWriter(new FileOutputStream(dir + fileName));
    }catch(FileNotFoundException e){
      throw new WriteFailureException(200027, new String[]{dir + fileName, e.getMessage()}, null);
    }
    // The class name is the file name cut at the first dot: "q1.v2.rpt" gives "q1".
    name = f.getName();
    int pos = name.indexOf(".");
    if ( pos != -1 )
      name = name.substring(0, pos);
out.println("65553");

    // Report panels are written without an extends clause; other objects extend their runtime
    // class.
    out.println("class " + name + (jetc instanceof JetRptReportPanel ? "" : " extends " + jetc.getClass().getName()) +  " {");
    writeObject( out, jetc, 0, false);
    out.println("}");
    out.close();
    return fileName;
  } 
  
  /**
   * Accepts an ASCII letter or underscore first, then letters, digits or underscores. The name
   * must be non-empty because its first character is read unconditionally. writeObject puts names
   * that fail this test in double quotes.
   */
  private static boolean isIdentifier(String name) {
    char tmp = name.charAt(0);
    if ( ((tmp >= 'a') && (tmp <= 'z')) ||
	 ((tmp >= 'A') && (tmp <= 'Z')) ||
	 (tmp == '_') ) {
      for ( int i = 1; i < name.length(); i++ ) {
	tmp = name.charAt(i);
	if ( ((tmp < 'a') || (tmp > 'z')) &&
	     ((tmp < 'A') || (tmp > 'Z')) &&
	     (tmp != '_') &&
	     ((tmp < '0') || (tmp > '9')) )
	  return false;
      }
      return true;
    } else
      return false;
  }
    
			    
  
  /**
   * Writes one object's differing properties at level + 1, then each JetObject child as a nested
   * declare block one level deeper. declare only controls the surrounding declare header and the
   * closing "};".
   */
  private static void writeObject( PrintWriter out, JetObject jetc, int level,
			       boolean declare ) {
    if ( declare ) {
      indent(out, level);
      String s = jetc.getInstName();
      if ( !isIdentifier(s) )
	s = "\"" + s + "\"";
      out.println("declare " + jetc.getClass().getName() + " " + s + " = {");
    }

    // a fresh instance supplies the default values; only differing properties are written
    JetObject defaultValue = null;
    try{
      // The fresh editable instance decides which property names are visited and supplies the
      // default each value is compared with.
      defaultValue = (JetObject)jetc.getClass().newInstance();
      defaultValue.setEditable();
    }catch (InstantiationException e){
	if (logger.isErrorEnabled()) {
	}
	logger.error("", e);
    }catch (IllegalAccessException e){
	if (logger.isErrorEnabled()) {
	}
	logger.error("", e);
    }
    Enumeration props = defaultValue.getProperties().keys();
    
    
    
    while ( props.hasMoreElements() ) {
      String name = (String)props.nextElement();
      JetProperty prop = jetc.nameToProperty(name);
      JetProperty defaultProp = defaultValue.nameToProperty(name);
      if (name.equalsIgnoreCase("currentState"))
	continue;
      // Properties changed by another source, by formatting or by business logic skip the default
      // comparison and are written as "$$" plus their full change-by record.
      if (!prop.isChangeByOther() && !prop.isChagneByFmtt() && !prop.isChangeByBL() ){
	// References are always written, quoted, using the property's string form.
	if ( defaultProp instanceof JetReference ) {
	  indent(out, level + 1 );
	  out.print("set " + name + " = ");
	  out.println("\"" + prop + "\";");
	  continue;
	} else {
	  String propStr = prop.toUnitString();
	  
	  // A change-by property with no unit string, or a string property with a null value, is left
	  // out. Formula info is always written quoted, whatever its default.
	  if (prop instanceof JetChangeBy && propStr == null)
	    continue;
	
	  if (prop instanceof FormulaInfo){
	    indent(out, level + 1 );
	    out.println("set " + name + " = \"" + propStr + "\";");
	    continue;
	  }
	  
	  if (prop instanceof JetString && prop.toString() == null)
	      continue;

	  String defStr = defaultProp.toUnitString();

	  // Values equal to the default are omitted. When the default has no unit string, the value is
	  // always written.
	  if (defStr != null && propStr.equals(defStr)) continue;
	  indent(out, level + 1);
	  out.print("set " + name + " = ");

	  // These kinds are written as quoted text: formula expressions as one quoted piece per line,
	  // rich text of text objects as 80-character quoted chunks, and all others as one quoted
	  // string. Any other kind is written raw, and a missing value there ends the export with an
	  // Error.
	  if (prop instanceof JetString
	      || prop instanceof JetColor
	      || prop instanceof JetRTFProperty
	      || prop instanceof JetEnumeration
	      || prop instanceof JetVector
	      || prop instanceof JetMultiSel
	      || prop instanceof JetReferences
	      || prop instanceof JetBytes
	      || prop instanceof JetImgVector
	      || prop instanceof JetLink
	      || prop instanceof JetMappingTable
	      ){
	      if (jetc instanceof JetRptFormula && name.equals("Expression"))
		  propStr = quoteLines(propStr, level);

	      else if (jetc instanceof JetRptTextObject && name.equals("RTFProperty"))
		  propStr = wrapLongText(propStr, level);

	      else if (jetc instanceof JetUFormula && name.equals("Expression"))
		  propStr = quoteLines(propStr, level);

	      else
		propStr = "\"" + propStr + "\"";

	  }else if (propStr == null){
		  throw new Error("no value of prop: " + name);
	  }	
	  out.println(propStr + ";");

	}
      }else{
	indent(out, level + 1);
	out.print("set " + name + " = ");
	out.println("\"$$" + prop.saveFullChangeBy() + "\";");
      }
    }

    // Children that are not JetObjects are skipped.
    if (jetc instanceof JetContainable){
      Enumeration children = ((JetContainable)jetc).getChildren().elements();
      while(children.hasMoreElements()){
      	Object obj = children.nextElement();
      	if (obj instanceof JetObject)
	  writeObject(out, (JetObject)obj, level + 1, true);
      }
    }

    if ( declare ) {
      indent(out, level);
      out.println("};");
    }

  }

  // quotes every line of the text separately, each ending in an escaped newline
  private static String quoteLines(String toSplit, int level){
      // Continuation pieces are indented three spaces for each of level + 3 steps, so they sit
      // under the set line.
      String indent = "";
      for (int i = 0; i < level + 3; i++)
	  indent += "   ";

      String result = "";
      if (toSplit == null) return "";
      // Both CR and LF are delimiters, so CRLF counts once and blank lines vanish. For example,
      // "a\r\n\r\nb" gives two pieces, a then b, each quoted with an escaped newline and followed
      // by a real newline and the indent.
      StringTokenizer t = new StringTokenizer(toSplit, "\r\n");
      try{
	  while(t.hasMoreTokens())
	    result += '\"' + t.nextToken() + "\\n" + '\"' +'\n'+indent; // add \n to every line
      }catch(NoSuchElementException e){JRLog.trace(6, 6200000, e);}

      return result;
  }

  // splits the text into quoted chunks of at most 80 characters
  private static String wrapLongText(String long_string, int level) {

      if (long_string == null) return "";

      String indent = "";
      for (int i = 0; i < level + 3; i++)
	  indent += "   ";

      String result = "";
      String temp = "";

      // A 170-character text gives chunks of 80, 80 and 10. A text of exactly 80 characters gives
      // a single chunk, and so does an empty one.
      int length = 80;
      while(long_string.length() > length){
	  temp = long_string.substring(0, length);
	  result += '\"' + temp + '\"' + '\n'+indent;
	  long_string = long_string.substring(length);
      }
      result += '\"' + long_string + '\"' +'\n'+indent;
      return result;
  }
}
