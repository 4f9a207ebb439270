package jet.universe;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.ChartDefine;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

/**
 * Search the report or report set for specifies property and replaces it's value.
 * <p>
 * Parameters format :
 * <ul>
 * <li>-- source file name, destination file name, class name,
 *     property name, old value, new value
 * <li>-- source file name, destination file name,
 *     property name, old value, new value
 * <li>-- source file name, destination file name,
 *     parameter list file name
 * </ul>
 * The source file name indicates a report that you want to modify.<br>
 * The destination file name indicates a report including your effect.<br>
 * If you only modify source report you can provide the same 
 * destination file name as source one.<br>
 * If the sourece report and destination report 
 * have the same file name, the old report is saved in a .bak file.<br>
 * The format of parameter list file should:<br>
 * <dd>Label Text "Customer List" "new value \"Customer\" List"<br>
 * <dd>Label Foreground 0x900000 0xff0000<br><br>
 * You can use an abbreviation to define the calss 
 * name, but only the keys of the class name map are available.
 */
public class Replacement {
	/**
     * store class name map.
     */
	static final Hashtable classNames = new Hashtable();
		
	static {
		classNames.put("Report", "jet.report.JetRptReportPanel");
		classNames.put("SubReport", "jet.report.JetRptSubReport");
		classNames.put("ReportHeader", "jet.report.JetRptHeaderPanel");
		classNames.put("ReportFooter", "jet.report.JetRptFooterPanel");
		classNames.put("Page", "jet.report.JetRptPagePanel");
		classNames.put("PageHeader", "jet.report.JetRptPageHeaderPanel");
		classNames.put("PageFooter", "jet.report.JetRptPageFooterPanel");
		classNames.put("Group", "jet.report.JetRptGroupPanel");
		classNames.put("GroupHeader", "jet.report.JetRptGroupHeaderPanel");
		classNames.put("GroupFooter", "jet.report.JetRptGroupFooterPanel");
		classNames.put("Detail", "jet.report.JetRptDetail");
		classNames.put("Arc", "jet.report.JetRptArcShape");
		classNames.put("Box", "jet.report.JetRptGTBox");
		classNames.put("Line", "jet.report.JetRptLine");
		classNames.put("Oval", "jet.report.JetRptOvalShape");
		classNames.put("RoundBox", "jet.report.JetRptRoundBoxShape");
		classNames.put("Label", "jet.report.JetRptTextField");
		classNames.put("DBField", "jet.report.JetRptDBField");
		classNames.put("MediaField", "jet.report.JetRptMediaField");
		classNames.put("SystemField", "jet.report.JetRptSystemField");
		classNames.put("Parameter", "jet.report.JetRptParameterField");
		classNames.put("Image", "jet.report.JetRptPicture");
		classNames.put("Text", "jet.report.JetRptTextObject");
		classNames.put("ChartPlatform", "jet.report.JetRptChartPlatform");
		classNames.put("ChartCoordinatepaper", "jet.report.JetRptChartCoordinatepaper");
		classNames.put("ChartLabel", "jet.report.JetRptChartLabel");
		classNames.put("ChartLegend", "jet.report.JetRptChartLegend");
		classNames.put("CrossTab", "jet.report.JetRptCTCrossTab");
		classNames.put("CTAggField", "jet.report.JetRptCTAggField");
		classNames.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
		classNames.put("CTDBField", "jet.report.JetRptCTDBField");
		classNames.put("CTHdDBField", "jet.report.JetRptCTHdDBField");
		classNames.put("CTHdTextField", "jet.report.JetRptCTHdTextField");
	}

	/**
     * Loads a report core object.
     *
     * @param fileName file name
     * @return         the resulting report core object.
     */
	private JetObject loadReport(String fileName) throws ReadFailureException {
		ReportLoader loader = new ReportLoader(fileName);
		loader.setEditable(true);
		
		return loader.loadNoInit();
	}
	
	/**
     * replace report
     *
     * @param fileName  source report name
     * @param toFileName destination report name or same as fileName if
     * only to update local report
     * @param propSetFile property set file name
     */
	public void replace(String fileName, String toFileName, String propSetFile) 
			throws ReadFailureException, WriteFailureException,
				   IOException, ClassNotFoundException {
		JetObject root = loadReport(fileName);
		LineNumberReader reader = new LineNumberReader(
						new FileReader(new File(propSetFile)));
		String line;
		
		// Each line is one replacement. A line with fewer than three fields, such as a blank
		// line, is skipped.
		while ((line = reader.readLine()) != null) {
			// next property set
			Vector params = splitLine(line);
			
			if (params.size() < 3) {
				continue;
			}
			if (params.size() == 3) {
				replace(root, null, (String) params.elementAt(0),
										(String) params.elementAt(1),
										(String) params.elementAt(2)); 
			} else {
				// An abbreviation is looked up in classNames first; otherwise the field is loaded
				// as a full class name, so an unknown name throws ClassNotFoundException.
				replace(root, getClass((String) params.elementAt(0)), 
								(String) params.elementAt(1),
		                        (String) params.elementAt(2),
		                        (String) params.elementAt(3)); 
			}
			
		}

		// The rename to .bak runs only when source and destination are the same string. The save
		// that follows then writes a new file under the original name.
		if (fileName.equals(toFileName)) {
			// save old
			beforeSave(fileName);
		}
		// and then save report
		save(root, toFileName);
	}
	
	/**
     * replace report
     *
     * @param fileName  source report name
     * @param toFileName destination report name or same as fileName if
     * only to update local report
     */
	public void replace(String fileName, String toFileName, Class classDef,
					    String propName, String oldValue, String newValue)
			throws ReadFailureException, WriteFailureException {
		JetObject root = loadReport(fileName);
		
		replace(root, classDef, propName, oldValue, newValue);

		if (fileName.equals(toFileName)) {
			// save old
			beforeSave(fileName);
		}
		// and then save report
		save(root, toFileName);
	}
	
	/**
	 * replace report
	 *
	 * @param jetobj  root report object
	 * @param propName property name
     * @param oldValue old value before the property is modified.
     * @param newValue new value want to replace old one.
     */
	public void replace(JetObject jetobj, Class classDef, String propName, String oldValue,
									   String newValue) {
		TreeIterater it = new TreeIterater(jetobj, false, true);
		JetObject jobj;
	    // iterator report object model
		while ((jobj = (JetObject) it.next()) != null) {
		    // check type
			if (classDef == null || classDef.isInstance(jobj)) {
			    
			    // Filter expressions are handled only by append and skip the property scan; chart
			    // platforms get their definition rewritten and then also go through the property
			    // scan.
			    if (jobj instanceof JetFilterExpression) {
                    append((JetFilterExpression) jobj, oldValue, newValue);
                    continue;
                } else if (jobj instanceof JetRptChartPlatform) {
                	addElement((JetRptChartPlatform) jobj, oldValue, newValue);
                }
				// get the special property
				Hashtable props = jobj.getProperties();
				Enumeration enum1 = props.keys();
				while (enum1.hasMoreElements()) {
					JetProperty prop = (JetProperty) props.get(enum1.nextElement());
					// A property driven by another object is matched on the name of that object,
					// not on its own value.
					if(prop.isChangeByOther()){
					    if(prop.getChangeByObjectName().equalsIgnoreCase(oldValue)){
							prop.setChangeByObject(newValue);
					    }
					}
					// column bound properties
					else if (prop instanceof JetColumnable || prop.getName().equals("additionalMappingNames")) {
						if(prop instanceof JetColumnName){
					    	if(prop.toString().equalsIgnoreCase(oldValue))
					    		prop.set(newValue);
						}else if(prop instanceof JetVector){
					        Vector vec = ((JetVector)prop).get();
					        int vecsize = vec.size();
					        for(int i = 0;i < vecsize;i++){
					            String value = vec.elementAt(i).toString();
					            if(value != null && value.equalsIgnoreCase(oldValue))
					                vec.set(i, newValue);
					        }
					    }else if(prop instanceof JetLink){
					    // Only link types 0 and 2 are read as sub-report links; the other types
					    // carry a URL column name, which is stored upper-cased.
					    int linkT = ((JetLink)prop).getLinkType();
							// link types 0 and 2 use sub-report links, the others a URL column
							if(linkT != 0 && linkT != 2){
								String columnName = ((JetLink)prop).getColumnName();
								// The empty-name check keeps an unset URL column from being
								// renamed.
								if(columnName.length() > 0 && columnName.equalsIgnoreCase(oldValue))
									((JetLink)prop).setURLColumnName(newValue.toUpperCase());
							}else{
								SubReportLinks sLinks = ((JetLink)prop).getLink();
								if(sLinks != null && sLinks.links != null){
									for(int i = 0;i < sLinks.links.size();i++){
										JetRptSubLink subL = (JetRptSubLink)sLinks.links.elementAt(i);
										if(subL.mainColumn.get().equalsIgnoreCase(oldValue))
											subL.mainColumn.set(newValue);
										if(subL.subColumn.get().equalsIgnoreCase(oldValue))
											subL.subColumn.set(newValue);
										  
									}
								}
							}
					    }else if(prop instanceof JetChartProperty){
					        Object cd = ((JetChartProperty)prop).getObject();
					        // The z axis is rewritten only when the chart is 3D.
					        if(cd != null && ((ChartDefine)cd).x != null && ((ChartDefine)cd).x.equalsIgnoreCase(oldValue))
					            ((ChartDefine)cd).x = newValue;
					        if(cd != null && ((ChartDefine)cd).y != null && ((ChartDefine)cd).y.equalsIgnoreCase(oldValue))
					            ((ChartDefine)cd).y = newValue;
					        if(cd != null && ((ChartDefine)cd).b3D && ((ChartDefine)cd).z != null && ((ChartDefine)cd).z.equalsIgnoreCase(oldValue))
					            ((ChartDefine)cd).z = newValue;
					    }
				    }else if(prop.getName().equals("DetailJoin")){
				        if(((JetString)(prop)).get().equalsIgnoreCase(oldValue))
				            prop.set(newValue);
				    }else if(prop.getName().equals("DetailCols")){
				        Vector vec = ((JetVector)prop).get();
				        for(int i = 0;i < vec.size();i++){
				            String val = (String)vec.get(i);
				            if(val.equalsIgnoreCase(oldValue))
				                vec.set(i, newValue);
				        }
				    }
				    else{
				        if(prop.toString() != null && prop.toString().equals(oldValue) &&
				           (prop.getName().equalsIgnoreCase("QueryName") || prop.getName().equals("SubColumn")))
				            prop.set(newValue);
				    }
				}
			}
		}
		
		// Formulas are recompiled only for report sets, once per named report, so conditional
		// formatting sees the renamed names.
		if(jetobj instanceof JetRptReportSet){
			JetRptReportSet rptSet = (JetRptReportSet)jetobj;
			String[] allNames = rptSet.getAllReportsName();
			for (int i=0; i<allNames.length; i++) {
				JetRptReport rpt = rptSet.getReport(allNames[i]);
				if(rpt != null){
					recompileFormulas(rpt);
				}
			}
		}
	}
	
	/**
     * Recompile all formulas in report
     */
	private void recompileFormulas(JetRptReport rpt){
	    //---- if have any exception. ----
        try{
           rpt.getConditionalFormattingManager().forceRecompile(true);
           rpt.getConditionalFormattingManager().compileCfFormula();
        }catch(Exception e){
           JRLog.trace(6,e);
           //if exception happened, then delete all conditional formatting components.
           java.util.Vector children = rpt.getChildren();
           // The length is read once before the loop, so removing children while looping can make
           // later get calls run past the end.
           for (int i =0,length = children.size();i<length;i++) {
               Object object = children.get(i);
               if(object instanceof JetRptReportFormulaClassSet){
                   ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)object);
               }else if(object instanceof JetRptReportUFormulaSet){
                   ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)object);
               }               
            }
        }
	}
	
	/**
	 * The chart definition does its own replacement and is then set back on the platform.
	 */
	private void addElement(JetRptChartPlatform chartplatform, String oldValue, String newValue){
	    ChartDefinition cd = chartplatform.getChartDefinition();
        cd.processReplaceChartDefinition(oldValue, newValue);
        chartplatform.setDefinition(cd);
	}
	
    /**
     * Replace the value in a report filter expression.
     *
     * @param expr report filter expression
     * @param oldValue the value which will be replaced
     * @param newValue new value
     */
	private void append(JetFilterExpression expr, String oldValue, String newValue) {
		switch (expr.getType()) {
			case 32769: // reference expression
				String name = ((JetReferenceExpression) expr).getAtrributeName();
				if (name.equalsIgnoreCase(oldValue))
					((JetReferenceExpression) expr).setAttributeName(newValue);
				break;
			case 32772: // formula expression
				name = ((JetFormulaExpression) expr).getFormulaName();
				if (name.equalsIgnoreCase(oldValue))
					((JetFormulaExpression) expr).setFormulaName(newValue);
				break;
			case 32776: // parameter expression
				Vector vt= ((JetParameterExpression) expr).getParaValue();
				boolean flag = false;
				int index = vt.size();
				// Walks backward over the parameter values and replaces every match. setParaValue
				// runs only when something changed.
				while(index-- > 0){
				    Object obj = vt.get(index);
				    if(obj != null && ((String)obj).equalsIgnoreCase(oldValue)){
				        vt.set(index, newValue);
				        flag = true;
				    }
				}
				if(flag){
					((JetParameterExpression) expr).setParaValue(vt);
				}
				break;
		}
	}
	
	/**
     * Gets the class with specifies name
     *
     * @param name java clas name, it may be an abbreviation, for example,
     * Report will be got JetRptReportPanel class, it's also can be a full class
     * name.
     * @return abbreviation's corresponding class or the class with
     * a full name
     */
	public Class getClass(String name) throws ClassNotFoundException {
		// A name that is not a key of classNames is passed to Class.forName as it stands.
		String clsName = (String) classNames.get(name);
		
		return Class.forName(clsName == null ? name : clsName);
	}
	
	/**
     * split a line into a vecotr of field
     *
     * @param line line string
     * @return a vecotr of string, every line have three or 
     * four strings, the four string is class name property name 
     * and two old and new value
     */
	Vector splitLine(String line) {
		Vector results = new Vector();
		int to = line.length();
		char c = '\0';
		boolean quote;
		
		// An empty line skips the loop and gives an empty vector.
		while (to != -1 && to > 0) {
			// find the fist char is not space
			while (line.length() > 0 && (c = line.charAt(0)) == ' ')
				line = line.substring(1);
				
			quote = c == '"';
				
			if (quote) {
                // find matched quote, and send note that '\' just escape char
			    to = 1;
				while (true) {
				    to = line.indexOf('"', to);
				    // The backslash is removed and the search goes on from the same index, which
				    // is now just past the kept quote.
				    if(to != -1 && line.charAt(to-1) == '\\')
				        line = line.substring(0, to-1) + line.substring(to);
				    else
				        break;
				}
			} else {
			    to = line.indexOf(' ', 1);
			}
			if (to != -1) {
				// got one
				results.addElement(line.substring(quote ? 1 : 0, to));
				// Skips the closing quote or the separating space.
				line = line.substring(quote ? to + 1 : to + 1);
			}
			if (to == -1 && line.length() > 0) {
				// last property value
				results.addElement(line);
				break;
			}
		}
		
		return results;
	}
	
	/**
     * backup the report before save
     *
     * @param fileName report file name
     */
	void beforeSave(String fileName) {
		// renameTo reports failure only through its return value, which is ignored here. If the
		// .bak cannot be made, the save goes ahead anyway.
		File file = new File(fileName);
		
		file.renameTo(new File(fileName + ".bak"));
	}

	/**
     * save report object model to a file with specified name
     *
     * @param rptObj a report object model or it may be a reportset object model
     * @param fileName file name
     */
	void save(JetObject rptObj, String fileName) 
		 		 throws ReadFailureException, WriteFailureException {
		// The instance name is the file's base name, with any extension removed through
		// Env.getFileName, so a reload gives back the same name.
		String name = new File(fileName).getName(); 
		
		if(name.lastIndexOf('.') != -1){
			name = Env.getFileName(name, 6);
		}
		// must set name to it because when load report it will be set correct name
		rptObj.setInstName(name);
		
		// Report sets and report panels run their own beforeSave step before writing.
		if(rptObj instanceof JetRptReportSet)
			((JetRptReportSet)rptObj).beforeSave();
		else if(rptObj instanceof JetRptReportPanel)
			((JetRptReportPanel)rptObj).beforeSave();
			
		ReportLoader.save(rptObj, name, fileName);
	}

	/**
     * command line entry
     */
	public static void main(String args[]) {
		Replacement p = new Replacement();
		
		// Three arguments take a parameter list file, five apply to every class, and six name a
		// class first. Any other count prints usage.
		switch (args.length) {
			case 3:
				try {
					p.replace(args[0], args[1], args[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					p.replace(args[0], args[1], null, args[2], args[3], args[4]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					p.replace(args[0], args[1], p.getClass(args[2]), args[3],
							args[4], args[5]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			    System.out.println("\nYou must provide correct parameters.");
				System.out.println("The parameter formats should be:");
				System.out.println("  -- source file name, destination file name,");
				System.out.println("     property name, old value, new value");
				System.out.println("  -- source file name, destination file name, class name,");
				System.out.println("     property name, old value, new value");
				System.out.println("  -- source file name, destination file name,");
				System.out.println("     parameter list file name");
				System.out.println("\nThe source file name indicates a report that you want to modify");
				System.out.println("The destination file name indicates a report including your effect");
				System.out.println("If you only modify source report you can provide the ");
				System.out.println("same destination file name as source one.");
				System.out.println("If the sourece report and destination report have the same file name");
				System.out.println("the old report is saved in a .bak file");
				System.out.println("\nThe format of parameter list file should:");
				System.out.println("  Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println("  Label Foreground 0x900000 0xff0000 ");
				System.out.println("or");
				System.out.println("  Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println("  Foreground 0x900000 0xff0000 ");
				System.out.println("\nYou can use an abbreviation to define the calss name, but only ");
				System.out.println("the following items are available:");
				Enumeration enum1 = classNames.keys();
				while (enum1.hasMoreElements()) {
					System.out.println("  " + enum1.nextElement());
				}
				break;
			}
			// The program always exits with status 0, even after an exception was printed.
			System.exit(0);
		}
}
