/*
 * Collects the absolute file paths of resources that report sets refer to and do not embed.
 * GetResFromUniPath walks each set's naming table for pictures, maps and image-rendered fields. If
 * any picture name or map source cannot be fixed statically, it also adds every qualifying image
 * file in the directory. GetResFromRptPath gathers properties files named after the report file
 * and after each field's DataMappingFile prefix. Both build lists with duplicate checks and return
 * them as String arrays.
 */
package jet.ie;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptReportSet;
import jet.util.ImageLoader;
import jet.util.NLSResourceBundle;
import jet.util.WildcardMatcher;

/**
 * The tools for collecting the resource of report or report set.
 */
public class RSDResourceTools {
    /**
     * dbPath is the directory that relative image names are resolved against, and the returned
     * entries are absolute paths.
     */
    public static String[] GetResFromUniPath(String dbPath , JetRptReportSet[] rptsets)
    {
        boolean isfinish = true;
        List resources = new Vector();
        for(int i = 0 ; i < rptsets.length ; i ++)
        {
            // every report set is scanned, even after one is found incomplete
            isfinish = collectImages(dbPath, rptsets[i], resources) && isfinish;
        }
        // An incomplete scan falls back to listing the directory: every image file that
        // imageFileFilter accepts is added unless it is already in the list.
        if(!isfinish)
        {
            File[] files = new File(dbPath).listFiles(imageFileFilter);
            for(int i = 0 ; i < files.length ; i++)
                if(!resources.contains(files[i].getAbsolutePath()))
                    resources.add(files[i].getAbsolutePath());
        }
        return toStringArray(resources);
    }

    public static String[] GetResFromRptPath(JetRptReportSet rptset)
    {
        // A report set with no file name has no directory to search, so null is returned rather
        // than an empty array.
        String fullFileName = rptset.getFullFileName();
        if(fullFileName == null)
            return null;

        File curpath = new File(fullFileName).getParentFile();
        // The base name is lowercased and loses a .cls or .rpt extension. For example, "Sales.CLS"
        // becomes "sales".
        String fileName = stripExtension(new File(fullFileName).getName());
        List tempNLSManagers = findMatchingFiles(curpath, fileName, rptset);
        List mappingNLSManagers = findDataMappingFiles(curpath, rptset);
        // Adds data-mapping files that the report-name search did not already find.
        for(int i = 0 ; i < mappingNLSManagers.size() ; i++)
        {
            if(!tempNLSManagers.contains(mappingNLSManagers.get(i)))
                tempNLSManagers.add(mappingNLSManagers.get(i));
        }
        return toStringArray(tempNLSManagers);
    }

    private static List findMatchingFiles(File dir, String prefix, JetRptReportSet reportset)
    {
        // The pattern matches locale-specific bundles: the prefix, then the bundle separator, then
        // any text, then the properties extension.
        String pattern = prefix + NLSResourceBundle.FILENAME_CONCAT_CHAR + "*" + NLSResourceBundle.PROPS_FILE_EXTENSION;
        String[] temp = dir.list(new WildcardMatcher(pattern, false, 2));
        List result = new Vector(temp.length, 1);
        for (int i = 0; i < temp.length; i++) {
            result.add(new File(dir, temp[i]).getAbsolutePath());
        }
        // The bundle without a locale part is checked separately and added after the matched ones
        // if it exists.
        File f = new File(dir, prefix+NLSResourceBundle.PROPS_FILE_EXTENSION);
        if(f.exists())
            result.add(f.getAbsolutePath());
        return result;
    }

    /**
     * Only database and parameter fields are examined. Each one's DataMappingFile value serves as
     * a file prefix, and a blank value is skipped.
     */
    private static List findDataMappingFiles(File dir, JetRptReportSet rptset)
    {
        Iterator names = rptset.getNamingTable().values().iterator();
        List result = new Vector();
        while(names.hasNext())
        {
            Object obj = names.next();
            if(obj instanceof JetRptDBField || obj instanceof JetRptParameterField)
            {
                JetRptField field = (JetRptField)obj;
                String prefix = (String)field.getPropertyByName("DataMappingFile").getObject();
                if(prefix.trim().length() == 0)
                    continue;
                String pattern = prefix + NLSResourceBundle.FILENAME_CONCAT_CHAR + "*" + NLSResourceBundle.PROPS_FILE_EXTENSION;
                String[] temp = dir.list(new WildcardMatcher(pattern, false, 2));
                for(int i = 0 ; i < temp.length ; i++)
                {
                    if(!result.contains(temp[i]))
                        result.add(new File(dir, temp[i]).getAbsolutePath());
                }

            }
        }
        return result;
    }

    /**
     * Adds the resolved paths of referenced image files to sources. It returns false when at least
     * one picture or map names its file in a way that cannot be listed here.
     */
    private static boolean collectImages(String strPath, JetRptReportSet repotSet, List sources)
    {
        boolean isCompleted = true;
        Iterator it = repotSet.getNamingTable().values().iterator();
        while(it.hasNext())
        {
            Object obj = it.next();
            if(obj instanceof JetRptPicture)
            {
                JetRptPicture pic = (JetRptPicture)obj;
                // Embedded pictures carry their image and need no file.
                if(pic.bEmbed.get())
                    continue;
                // When bFPictureName is false, the fixed name in sNPictureName is used. Otherwise
                // no file can be listed, so the scan is marked incomplete.
                if(pic.bFPictureName == false)
                {
                    addPictureFile(strPath, pic.sNPictureName, sources);
                }
                else{
                    isCompleted = false;
                }
            }
            else if(obj instanceof JetRptMap)
            {
                JetRptMap map = (JetRptMap)obj;
                // A map counts only when it is neither data-driven nor embedded. A source that
                // isChangeByOther reports as changed marks the scan incomplete.
                if(!map.isData.get() && !map.bEmbed.get())
                {
                    if(!map.src.isChangeByOther())
                        add(strPath, map.src, sources);
                    else
                        isCompleted = false;
                }

            }
            else if(obj instanceof JetRptField)
            {
                JetRptField field = (JetRptField)obj;
                RptRenderer render = field.getJetRptMode().getCurrentRender();
                // For render type 1, every name in the image vector is resolved against strPath
                // and added. One more image property is then added, unless the vector is embedded.
                // Both properties are looked up by numeric name IDs.
                if(render.getRenderType() == 1)
                {
                    JetImgVector pic = (JetImgVector)render.getRenderPropertyByName(PropertyNameConstant.getNameByID(1061));
                    if(!pic.isEmbed())
                    {
                        List names = pic.getImgNameList();
                        for(int i = 0 ; i < names.size() ; i++)
                        {
                            String temp = new File(strPath, (String)names.get(i)).getAbsolutePath();
                            if(!sources.contains(temp))
                                sources.add(temp);
                        }
                        add(strPath, (JetImgProperty)render.getRenderPropertyByName(PropertyNameConstant.getNameByID(622)),sources);
                    }
                }
                else if((render.getRenderType() == 3 ||
                        render.getRenderType() == 10) &&
                    ((JetBoolean)render.getRenderPropertyByName(PropertyNameConstant.getNameByID(813))).get())
                {
                    // Render types 3 and 10 add their image property only when the boolean
                    // property checked above is true.
                    add(strPath, (JetImgProperty)render.getRenderPropertyByName(PropertyNameConstant.getNameByID(1581)),sources);
                }
            }
        }
        return isCompleted;
    }

    /**
     * Empty names are ignored, and only names that ImageLoader.isFileFormat accepts are resolved.
     */
    private static void addPictureFile(String curPath, String fileName, List sources)
    {
        if(fileName.length() == 0)
            return;
        if(ImageLoader.isFileFormat(fileName))
        {
            String tempImage = ImageLoader.getFilePath(curPath, fileName);
            // When getFilePath returns the name unchanged, nothing is added.
            if(tempImage.equals(fileName))
                return;
            else
            {
                if(sources.contains(tempImage))
                    return;
                else{
                    sources.add(tempImage);
                    return;
                }
            }
        }
    }

    /**
     * Same rules as addPictureFile, applied to an image property's value: embedded images are
     * skipped, and an unchanged resolved path is not added.
     */
    private static void add(String strCurPath, JetImgProperty imgPro, List sources)
    {
        if(imgPro.isImageEmbed())
            return ;
        String image = imgPro.get();
        if(ImageLoader.isFileFormat(image))
        {
            String temp = ImageLoader.getFilePath(strCurPath, image);
            if(image.equals(temp))
                return;
            else
            {
                if(sources.contains(temp))
                    return;
                else
                    sources.add(temp);
            }
        }
    }

    /**
     * The result is always lowercase, even with no known extension. For example, "Report.rpt"
     * becomes "report" and "A.txt" becomes "a.txt".
     */
    private static String stripExtension(String fileName)
    {
        String lower = fileName.toLowerCase();
        if(lower.endsWith(".cls")){
            return lower.substring(0, lower.length() - ".cls".length());
        }else if(lower.endsWith(".rpt")){
            return lower.substring(0, lower.length() - ".rpt".length());
        }else{
            return lower;
        }
    }

    /**
     * Accepts only regular files ending in .gif, .jpg, .bmp or .png, in any case. It rejects those
     * for which ImageLoader.getImageType returns -100 or 2.
     */
    private static final FileFilter imageFileFilter = new FileFilter() {
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return false;
            }

            String fileName = f.getName().toLowerCase();
            if (fileName.endsWith(".gif") ||
                    fileName.endsWith(".jpg") ||
                    fileName.endsWith(".bmp") ||
                    fileName.endsWith(".png")) {
                int type = ImageLoader.getImageType(f);
                if (type == -100 || type == 2) {
                    return false;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Each element goes through String.valueOf, so a null element would become the text "null".
     */
    private static String[] toStringArray(List list)
    {
        String[] result = new String[list.size()];
        for(int i = 0 ; i < list.size() ; i++)
        {
            result[i] = String.valueOf(list.get(i));
        }
        return result;
    }
}
