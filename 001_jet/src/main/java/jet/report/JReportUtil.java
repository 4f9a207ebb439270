/*
 * Collects the external files a report template depends on, and rewrites template data in place.
 * The entry points take a report or report set from a file, from a folder of .cls, .rpt and .clx
 * files, or as an already loaded object. They walk its object tree and fill a Vector array indexed
 * by the IRT_ constants with subreport names, images, font paths, style files, NLS property files,
 * XSD names and detail reports; a slot is created only when something goes into it. A second group
 * builds and applies a table mapping image keys to image and type pairs, replaceMappingName
 * renames queries and columns, and main copies a report's collected files to a destination folder.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

/**
 * <p>
 * Some tools class for getting report file
 * </p>
 */
public class JReportUtil{

    //mark index for key element of reporttemplet
    private static int index = 0;
    /**
     * Each constant takes the next value of index during class initialization, so declaration
     * order fixes the slots: IRT_SUBREPORT is 0, IRT_IMAGE 1, IRT_FONT 2, IRT_STYLEGROUP 3,
     * IRT_NLSPROP 4, IRT_XSDRES 5 and IRT_DETAILREPORT 6.
     */
    public final static int IRT_SUBREPORT = index++;
    public final static int IRT_IMAGE = index++;
    public final static int IRT_FONT = index++;
    public final static int IRT_STYLEGROUP = index++;
    public final static int IRT_NLSPROP = index++;
    public static final int IRT_XSDRES = index++;
    
    public static final int IRT_DETAILREPORT = index++;
    
    /**
     * Length of every result array, 7, one past the last slot; a new slot counts only if it is
     * declared before this line.
     */
    public final static int NUMOFIRT = index;

    /**
     * The null casts pick the three-argument String overload, which passes a null report folder,
     * uses environment paths and sets no font or backup folder.
     */
    public static Vector[] getInternalResource(JetRptReportPanel rpt) {
        return getInternalResource(rpt, (String) null, (String) null);
    }

    public static Vector[] getInternalResource(JetRptReportSet cat) {
        return getInternalResource(cat, (String) null, (String) null);
    }

    /**
     * Shorthand with both the font folder and the backup folder null, so a font or style that is
     * not found is not looked for anywhere else.
     */
    public final static synchronized Vector[] getInternalResource(
            JetRptReportPanel rpt, String rptFolder, boolean useEnv) {
        return getInternalResource(rpt, rptFolder, useEnv, null, null);
    }

    public final static synchronized Vector[] getInternalResource(JetRptReportSet cat,
            String rptFolder, boolean useEnv) {
        return getInternalResource(cat, rptFolder, useEnv, null, null);
    }

    /**
     * True when the root of rpt's object tree is a report set; the walkers then read subreport
     * names from the set-style properties instead of the single-report fields.
     */
    private static synchronized boolean isReportSet(JetRptReportPanel rpt) {
        return JetObject.getRoot(rpt) instanceof JetRptReportSet;
    }

    /**
     * Lists the property files in rptFolder before the walk so that DB and parameter fields can be
     * matched against them; a null rptFolder gives an empty list, which turns the NLS check off.
     */
    private final static synchronized void collectPanel(JetRptReportPanel rpt, String rptFolder,
            boolean useEnv, Vector[] ret, String fontFolder, String backupFontFolder) {
        collectPanelDetail(rpt, rptFolder, useEnv, ret, fontFolder, backupFontFolder, listPropsFiles(rptFolder));
    }

    /**
     * Lists the property files once for the whole set and walks each named report into the same
     * ret array, so a name found in several reports is stored once.
     */
    private final static synchronized void collectSet(JetRptReportSet cat, String rptFolder,
            boolean useEnv, Vector[] ret, String fontFolder, String backupFontFolder) {
        // The names from getAllReportsName are resolved back to report objects one at a time
        // through getReport.
        String[] subReports = cat.getAllReportsName();
        String[] props = listPropsFiles(rptFolder);
        for (int i = 0; i < subReports.length; i++) {
            collectPanelDetail(
                cat.getReport(subReports[i]),
                rptFolder,
                useEnv,
                ret,
                fontFolder,
                backupFontFolder,
                props);
        }
    }

    /**
     * Walks every object under rpt and adds what it depends on into ret, where props holds the
     * property file names of the report folder. Slots are created lazily, so callers must expect
     * null in any slot except IRT_STYLEGROUP, which is always set by the end of this method.
     */
    private final static synchronized void collectPanelDetail(JetRptReportPanel rpt,
            String rptFolder, boolean useEnv, Vector[] ret, String fontFolder, String backupFontFolder, String[] props) 
    {
        //whether rpt belongs to a report set
        boolean isSet = isReportSet(rpt);
        // Only a report-folder path gets a trailing separator, so later code can append file names
        // to it directly; with useEnv the environment style path is used instead.
        if (!useEnv && rptFolder != null && !rptFolder.endsWith(File.separator))
            rptFolder = rptFolder + File.separator;
        TreeIterater iter = new TreeIterater(rpt, false);
        JetObject obj = null;

        // The NLS match runs only when the folder holds at least one property file; a null list
        // also turns it off.
        boolean doNlsCheck = props != null && props.length > 0;
        while ((obj = (JetObject) iter.next()) != null) {
            // A subreport element names another report: inside a report set its reportSet property
            // holds the name, in a single report its sNReport field does.
            if (obj instanceof JetRptSubReport) {
                if (ret[IRT_SUBREPORT] == null)
                    ret[IRT_SUBREPORT] = new Vector(1);
                String subRpt;
                if (isSet) {
                    subRpt = ((JetRptSubReport) obj).reportSet.get();
                }
                else {
                    subRpt = ((JetRptSubReport) obj).sNReport;
                }

                // Blank names and names already collected are skipped, so each subreport appears
                // once whatever the number of elements pointing to it.
                if (subRpt != null
                        && subRpt.trim().length() > 0
                        && !ret[IRT_SUBREPORT].contains(subRpt)) 
                {
                    ret[IRT_SUBREPORT].addElement(subRpt);
                }
            }
            else if (obj instanceof JetRptOLEObject) {
                // OLE objects take a separate path: collectOleFiles adds their files, and the
                // property scan below is not run for them.
                if (ret[IRT_IMAGE] == null)
                    ret[IRT_IMAGE] = new Vector();

                collectOleFiles((JetRptOLEObject) obj, ret[IRT_IMAGE]);
                iter.skipBranch();

            }
            else {

                // Every object other than subreports and OLE objects reaches the property scan
                // below; before it, fields add their font face and non-embedded pictures add their
                // file name.
                Hashtable objProps = obj.getProperties();

                if (obj instanceof JetRptField) {
                    if (ret[IRT_FONT] == null)
                        ret[IRT_FONT] = new Vector(1);
                    // The fontFolder argument goes into the fallback-folder position of
                    // addFontFile, so it is where a starred font that is not found in the primary
                    // location is looked up.
                    addFontFile(
                        ((JetRptField) obj).sNFontFace,
                        useEnv,
                        rptFolder,
                        fontFolder,
                        ret[IRT_FONT]);

                    // dataMappingFile is used as a file-name prefix: matchNlsFiles adds the
                    // default and the per-language property files that start with it.
                    if (doNlsCheck && obj instanceof JetRptDBField) {
                        matchNlsFiles(((JetRptDBField) obj).dataMappingFile.get(), props, ret);

                    }
                    else if (doNlsCheck && obj instanceof JetRptParameterField) {
                        matchNlsFiles(
                            ((JetRptParameterField) obj).dataMappingFile.get(),
                            props,
                            ret);
                    }

                }
                else {
                    // Embedded pictures are skipped; for the others addLocalFile drops names that
                    // are URLs, absolute paths or directories.
                    if (obj instanceof JetRptPicture
                            && !((JetRptPicture) obj).bEmbed.booleanValue()) 
                    {
                        if (ret[IRT_IMAGE] == null)
                            ret[IRT_IMAGE] = new Vector(1);

                        addLocalFile(((JetRptPicture) obj).sNPictureName, ret[IRT_IMAGE]);
                    }
                }

                Enumeration propEnum = objProps.keys();
                while (propEnum.hasMoreElements()) {
                    JetProperty prop =
                            (JetProperty) objProps.get(propEnum.nextElement());

                    // Properties marked as changed by another object are left out of the scan.
                    if (prop.isChangeByOther())
                        continue;

                    // An image property adds its file only when the image is not embedded.
                    if (prop instanceof JetImgProperty) {


                        if (!((JetImgProperty) prop).isImageEmbed()) {
                            if (ret[IRT_IMAGE] == null)
                                ret[IRT_IMAGE] = new Vector(1);
                            addLocalFile(((JetImgProperty) prop).get(), ret[IRT_IMAGE]);
                        }
                    }
                    else {
                        // A font property resolves to a font file path only for a starred font
                        // name; any other name resolves to null and adds nothing.
                        if (prop instanceof JetFont) {
                            if (ret[IRT_FONT] == null)
                                ret[IRT_FONT] = new Vector(1);
                            addFontFile(
                                ((JetFont) prop).get(),
                                useEnv,
                                rptFolder,
                                fontFolder,
                                ret[IRT_FONT]);
                        }
                        else {
                            // Only link types 0 and 2 add their target report. Inside a report set
                            // the name is cut to the first part returned by parseRptName, and a
                            // result that is blank after that is skipped.
                            if (prop instanceof JetLink
                                    && (((JetLink) prop).getLinkType() == 0
                                            || ((JetLink) prop).getLinkType() == 2)) 
                            {
                                String subRpt = ((JetLink) prop).getReportName();

                                if (ret[IRT_SUBREPORT] == null)
                                    ret[IRT_SUBREPORT] = new Vector(1);
                                if (subRpt != null
                                        && subRpt.trim().length() > 0) 
                                {
                                    if (isSet) {
                                        subRpt = JetRptField.parseRptName(subRpt)[0];
                                    }
                                    if (subRpt.trim().length() < 1)
                                        continue;
                                    // The same contains check as for subreport elements keeps
                                    // names found through links and through elements in one list
                                    // without repeats.
                                    if (!ret[IRT_SUBREPORT].contains(subRpt))
                                        ret[IRT_SUBREPORT].addElement(subRpt);

                                }
                            }
                            else {
                                // A non-embedded image vector adds each name in its list, through
                                // the same URL and absolute-path filter as single images.
                                if (prop instanceof JetImgVector) {
                                    if (!((JetImgVector) prop).isEmbed()) {
                                        Vector imgSrcVec =
                                                ((JetImgVector) prop).getImgNameList();
                                        if (ret[IRT_IMAGE] == null)
                                            ret[IRT_IMAGE] = new Vector(1);
                                        for (int i = 0;
                                                i < imgSrcVec.size();
                                                i++) 
                                        {
                                            addLocalFile(
                                                (String) (imgSrcVec.elementAt(i)),
                                                ret[IRT_IMAGE]);
                                        }
                                    }

                                }
                                else if (prop.getName().equals("StyleFile")) {
                                    // A StyleFile property names one style file relative to the
                                    // style path (useEnv) or the report folder; blank values and
                                    // values ending in the wildcard "*.css" are skipped. If the
                                    // file is missing there and a backup folder is set, the backup
                                    // path is stored instead, even when that file is missing too.
                                    if (ret[IRT_STYLEGROUP] == null) {
                                        ret[IRT_STYLEGROUP] = new Vector(1);
                                    }
                                    String style = ((JetString) prop).get();
                                    boolean flag = true;
                                    if (style == null
                                            || style.trim().length() <= 0
                                            || style.toLowerCase().endsWith(
                                                    "*.css")) {
                                        flag = false;
                                    }
                                    if (flag) {
                                        String fName = ((JetString) prop).get();
                                        String path =
                                                (useEnv ? ReportEnv.stylePath
                                                        : rptFolder) + fName;
                                        if (!new File(path).exists() && backupFontFolder != null && backupFontFolder.length() > 0) {
                                            if (backupFontFolder.endsWith(File.separator)) {
                                                path = backupFontFolder.concat(fName);
                                            }
                                            else {
                                                path = backupFontFolder.concat(File.separator).concat(fName);
                                            }
                                        }
                                        // The stored value is a full path, which main later copies
                                        // as it is instead of relative to the report folder.
                                        if (!ret[IRT_STYLEGROUP].contains(path)) {
                                            ret[IRT_STYLEGROUP].addElement(path);
                                        }
                                    }
                                }
                                else if (prop.getName().equals("StyleList")) {
                                    // A StyleList property names several style files, each
                                    // resolved against the style path or the report folder after a
                                    // trailing separator is added. A name missing there is
                                    // replaced by its backup-folder path when a backup folder is
                                    // set, and is dropped otherwise; e.g. list [a.css] with folder
                                    // /r lacking a.css and backup /b gives /b/a.css.
                                    if (ret[IRT_STYLEGROUP] == null) {
                                        ret[IRT_STYLEGROUP] = new Vector(1);
                                    }
                                    JetVector styleList = (JetVector) prop;
                                    Vector list = styleList.get();
                                    String defStlPath =
                                            (useEnv ? ReportEnv.stylePath : rptFolder);
                                    if (!defStlPath.endsWith(File.separator)) {
                                        defStlPath = defStlPath.concat(File.separator);
                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        String stlPath = defStlPath + list.elementAt(i);
                                        if (new File(stlPath).exists()) {
                                            if (!ret[IRT_STYLEGROUP].contains(stlPath)) {
                                                ret[IRT_STYLEGROUP].addElement(stlPath);
                                            }
                                        }
                                        else {
                                            if (backupFontFolder != null && backupFontFolder.length() > 0) {
                                                String bakPath;
                                                if (backupFontFolder.endsWith(File.separator)) {
                                                    bakPath = backupFontFolder.concat((String) list.elementAt(i));
                                                }
                                                else {
                                                    bakPath = backupFontFolder.concat(File.separator).concat((String) list.elementAt(i));
                                                }
                                                if (!ret[IRT_STYLEGROUP].contains(bakPath)) {
                                                    ret[IRT_STYLEGROUP].addElement(bakPath);
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (prop.getName().equals("DetailReport")) {
                                    // A DetailReport property adds its report name to
                                    // IRT_DETAILREPORT; inside a report set the name is cut to its
                                    // first parseRptName part and trimmed, and an empty result is
                                    // skipped.
                                    String subRpt = ((JetString) prop).get();
                                    if (subRpt != null && subRpt.trim().length() > 0) {
                                        if (isSet) {
                                            subRpt = JetRptField.parseRptName(subRpt)[0].trim();
                                        }
                                        if (ret[IRT_DETAILREPORT] == null) {
                                            ret[IRT_DETAILREPORT] = new Vector(1);
                                        }
                                        if (subRpt != null && subRpt.length() > 0
                                                && !ret[IRT_DETAILREPORT].contains(subRpt)) {
                                            ret[IRT_DETAILREPORT].addElement(subRpt);
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
        // The style slot is created even when nothing was found, which is why it is never null
        // after a walk.
        if (ret[IRT_STYLEGROUP] == null) {
            ret[IRT_STYLEGROUP] = new Vector(1);
        }
        // Report-level style groups are added after the tree walk, resolved the same way as a
        // StyleFile property.
        collectStyleGroups(rpt, useEnv, rptFolder, backupFontFolder, ret[IRT_STYLEGROUP]);
        
        // Logs the report name, the folder, the useEnv flag and the whole result array at trace
        // level 6.
        JRLog.trace(
            6,
            "getReportResource\n   Report ["
                + rpt.getInstName()
                + "] at ["
                + rptFolder
                + "] base Enviroment "
                + useEnv
                + ":"
                + JRLogger.ary("Internal Resource", ret));
    }

    /**
     * Get all the files that the report used
     * @param rptFullName String - report full file name ,including path
     * @return Vector[] - an array of Vectors, indexed by the IRT_ constants
     * @throws ReadFailureException
     * @throws IOException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public final static Vector[] getReportResource(String rptFullName) throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
    	// Uses environment paths with no font or backup folder, and lists subreports without
    	// loading them.
    	return getReportResource(rptFullName, true, null, null);
    }
     
    /**
     * Each call creates a new LoaderNoCache for the path and loads the object from that file.
     */
    private static JetObject loadObject(String rptFullName) throws ReadFailureException {
    	return new LoaderNoCache(rptFullName).loadObject(false);
    }

    /**
     * Get all the files that is needed by the report
     * @param rptFullName String - report full file name ,including path
     * @param useEnv boolean - true will look up style files in the style path
     * of the environment <br>
     * false will look them up in the folder which contained the
     * report file
     * @return Vector[] - an array of Vectors, indexed by the IRT_ constants
     * @throws ReadFailureException
     * @throws IOException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static Vector[] getReportResource(String rptFullName, boolean useEnv) throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
    	// Same as the four-argument form with no font folder and no backup folder.
    	return getReportResource(rptFullName, useEnv, null, null);
    }
    
    /**
     * Used by main with deep search on; subRpt true makes collectFile load and scan the subreports
     * it finds.
     */
    private final static Vector[] resolveReportResources(String rptFullName, boolean useEnv, boolean subRpt) throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
    	return resolveResources(rptFullName, useEnv, subRpt, null, null);
    }

    private final static Vector[] resolveResources(
        String rptFullName,
        boolean useEnv,
        boolean subRpt,
        String fontFolder, String backupFontFolder)
            throws
                ReadFailureException,
                IOException,
                NoSuchFieldException,
                IllegalAccessException,
                InstantiationException 
    {
        // A fresh result array for each call; the collectors fill only the slots they need, so the
        // rest stay null.
        long time = System.currentTimeMillis();
        Vector[] ret = new Vector[NUMOFIRT];

        collectFileResources(rptFullName, useEnv, subRpt, ret, fontFolder, backupFontFolder);

        // At trace level 6 logs the elapsed milliseconds and then each slot in turn.
        if (JRLog.isTrace(6)) {
            JRLog.trace(
                6,
                "JReportUtil: return from method: getReportResource(String rptFullPath,boolean useEnv, boolean deepSearch), cost: "
                    + (System.currentTimeMillis() - time));
            for (int i = 0; i < ret.length; i++) {
                JRLog.trace(6,ret[i]);
            }
        }
        return ret;
    }

    private final static void collectFileResources(
        String rptFullName,
        boolean useEnv,
        boolean subRpt,
        Vector[] ret,
        String fontFolder, String backupFontFolder)
            throws
                ReadFailureException,
                IOException,
                NoSuchFieldException,
                IllegalAccessException,
                InstantiationException 
    {
        long time = System.currentTimeMillis();
        // rptFullName may name one file or a folder; anything else, such as a path that does not
        // exist, leaves ret unchanged.
        File f = new File(rptFullName);
        if (f.isFile()) {
            String fName = f.getName();
            
            // An .xsd file is not loaded as a report: only its bare name is added to IRT_XSDRES,
            // with no duplicate check.
            if (fName.endsWith(".xsd")) {
            	if (ret[IRT_XSDRES] == null) {
            		ret[IRT_XSDRES] = new Vector();
            	}
                ret[IRT_XSDRES].add(fName);
            } else {
                collectFile(f, subRpt, ret, useEnv, fontFolder, backupFontFolder);
            }
            
        }
        else if (f.isDirectory()) {
            if (!rptFullName.endsWith(File.separator)) {
                rptFullName = rptFullName + File.separator;
            }
            
            // Only report, report set and .clx files in the folder are loaded; each is collected
            // into the same ret, so the results of all files are merged.
            String[] names = f.list(new WildcardMatcher("*.cls;*.rpt;*.clx", true, 2));
            for (int i = 0; i < names.length; i++) {
                // Each file is resolved with its own parent folder, so the style, font and
                // property lookups use that folder.
                collectFile(new File(rptFullName, names[i]), subRpt, ret, useEnv, fontFolder, backupFontFolder);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(
                6,
                "JReportUtil: return from method: getReportResource(String rptFullPath,"
                    + "\tboolean useEnv, boolean deepSearch, Vector[] ret), cost: "
                    + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Collects one loaded report. When the report's national language support flag is on, the
     * property files named after the report file itself are added after the tree walk; otherwise
     * only property files tied to fields inside the report are matched.
     */
    private final static void collectReportFile(JetRptReportPanel rpt, File rptFile, Vector[] ret, boolean useEnv, String fontFolder, String backupFontFolder, String[] props) 
    		throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException 
    {
    	// A directory has no report content to collect.
    	if (rptFile.isDirectory()) {
    		return;
    	}
    	
		String absDir = rptFile.getAbsoluteFile().getParent();
		String fName = rptFile.getName();

		if (ret[IRT_SUBREPORT] == null)
		    new Vector(1);
		
		if (isNationalLanguageSupport(rpt)) {
		    collectPanelDetail(rpt, absDir, useEnv, ret, fontFolder, backupFontFolder, props);
		    // The file name with its CLS or RPT extension removed is the prefix used to find the
		    // report's own property files.
		    matchNlsFiles(stripReportExtension(fName), props, ret);
		}
		else {
		    collectPanel(rpt, absDir, useEnv, ret, fontFolder, backupFontFolder);
		}
    }
    
    /**
     * Collects a loaded report set: property files named after the set file are always matched,
     * then each report view is walked with the set's folder as base.
     */
    private final static void collectSetFile(JetRptReportSet rpt, File rptFile, Vector[] ret, boolean useEnv, String fontFolder, String backupFontFolder, String[] props) 
    		throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException 
    {
    	if (rptFile.isDirectory()) {
    		return;
    	}
    	
		String absDir = rptFile.getAbsoluteFile().getParent();
		String fName = rptFile.getName();
		
		matchNlsFiles(stripReportExtension(fName), props, ret);
		
		String[] subReports = rpt.getAllReportsName();
		for (int i = 0; i < subReports.length; i++) {
		    // getReportView may return null for a listed name; such reports are skipped.
		    JetRptReport rv = rpt.getReportView(subReports[i], null);
		    if (rv == null) {
		        continue;
		    }
		    // With NLS on, each view is walked with the props list passed in; the other path lists
		    // the folder's property files again inside collectPanel.
		    if (isNationalLanguageSupport(rv)) {
		        collectPanelDetail(rv, absDir, useEnv, ret, fontFolder, backupFontFolder, props);
		    }
		    else {
		        collectPanel(rv, absDir, useEnv, ret, fontFolder, backupFontFolder);
		    }
		}
    }
    
    /**
     * Loads one report file, hands it to the set or report collector, and with subRpt recurses
     * into the subreports found, resolving each name in the same folder. The props list comes from
     * that file's own folder.
     */
    private final static void collectFile(File rptFile, boolean subRpt, Vector[] ret, boolean useEnv, String fontFolder, String backupFontFolder) 
    		throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException 
    {
        String absDir = rptFile.getAbsoluteFile().getParent();
        // Listing the folder's property files once here lets the set and report collectors share
        // it.
        String[] props = listPropsFiles(absDir);

        JetObject rpt = loadObject(rptFile.getAbsolutePath());

        if (rpt != null) {
            // sub is taken before collecting: it is the existing subreport vector, or a new empty
            // one when none exists yet. Names in sub are not loaded again below.
            Vector sub = ret[IRT_SUBREPORT];
            if (sub == null) {
                sub = new Vector(1);
            }

            // A loaded object that is neither a report set nor a report panel adds nothing here,
            // but the subreport pass below still runs.
            if (rpt instanceof JetRptReportSet) {
            	collectSetFile((JetRptReportSet) rpt, rptFile, ret, useEnv, fontFolder, backupFontFolder, props);
            } 
            else if (rpt instanceof JetRptReportPanel) {
            	collectReportFile((JetRptReportPanel) rpt, rptFile, ret, useEnv, fontFolder, backupFontFolder, props);
            }

            //follow the sub reports found in this file
            if (subRpt) {
               Vector sVec = ret[IRT_SUBREPORT];
               if (sVec != null && sVec.size() > 0) {
                   // Each recursive call adds into the same ret, so subreports of subreports are
                   // appended to sVec while this loop runs and are reached through its size check.
                   for (int i = 0; i < sVec.size(); i++) {
                           if (!sub.contains(sVec.get(i)))
                           collectFile(new File(absDir, (String) sVec.get(i)), true, ret, useEnv, fontFolder, backupFontFolder);
                   }
               }              
            }
        }
    }

	/**
	 * Test whether the report uses national language support
	 * @param rptName
	 * @exception ReadFailureException
	 * @exception IOException
	 */
	public final static boolean isNationalLanguageSupport(String rptName) throws IOException, ReadFailureException {

		// Loads the file: a report answers from its own flag, a report set answers true as soon as
		// one of its reports has the flag on, and any other object gives false.
		JetRootable rpt = (JetRootable) loadObject(rptName);
		if (rpt instanceof JetRptReportPanel) {
			return isNationalLanguageSupport((JetRptReportPanel) rpt);
		} else if (rpt instanceof JetRptReportSet) {
			String[] subReports = ((JetRptReportSet) rpt).getAllReportsName();
			boolean tell = false;
			int i = 0;
			// The loop stops at the first report with the flag on, so later reports are not
			// checked.
			while (!tell && i < subReports.length) {
				tell = isNationalLanguageSupport(
					((JetRptReportSet) rpt).getReport(subReports[i]));
				i++;
			}
			final String prefix = stripReportExtension(new File(rptName).getName());
			String[] props = new File(rptName)
				.getParentFile()
				.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (new File(dir, name).isDirectory()) {
						return false;
					} else if (
						name.toLowerCase().endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)) {
						return name.startsWith(prefix);
					}
					return false;
				}
			});

			// The result depends only on the reports' flags, not on which property files exist in
			// the folder.
			return tell;
		}else {
			return false;
		}
	}

	/**
	 * Reads the nationalLanguageSupport property of the report; the cast expects that property to
	 * be a JetBoolean.
	 */
	private final static boolean isNationalLanguageSupport(JetRptReportPanel rpt) {
		return ((JetBoolean) rpt.nameToProperty("nationalLanguageSupport")).get();
	}

	/**
	 * Returns the names, not the paths, of the regular files in absDir ending with the properties
	 * extension; a null folder gives an empty array.
	 */
	private final static String[] listPropsFiles(String absDir) {
		if (absDir == null) {
			return new String[0];
		}
		return new File(absDir).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (new File(dir, name).isDirectory()) {
					return false;
				}
				// The extension test is case-sensitive here, while isNationalLanguageSupport and
				// findRelatedFiles compare it ignoring case.
				return name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
			}
		});
	}

	/**
	 * Removes a CLS or RPT extension; any other name is returned unchanged, so for example a .clx
	 * file keeps its extension.
	 */
	private final static String stripReportExtension(String file) {
		if (file.endsWith(NLSResourceBundle.CLS_FILE_EXTENSION)) {
			return file.substring(0, file.length() - NLSResourceBundle.CLS_FILE_EXTENSION.length());
		}
		if (file.endsWith(NLSResourceBundle.RPT_FILE_EXTENSION)) {
			return file.substring(0, file.length() - NLSResourceBundle.RPT_FILE_EXTENSION.length());
		}
		return file;
	}

	/**
	 * Adds to IRT_NLSPROP each name in props that is the default or a language resource of prefix,
	 * without repeats. With a one-character concat string C: sales plus the extension is a default
	 * file; salesCenCUS plus the extension gives suffix CenCUS, second 3, lang en, an ISO
	 * language, so it is added; salesreport plus the extension has suffix report and is skipped as
	 * another report's file.
	 */
	private final static void matchNlsFiles(
		String prefix,
		String[] props,
		Vector[] ret) {
		// A blank prefix would match every file, so nothing is added.
		if (prefix.trim().length() == 0)
			return;
		
		for (int i = 0; i < props.length; i++) {
			if (props[i].startsWith(prefix)) {
				// The suffix is the text between the prefix and the properties extension.
				String suffix = props[i].substring(prefix.length(), props[i].length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length());
				if (suffix.length() == 0) {
					//default properties of multi resource :  prefx.properties , 
					if (ret[IRT_NLSPROP] == null) {
						ret[IRT_NLSPROP] = new Vector(1);
					}
					if (!ret[IRT_NLSPROP].contains(props[i])) {
						ret[IRT_NLSPROP].addElement(props[i]);
					}
				} else if (suffix.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
					//possible multi resource properties : prefx_l.properties or prefx_l_i.properties
					String lang = "";
					// The language is the text after the first concat string, up to the second one
					// when there is one.
					int second = suffix.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR, 1);
					if (second > 0) {
						lang = suffix.substring(1, second);
					} else {
						lang = suffix.substring(1);
					}
					// Only a real ISO language code qualifies, so a longer report name that merely
					// starts with the prefix and the concat string is not taken.
					if (isLanguageCode(lang)) {
						if (ret[IRT_NLSPROP] == null) {
							ret[IRT_NLSPROP] = new Vector(1);
						}
						if (!ret[IRT_NLSPROP].contains(props[i])) {
							ret[IRT_NLSPROP].addElement(props[i]);
						}
					} else {
						continue;
					}
				} else {
					continue; //maybe other report start with the same name.
				}
			}
		}
	}

	/**
	 * Case-insensitive check against the two-letter codes from Locale.getISOLanguages, so EN
	 * matches as well as en.
	 */
	private static boolean isLanguageCode(String ss) {
		String[] lans = Locale.getISOLanguages();
		for (int i=0; i < lans.length; i++) {
			if (lans[i].equalsIgnoreCase(ss)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Adds the report's general style group and, for a JetRptReport, the groups of each output
     * format in a fixed order, each through appendStyle into the same vector.
     */
    private final static void collectStyleGroups(
        JetRptReportPanel rpt,
        boolean useEnv,
        String rptFolder,
        String backupFontFolder,
        Vector ret) 
    {
        appendStyle(rpt.stlGroup, useEnv, rptFolder, backupFontFolder, ret);

        if (rpt instanceof JetRptReport) {
            appendStyle(((JetRptReport) rpt).stlGrpOfDHTML, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfHTML, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfExcel, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfPDF, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfText, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfRTF, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfXML, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfPS, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfFax, useEnv, rptFolder, backupFontFolder, ret);
            appendStyle(((JetRptReport) rpt).stlGrpOfRST, useEnv, rptFolder, backupFontFolder, ret);

        }

    }

    /**
     * Turns a style group value into a file path: a blank value or None is ignored, and any other
     * value becomes value + "_stl.xsd" under the style path or the report folder, e.g. Corporate
     * gives Corporate_stl.xsd. A missing file is replaced by its path in the backup folder when
     * one is set.
     */
    private final static void appendStyle(
        JetStringList sl,
        boolean useEnv,
        String rptFolder,
        String backupFontFolder,
        Vector ret) 
    {
        String style = sl.get();

        boolean flag = true;
        if (style == null
                || style.trim().length() <= 0
                || style.trim().equalsIgnoreCase("None"))
            flag = false;
        if (flag) {
            String fName = sl.get() + "_stl.xsd";
            String path =
                    (useEnv ? ReportEnv.stylePath
                            : rptFolder) + fName;

            // The backup path is used without checking that the file exists there.
            if (!new File(path).exists() && backupFontFolder != null && backupFontFolder.length() > 0) {
                if (backupFontFolder.endsWith(File.separator)) {
                    path = backupFontFolder.concat(fName);
                }
                else {
                    path = backupFontFolder.concat(File.separator).concat(fName);
                }
            }
            // Several output formats often share one group, so the contains check keeps each path
            // once.
            if (!ret.contains(path)) {
                ret.addElement(path);
            }

        }

    }

    
    /**
     * Adds the files an OLE object needs into ret. For the applet class id the archive is added
     * when set and the Code value otherwise, both without the addLocalFile filter. For any other
     * class id the archive goes through addLocalFile, then each extra parameter that is not bound
     * to another object is checked.
     */
    private final static void collectOleFiles(JetRptOLEObject ole, Vector ret) {
		if (ole.classid.get().equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")) {
		    // Applet
		    String code = ((JetString)ole.nameToProperty("Code")).get();
			String archive = ole.archive.get();
			if (archive == null || archive.length() <= 0) {
			    ret.add(code);
			} 
			else {
				ret.add(archive);
			}
			
		}
		else {
			addLocalFile(ole.archive.get(), ret);
			
			final char separator = File.separatorChar;
			// has extra param?
			int count = ole.getExtraParamSize();
			// Extra parameters are read by index as JetString properties.
			for (int i=0; i < count; i++) {
				JetString isFile_fileNameProperty = ole.getExtraParamToJetString(i);
				if (isFile_fileNameProperty.isChangeByOther()) {
				    continue;
				}
				String path = isFile_fileNameProperty.get();
				// A parameter counts as a file when its last dot comes after its last separator,
				// so the final name part has an extension: with / as separator img/logo.gif passes
				// (8 > 3), dir.v2/readme does not (3 < 6), and a name with no dot does not.
				if (path.lastIndexOf('.') > path.lastIndexOf(separator)) {
					addLocalFile(path, ret);
				}
			}
		}
		
    }
    
    /**
     * Adds a relative file name once. Text that parses as a URL is logged at trace level 5 and
     * left out, and so is an absolute path or an existing directory; the trimmed form is tested
     * but the original string is stored.
     */
    private static void addLocalFile(String loc, Vector ret) {
        if (loc != null && loc.trim().length() != 0) {
            try {
                URL url = new URL(loc);
                JRLog.trace(5, "Deploy " + loc + " Failed, it is a URL.");
                return;
            }
            catch (MalformedURLException e) {
            }
            
            File f = new File(loc.trim());
            if (f.isAbsolute() || f.isDirectory()) {
                JRLog.trace(5, "Deploy " + loc + " Failed, it is a absolute.");
                return;
            }
            
            if (!ret.contains(loc)) {
                ret.add(loc);
            }
        }
    }

    /**
     * Adds the resolved font path once; unstarred names and names that resolve to a blank path add
     * nothing.
     */
    private static void addFontFile(String fontName, boolean useEnv, String rptFloder, String backupFontFolder, Vector ret) {
        String path = resolveFontPath(fontName, useEnv, rptFloder, backupFontFolder);
        if (path != null && path.trim().length() > 0) {
            if (!ret.contains(path)) {
                ret.addElement(path);
            }
        }
        
    }

    /**
     * Only names starting with * are resolved. With useEnv the whole name goes to
     * FontSets.getFontPath; otherwise the name without * is looked up under rptFolder. If that
     * gives nothing and backupFontFolder is set, the name without * is looked up there; e.g. *Sans
     * with useEnv false and folder /r calls getUserFontPath("/r", "Sans").
     */
    private static String resolveFontPath(String fontName, boolean useEnv, String rptFolder, String backupFontFolder) {
        String path = null;
        if (fontName != null && fontName.startsWith("*")) {
            if (useEnv) {
                path = FontSets.getFontPath(fontName);
            }
            else if (rptFolder != null) {
                path = FontSets.getUserFontPath(rptFolder, fontName.substring(1));
            }
            if (path == null || path.length() == 0) {
                if (backupFontFolder != null) {
                    path = FontSets.getUserFontPath(backupFontFolder, fontName.substring(1));
                }
            }
        }
        
        return path;
    }
    
    /**
     * Environment-path variant: the report folder passed on is null and useEnv is true, while both
     * arguments move one place, rptFolder becoming the font folder and fontFolder the backup
     * folder.
     */
    public static Vector[] getInternalResource(
        JetRptReportPanel rpt,
        String rptFolder,
        String fontFolder) 
    {
    	return getInternalResource(rpt, null, true, rptFolder, fontFolder);
    }

    public static Vector[] getInternalResource(
        JetRptReportSet cat,
        String rptFolder,
        String fontFolder) 
    {
    	return getInternalResource(cat, null, true, rptFolder, fontFolder);
    }
    
    /**
     * Fills a new result array from rpt alone; apart from folder listings and existence checks
     * nothing is read from disk.
     */
    public synchronized static Vector[] getInternalResource(
        JetRptReportPanel rpt,
        String rptFolder, boolean useEnv,
        String fontFolder, String backupFontFolder) 
    {
        long time = System.currentTimeMillis();
        Vector[] ret = new Vector[NUMOFIRT];

        // The report's objects are walked once; subreports are listed but not loaded.
        collectPanel(rpt, rptFolder, useEnv, ret, fontFolder, backupFontFolder);

        if (JRLog.isTrace(6)) {
            JRLog.trace(
                6,
                "JReportUtil: return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: "
                    + (System.currentTimeMillis() - time));
            JRLog.trace(6,ret);
        }
        return ret;

    }

    /**
     * Same as the report variant, but walks each report of the set through collectSet.
     */
    public synchronized static Vector[] getInternalResource(
        JetRptReportSet cat,
        String rptFolder, boolean useEnv,
        String fontFolder, String backupFontFolder) 
    {
        long time = System.currentTimeMillis();
        Vector[] ret = new Vector[NUMOFIRT];

        collectSet(cat, rptFolder, useEnv, ret, fontFolder, backupFontFolder);

        if (JRLog.isTrace(6)) {
            JRLog.trace(
                6,
                "JReportUtil: return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: "
                    + (System.currentTimeMillis() - time));
            JRLog.trace(6,ret);
        }
        return ret;
    }
    
    /**
     * Public entry point that scans one level only: subreports are listed but not loaded.
     */
    public static Vector[] getReportResource(String rptFullName, boolean useEnv, String fontFolder, String backupFontFolder)
            throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException 
    {
       return resolveResources(rptFullName, useEnv, false, fontFolder, backupFontFolder);
    }
    
    public final static Vector[] getReportResource(String rptFullName, String fontFolder, String backupFontFolder) 
        throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException 
    {
        // Uses environment style paths with the given font and backup folders.
        return getReportResource(rptFullName, true, fontFolder, backupFontFolder);
    }

	/**
	 * Collect image list for the report.
	 */
    public static Hashtable getImgMappingTable(JetRootable root) {
        // Keys are image file names or URLs; each value is a two-element Vector holding the image
        // object, or a path string when none is loaded, and its type.
        Hashtable ret = new Hashtable();
    	collectImages(ret, root);
    	return ret;
    }
    
    
    /**
     * collect images from Array[] of JetRootables. These JetRootables can be JetRptReport or JetRptReportSet.
     */
    public static Hashtable getImgMappingTable(JetRootable[] roots) {
        // All roots fill one table, so a key used by several reports maps to a single entry.
        Hashtable ret = new Hashtable();
        for (int i=0; i < roots.length; i++) {
        	collectImages(ret, roots[i]);
        }
        return ret;
    }
    
    /**
     * Scans the naming table of root: pictures, maps, fields with an image or map renderer, and
     * the image properties of every other object add entries. Embedded images are skipped
     * throughout.
     */
    private static void collectImages(Hashtable ret, JetRootable root) {
        JetObject obj;
        for (Iterator it = root.getNamingTable().entrySet().iterator(); it.hasNext(); ) {
            obj = (JetObject) ((Map.Entry) it.next()).getValue();
            if (obj instanceof JetRptPicture) {
                JetRptPicture jImg = (JetRptPicture) obj;
                // Embedded pictures are skipped; putPictureEntry then also skips pictures flagged
                // by bFPictureName.
                if (jImg.bEmbed.get()) {
                    continue;
                }
                putPictureEntry(jImg.getPath(), jImg.sNPictureName, jImg.bFPictureName, ret);
            }
            else if (obj instanceof JetRptMap) {
                JetRptMap jmap = (JetRptMap) obj;
                // A map whose isData flag is on, or which is embedded, adds nothing.
                if (jmap.isData.get() || jmap.bEmbed.get()) {
                    continue;
                }
                putImageEntry(jmap.src, ret);
            }
            else if (obj instanceof JetRptField) {
                JetRptField jField = (JetRptField) obj;
                // A field without a mode has no renderer to read and is skipped.
                if (jField.getJetRptMode() == null) {
                    continue;
                }

                RptRenderer rr = jField.getJetRptMode().getCurrentRender();
                // For render type 1, the image vector found by property ID 1061 is read as three
                // lists kept in step by index: names, loaded images and types. Each name that is
                // not yet in the table and has a loaded image adds its image and type; then the
                // single image property found by ID 622 goes through putImageEntry.
                if (rr.getRenderType() == 1) {

                    JetImgVector imgv = (JetImgVector) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(1061));
                    if (imgv.isEmbed()) {
                        continue;
                    }
                    List imgPathList = imgv.getImgNameList();
                    List imgVec = (List) imgv.getObject();
                    List imgTypeList = imgv.getImageTypeVec();
                    for (int j = 0; j < imgPathList.size(); j++) {
                        if (ret.containsKey(imgPathList.get(j)) || imgVec.get(j) == null) {
                            continue;
                        }

                        Vector dty = new Vector();
                        dty.add(imgVec.get(j));
                        dty.add(imgTypeList.get(j));
                        ret.put(imgPathList.get(j), dty);

                    }

                    JetImgProperty imgProp = (JetImgProperty) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(622));
                    putImageEntry(imgProp, ret);

                }
                else if ((rr.getRenderType() == 3)
                        || (rr.getRenderType() == 10)) {
                    // For render types 3 and 10, the flag found by property ID 813 decides; when
                    // it is on, the image property found by ID 1581 is added.
                    JetBoolean isMap = (JetBoolean) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(813));

                    if (!isMap.get()) {
                        continue;
                    }

                    JetImgProperty imgProp = (JetImgProperty) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(1581));
                    putImageEntry(imgProp, ret);
                }
            }
            else {
                // Any other object adds each of its image properties.
                Iterator iter = obj.getProperties().values().iterator();
                JetProperty jp;
                while (iter.hasNext()) {
                    jp = (JetProperty) iter.next();
                    if (jp instanceof JetImgProperty) {
                        putImageEntry((JetImgProperty) jp, ret);
					}
                }
            }

        }

    }

    /**
     * Adds one image property unless it is bound to another object, is embedded, is blank or a
     * directory, or its key is already present. For file-format names the key is the property
     * value and a relative URL is resolved against the property's path; for other names the key is
     * the URL, falling back to the value. The stored image is the loaded object, else the path or
     * URL string.
     */
    private static void putImageEntry(JetImgProperty imgProp, Hashtable ret) {
        if (imgProp.isChangeByOther()) {
            return;
        }
        if (imgProp.isImageEmbed()) {
            return;
        }
        String filename = imgProp.get();
        String key = filename;

        Vector dty = new Vector();

        // ImageLoader.isFileFormat separates names handled as files from other sources; the two
        // branches differ in key and in path resolution.
        if (ImageLoader.isFileFormat(filename)) {
            String strURL = imgProp.getURL();
            // The URL is preferred and the property value is the fallback; when both are empty
            // nothing is stored.
            if (strURL == null) {
                strURL = filename;
            }
            if (strURL == null || strURL.length() == 0) {
                return;
            }

            File f = new File(strURL);
            if (f.isDirectory()) {
                return;
            }
            // An absolute path is stored as it is when no image object is loaded.
            if (f.isAbsolute()) {
                if (ret.containsKey(key)) {
                    return;
                }
                Object image = imgProp.getObject();

                Integer type = new Integer(imgProp.getImageType());
                if (image == null) {
                    image = strURL;
                }
                dty.add(image);
                dty.add(type);
            }
            else {
                if (ret.containsKey(key)) {
                    return;
                }
                // For a relative name the fallback is the path that ImageLoader.getFilePath joins
                // from the property's path and the name.
                String path = ImageLoader.getFilePath(imgProp.getPath(), strURL);
                Object image = imgProp.getObject();

                Integer type = new Integer(imgProp.getImageType());
                if (image == null) {
                    image = path;
                }
                dty.add(image);
                dty.add(type);
            }
        }
        else {
            String strURL = imgProp.getURL();
            if (strURL == null) {
                strURL = filename;
            }
            if (strURL == null || strURL.length() == 0) {
                return;
            }
            // In this branch the key is the URL rather than the property value, so two properties
            // with the same URL share one entry.
            key = strURL;
            if (ret.containsKey(key)) {
                return;
            }

            Object image = imgProp.getObject();

            Integer type = new Integer(imgProp.getImageType());
            if (image == null) {
                image = strURL;
            }
            dty.add(image);
            dty.add(type);
        }
        ret.put(key, dty);

    }
    
    /**
     * Loads a picture's image into the table under its file name, unless bFPictureName is set or
     * the name is empty. An absolute file name ignores the report path and a directory adds
     * nothing; unlike putImageEntry, an existing key is replaced.
     */
    private static void putPictureEntry(String rptPath, String filename, boolean bFPictureName, Hashtable ret) {
        if (!bFPictureName && filename.length() != 0) {
            Vector dty = new Vector();

            String key = filename;
            if (ImageLoader.isFileFormat(filename)) {
                String strURL = filename;
                File f = new File(strURL);
                if (f.isDirectory()) {
                    return;
                }
                if (f.isAbsolute()) {
                    rptPath = "";
                }
                // The image is loaded each time this runs, and its type is read from the loaded
                // Image.
                Object image = new ImageLoader(rptPath, strURL).loadNoCache();
                int type = ImageLoader.getImageType((Image) image);
                if (dty == null) {
                    image = ImageLoader.getFilePath(rptPath, strURL);
                }
                dty.add(image);
                dty.add(new Integer(type));
            }
            else {
                String strURL = filename;
                Object image = new ImageLoader(rptPath, strURL).loadNoCache();
                int type = ImageLoader.getImageType((Image) image);
                if (dty == null) {
                    image = ImageLoader.getFilePath(rptPath, strURL);
                }
                dty.add(image);
                dty.add(new Integer(type));
            }
            ret.put(key, dty);
        }
        else {
            return;
        }

    }
    
	/**
	 * Embeds the mapped images into the image properties of the rootable.
	 *
	 * @param table all buffered images. key is url.
	 */
    public static void setImgMappingtable(JetRootable root, Hashtable table) {
        // Reverse of getImgMappingTable: image sources are looked up in table by name (URL first
        // and then value, for image properties), and when the first element of the entry is an
        // Image it is embedded with the type held in the second element. Entries holding a path
        // string are skipped.
        JetObject obj;
        String fName;
        for (Iterator it = root.getNamingTable().entrySet().iterator(); it.hasNext(); ) {
            obj = (JetObject) ((Map.Entry) it.next()).getValue();
            if (obj instanceof JetRptPicture) {
                JetRptPicture jImg = (JetRptPicture) obj;
                // Embedded pictures and pictures flagged by bFPictureName are left unchanged; the
                // others receive the image as bytes through imageToByte.
                if (jImg.bEmbed.get() || jImg.bFPictureName) {
                     continue;
                }
                fName = jImg.sNPictureName;
                if (fName == null) {
                    continue;
                }
                // A missing entry, or one whose first element is not an Image, leaves the picture
                // unchanged.
                List v = (List) table.get(fName);
                if (v != null && v.get(0) instanceof Image) {
                    jImg.setEmbedImage(imageToByte((Image) v.get(0), ((Integer) v.get(1)).intValue()));
                }

            }
            else if (obj instanceof JetRptMap) {
                JetRptMap jmap = (JetRptMap) obj;
                // A map is skipped when its isData flag is on, when it is already embedded, or
                // when its source is bound to another object or embedded.
                if (jmap.isData.get() || jmap.bEmbed.get() || jmap.src.isChangeByOther()
                        || jmap.src.isImageEmbed()) {
                    continue;
                }
                fName = jmap.src.get();
                if (fName == null) {
                    continue;
                }
                List v = (List) table.get(fName);
                if (v == null || !(v.get(0) instanceof Image)) {
                    continue;
                }
                Image image = (Image) v.get(0);
                if (image != null) {
                    byte[] bn = imageToByte(image, ((Integer) v.get(1)).intValue());
                    jmap.setEmbedImage(bn);

                }
            }
            else if (obj instanceof JetRptField) {
                JetRptField jField = (JetRptField) obj;
                if (jField.getJetRptMode() == null) {
                    continue;
                }
                RptRenderer rr = jField.getJetRptMode().getCurrentRender();
                if (rr.getRenderType() == 1) {

                    JetImgVector imgv = (JetImgVector) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(1061));
                    if (imgv.isEmbed()) {
                        continue;
                    }
                    List imgPathList = imgv.getImgNameList();

                    // For render type 1, new image and type lists are built with one entry per
                    // name, so their indexes stay aligned with the name list; a name without a
                    // loaded image gets null and the type -100.
                    List imgVec = new Vector(imgPathList.size());
                    List imgTypeList = new Vector(imgPathList.size());
                    for (int j = 0; j < imgPathList.size(); j++) {
                        List v = (List) table.get(imgPathList.get(j));
                        if (v != null && v.get(0) instanceof Image) {
                            imgVec.add(v.get(0));
                            imgTypeList.add(v.get(1));
                        }
                        else {
                            imgVec.add(null);
                            imgTypeList.add(new Integer(-100));
                        }
                    }
                    // Both lists replace the vector's image data in one call, keeping them paired.
                    imgv.setObject(imgVec, imgTypeList);

                    JetImgProperty imgProp = (JetImgProperty) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(622));
                    if (imgProp.isChangeByOther()) {
                     continue;
                 }
                    if (imgProp.isImageEmbed()) {
                        continue;
                    }
                    // The single image property is looked up by URL, falling back to its value,
                    // and is embedded when an Image is found.
                    String filename = imgProp.getURL();
                    if (filename == null) {
                        filename = imgProp.get();
                    }
                    if (filename == null) {
                        continue;
                    }
                    List v = (List) table.get(filename);
                    if (v == null || !(v.get(0) instanceof Image)) {
                        continue;
                    }
                    imgProp.setEmbedImage((Image) v.get(0));
                    imgProp.setEmbedImageType((Integer) v.get(1));

                }

                else if ((rr.getRenderType() == 3)
                        || (rr.getRenderType() == 10)) {
                    // Render types 3 and 10 embed the map image only when the flag found by
                    // property ID 813 is on.
                    JetBoolean isMap = (JetBoolean) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(813));
                    if (!isMap.get()) {
                        continue;
                    }
                    JetImgProperty imgProp = (JetImgProperty) rr.getRenderPropertyByName(PropertyNameConstant.getNameByID(1581));
                    if (imgProp.isChangeByOther()) {
                    	continue;
                    }
                    if (imgProp.isImageEmbed()) {
                        continue;
                    }
                    String filename = imgProp.getURL();
                    if (filename == null) {
                        filename = imgProp.get();
                    }
                    if (filename == null) {
                        continue;
                    }
                    List v = (List) table.get(filename);
                    if (v == null || !(v.get(0) instanceof Image)) {
                        continue;
                    }
                    imgProp.setEmbedImage((Image) v.get(0));
                    imgProp.setEmbedImageType((Integer) v.get(1));
                }
            }
            else {
                // Any other object embeds each unbound, non-embedded image property that has an
                // Image in table.
                Iterator iter = obj.getProperties().values().iterator();
                JetProperty jp;
                while (iter.hasNext()) {
                    jp = (JetProperty) iter.next();
                    if (!(jp instanceof JetImgProperty)) {
                        continue;
                    }
                    JetImgProperty jImg = (JetImgProperty) jp;
                    if (jImg.isChangeByOther()) {
                     continue;
                 }
                    if (jImg.isImageEmbed()) {
                        continue;
                    }
                    String filename = jImg.getURL();
                    if (filename == null) {
                        filename = jImg.get();
                    }
                    if (filename == null) {
                        continue;
                    }

                    List v = (List) table.get(filename);
                    if (v == null || !(v.get(0) instanceof Image)) {
                        continue;
                    }
                    Image image = (Image) v.get(0);

                    if (image != null) {
                        jImg.setEmbedImage((Image) v.get(0));
                        jImg.setEmbedImageType((Integer) v.get(1));
                    }
                }
            }
        }

    }

    /**
     * Applies the same table to every root in turn.
     */
    public static void setImgMappingtable(JetRootable[] roots, Hashtable table) {
    	for (int i=0; i < roots.length; i++) {
    		setImgMappingtable(roots[i], table);
    	}
    }
    
	/**
	 * change Image to byte array.
	 *
	 * @param image
	 * @param type
	 */
    public static byte[] imageToByte(Image image, int type) {
        // Delegates to JetImgProperty with the image type taken from the mapping table.
        return JetImgProperty.imageToByte(image, type);
    }

    public static byte[] imageToByte(Image image) {
        return JetImgProperty.imageToByte(image);
    }

    /**
     * Renames query and column references in rpt using two tables keyed by upper-case old names:
     * sourceTable maps query names and colTable maps column names. Dataset names are changed
     * first, then the object tree is walked; a name missing from a table is left as it is, and
     * either table may be null to skip that kind of renaming.
     */
    public final static void replaceMappingName(JetRptReportPanel rpt, Hashtable colTable, Hashtable sourceTable) {
        TreeIterater iter = new TreeIterater(rpt, false);
        if (rpt instanceof JetRptReport) {
            // For a JetRptReport, every DataSet of its report set gets its query name and its
            // additional column names remapped.
            List dataSets = ((JetRptReport) rpt).getReportset().getDataSets().getChildren();
            int length = dataSets.size();
            for (int i = 0; i < length; i++) {
                Object temp = dataSets.get(i);
                if (temp instanceof DataSet) {
                    DataSet ds = (DataSet) temp;
                    if (sourceTable != null) {
                        String qName = ds.getQueryName();
                        if (qName != null) {
                            qName = (String) sourceTable.get(qName.toUpperCase());
                            if (qName != null) {
                                ds.setQueryName(qName);
                            }
                        }
                    }
                    if (colTable != null) {
                        List addtionalList = ds.getAdditionalNames();
                        int size = addtionalList.size();
                        for (int j = 0; j < size; j++) {
                            String name = (String) addtionalList.get(j);
                            if (name != null) {
                                name = (String) colTable.get(name.toUpperCase());
                                if (name != null) {
                                    // Inserting the new name at j and removing the old one, now at
                                    // j + 1, replaces the entry in place, so the size and later
                                    // indexes do not change.
                                    addtionalList.add(j, name);
                                    addtionalList.remove(j + 1);
                                }
                            }
                        }
                    }
                }
            }
        }
        //whether rpt belongs to a report set
        boolean isSet = isReportSet(rpt);

        JetObject obj;
        while ((obj = (JetObject) iter.next()) != null) {
            // Outside a report set, data sources keep the query name in uQueryName; inside a set,
            // query datasets keep it. Each is remapped through sourceTable.
            if (!isSet && obj instanceof JetRptDataSource) {
                if (sourceTable != null) {
                    String qName = (String) sourceTable.get(((JetRptDataSource) obj).uQueryName.getInspValue().toUpperCase());
                    if (qName != null) {
                        ((JetRptDataSource) obj).uQueryName.set(qName);
                    }
                }
            }
            if (isSet && obj instanceof JetRptQueryDataSet) {
                if (sourceTable != null) {
                    String qName = (String) sourceTable.get(
                        ((JetRptQueryDataSet) obj).getQueryName().toUpperCase());
                    if (qName != null) {
                        ((JetRptQueryDataSet) obj).setQueryName(qName);
                    }
                }
            }
            if (colTable != null) {
                Hashtable props = obj.getProperties();
                Enumeration propEnum = props.keys();
                while (propEnum.hasMoreElements()) {
                    JetProperty prop = (JetProperty) props.get(propEnum.nextElement());
                    String changeby;
                    // A property bound to another object has its binding name remapped instead of
                    // its value, and nothing else is done to it.
                    if (prop.isChangeByOther()) {
                        changeby = (String) prop.getChangeByObject();
                        changeby = (String) colTable.get(changeby.toUpperCase());
                        //change changeby to the new Field Name
                        if (changeby != null) {
                            prop.setChangeByObject(changeby);
                        }
                        continue;
                    }
                    else if (prop instanceof JetColumnable) {
                        // A column name property is remapped by its inspector value; a column
                        // vector has each element remapped in place within the vector returned by
                        // get.
                        if (prop instanceof JetColumnName) {
                            changeby = prop.getInspValue();
                            changeby = (String) colTable.get(changeby.toUpperCase());
                            //change changeby to the new Field Name
                            if (changeby != null) {
                                prop.set(changeby);
                            }
                        }
                        else if (prop instanceof JetVector) {

                            Vector vValue = ((JetVector) prop).get();
                            for (int i = 0; i < vValue.size(); i++) {
                                changeby = (String) colTable.get(vValue.elementAt(i).toString().toUpperCase());
                                //change changeby to the new Field Name
                                if (changeby != null) {
                                    vValue.setElementAt(changeby, i);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Applies the renaming to each report of the set.
     */
    public final static void replaceMappingName(JetRptReportSet entity, Hashtable colTable, Hashtable sourceTable) {
        String[] names = entity.getAllReportsName();
        for (int i = 0; i < names.length; i++) {
            replaceMappingName(entity.getReport(names[i]), colTable, sourceTable);
        }
    }

	/**
	 * Lists the file names in rptFolder that belong with rptName: the report file itself, its
	 * property files, and the files of the subreports and linked reports it names. Names are
	 * compared by base name through getFileName, ignoring case. Throws when rptFolder is not a
	 * directory.
	 */
	private static Vector findRelatedFiles(
		String rptFolder,
		String rptName)
		throws
			InvalidParameterException,
			ReadFailureException,
			IOException {
		Vector files = new Vector(3);
		File root = new File(rptFolder);
		if (!root.isDirectory()) {
			throw new InvalidParameterException(rptFolder + " is invalid file path!");
		}
		// a report set file, or a report
		JetObject rpt = loadObject(root.getCanonicalPath() + File.separator  + rptName);
		   
        //whether rpt is or belongs to a report set
        boolean isSet = rpt instanceof JetRptReportSet || isReportSet((JetRptReportPanel) rpt);

        // The walk gathers subreport and link targets into subRptNames, keyed by lower-case base
        // name with the original name as value; as in collectPanelDetail, only link types 0 and 2
        // are followed.
        if (rpt != null) {
            TreeIterater iter = new TreeIterater(rpt,false);
        
            String subRpt;
            JetObject obj = null;
            Hashtable subRptNames = new Hashtable(6);
            while ((obj = (JetObject) iter.next()) != null) {
                if (obj instanceof JetRptSubReport) {
                    if (isSet) {
                        subRpt = ((JetRptSubReport) obj).reportSet.get();
                    }
                    else {
                        subRpt = ((JetRptSubReport) obj).sNReport;
                    }

                    if (subRpt != null
                            && subRpt.trim().length() > 0
                            && !subRptNames.contains(subRpt)) 
                    {
                        subRptNames
                            .put(getFileName(subRpt).toLowerCase(), subRpt);
                    }
                }
                Hashtable props = obj.getProperties();
                Enumeration propEnum = props.keys();
                while (propEnum.hasMoreElements()) {
                    JetProperty prop =
                            (JetProperty) props.get(propEnum.nextElement());
                    if (prop instanceof JetLink) {
                        if (((JetLink) prop).getLinkType()
                                    == 0
                                || ((JetLink) prop).getLinkType()
                                        == 2) 
                        {
                            subRpt = ((JetLink) prop).getReportName();
                            if (isSet && subRpt != null) {
                                subRpt = JetRptField.parseRptName(subRpt)[0];
                            }
                            if (subRpt != null
                                    && subRpt.trim().length() > 0
                                    && !subRptNames.contains(subRpt)) 
                            {
                                subRptNames.put(
                                    getFileName(subRpt).toLowerCase(),
                                    subRpt);
                            }
                        }
                    }
                }
            }
            // The candidates are regular files accepted by Env.getFileName(name, 6) or ending with
            // the properties extension.
            String[] fonts = root.list(new FilenameFilter() {
                /**
                 * Tests if a specified file should be included in a file list.
                 * @param dir File
                 *       the directory in which the file was found.
                 * @param name String
                 *       the name of the file.
                 * @return boolean
                 *       <code>true</code> if the name should be included in
                 *							the file list; <code>false</code> otherwise.
                 */
                public boolean accept(File dir, String name) {
                    if (new File(dir, name).isDirectory()) {
                        return false;
                    }
                    return Env.getFileName(name, 6)
                            != null
                        || name.toLowerCase().endsWith(
                            NLSResourceBundle.PROPS_FILE_EXTENSION);
                }
            });
            // E.g. rptName sales.cls gives base sales and extension .cls, so sales.cls and the
            // property files whose base is sales are taken; a file whose base names a subreport is
            // taken when it is a property file or its name equals the stored subreport name.
            String truefName = getFileName(rptName);
            String rptExtension = extensionOf(rptName);
            for (int j = 0; fonts != null && j < fonts.length; j++) {
                String shortName = getFileName(fonts[j]);
                if (shortName.equalsIgnoreCase(truefName)) {
                    if (fonts[j].toLowerCase().endsWith(
                        rptExtension.toLowerCase())) 
                    {
                        files.add(fonts[j]);
                        continue;
                    }
                    else if (
                        extensionOf(fonts[j]).equalsIgnoreCase(
                            NLSResourceBundle.PROPS_FILE_EXTENSION)) {
                        files.add(fonts[j]);
                        continue;
                    }
                }
                else if (subRptNames.containsKey(shortName.toLowerCase())) {
                    if (extensionOf(fonts[j]).equalsIgnoreCase(
                        NLSResourceBundle.PROPS_FILE_EXTENSION)) {
                        files.add(fonts[j]);
                        continue;
                    }
                    else if (
                        new File(fonts[j]).getName().equalsIgnoreCase(
                            (String) subRptNames.get(
                                shortName.toLowerCase()))) 
                    {
                        files.add(fonts[j]);
                        continue;
                    }
                }
            }
        }
		return files;
	}

	/**
	 * Lists the folder's regular files that Env.getFileName(name, 6) rejects and that are not
	 * property files.
	 */
	public static Vector getRelaCatalFiles(String rptFolder)
		throws InvalidParameterException {

		return listFiles(rptFolder, false);
		
	}
    
	/**
	 * With folder false, keeps the files that Env.getFileName(name, 6) rejects and that are not
	 * property files; with folder true, keeps every regular file. Throws when rptFolder is not a
	 * directory.
	 */
	private static Vector listFiles(String rptFolder, final boolean folder)
	throws InvalidParameterException {
		File root = new File(rptFolder);
		if (!root.isDirectory()) {
			throw new InvalidParameterException(rptFolder + " is invalid file path!");
		}
		
		String[] fonts;
		if (!folder) {
	        fonts = root.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if (new File(dir, name).isDirectory()) {
                        return false;
                    }
                    return Env.getFileName(name, 6) == null
                    	&& !name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
                }
            });
		} else {
	        fonts = root.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isFile();
                }
            });
		}
        int size = fonts.length;
        Vector ret = new Vector(size);
        for (int j = 0; j < size; j++) {
            ret.addElement(fonts[j]);
        }
        
		return ret;
	}

    /**
     * Returns the plain file names of the hierarchical data source a report reads from: its URI
     * value and its XSD value, each added only when it is non-blank, holds no file separator and
     * contains no "://". Any exception is logged at level 3, and the names gathered so far are
     * returned.
     */
    public static Vector getHdsFiles(JetUUniverse unv, JetRptReportPanel rpt) {

        long t = System.currentTimeMillis();
        Vector ret = new Vector(1);
        JetUHierDataSource hds;
        boolean isSet = isReportSet(rpt);
        try {
            if (rpt != null) {
            	
            	if (isSet) {
                    // Inside a report set, the database name and the source name come from the
                    // report's query dataset.
                    DataSet ds = ReportTools.getDataSet(rpt);
                    if (ds != null && ds instanceof JetRptQueryDataSet) {
                        String hdsName = ((JetRptQueryDataSet)ds).getQueryName();
                        String dsName = ((JetRptQueryDataSet)ds).getDsName();
                        if ((hds = unv.getDatabase(dsName).getHierDataSourceByResourceName(hdsName)) != null) {
                        	String path = hds.getURIValue();
                        	if (path.trim().length() > 0) {
	                        	// Values containing a separator fall into this empty branch and
	                        	// are not added.
	                        	if (path.indexOf(File.separator) > -1) {
	                        		
	                        	}
	                        	else if (!ret.contains(path) && path.indexOf("://") <= -1) {
	                        		ret.add(path);
	                        	}
                        	}
                        	path = hds.getXSDValue();
                        	if (path.trim().length() > 0) {
                        		if (path.indexOf(File.separator) > -1) {
                            		
                            	}
                        		else if (!ret.contains(path) && path.indexOf("://") <= -1) {
                            		ret.add(path);
                            	}
                        	}
                        }
                    }
                	
                } 
            	else {
	                // For a single report, the database name is sourceName and the source resource
	                // name is uQueryName.
	                JetRptDataSource ds = rpt.getDataSource();
	                if (ds != null) {
	                    String dbName = ds.sourceName.get();
	                    String hdsName = ds.uQueryName.get();
	                	if ((hds = unv.getDatabase(dbName).getHierDataSourceByResourceName(hdsName)) != null) {
	                    	String path = hds.getURIValue();
	                    	if (path.trim().length() > 0) {
	                    		if (path.indexOf(File.separator) > -1) {
	                        		
	                        	}
	                        	else if (!ret.contains(path) && path.indexOf("://") <= -1) {
	                        		ret.add(path);
	                        	}
	                    	}
	                    	path = hds.getXSDValue();
	                    	if (path.trim().length() > 0) {
	                    		if (path.indexOf(File.separator) > -1) {
	                        		
	                        	}
	                    		else if (!ret.contains(path) && path.indexOf("://") <= -1) {
	                        		ret.add(path);
	                        	}
	                    	}
	                    }
	                }
            	}
            }
        }
        catch (Exception e) {
            JRLog.error(3, e);
        }
        JRLog.trace(
            6,
            "JReportUtil: return from method: getHdsFiles(JetUUniverse unv, JetRptReportPanel rpt), cost: "
                + (System.currentTimeMillis() - t));
        JRLog.trace(6,ret);
        return ret;

    }
    
    /**
     * Same rules as the report variant, reading the set's query dataset.
     */
    public static Vector getHdsFiles(JetUUniverse unv, JetRptReportSet rpt) {
        long t = System.currentTimeMillis();
        Vector ret = new Vector(1);
        JetUHierDataSource hds;
        try {
            if (rpt != null) {
            	
                DataSet ds = ReportTools.getDataSet(rpt);
                if (ds != null && ds instanceof JetRptQueryDataSet) {
                    String hdsName = ((JetRptQueryDataSet)ds).getQueryName();
                    String dsName = ((JetRptQueryDataSet)ds).getDsName();
                	if ((hds = unv.getDatabase(dsName).getHierDataSourceByResourceName(hdsName)) != null) {
                    	String path = hds.getURIValue();
                    	if (path.trim().length() > 0) {
                    		if (path.indexOf(File.separator) > -1) {
                        		
                        	}
                        	else if (!ret.contains(path) && path.indexOf("://") <= -1) {
                        		ret.add(path);
                        	}
                    	}
                    	path = hds.getXSDValue();
                    	if (path.trim().length() > 0) {
                    		if (path.indexOf(File.separator) > -1) {
                        		
                        	}
                    		else if (!ret.contains(path) && path.indexOf("://") <= -1) {
                        		ret.add(path);
                        	}
                    	}
                    }
                }
            }
        }
        catch (Exception e) {
            JRLog.error(3, e);
        }
        JRLog.trace(
            6,
            "JReportUtil: return from method: getHdsFiles(JetUUniverse unv, JetRptReportSet rpt), cost: "
                + (System.currentTimeMillis() - t));
        JRLog.trace(6,ret);
        return ret;
    }

    /**
     * Returns the base name used to compare reports with their resource files. After Env.delXMLExt
     * the last extension is removed; for a property file, up to two trailing parts shorter than
     * three characters after the concat string are also dropped. With a one-character concat
     * string C, salesCenCUS plus the extension gives sales, and sales.cls gives sales.
     */
    private static String getFileName(String fileName) {
        String s = Env.delXMLExt(new File(fileName).getName());

        int p = s.lastIndexOf('.');

        if (p > -1) {
            if (s.substring(p).equalsIgnoreCase(
                NLSResourceBundle.PROPS_FILE_EXTENSION)) 
            {
                s = s.substring(0, p);
                int s1 = s.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
                if (s1 > -1 && s.length() - s1 < 4) {
                    s = s.substring(0, s1);
                    int s2 = s.lastIndexOf(
                        NLSResourceBundle.FILENAME_CONCAT_CHAR);
                    if (s2 > -1 && s.length() - s2 < 4) {
                        s = s.substring(0, s2);
                    }
                }
            }
            else {
                s = s.substring(0, p);
            }
        }
        return s;
    }

    /**
     * Returns the last extension with its dot after Env.delXMLExt, e.g. .cls for sales.cls, or an
     * empty string when there is no dot.
     */
    private static String extensionOf(String fileName) {
        String s = Env.delXMLExt(fileName);
        int p = s.lastIndexOf(".");
        if (p > -1) {
            return s.substring(p);
        }
        else {
            return "";
        }
    }
    
    /**
	 * Print the report usage message
	 */
	private final static void printUsage() {
		System.out.println("Usage:  java <-Dreporthome=reporthome> jet.report.JReportUtil [reportfile] [destFolder]");
		System.out.println("Copy all the relative files of the report to the destination folder.");
	}

    /**
	 * Args 1 is the report file or folder,
	 * Args 2 is the destination folder.
	 */
	public static void main(String[] args) {
		// Needs exactly two arguments, the report file or folder and an existing destination
		// folder; otherwise, or when the destination is not a directory, the usage text is
		// printed. The JVM always exits with status 0.
		if (args.length == 2) {
			Env.checkEnv(null);
			
			try {
				
				// Deep search: subreports found in the report are loaded and their resources
				// merged in.
				Vector[] res = resolveReportResources(args[0], true, true);
				String destFolder = args[1];
				if (new File(destFolder).isDirectory()) {
					if (!destFolder.endsWith(File.separator)){
						destFolder = destFolder + File.separator;
					}
					File sour = new File(args[0]).getCanonicalFile();
					boolean sIsDir = sour.isDirectory();
					// The source folder is the argument itself when it is a folder and the
					// report's parent otherwise; relative names in the results are resolved
					// against it.
					String sourRptFolder = sIsDir ? sour.getPath() : sour.getParent(); 
					String sourRptName = sIsDir ? null : sour.getName();
					
					if (res != null) {
						for (int i = 0; i < NUMOFIRT; i++) {
						    Vector list = res[i];
	                        if (list != null) {
	                            try {
	                            	// The font and style slots hold full paths and are copied as
	                            	// they are; the other slots hold names relative to the source
	                            	// report folder.
	                            	if (i == IRT_FONT || i == IRT_STYLEGROUP) {
	                            		FileUtil.copyFiles(list, destFolder);
	                            	} else {
	                            		FileUtil.copyFiles(sourRptFolder, destFolder, list);
	                            	}
	                            } catch (IOException ex2) {
	                                // A copy failure in one slot is logged and the remaining slots
	                                // are still copied.
	                                JRLog.error(2, "zipRptFile\n" + ex2.getMessage(), ex2);
	                            }
	                        }
						}
					}
					
					// For a single report, the report file, its property files and its subreport
					// files are copied as well.
					if (!sIsDir) {
						FileUtil.copyFiles(sourRptFolder, destFolder, findRelatedFiles(sourRptFolder, sourRptName));
					}
					
					// Finally copies a folder listing: for a single report, the files that
					// Env.getFileName(name, 6) rejects and that are not property files; for a
					// folder, every regular file.
					FileUtil.copyFiles(sourRptFolder , destFolder, listFiles(sourRptFolder, sIsDir));
				} else {
					printUsage();
				}
				
			} catch (Exception ex) {
				// Any other failure is logged at level 2, and the copy stops at that point.
				JRLog.error(2, "", ex);
			}
		} else {
			printUsage();
        }
        System.exit(0);
	}

    /**
     * Builds key values from the serial and the application name.
     */
    public static int[] buildKeyRect(String serial, boolean debug,
            String appName) {
        // Fills three int sums from the characters of serial: ret[0] adds each character times a
        // multiplier picked by debug; ret[1] mixes each serial character with each character of
        // appName and stays 0 when appName is null; ret[2] does the same with a fixed string. int
        // arithmetic wraps on overflow, and an empty serial gives 0, 0, 0.
        int[] ret = new int[3];
        ret[0] = 0;
        ret[1] = 0;
        int p = debug ? 1234567890 : 987654321;
        int q = 237523281;
        String default1 = "examplevendor";
        
        
        char c;
        int row = serial.length();
        for (int i = 0; i < row; i++) {
            ret[0] += (serial.charAt(i) * p);
            c = serial.charAt(i);
            if (appName != null) {
                for (int j = 0; j < appName.length(); j++) {
                    char d = appName.charAt(j);
                    // Each step feeds the running value back in, so the result depends on the
                    // order of the characters as well as on the characters themselves.
                    ret[1] += (ret[1] + c + d) * c * d * q;
                }
            }
			for (int j = 0; j < default1.length(); j++) {
				char d = default1.charAt(j);
				ret[2] += (ret[2] + c + d) * c * d * q;
			}
        }
        return ret;
    }
}
