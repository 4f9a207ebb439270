/*
 * File copying helpers: single copies, batch copies by name list, and an interactive batch copy.
 * The interactive copy asks the user about existing targets and missing sources before copying
 * anything. Every copy ends in copy, which streams bytes through one buffer of BUFFER_SIZE. There
 * are also helpers to stream a file to an output stream and to list style groups from the style
 * directory.
 */
package jet.util;

import guitools.swing.dialog.CheckOptionPanel;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;

import jet.JDesgResource;
import jet.JResource;
import jet.ReportEnv;

public class FileUtil {

    /**
     * Buffer size
     */
    public static int BUFFER_SIZE = 256 * 1024 - 4;


    /**
     * Copy file
     */
    public static void copy(File src, File dest)throws java.io.IOException {
        // Null arguments fail at once with NullPointerException, before any file is opened.
        if (src == null || dest == null) {
            throw new NullPointerException();
        }

        FileInputStream bis = new FileInputStream(src);
        // FileOutputStream creates or truncates dest, so an existing target is overwritten.
        FileOutputStream bos = new FileOutputStream(dest);

        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // read returns -1 at end of file; only the count actually read is written, so the last
        // partial buffer is not padded.
        while((count = bis.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        bis.close();
        bos.close();
    }


    /**
     * Copy file
     */
    public static void copyFile(String srcPath, String destPath, String fileName)throws java.io.IOException {
        //same source path and dest path now return directly,no need copy
    	if(srcPath.equalsIgnoreCase(destPath + File.separator) || srcPath.equalsIgnoreCase(destPath)
    			|| destPath.equalsIgnoreCase(srcPath + File.separator)){
			// Matches when srcPath equals destPath, with or without a trailing separator on either,
			// ignoring case: "C:\rpt\" and "c:\rpt" return here, as do "C:\rpt" and "C:\rpt\".
			return ;
		}
		
        // fileName is resolved under both directories, so the same relative name is kept at the
        // target.
        File src = new File(srcPath, fileName);
        File dest = new File(destPath, fileName);
        copy(src, dest);
    }


    /**
     * Copy file
     */
    public static void copyFile(String srcPath, String destPath)throws java.io.IOException {
    	//same source path and dest path now return directly,no need copy
		if(srcPath.equalsIgnoreCase(destPath)){
			// Here the check is exact apart from case, so paths that differ only by a trailing
			// separator still go on to copy.
			return ;
		}
        File src = new File(srcPath);
        File dest = new File(destPath);
        copy(src, dest);
    }


    /**
     * Copy files
     */
    public static void copyFiles(String srcPath, String destPath, Vector fileNames)throws java.io.IOException {
        // Copies each name from srcPath to destPath in list order; the first IOException stops the
        // loop, and later files are not copied.
        int size = fileNames.size();
        for(int i = 0; i < size; i++) {
            copyFile(srcPath, destPath, (String)fileNames.elementAt(i));
        }
    }

    /**
     * Copy files
     */
    public static void copyFiles(Vector fileNames, String destPath)throws java.io.IOException { //list of full path
        int size = fileNames.size();
        for(int i = 0; i < size; i++) {
            // Each entry is a full path split into parent directory and name, so files from
            // different folders all land directly in destPath.
            File fl = new File((String)fileNames.elementAt(i));
            copyFile(fl.getParent(), destPath, fl.getName());
        }
    }


    /**
     * Copy files promptly
     * @param parent The parent frame used by dialog displaying
     * @param srcPath The path of src
     * @param destPath The path of dest
     * @param fileNames A vector containing file names
     */
    public static boolean copyFilesPromptly(Frame parent, String srcPath, String destPath, Vector fileNames) {
        // A null or empty list returns true without showing any dialog.
        int size = (fileNames == null ? 0 : fileNames.size());

        if(size <= 0) {
            return true;
        }

        Vector fList = new Vector(size);
        Vector destList = new Vector(size);
        boolean bApplyToAll;

        // bNoSrc records "ignore all missing sources"; bOverwriteAll and bExists record an
        // apply-to-all answer to overwrite or to skip existing targets.
        boolean bNoSrc = false;
        boolean bOverwriteAll = false;
        boolean bExists = false; // skip all existing files
        for(int i = 0; i < size; i++) {
            String fileName = (String)fileNames.elementAt(i);//Caution here, this may be a relative path + filename.
            File src = new File(srcPath, fileName);
            if(src.exists() && src.isFile()) {
                File dest = new File(destPath, fileName);
                if(dest.exists()) {
                    // Once an apply-to-all choice is made, later existing targets are not asked
                    // about: they are skipped under bExists and overwritten under bOverwriteAll.
                    if(bOverwriteAll || bExists) {
                        if(!bOverwriteAll)
                            continue;//No action.
                    }else {
                        Object[] retVal = CheckOptionPanel.showMessage(parent, JResource.getMessage("FileUtil_CopyFilesTitle"), //"Copy file"
                            JResource.getMessage("FileUtil_FileExists", new Object[]{destPath, fileName}),
                            JResource.getMessage("FileUtil_ApplyToAll"), 3);

                        // Result 1 skips this file and result 2 cancels with false before anything
                        // is copied; any other answer overwrites. The checkbox in retVal[1] turns
                        // the choice into apply-to-all.
                        int result = ((Integer)retVal[0]).intValue();
                        if(result == 1) {// Skip this file.
                            bApplyToAll = ((Boolean)retVal[1]).booleanValue();
                            if(bApplyToAll) {
                                bExists = true;
                            }
                            continue;
                        }else if(result == 2) {
                            return false;
                        }
                        bApplyToAll = ((Boolean)retVal[1]).booleanValue();
                        if(bApplyToAll) {
                            bOverwriteAll = true;
                        }
                    }
                    fList.addElement(src);
                    destList.addElement(dest);
                }else {
                    fList.addElement(src);
                    destList.addElement(dest);
                }
            }else if(!bNoSrc) {
                Object[] retVal = CheckOptionPanel.showMessage(parent, JResource.getMessage("FileUtil_CopyFilesTitle"), //"Copy file"
                    JResource.getMessage("FileUtil_SourceNotExists", new Object[]{fileName, srcPath}),
                    JResource.getMessage("FileUtil_IgnoreAllSrvFile"), 1);

                // Result 1 aborts with false; otherwise the missing file is left out, and a ticked
                // checkbox stops further prompts for missing sources.
                int result = ((Integer)retVal[0]).intValue();
                if(result == 1) {
                    return false;
                }
                bApplyToAll = ((Boolean)retVal[1]).booleanValue();
                if(bApplyToAll) {
                    bNoSrc = true;
                }
            }
        }
        // Copying starts only after every prompt is answered, so a cancel leaves the target
        // directory untouched.
        size = fList.size();
        File src, dest;
        StringBuffer failedFiles = new StringBuffer();
        for(int i = 0; i < size; i++) {
            src = (File)fList.elementAt(i);
            dest = (File)destList.elementAt(i);
            try {
                copy(src, dest);
            }catch(IOException e) {
                // An IOException on one file is collected by name and the loop continues. The
                // collected names are shown once in a warning dialog, and the method still returns
                // true.
                failedFiles.append("    " + src.getName() + "\n");
            }
        }

        if(failedFiles.length() > 0) {
            String msgContent = JResource.getMessage("FileUtil_FailedFiles") + failedFiles;
            ShowMessageDialog.showMessageDialog(parent, msgContent, JDesgResource.getDlgText("MsgBox","Warning"), //"Warning"
                JOptionPane.WARNING_MESSAGE);
        }
        return true;
    }


    /**
     * Closes both the file stream and the caller's output stream when done.
     */
    public static void transferFile(File file, OutputStream out) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte [] b = new byte[BUFFER_SIZE];
        int i;
        while ((i = in.read(b)) != -1)
            out.write(b, 0, i);
        in.close();
        out.close();
    }


    public static String[] getStyleGroups() {
        // Falls back to a style folder under the reporthome system property when
        // ReportEnv.stylePath is null.
        String stylePath = (ReportEnv.stylePath != null ? ReportEnv.stylePath
            : (System.getProperty("reporthome") + File.separator + "style"));
        File stylePathF = new File(stylePath);
        File[] files = stylePathF.listFiles(new Filter(stylePathF, "_stl.xsd"));
        if(files == null) {
            files = new File[0];
        }
        // Slot 0 is always None. Each file ending in _stl.xsd adds its name up to the last
        // underscore, e.g. corporate_stl.xsd gives corporate.
        String[] styleGroups = new String[files.length + 1];
        styleGroups[0] = "None"; //$NON-NLS-1$
        for(int i = 0; i < files.length; i++) {
            String theName = files[i].getName();
            styleGroups[i + 1] = theName.substring(0, theName.lastIndexOf("_"));
        }
        return styleGroups;
    }

}
