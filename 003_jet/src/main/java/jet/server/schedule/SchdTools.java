/*
 * Static helpers for the report scheduler. They create, delete, sweep and copy temporary and
 * result files, and rewrite a file with a string replaced. They read and write the mail, fax,
 * precision and other config files under ReportEnv.binPath. They also turn a launchable task
 * object into properties or a text script. Mail settings flow from loadMailConfig, which reads the
 * file or writes defaults through saveMailConfig, into setMailConfig, which pushes them into
 * mailconfig's static fields. Every static synchronized method and every
 * synchronized(SchdTools.class) block here shares the one class lock, while mkdirs uses its own
 * per-path monitors.
 */
package jet.server.schedule;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.export.mail.mailconfig;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.util.AsciiProperties;
import jet.util.TempFile;
import jet.util.WildcardMatcher;

public class SchdTools 
{
    /**
     * Seeded from the clock when the class loads and shared by every caller of getTempFilePrefix.
     */
    public static Random random = new Random(System.currentTimeMillis());
    
    public static boolean dbg = true;
    
    /**
     * ServerEnv.getResultLife is multiplied by 1000 to compare against millisecond file times.
     * This field is fixed when the class loads, whereas ExpiredFileFilter reads the life again on
     * each sweep.
     */
    public static long TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;
    
    public static String TEMP_FILE_PREF = "T_";
    
    public static String TEMP_FILE_SUFF = ".temp";
    
    public static String TEMP_PATH = "temp";
    
    public static String HTML_REF_PREFIX = "html_ref_prefix";
    
    /**
     * Reads the jrs.exe_* keys through getTime.
     */
    public static int[] getExeTime(Hashtable in)
    {
        return getTime(in,true);
    }
    
    /**
     * Reads the jrs.exp_* keys through getTime.
     */
    public static int[] getExpireTime(Hashtable in)
    {
        return getTime(in,false);
    }

    /**
     * Returns {year, month, day, hour, minute, second} taken from the jrs.exe_* keys when isEx is
     * true, otherwise the jrs.exp_* keys. Each missing or unparsable value falls back to 0, except
     * month, whose fallback is 1. Values are cast to String, so each stored value must be a
     * String.
     */
    public static int[] getTime(Hashtable in,boolean isEx)
    {
        int[] time = new int[6];
        time[0] = CSUtil.parseInt((String)in.get(isEx?"jrs.exe_year":"jrs.exp_year"),0); // year
        // Month is shifted to zero-based, as java.util.Calendar counts months: "3" becomes 2, and
        // an absent month becomes 1 - 1 = 0.
        time[1] = CSUtil.parseInt((String)in.get(isEx?"jrs.exe_month":"jrs.exp_month"),1) - 1; // month
        time[2] = CSUtil.parseInt((String)in.get(isEx?"jrs.exe_day":"jrs.exp_day"),0); // day
        time[3] = CSUtil.parseInt((String)in.get(isEx?"jrs.exe_hour":"jrs.exp_hour"),0); // hour
        time[4] = CSUtil.parseInt((String)in.get(isEx?"jrs.exe_min":"jrs.exp_min"),0); // minute
        time[5] = CSUtil.parseInt((String)in.get(isEx?"jrs.exe_sec":"jrs.exp_sec"),0); // second
        return time;
    }

    /**
     * Returns only the bare name of the reserved file, or null when createTempFile hit an
     * IOException.
     */
    public static String getTempFileName(String path, String prefix, String extName)
    {
        File file = createTempFile( path, prefix, extName );
        
        if(file != null) return file.getName();
        else return null;
    }

    /**
     * Reserves a unique file name under path and returns its File, or null after logging an
     * IOException. path must be non-null, and a separator is appended when it is missing.
     */
    public static File createTempFile(String path, String prefix, String extName)
    {
        File file = null;
        
        String thePath = path;
        if(! thePath.endsWith(CSUtil.fileSep)) thePath += CSUtil.fileSep;
        TempFile tmp = new TempFile( thePath, prefix==null?"":prefix, "temp",true );
        try
        {
            File d = new File(thePath);
            // mkdir creates only the last directory level, and its result is not checked.
            if(!d.exists()) d.mkdir();
            file = tmp.createTempFileWithExt(extName);
            // The file TempFile created is removed again, so the caller gets an unused name rather
            // than an existing empty file.
            if( file.exists() ) file.delete();
        }
        catch(IOException ex)
        {
            ServiceLogger.logError(ex);
        }
        return file;
    }

    /**
     * Joins path and prefix with exactly one separator and delegates to the single-argument form.
     */
    public static void deleteFilesByPrefix( String path, String prefix )
    {
        String thePath = path;
        if(! thePath.endsWith(CSUtil.fileSep)) thePath += CSUtil.fileSep;
        deleteFilesByPrefix( thePath+prefix );
    }
    
    /**
     * The argument is a full path. Its last name, with the extension stripped by
     * CSUtil.getNameWithoutExt, becomes the pattern name + "*" in the parent directory. Example:
     * "/tmp/T_42.htm" deletes every file in /tmp matched by "T_42*".
     */
    public static void deleteFilesByPrefix( String prefix )
    {
        try
        {
            File dir = new File( new File(prefix).getParent() );
            // A path with no parent yields a null parent name, so new File throws; that exception
            // is caught and logged like any delete failure. Results of the individual deletes are
            // ignored.
            if( dir.exists() && dir.isDirectory() )
                for( String name1: dir.list( new WildcardMatcher(CSUtil.getNameWithoutExt(new File(prefix).getName())+"*", false)) )
                        new File(dir,name1).delete();
        }
        catch( Exception er )
        {   ServiceLogger.logError(er);    }
    }
    
    /**
     * Joins path and fileName with one separator before deleting.
     */
    public static void deleteFile(String path, String fileName)
    {
        String thePath = path;
        if(! thePath.endsWith(CSUtil.fileSep)) thePath += CSUtil.fileSep;
        deleteFile( thePath + fileName );
    }
    
    /**
     * Passes the name through normalizePath first; the boolean result of delete is discarded.
     */
    public static void deleteFile(String filePath)
    {
        new File(normalizePath(filePath)).delete();
    }

    /**
     * Goal is to convert /dira/dirb/../test/filen/fileref2.htm
     * to /dira/dirb/test/filen/fileref2.htm
     */
    private static String normalizePath(String path){
    	// Walks the string once. Whenever File.separatorChar is followed by "..", all three
    	// characters are skipped and scanning resumes after them. Example with '/': "x/../y"
    	// becomes "xy", and "a/..b" becomes "ab". The bound i < length-2 keeps charAt(i+2) in
    	// range.
    	StringBuffer d = new StringBuffer();
    	for(int i=0; i<path.length(); i++)
    	{       	
        	if((path.charAt(i) == File.separatorChar)&&( i<(path.length()-2) ) 
        	&&(path.charAt(i+1) == '.')&&(path.charAt(i+2) == '.') )	
        	{// skip the separator and the two dots
        		i = i + 2;
        	}
        	else
        	{
        	    d.append(path.charAt(i));
        	}
    	}
    	return d.toString();
    }
    
    /**
     * Deletes the direct children of dir and then dir itself. File.delete does not remove a
     * non-empty directory, so a subdirectory that still holds files stays, and then so does dir.
     */
    public static void deleteDir(String dir)
    {
        deleteTempFiles(dir);
        new File(dir).delete();
    }

    /**
     * Deletes every entry directly inside path, whatever its name, each going through deleteFile
     * and so through normalizePath.
     */
    public static void deleteTempFiles(String path)
    {
        File file = new File( path );
        if( file.exists() ) 
        {
            String s = null;
            String[] names = file.list();
            int n = names.length;
            String thePath = path;
            // Drops a trailing separator so the joined child paths do not contain a doubled one.
            if(thePath.endsWith(CSUtil.fileSep)) thePath = thePath.substring(0,thePath.length() - 1);
            for( int k=0; k < n; k++ )
            {
                s = names[k].toLowerCase();
                deleteFile(thePath + CSUtil.fileSep + names[k]);
            }
        }
    }
    
    /**
     * Depth-first removal. A plain file is deleted at once; a directory has each child removed,
     * recursing into subdirectories first. The final deleteFile(path) then removes the now-empty
     * directory.
     */
    public static void deleteTempFilesWithSubFolders(String path)
    {
        File file = new File( path );
        if( file.exists() ) {
            if (file.isFile())
            {
                file.delete();
            }
            else
            {
                String[] names = file.list();
                int n = names.length;
                String thePath = path;
                if(thePath.endsWith(CSUtil.fileSep)) thePath = thePath.substring(0, thePath.length() - 1);
                for( int k=0; k < n; k++ )
                {
                    String theSub = thePath + CSUtil.fileSep + names[k] ;
                    File subFile = new File(theSub);
                    // Recursing before deleteFile(theSub) empties the subdirectory, which is what
                    // lets File.delete succeed on it.
                    if (subFile.exists()  && subFile.isDirectory())
                    {
                        deleteTempFilesWithSubFolders(theSub);
                    }
                    deleteFile(theSub);
                }
            }
        	
        }
        deleteFile(path);
    }

    /**
     * Sweeps path while sparing files whose extension CSUtil.getExtName reports as ".class".
     */
    public static Vector deleteExpiredFiles(String path)
    {
        return deleteExpiredFiles(path, new String[]{".class"});
    }
    
    /**
     * Deletes the plain files directly in path whose extension is not in extName and whose last
     * change is older than the result life. It returns their names, or an empty Vector when path
     * is null or missing. Subdirectories are never entered or removed.
     */
    public static Vector deleteExpiredFiles(String path, String[] extName)
    {
        Vector keys = new Vector();
        if(path == null) return keys;
        File file = new File( path );
        if( file.exists() )
        {
            // The filter captures the extension set once and recomputes TIMEOUT in its
            // constructor, so a changed result life takes effect on the next sweep.
            class ExpiredFileFilter implements FileFilter
            {
                HashSet extensions = null;
                
                long TIMEOUT = SchdTools.TIMEOUT;
                
                public ExpiredFileFilter(String[] extName)
                {
                    extensions = new HashSet();
                    if(extName != null)
                    {
                        int n = extName.length;
                        for(int iii = 0; iii < n; iii++) extensions.add(extName[iii]);
                    }
                    TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;
                }
              
                public boolean accept(File pathname)
                {
                    // Example: with a result life of 3600 the limit is 3,600,000 ms, so a file
                    // last changed two hours ago is accepted and one changed ten minutes ago is
                    // kept.
                    return pathname.isFile() && !extensions.contains( CSUtil.getExtName( pathname.getName()) ) && 
                    (System.currentTimeMillis() - pathname.lastModified() > TIMEOUT);
                }
            }
            
            File[] files = file.listFiles( new ExpiredFileFilter(extName) );
            if(files != null)
            {
                int n = files.length;
                for( int iii = 0; iii < n; iii++ )
                {
                    files[iii].delete();
                    // The name is recorded whether or not delete succeeded.
                    keys.add( files[iii].getName() );
                }
                files = null;
            }
            file = null;
        }
        return keys;
    }

    /**
     * Renders the full stack trace as text; a null Throwable gives the empty string.
     */
    public static String getStackTraceString(Throwable e)
    {
        StringWriter sw = new StringWriter();
        if (e != null)
            e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
    
    /**
     * Produces the decimal digits of the absolute value of a random int from the shared generator.
     */
    public static String getTempFilePrefix()
    {   return String.valueOf(Math.abs(random.nextInt()));   }
    
    /**
     * Maps each Timestamp handed out by getIdBase to an Int counting how many more ids were issued
     * in that same millisecond.
     */
    public static Hashtable idTable = new Hashtable();
    static Date lastIdTime = new Date();

    /**
     * Builds an id from the current Timestamp's text. The first call in a millisecond gets the
     * bare text, and later calls in that millisecond get "-1", "-2" and so on. Example: three
     * calls in one millisecond return T, T-1 and T-2. The class lock serialises updates to idTable
     * and lastIdTime.
     */
    public synchronized static String getIdBase()
    {
        Timestamp time = new Timestamp( System.currentTimeMillis() );
        // When more than a second has passed since the previous call, no earlier millisecond can
        // recur, so the table is emptied; this bounds its size to roughly one burst of calls.
        if( time.getTime() - lastIdTime.getTime() > 1000 )
            idTable.clear();
        lastIdTime = time;
        Int id = (Int)idTable.get(time);
        if(id == null) idTable.put(time, new Int(0));
        else id.value ++;
        return time.toString() + ( id==null?"":"-" + id.value);
    }
    
    /**
     * Returns defValue when key is absent or when CSUtil.parseInt throws; the failure is logged
     * rather than rethrown.
     */
    public static int getIntValueOfKey(Hashtable params,String key,int defValue)
    {
        String value = (String)params.get(key);
    	int retValue = defValue;
        if(value != null){
            try{
                retValue = CSUtil.parseInt(value);
            }catch(Exception ex){
                ServiceLogger.logError(ex, 3);
            }
        }
        return retValue;
    }
    
    /**
     * @param props the properties which is to let use modify it
     * return the complete AsciiProperties object for input to save
     */
    public static AsciiProperties saveMailConfig(Properties props) throws Exception
    {
    	// Holds the class lock so that concurrent writers of mailconfig.properties and
    	// setMailConfig do not interleave.
    	synchronized(SchdTools.class)
    	{
            final File propFile = new File(ReportEnv.binPath+"mailconfig.properties");
            // Opening the stream truncates any existing mailconfig.properties before the new
            // content is built.
            FileOutputStream fo = new FileOutputStream(propFile);
            
            AsciiProperties prop = AsciiProperties.create(props);
            // When AsciiProperties.create yields null, the file is filled from mailconfig's
            // current static fields instead. The page limit is -1 and the split mode is 0, which
            // setMailConfig reads as the size-based mode.
            if (prop == null){
            	prop = new AsciiProperties();
            	if(mailconfig.SMTPServerIP != null)
                    prop.put("smtp.server",mailconfig.SMTPServerIP);
            	if(mailconfig.MyMailAddress != null)
                    prop.put("mailbox",mailconfig.MyMailAddress);
            	prop.put("smtp.server.port",String.valueOf(mailconfig.SMTPServerPort));
            	prop.put("default.format",String.valueOf(mailconfig.defaultIndex));
            	prop.put("compress.mail",String.valueOf(mailconfig.CompressMail));
            	prop.put("Tag_MaxMailSize", String.valueOf(mailconfig.maxMailSize));
            	prop.put("Tag_MaxMailPage", String.valueOf(-1));
            	prop.put("Tag_SplitBy", String.valueOf(0));
            }
            // Written with no header comment. The same object is returned so loadMailConfig can
            // hand it back as the loaded settings.
            prop.store(fo,null);
            fo.close();
            return prop;
    	}
    }
    
    /**
     * Copies settings into mailconfig's static fields under the class lock; a null prop changes
     * nothing. Missing smtp.server or mailbox keep the current values, and the port, format and
     * compression settings fall back to their current values through the parse defaults.
     */
    public static void setMailConfig(Properties prop) throws Exception
	{
    	synchronized(SchdTools.class)
    	{
	        if(prop != null){
	            String smtp = prop.getProperty("smtp.server");
	            if(smtp != null)
	                mailconfig.SMTPServerIP = smtp;
	            String box = prop.getProperty("mailbox");
	            if(box != null)
	                mailconfig.MyMailAddress = box;
	            mailconfig.SMTPServerPort = CSUtil.parseInt(prop.getProperty("smtp.server.port"),mailconfig.SMTPServerPort);
	            // default.format holds an index, which mailconfig.getTrueFormat maps to the stored
	            // format.
	            mailconfig.DefaultFormat= mailconfig.getTrueFormat(CSUtil.parseInt(prop.getProperty("default.format"),mailconfig.defaultIndex));
	            mailconfig.CompressMail=CSUtil.getBoolean(prop.getProperty("compress.mail"),mailconfig.CompressMail);
	            
	            // Optional tags
	            String strMaxMailSize = prop.getProperty("Tag_MaxMailSize");
	        	int maxMailSize = CSUtil.parseInt(strMaxMailSize, mailconfig.maxMailSize);	        	
	        	String strMaxMailPage = prop.getProperty("Tag_MaxMailPage");
	        	int maxMailPage = CSUtil.parseInt(strMaxMailPage, -1);
	        	String strSplitBy = prop.getProperty("Tag_SplitBy");
	        	int splitBy = CSUtil.parseInt(strSplitBy, 0);	        	
	        	// Split mode 0 uses the size limit and sets the page limit to -1; mode 1 does the
	        	// reverse. Example: Tag_SplitBy=1 and Tag_MaxMailPage=20 give maxMailPage 20 and
	        	// maxMailSize -1. Any other mode leaves both limits as they were.
	        	if (splitBy == 0){	        		
	        		mailconfig.maxMailSize = maxMailSize;
	        		mailconfig.maxMailPage = -1;
	        	}
	        	else if (splitBy == 1){
	        		mailconfig.maxMailPage = maxMailPage;
	        		mailconfig.maxMailSize = -1;
	        	}	        	
	        }
    	}
    }
    
    /**
     * Loads mailconfig.properties into an AsciiProperties when the file exists. Otherwise it calls
     * saveMailConfig with null, which writes defaults built from mailconfig's fields and returns
     * them. The read itself is not done under the class lock.
     */
    public static Properties loadMailConfig() throws Exception
    {
        final File propFile = new File(ReportEnv.binPath+"mailconfig.properties");
        Properties prop = null;
        if(propFile.exists()){
            FileInputStream fo = new FileInputStream(propFile);
            prop = new AsciiProperties();
            prop.load(fo);
            fo.close();
        }else
        	prop = saveMailConfig(prop);
        return prop;
    }
    
    /**
     * Streams organFile into targetFile, overwriting it, in 128 KB blocks until read returns -1.
     * errorMessage stays null unless a Throwable is caught, in which case it holds that
     * Throwable's getMessage() and both streams are closed.
     */
    public static String copyFile(File organFile,File targetFile)
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        String errorMessage = null;
        try{
               fis = new FileInputStream(organFile);
               fos = new FileOutputStream(targetFile);
               byte[] inBytes = new byte[128 * 1024];
               int n = 0;
               while( ( n = fis.read(inBytes) ) >= 0 ){
                 fos.write(inBytes, 0, n);
               }
               fis.close();
               fos.close();
        }catch(Throwable ex){
        	errorMessage = ex.getMessage();
            ServiceLogger.logError(ex);
            try{
                if(fis != null) fis.close();
            }catch(Throwable ex1){
                ServiceLogger.logError(ex1);
            }
            try{
                if(fos != null) fos.close();
            }catch(Throwable ex1){
                ServiceLogger.logError(ex1);
            }
        }
        return errorMessage;
    }

    /**
     * Copies every file in srcDir named prefix + "." or prefix + "_" to tgtFolder + tgtFileName +
     * the rest of its name. Example: prefix "xyzTest0", file "xyzTest0_1.png", tgtFolder "/out/"
     * and tgtFileName "rep" give "/out/rep_1.png". tgtFolder is joined with no separator added, so
     * it must end with one.
     */
    public static void copyFilesByPrefix( String srcDir, String prefix, String tgtFolder, String tgtFileName) throws Exception
    {
    	String dstPrefix = tgtFolder + tgtFileName;
    	int skipChars = prefix.length();
    	String fileSeparator =  File.separator;
    	if (!srcDir.endsWith(fileSeparator)) {
    		srcDir = srcDir + fileSeparator;
    	}
    	String[] arFileNames = null;  
    	int numberOfFilesToBeCopied = 0;
    	try{
    		File srcPath = null;    	
        	srcPath = new File(srcDir);
            // Matching on prefix + "." and prefix + "_" rather than the bare prefix keeps a file
            // such as "xyzTest01.htm", whose name only starts with the same characters, out of the
            // copy.
            arFileNames = srcPath.list( new PrefixFilenameFilter(prefix + ".") );       
            numberOfFilesToBeCopied = arFileNames.length;
            if (numberOfFilesToBeCopied > 0){
            	for (int iii = 0; iii < numberOfFilesToBeCopied; iii++){
            		 // remove prefix (e.g. "xyzTest0") from file name (e.g. xyzTest0.b_woee..),
            		 // if any
            		 String fNameTail = arFileNames[iii].substring( skipChars);
            		 String fDstName = dstPrefix + fNameTail;            		            		 
            		 File fSrcTmp = new File(srcDir + arFileNames[iii]);
            		 File fDstTmp = new File(fDstName);            		          		 
            		 // copyFile logs its own failures and the returned message is ignored, so one
            		 // failed copy does not stop the rest.
            		 copyFile(fSrcTmp, fDstTmp);
            	}
            }

            // Second pass for the "_" form, which uses the same renaming rule as the "." pass.
            arFileNames = srcPath.list( new PrefixFilenameFilter(prefix + "_") );       
            numberOfFilesToBeCopied = arFileNames.length;
            if (numberOfFilesToBeCopied > 0){
            	for (int iii = 0; iii < numberOfFilesToBeCopied; iii++){
            		 // remove prefix (e.g. "xyzTest0") from file name (e.g. xyzTest0.b_woee..),
            		 // if any
            		 String fNameTail = arFileNames[iii].substring( skipChars);
            		 String fDstName = dstPrefix + fNameTail;            		            		 
            		 File fSrcTmp = new File(srcDir + arFileNames[iii]);
            		 File fDstTmp = new File(fDstName);            		          		 
            		 copyFile(fSrcTmp, fDstTmp);
            	}
            }
    	}
    	catch (Exception ex){
    		ex.printStackTrace();
    		throw(ex);
    	}
    	return;
    }
    
    /**
     * Searches file for the specified key, replaces it with other specified string and saves file 
     * @param filePath
     * @param keyWord
     * @param replaceWith
     */
    public static void replaceStringInFile(String filePath, String keyWord, String replaceWith)
    {
        // Does nothing if the file is absent. Otherwise the result is written to filePath +
        // ".new", which then replaces the original. Any Throwable is logged and the streams are
        // closed, and in that case the original file stays in place.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        final File file = new File(filePath);
        if(!file.exists()) return;
        try{
            File tmpFile = new File(filePath + ".new");
            fis = new FileInputStream(file);
            fos = new FileOutputStream(tmpFile);
            byte[] buf = new byte[1024 * 4];  // 4KB
            StringBuffer buffer = new StringBuffer("");
            String keep = "";  int n = -1;
            boolean hadkept = false;
            int tmpOffset = 0, keygot = -1, keylen = keyWord.length();
            // Reads 4 KB chunks and decodes each with the platform default charset. Text is
            // emitted once per chunk, while a keyword split across two chunks is tracked through
            // keep and hadkept.
            while((n = fis.read(buf)) > 0)
            {
                buffer.setLength(0);
                String str = new String(buf,0,n);
                boolean replace = true;
                tmpOffset = 0;
                // checking for the head
                if(hadkept){      //get "aaa" {bbbCCC}
                    int keeplen = keep.length();
                    String head = str.substring(0, Math.min(keeplen, str.length())); // CCC{bbb}
                    if(keep.equals(head)) {
                        buffer = buffer.append(replaceWith);	
                        tmpOffset = keeplen;
                    }
                    else {
                        buffer = buffer.append(keyWord.substring(0, keylen - keeplen));
                    }
                    hadkept = false;
                }
                //for rest part, replace the keyword
                while(replace)
                {
                    // Copies the text between matches and writes replaceWith for each occurrence
                    // found from tmpOffset onward.
                    keygot = str.indexOf(keyWord,tmpOffset);
                    if(keygot != -1)
                        buffer = buffer.append(str.substring(tmpOffset,keygot)).append(replaceWith);// get "aaa",CCC {aa(bb)b}
                    if (keygot == -1)
                    {
            		/*aaa"keep"
            		 *"keep"bbbCC
            		 *aaa"kee"
            		 *"keep"bb
            		 */
                        if( (str.length() - keylen) > tmpOffset)
                        {   keep = str.substring(str.length() - keylen);// keep aaaCC,keep {aaa"ke"}
                            buffer = buffer.append(str.substring(tmpOffset,str.length() - keylen));// get "aaa",CCC {bb(b)"ke"}
                        }
                        else{ keep = str.substring(tmpOffset);}
                        int keeplen = keep.length();
                        // Finds the longest ending of keep that equals a beginning of the keyword.
                        // Example with keyword "keep": keep "aake" fails for 4 and 3 characters
                        // but matches "ke" at 2. So "aa" is written, keep becomes "ep" and hadkept
                        // is set for the next chunk.
                        for(int iii = keeplen; iii > 0; iii--){// get CCC "keep"  {aa"b")}
                            if((keyWord.substring(0,iii)).equals(keep.substring(keeplen-iii))){
                                hadkept = true;       //get "aaa" {bb("el")bb}
                                buffer = buffer.append(keep.substring(0,keeplen-iii));// get "aaa",CCC "ke" {bb"b"}
                                keep = keyWord.substring(iii);// keep p {aa""b}
                                break;
                            }
                        }
                        // get "aaa",CCC "ke" {bb"b"}
                        if(!hadkept) {buffer = buffer.append(keep);}
                        replace = false;
                    }
                    else{
                        // get "aaa" {bbb}
                        tmpOffset = keygot + keylen; // get "aaa",CCC "keep" { (bbb)}
                        // A match ending exactly at the chunk end leaves nothing to hold over, so
                        // the loop stops without setting keep.
                        if(tmpOffset == n) replace = false;
                    }
                }
                byte[] outBytes = buffer.toString().getBytes();
                fos.write(outBytes,0,outBytes.length);
                Arrays.fill(buf,(byte)0);
            }
            // At end of file a pending partial keyword is not a match, so its characters are
            // written back as they were.
            if(hadkept){
                byte[] outBytes = keyWord.substring(0, keylen - keep.length()).getBytes();
                fos.write(outBytes,0,outBytes.length);
            }
            fis.close();
            fos.close();
            // The rewritten copy replaces the original only after both streams are closed.
            file.delete(); tmpFile.renameTo(file);
            fis = null; fos = null;
        }catch(Throwable ex){
            ServiceLogger.logError(ex);
            try{
                if(fis != null) fis.close();
            }catch(Throwable ex1){
                ServiceLogger.logError(ex1);
            }
            try{
                if(fos != null) fos.close();
            }catch(Throwable ex1){
                ServiceLogger.logError(ex1);
            }
        }
     }
    
    /**
     * Clones the task Properties, adds jrs.task_id and lets the launchable subtype add its own
     * items. It then sets jrs.next_exe_time and the last-run fields. A last execution time of zero
     * or less stores empty last time and status, and a plain TimeLaunchableObj always gets them
     * empty.
     */
    public static Properties toProperties(TimeLaunchableObj lObj)
    {
        Properties taskProp = (Properties)lObj.getTask().clone();
        if(taskProp == null) return null;
        taskProp.put("jrs.task_id",lObj.getTaskId());
        Properties prop = null;
        // RepeatLaunchableObj is tested before TriggerLaunchableObj, so an object that is both
        // takes the repeat branch.
        if(lObj instanceof RepeatLaunchableObj){
            RepeatLaunchableObj rlObj = (RepeatLaunchableObj)lObj;
            prop = rlObj.toProperties(taskProp);
            String tzid = rlObj.getGC().getTimeZone().getID();
            prop.put("jrs.next_exe_time",String.valueOf(rlObj.getExeTime()));
            if( rlObj.getLastExeTime() > 0 ) {
                prop.put("jrs.last_exe_time", String.valueOf(rlObj.getLastExeTime()) );
            }
            else{
            	prop.put("jrs.last_exe_time","");
            	prop.put("jrs.last_exe_stat","");
            }
        }
        else if (lObj instanceof TriggerLaunchableObj) {
        	TriggerLaunchableObj tlObj = (TriggerLaunchableObj)lObj;
        	prop = tlObj.toProperties(taskProp);
        	prop.put("jrs.next_exe_time",String.valueOf(tlObj.getExeTime()));
        	long lastExe = tlObj.getLastExeTime();
        	if ( lastExe>0 ) {
        		prop.put("jrs.last_exe_time", String.valueOf(lastExe));
        	}
        	else {
        		prop.put("jrs.last_exe_time","");
            	prop.put("jrs.last_exe_stat","");
        	}
        }
        else {
            prop = lObj.toProperties(taskProp);
            prop.put("jrs.next_exe_time",String.valueOf(lObj.getExeTime()));
            prop.put("jrs.last_exe_time","");
            prop.put("jrs.last_exe_stat","");
        }
        // Collects every name X from keys "jrs.report_sheet$X" whose value CSUtil.getBoolean reads
        // as true, joined with commas in Hashtable enumeration order. Example: X=A true and X=B
        // false give "A". An empty result is stored as "".
        final Enumeration allKeys = prop.keys();
        String key, reportNames = "", preStr = "jrs.report_sheet$";
        while(allKeys.hasMoreElements())
        {
            key = (String)allKeys.nextElement();
            if(key.startsWith(preStr)){
                String isTrue = (String)prop.get(key);
                if(CSUtil.getBoolean(isTrue))
                    reportNames += key.substring(preStr.length()) + ",";
            }

        }
        if( reportNames.endsWith(",") )
            reportNames = reportNames.substring(0,reportNames.length()-1);
        prop.put("jrs.report_names",reportNames);
        return prop;
    }

    /**
     * Strips form-only keys from a task. jrs.notification_emails is dropped when CSMail.parseMails
     * yields null for it. The base FTP and FTPS keys are always dropped, while the
     * "jrs.nonbursting$" copies are dropped only when jrs.has_nonbursting_result is true. A null
     * prop is ignored.
     */
    public static void removeUnusedTaskProps(Properties prop)
    {
        if( prop == null ) return;
        prop.remove("Submit_Btn");
        Object obj = null;
        prop.remove("jrs.cmd");
        final Enumeration allKeys = prop.keys();
        while(allKeys.hasMoreElements())
        {
            Object key = allKeys.nextElement();
            obj = prop.get(key);
            if(obj == null)
                prop.remove(key);
            else if( obj instanceof String && ((String)obj).length()==0 )
            {
            }
        }
        if( CSMail.parseMails((String)prop.get("jrs.notification_emails")) == null )
            prop.remove("jrs.notification_emails");
        removeFtpProps(prop, "");
        boolean has_nonbursting_result = CSUtil.getBoolean((String)prop.get("jrs.has_nonbursting_result"), false);
        if (has_nonbursting_result){
        	//compress the addition FTP parameters
        	removeFtpProps(prop, "jrs.nonbursting$");
        }
    }
    
    /**
     * @param key the head of key
     */
    private static void removeFtpProps(Properties prop, String key){
    	// Each removed key is key + name, so "" clears the base FTP and FTPS settings and
    	// "jrs.nonbursting$" clears the same set for the non-bursting result. Absent keys are
    	// ignored by remove.
    	prop.remove(key+"jrs.ftpRst");//RST
    	prop.remove(key+"jrs.ftpHtml");
    	prop.remove(key+"jrs.ftpPdf");
    	prop.remove(key+"jrs.ftpExl");
    	prop.remove(key+"jrs.ftpTxt");
    	prop.remove(key+"jrs.ftpRtf");
    	prop.remove(key+"jrs.ftpXml");
    	prop.remove(key+"jrs.ftpPs");
    	prop.remove(key+"jrs.ftpRstPcs");//head
    	prop.remove(key+"jrs.ftpHtmPcs");
    	prop.remove(key+"jrs.ftpPdfPcs");
    	prop.remove(key+"jrs.ftpExlPcs");
    	prop.remove(key+"jrs.ftpTxtPcs");
    	prop.remove(key+"jrs.ftpRtfPcs");
    	prop.remove(key+"jrs.ftpXmlPcs");
    	prop.remove(key+"jrs.ftpPsPcs");
    	prop.remove(key+"jrs.ftpHost");//main rule
    	prop.remove(key+"jrs.ftpPort");
    	prop.remove(key+"jrs.ftpUn");
    	prop.remove(key+"jrs.ftpPsd");
    	prop.remove(key+"jrs.ftpAcct");
    	prop.remove(key+"jrs.ftpLbl");
    	prop.remove(key+"jrs.ftpProt");
    	prop.remove(key+"jrs.ftpHdlCls");
    	prop.remove(key+"jrs.ftpLoc");
    	prop.remove(key+"jrs.ftpRstFn");// RST.
    	prop.remove(key+"jrs.ftpZipRst");
    	prop.remove(key+"jrs.ftpHtmlFn");// HTML.
    	prop.remove(key+"jrs.ftpHtmNoM");
    	prop.remove(key+"jrs.ftpHtmMF");
    	prop.remove(key+"jrs.ftpHtmEC");
    	prop.remove(key+"jrs.ftpHtmHL");
    	prop.remove(key+"jrs.ftpHtmPN");
    	prop.remove(key+"jrs.ftpHtmRFS");
    	prop.remove(key+"jrs.ftpHtmDD");
    	prop.remove(key+"jrs.ftpHtmUSO");    
    	prop.remove(key+"jrs.ftpHtmUHT");
    	prop.remove(key+"jrs.ftpHtmUS");
    	prop.remove(key+"jrs.ftpHtmICA");
    	prop.remove(key+"jrs.ftpHtmFC");
    	prop.remove(key+"jrs.ftpHtmRsl");
    	prop.remove(key+"jrs.ftpHtmWB");
    	prop.remove(key+"jrs.ftpHtmTO");
    	prop.remove(key+"jrs.ftpIsDht");
    	prop.remove(key+"jrs.ftpPdfFn");// PDF.
    	prop.remove(key+"jrs.ftpPdfNoM");
    	prop.remove(key+"jrs.ftpPdfIsC");
    	prop.remove(key+"jrs.ftpPdfCIm");
    	prop.remove(key+"jrs.ftpPdfPM");
    	prop.remove(key+"jrs.ftpPdfToc");
    	prop.remove(key+"jrs.ftpPdfDD");
    	prop.remove(key+"jrs.ftpPdfEcr");
    	prop.remove(key+"jrs.ftpPdfCmp");
    	prop.remove(key+"jrs.ftpPdfPwd");    
    	prop.remove(key+"jrs.ftpPdfPmP");
    	prop.remove(key+"jrs.ftpPdfPrt");
    	prop.remove(key+"jrs.ftpPdfChg");
    	prop.remove(key+"jrs.ftpPdfECp");
    	prop.remove(key+"jrs.ftpPdfEAc");
    	prop.remove(key+"jrs.ftpPdfSgn");
    	prop.remove(key+"jrs.ftpPdfSM");
    	prop.remove(key+"jrs.ftpPdfDP");
    	prop.remove(key+"jrs.ftpPdfPsw");
    	prop.remove(key+"jrs.ftpPdfDR");
    	prop.remove(key+"jrs.ftpPdfEdt");
    	prop.remove(key+"jrs.ftpPdfLoc");
    	prop.remove(key+"jrs.ftpPdfCnt");
    	prop.remove(key+"jrs.ftpPdfGTp");
    	prop.remove(key+"jrs.ftpExlFn");// EXL.
    	prop.remove(key+"jrs.ftpExlWW");
    	prop.remove(key+"jrs.ftpExl2k");
    	prop.remove(key+"jrs.ftpExlLyt");
    	prop.remove(key+"jrs.ftpExlHS");
    	prop.remove(key+"jrs.ftpExlAdv");
    	prop.remove(key+"jrs.ftpExlPrH");
    	prop.remove(key+"jrs.ftpExlPrF");
    	prop.remove(key+"jrs.ftpExlPGL");
    	prop.remove(key+"jrs.ftpTxtFn");// TXT.
    	prop.remove(key+"jrs.ftpTxtNrm");
    	prop.remove(key+"jrs.ftpTxtQM");
    	prop.remove(key+"jrs.ftpTxtIDl");
    	prop.remove(key+"jrs.ftpTxtDlm");
    	prop.remove(key+"jrs.ftpTxtTab");
    	prop.remove(key+"jrs.ftpTxtCsv");
    	prop.remove(key+"jrs.ftpTxtCmp");
    	prop.remove(key+"jrs.ftpTxtChW");
    	prop.remove(key+"jrs.ftpTxtChH");
    	prop.remove(key+"jrs.ftpTxtHF");
    	prop.remove(key+"jrs.ftpTxtWin");
    	prop.remove(key+"jrs.ftpTxtRpt");
    	prop.remove(key+"jrs.ftpTxtRes");
    	prop.remove(key+"jrs.ftpRtfFn");// RTF.
    	prop.remove(key+"jrs.ftpRtfBE");
    	prop.remove(key+"jrs.ftpRtfNoM");
    	prop.remove(key+"jrs.ftpXmlFn");// XML.
    	prop.remove(key+"jrs.ftpXmlIOD");
    	prop.remove(key+"jrs.ftpXmlXsd");
    	prop.remove(key+"jrs.ftpPsFn");// PS.
    	prop.remove(key+"jrs.ftpPsNoM");
    	prop.remove(key+"jrs.ftp_end");
    	
    	//compress FTPS parameters
    	prop.remove(key+"jrs.ftpsConType");
    	prop.remove(key+"jrs.ftpsTransMode");
    	prop.remove(key+"jrs.ftpsSecProt");
    	prop.remove(key+"jrs.ftpsEnNoSec");
    	prop.remove(key+"jrs.ftpsKSType");
    	prop.remove(key+"jrs.ftpsKSFile");
    	prop.remove(key+"jrs.ftpsKSPsd");
    	prop.remove(key+"jrs.ftpsKMAlg");
    	prop.remove(key+"jrs.ftpsTSType");
    	prop.remove(key+"jrs.ftpsTSFile");
    	prop.remove(key+"jrs.ftpsTSPsd");
    	prop.remove(key+"jrs.ftpsTMAlg");    	
    }
    
    /**
     * Drops the schedule-timing keys, including the jrs.exe_* fields that getTime reads, so that
     * only the task's own settings remain. Absent keys are ignored and a null prop is left alone.
     */
    public static void removeScheduleProps(Properties prop)
    {
        if( prop == null ) return;
        // remove all specific properties
        prop.remove("jrs.launch_type");
        prop.remove("jrs.exe_year");
        prop.remove("jrs.exe_month");
        prop.remove("jrs.exe_day");
        prop.remove("jrs.exe_hour");
        prop.remove("jrs.exe_min");
        prop.remove("jrs.exe_sec");
        prop.remove("jrs.timezone");
        prop.remove("jrs.is_enabled");
        prop.remove("jrs.ileie");
        prop.remove("jrs.exe_date");
        prop.remove("jrs.at_min");
        prop.remove("jrs.cease_year");
        prop.remove("jrs.cease_month");
        prop.remove("jrs.cease_day");
        prop.remove("jrs.cease_hour");
        prop.remove("jrs.cease_min");
        prop.remove("jrs.day");
        prop.remove("jrs.days_id");
        prop.remove("jrs.hour");
        prop.remove("jrs.hours");
        prop.remove("jrs.hour2");
        prop.remove("jrs.is_after");
        prop.remove("jrs.is_before");
        prop.remove("jrs.is_between");
        prop.remove("jrs.is_day");
        prop.remove("jrs.is_hourly");
        prop.remove("jrs.is_minutely");
        prop.remove("jrs.is_pm");
        prop.remove("jrs.is_pm2");
        prop.remove("jrs.is_weekday");
        prop.remove("jrs.minutes");
        prop.remove("jrs.min");
        prop.remove("jrs.min2");
        prop.remove("jrs.month");
        prop.remove("jrs.week");
        prop.remove("jrs.weekday");
        prop.remove("jrs.weekdays");
        prop.remove("jrs.after_day");
        prop.remove("jrs.after_hour");
        prop.remove("jrs.after_minute");
        prop.remove("jrs.before_day");
        prop.remove("jrs.before_hour");
        prop.remove("jrs.before_minute");
        prop.remove("jrs.after_apm");
        prop.remove("jrs.before_apm");
        prop.remove("jrs.once_apm");
        prop.remove("jrs.upd_apm");
        prop.remove("jrs.btw_apm1");
        prop.remove("jrs.btw_apm2");
        prop.remove("jrs.sch_days");
        prop.remove("jrs.sch_weeks");
        prop.remove("jrs.sch_months1");
        prop.remove("jrs.sch_months2");
        prop.remove("jrs.which_week");
        prop.remove("jrs.which_weekday");
        prop.remove("jrs.btw_h1");
        prop.remove("jrs.btw_m1");
        prop.remove("jrs.wkd0");
        prop.remove("jrs.wkd1");
        prop.remove("jrs.wkd2");
        prop.remove("jrs.wkd3");
        prop.remove("jrs.wkd4");
        prop.remove("jrs.wkd5");
        prop.remove("jrs.wkd6");
    }

  // the first 8 tags hold the one-time schedule
  private static final String[] SCHEDULE_TAGS = {
	"jrs.launch_type","jrs.timezone","jrs.exe_year", "jrs.exe_month",
	"jrs.exe_day", "jrs.exe_hour","jrs.exe_min", 
	"jrs.exe_sec", "jrs.cease_year", "jrs.cease_month", "jrs.cease_day",
	"jrs.cease_hour", "jrs.cease_min", "jrs.cease_sec", "jrs.is_after",
	"jrs.is_before","jrs.is_between","jrs.hour","jrs.min","jrs.is_pm",
	"jrs.hour2","jrs.min2","jrs.is_pm2","jrs.is_hourly","jrs.hours",
	"jrs.at_min","jrs.is_minutely","jrs.minutes","jrs.days_id",
	"jrs.is_weekday","jrs.week","jrs.weekdays","jrs.is_day",
	"jrs.month","jrs.day","jrs.weekday"	  
  };
  
  /**
   * Emits "tag=value\r\n" for each tag of SCHEDULE_TAGS, in array order, whose value is not blank
   * once trimmed; the value is written untrimmed. Format 1 limits the output to the first 8 tags,
   * and any other format uses them all. Example: jrs.exe_hour=9 with a blank jrs.timezone yields
   * only "jrs.exe_hour=9\r\n". A null props gives null.
   */
  public static String getCronAtExpression(Properties props,int format){
	  if (props == null) return null;
	  StringBuffer sb = new StringBuffer();
	  int size = SCHEDULE_TAGS.length;
	  if (1 == format) size = 8;
	  for (int i=0;i<size;i++){
		  String tag=SCHEDULE_TAGS[i];
		  String val=props.getProperty(tag);
		  if (val != null && val.trim().length()>0){
			  sb.append(tag).append("=").append(val).append("\r\n");
		  }
	  }
	  return sb.toString();
  }
    
    /**
     * Under the class lock, fills each missing fax key in props with its default, creating props
     * when null. It writes faxconfig.properties with no header and returns that same object, so
     * the caller's object is changed in place.
     */
    public static Properties saveFaxConfig(Properties props) throws Exception
    {
        synchronized(SchdTools.class)
        {
            final File propFile = new File(ReportEnv.binPath+"faxconfig.properties");
            FileOutputStream fo = new FileOutputStream(propFile);
            if(props == null)
                props = new Properties();
            //set default value to new props
            if((String)props.get("dialing")==null)
            	props.put("dialing", "0");

            if((String)props.get("flow_command")==null)
            	props.put("flow_command", "0");
            
            if((String)props.get("flow_control")==null)
            	props.put("flow_control", "0");

            if((String)props.get("max_retries")==null)
            	props.put("max_retries", "3");

            if((String)props.get("modem_class")==null)
            	props.put("modem_class", "0");
            
            if((String)props.get("time_out")==null)
            	props.put("time_out", "59");

            if((String)props.get("init_string")==null)
            	props.put("init_string", "");
            
            if((String)props.get("port")==null)
            	props.put("port", "");
            
            if((String)props.get("via_fax_server")==null)
            	props.put("via_fax_server", "false");
            
            if((String)props.get("server_ip")==null)
            	props.put("server_ip", "");

            if((String)props.get("server_port")==null)
            	props.put("server_port", "");
            
            if((String)props.get("user_id")==null)
            	props.put("user_id", "");

            if((String)props.get("password")==null)
            	props.put("password", "");
            
            if((String)props.get("user_name")==null)
            	props.put("user_name", "");

            if((String)props.get("special_parameters")==null)
            	props.put("special_parameters", "");
            
            final String faxline = null;
            props.store(fo,faxline);
            fo.close();
            return props;
        }
    }

    /**
     * Loads faxconfig.properties, or when it is absent writes and returns the defaults through
     * saveFaxConfig(null), the same pattern as loadMailConfig.
     */
    public static Properties loadFaxConfig() throws Exception
    {
        final File propFile = new File(ReportEnv.binPath+"faxconfig.properties");
        Properties prop = null;
        if(propFile.exists())
    	{
            FileInputStream fo = new FileInputStream(propFile);
            prop = new Properties();
            prop.load(fo);
            fo.close();
        }
    	else
    	{
            prop = saveFaxConfig(prop);
        }
        return prop;
    }

    /**
     * Loads precisionconfig.properties into the caller's own prop, overriding matching keys, and
     * returns that same object. A missing file leaves prop unchanged, and any exception, including
     * a null prop with an existing file, is logged and not thrown.
     */
    public static Properties loadPrecisionConfig(Properties prop)
    {
        try
        {
            final File propFile = new File(ReportEnv.binPath+"precisionconfig.properties");
            if(propFile.exists())
    	    {
                FileInputStream fo = new FileInputStream(propFile);
                prop.load(fo);
                fo.close();
            }
        }
        catch(Exception ex)
    	{
            ServiceLogger.logError(ex);
        }
        return prop;
    }

    /**
     * Class-locked like the other writers; the header line records that each entry maps a format
     * to a precision level.
     */
    public synchronized static void savePrecisionConfig(Properties prop) throws Exception
    {
        final File propFile = new File(ReportEnv.binPath+"precisionconfig.properties");
        FileOutputStream fo = new FileOutputStream(propFile);
        final String s = "The precision mapping(format=precisionLevel)";
        prop.store(fo,s);
        fo.close();
    }

    /**
     * configFile is appended to ReportEnv.binPath with no separator added. A missing file gives an
     * empty Properties rather than an error.
     */
    public static Properties loadBinProperties(String configFile) throws Exception
    {
        Properties prop = new Properties();
        final File propFile = new File(ReportEnv.binPath+configFile);
        if(propFile.exists())
    	{
            FileInputStream fo = new FileInputStream(propFile);
            prop.load(fo);
            fo.close();
        }
        return prop;
    }
    
    /**
     * Counts the callers currently using one path's monitor. count is changed only while
     * monitorTable is locked, so isZero reliably tells when the entry can be dropped.
     */
    private static class IntMonitor {
        int count=0;
        
        /* constructor */
        IntMonitor(){}
        
        void increment(){
            count++;
        }
        
        void decrement(){
            --count;
        }
        
        boolean isZero(){
            return count==0;
        }
    }

    // one lock per directory path being created
    private static Hashtable monitorTable=new Hashtable();
    
    /**
     * Creates dirPath and any missing parents, letting concurrent callers with the same path
     * string wait on one shared monitor instead of racing on mkdir. An existing path returns true
     * at once, and otherwise the result is that of the final mkdir.
     */
    public static boolean mkdirs(String  dirPath) throws IOException{    	
        if(new File(dirPath).exists())
            return true;
        IntMonitor monitor=null;
        synchronized(monitorTable){
            // A caller finding an entry joins its count, so the entry stays in the table while any
            // caller still holds it.
            if(monitorTable.containsKey(dirPath)==false){
                monitor=new IntMonitor();
            }else{
                monitor=(IntMonitor)monitorTable.get(dirPath);
            }
            monitor.increment();
            monitorTable.put(dirPath,monitor);
        }
        boolean success=true;
        synchronized(monitor){
            File dir=new File(dirPath);
            // Existence is checked again under the monitor. Example: two threads asking for "/a/b"
            // share a count of 2; the first creates it and the second then sees it exists and
            // returns true.
            if(dir.exists()==false){
                File parent=dir.getParentFile();
                if(parent != null && parent.exists()==false){
                    // Parents are created first through the same locking, keyed by their canonical
                    // path; the parent's result is not checked.
                    mkdirs(parent.getCanonicalPath());
                }
                success=dir.mkdir();
            }
        }
        synchronized(monitorTable){
            monitor.decrement();
            // The last caller out removes the entry, so monitorTable holds only paths currently
            // being created.
            if(monitor.isZero()){
                monitorTable.remove(dirPath);
            }
        }
        return success;
    }
    


    /**
     * Writes configFile under binPath with no header while holding the class lock shared with the
     * other config writers.
     */
    public synchronized static void saveBinProperties(Properties prop, String configFile) throws Exception
    {
        final File propFile = new File(ReportEnv.binPath+configFile);
        FileOutputStream fo = new FileOutputStream(propFile);
        final String s = null;
        prop.store(fo,s);
        fo.close();
    }
    /**
     * @param lObj the TimeLaunchableObj instance which is transferred to the
     * uniform script(sorted all the items)
     * @return <task></task> contains the parameters of this task
     */
    public static String getSortedScript(TimeLaunchableObj lObj){
		// Starts from toProperties, or from an empty set when that yields null. It drops the
		// runtime and bookkeeping keys such as submit time, user, execution times and status, so
		// the text depends on the task's settings and not on when or by whom it ran.
		Properties props = toProperties(lObj);
		if (props == null) props = new Properties();
		
		props.remove("jrs.wait_run_time");
		props.remove("jrs.remote_addr");		
		props.remove("jrs.request_url");		
	    props.remove("jrs.param_file");
		props.remove("jrs.uid");
		props.remove("jrs.submit_time");
		props.remove("jrs.next_exe_time");
		props.remove("jrs.last_exe_stat");
		props.remove("jrs.last_exe_time");
		props.remove("jrs.is_successful");
		props.remove("jrs.path");
		props.remove("jrs.version_number");
		props.remove("jrs.ext_qrybl_id");
		StringBuffer buf = new StringBuffer();
		buf.append(CSUtil.LINE).append("<task>").append(CSUtil.LINE);
		buf.append(CSUtil.LINE);
		// Sections are appended in fixed order: task, then the repeat or time-launch items chosen
		// by the object's type, then report and publish, each separated by CSUtil.LINE.
		buf.append(JRTask.filterTaskScript(props, true)).append(CSUtil.LINE);
		if (lObj instanceof RepeatLaunchableObj){
			buf.append(RepeatLaunchableObj.filterRepeatLaunchableScriptItems(props, true))
				.append(CSUtil.LINE);
		}
		else {
			buf.append(TimeLaunchableObj.filterTimeLaunchableScriptItems(props, true))
				.append(CSUtil.LINE);
		}
		buf.append(RunRptTaskRoot.filterReportScript(props, true)).append(CSUtil.LINE);
		buf.append(PublishRptTask.filterPublishScript(props, true)).append(CSUtil.LINE);
	    // Any String entry still in props is then appended as key=value in Hashtable enumeration
	    // order, before the closing tag.
	    final Enumeration allKeys = props.keys();
	    while(allKeys.hasMoreElements()){
	      final Object obj1 = allKeys.nextElement();
	      final Object obj2 = props.get(obj1);	    
	      if (obj2 != null && (obj2 instanceof String)){
	    	  String key=(String)obj1, val=(String)obj2;
	    	  buf.append(key).append("=").append(val).append(CSUtil.LINE);
	      }
	    }
	    buf.append("</task>");
		return buf.toString();
	}
        
}
