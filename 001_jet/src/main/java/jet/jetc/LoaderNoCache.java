/*
 * Loads report and catalog object trees from files or streams, and writes them back out. The file
 * name fixed at construction picks the route: .rpt files are parsed as text by JetCParser, whose
 * optional first line gives a version; .csd, .cls.xml and .cat.xml names go through the XSD and
 * XML converters; other names are read as binary by JetCReader. A loaded tree that is a
 * JetRootable has its references restored and its naming system rebuilt, using the B variant for
 * older binary versions. With init, the tree is passed to JetObject.afterNewTree. When isCacheable
 * is set and the static cacheManager exists, stream loads are handed to that manager instead. The
 * version field keeps the version seen by the latest text or binary file read.
 */
package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.convertrpt.CrystalConverter;
import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSDToObject;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;

/**
 * Here isCacheable starts false, so loads read the source directly until a subclass or caller
 * turns it on.
 */
public class LoaderNoCache {
	
	protected boolean isCacheable = false; 
	String fileName = "";
	File sourceFile;
	/**
	 * Static, so one manager is shared by every loader instance; clearMem and the cached load
	 * paths use it only when it is non-null.
	 */
	static EnginePerformance cacheManager;
	/**
	 * One exporter instance is shared by all static saveToText calls.
	 */
	private static final JetReportExporter b2t = new JetReportExporter();
	String basePath = "";
	/**
	 * Holds the version from the latest loadFromFile, loadFromStream or binary file read; the
	 * stream loader that takes a type leaves it unchanged for binary input.
	 */
	int version;
	
	public LoaderNoCache() {
	}
	public LoaderNoCache(String fileName) {
		this.fileName = fileName;
		sourceFile = new File(this.fileName);
	}
	
	public LoaderNoCache(String basePath, String fileName) {
		this.basePath = basePath;
		this.fileName = fileName;
		// Joins base and name with exactly one separator, so "/data" or "/data/" with "r.cls" both
		// give "/data/r.cls"; a null or empty base, or one equal to the separator, leaves the name
		// as given.
		if (this.basePath != null 
			&& this.basePath.length() != 0 
			&& !this.basePath.equals(File.separator)) 
		{
			this.fileName = this.basePath + (this.basePath.endsWith(File.separator) ? "" : File.separator) + this.fileName;
		}
		sourceFile = new File(this.fileName);
	}

	// Passed on to JetCReader when reading binary objects.
	boolean editable = true;
	
	/**
	 * Obtains the editable property of the loader.
	 * The default value is true.
	 * 
	 * @return the editable flag
	 */
	public boolean getEditable() {
		return editable;
	}
	
	/**
	 * Sets the editable property of the loader.
	 * @param editable the new editable flag
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Returns the file name currently being used.
	 * @return the file name
	 */
	public String getFileName(){
		return fileName;
	}
	
	public int getVersion() {
		return version;
	}
	
	public static boolean isReportName(String s) {
		// The suffix test ignores case, so "A.RPT" and "b.Cls" both count as report names.
		s = s.toLowerCase();
		return (s.endsWith(".cls".toLowerCase())
				|| s.endsWith(".rpt".toLowerCase()));
	}
	
	public JetObject loadObject() throws ReadFailureException {
		return loadObject(false);
	}
	
	public JetObject loadNoInit() throws ReadFailureException{
		return loadObject(false);
	}
	
	public JetObject loadNoInit(Locale locale) throws ReadFailureException{
		return loadObject(false, locale);
	}

	public JetObject loadNoInit(Locale locale, String jhdc) throws ReadFailureException{
		return loadObject(false, locale, jhdc);
	}

	public JetObject load() throws ReadFailureException{
		return loadObject(true);
	}

	public JetObject loadObject(boolean init) throws ReadFailureException {
		JetObject tree = null;
		// An empty name returns null before any file is touched.
		if (fileName.equals(""))
			return null;
			// text reports are parsed directly
			if (fileName.toLowerCase().endsWith(".rpt")){
				// The RPT path skips the stream overload and the cache, and only afterNewTree is
				// applied to the parsed tree.
				tree = loadFromFile(fileName);
				if (init){
					JetObject.afterNewTree(tree);
				}
			}
			else {
				FileInputStream fis = null;
				try {
					// Every non-RPT name, XML and XSD included, is opened here; the stream
					// overload then picks the format from the name.
					fis = new FileInputStream(fileName);
					tree = loadObject(fis, init);
				} catch(FileNotFoundException e) {
					throw new ReadFailureException(200049, new String[] { JResource.getMessage("JET_1", fileName)}, e);
				}
				finally{
					// A close error thrown here replaces any exception from the read, reporting
					// code 200050 instead.
					try{
						if (fis != null){
							fis.close();
						}
					}
					catch (IOException e){
						throw new ReadFailureException(200050, new String[] { JResource.getMessage("JET_8", fileName) }, e);
					}
				}
			}
		return tree;
	}
	
	public JetObject loadObject(boolean init,Locale l) throws ReadFailureException {
		return loadObject(init,l,"");
		}
	
	
	/**
	 * Routes exactly like loadObject(boolean); the locale and jhdc reach the stream overload,
	 * whose non-cached path does not use them.
	 */
	public JetObject loadObject(boolean init,Locale l, String jhdc) throws ReadFailureException {
		JetObject tree = null;
		if (fileName.equals(""))
			return null;
			// text reports are parsed directly
			if (fileName.toLowerCase().endsWith(".rpt")){
				tree = loadFromFile(fileName);
				if (init){
					JetObject.afterNewTree(tree);
				}
			}
			else {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(fileName);
					tree = loadObject(fis, init, l,jhdc);
				} catch(FileNotFoundException e) {
					throw new ReadFailureException(200049, new String[] { JResource.getMessage("JET_1", fileName)}, e);
				}
				finally{
					try{
						if (fis != null){
							fis.close();
						}
					}
					catch (IOException e){
						throw new ReadFailureException(200050, new String[] { JResource.getMessage("JET_8", fileName) }, e);
					}
				}
			}
		return tree;
	}

	public JetObject loadObject(InputStream is, boolean init) throws ReadFailureException {
		// With caching on, the manager does the whole load, including any post-processing; nothing
		// below runs.
		if (isCacheable && cacheManager !=null) return cacheManager.loadObject(sourceFile, is, init);
		JetObject obj = null;
		JetCReader reader = null;
		// XSD and XML converters read from fileName, not from the given stream.
		if (fileName != null 
			&& (fileName.toLowerCase().endsWith(".csd") || fileName.toLowerCase().endsWith(".cls.xml") || fileName.toLowerCase().endsWith(".cat.xml")) ) { 	
			try {
				if (fileName.toLowerCase().endsWith(".csd")) {
					obj = XSDToObject.toObject(fileName);
				} else {
					obj = XMLToObject.toObject(fileName);
				}
	
			} catch(LoadXSDException e) {
				throw new ReadFailureException(200022,new String[]{e.getMessage()}, e);
			}
		} else {
			// sourceFile is null after the no-argument constructor, so this binary path needs a
			// loader built with a file name.
			reader = new JetCReader(sourceFile.toString(), editable);
			obj = reader.read(new DataInputStream(is));
			version = reader.getVersion();
		}
		// refer runs before the naming system is rebuilt, and both run before afterNewTree, so the
		// tree is complete when it is initialised.
		if (obj != null && (obj instanceof JetRootable)) {
			((JetRootable)obj).refer();		// recover deleted reference
			
			// Converter loads leave reader null and so always get the newer naming system; only
			// binary versions below 65553 use the B variant.
			if(reader != null && reader.getVersion() < 65553)
				obj.createNamingSystemB();
			else
				obj.createNamingSystem(true);	//self restore for naming system
			
			if (init){
				if (obj instanceof JetUUniverse) 
					((JetUUniverse)obj).setFullFileName(sourceFile);
				JetObject.afterNewTree(obj);
			}
		}
		return obj;
	}

	
	public JetObject loadObject(InputStream is, boolean init,Locale l) throws ReadFailureException {
		return loadObject(is,init,l,"");
	}
	public JetObject loadObject(InputStream is, boolean init,Locale l, String jhdc) throws ReadFailureException {
		// Same steps as the two-argument stream overload, with the locale and jhdc passed only to
		// the cache manager.
		if (isCacheable && cacheManager !=null) return cacheManager.loadObject(sourceFile, is, init, l,jhdc);
		JetObject obj = null;
		JetCReader reader = null;
		if (fileName != null 
			&& (fileName.toLowerCase().endsWith(".csd") || fileName.toLowerCase().endsWith(".cls.xml") || fileName.toLowerCase().endsWith(".cat.xml")) ) { 	
			try {
				if (fileName.toLowerCase().endsWith(".csd")) {
					obj = XSDToObject.toObject(fileName);
				} else {
					obj = XMLToObject.toObject(fileName);
				}
	
			} catch(LoadXSDException e) {
				throw new ReadFailureException(200022,new String[]{e.getMessage()}, e);
			}
		} else {
			reader = new JetCReader(sourceFile.toString(), editable);
			obj = reader.read(new DataInputStream(is));
			version = reader.getVersion();
		}
		if (obj != null && (obj instanceof JetRootable)) {
			((JetRootable)obj).refer();		// recover deleted reference
			
			if(reader != null && reader.getVersion() < 65553)
				obj.createNamingSystemB();
			else	
				obj.createNamingSystem(true);	//self restore for naming system
			
			if (init){
				if (obj instanceof JetUUniverse) 
					((JetUUniverse)obj).setFullFileName(sourceFile);
				JetObject.afterNewTree(obj);
			}
		}
		return obj;
	}
	
	

	/**
	 * Parses a text report, first reading its first line to learn the version and then reopening
	 * the file for the parser.
	 */
	public JetObject loadFromFile(String fileName) throws ReadFailureException {
		JetCParser parser = null;
		DataInputStream rawreader = null;
		JetObject nobj;
		BufferedReader brin = null;
		try{
			// Version 65540 is the default kept when the first line begins with class.
			version = 65540;
			brin = new BufferedReader(new FileReader(fileName));
			// An empty file makes readLine return null, so trim throws NullPointerException,
			// reported below as code 200085.
			String line = brin.readLine().trim();
			brin.close();
			brin = null;
			
			if (!line.startsWith("class")){
				try{
					version = Integer.parseInt(line);
				}
				catch (NumberFormatException e){
					StringBuffer errmsg = new StringBuffer(); 
					// A first line that is neither class nor a number picks one of three errors:
					// 200053 when CrystalConverter recognises the file, 200051 with its message,
					// or 200052 otherwise.
					if (CrystalConverter.isCrystalRpt(fileName, errmsg)){
						throw new ReadFailureException(200053,new String[]{JResource.getMessage("RPT_CRY", new Object[]{fileName})}, e);
					}
					else {
						if (errmsg.length()>0)
							throw new ReadFailureException(200051,new String[]{errmsg + ""}, e);
						else
							throw new ReadFailureException(200052,new String[]{JResource.getMessage("RPT_23", new Object[]{fileName})}, e);
					}
				}
			}
			// The reopened stream starts again at the first line, since the reader above was
			// already closed.
			rawreader = new DataInputStream(new FileInputStream(fileName));
			
			// Versions above 65553 are refused; 65554 would be reported as major "1" and minor
			// "18", from version>>16 and version & 0xffff.
			if (version > 65553){
				InvalidJetCVersionException re = new InvalidJetCVersionException(
										200040,
										new String[] {String.valueOf(version>>16), String.valueOf(version & 0x0000ffff)},
										null);
				if (JRLog.isError(1))
					JRLog.error(1, fileName, re);
				throw new ReadFailureException(200034,
												new String[] {
													fileName, 
													re.getClass().getName(),
													re.getMessage()								
												},
												re);
			}
			else if(version > 65540)
				rawreader.readLine();	// skip version line
			// Versions above 65540 had their version line skipped; 65540 and lower leave the first
			// line for the parser to read.
			parser = new JetCParser(rawreader);
			
			nobj = parser.parse(version);
			// Closed and nulled here so the finally block does not close it a second time.
			rawreader.close();
			rawreader = null;
	
			return nobj;
		}
		catch (ParseException e) {
			throw new ReadFailureException(200054, new String[] { fileName, e.getMessage()}, e);
		}
		catch (IOException e) {
			throw new ReadFailureException(200055, new String[] { fileName, e.getMessage()}, e);
		}
		catch (ClassNotFoundException e) {
			throw new ReadFailureException(200056, new String[] { fileName + JResource.getMessage("JET_10") + " " + e.getMessage()}, e);
		}
		catch (InstantiationException e) {
			throw new ReadFailureException(200057, new String[] { fileName + JResource.getMessage("JET_11") + " " + e.getMessage()}, e);
		}
		catch (IllegalAccessException e) {
			throw new ReadFailureException(200058, new String[] { fileName + JResource.getMessage("JET_12") + " " + e.getMessage()}, e);
		}
		catch (NullPointerException e) {
			throw new ReadFailureException(200085, new String[] {fileName}, e);
		}
		finally {
			try{
				if (brin != null)
					brin.close();

				if (rawreader != null)
					rawreader.close();
			}
			catch (IOException e){
				throw new ReadFailureException(200055, new String[] { fileName, e.getMessage()}, e);
			}
		}
	}

	/**
	 * Without the cache, the locale is dropped and the file-name based stream overload is used.
	 */
	public JetObject loadReport(InputStream is, boolean init, Locale l) throws ReadFailureException {
		if (isCacheable && cacheManager !=null) return cacheManager.loadObject(sourceFile, is, init, l);
			return loadObject(is, init);
	}

	/**
	 * Shorthand that always initialises the loaded tree.
	 */
	public JetObject loadObject(InputStream is, int type) throws ReadFailureException {
		return loadObject(is, true, type);
	}

	public JetObject loadObject(InputStream is, boolean init, int type) 
		throws ReadFailureException {
		JetObject obj = null;
		JetCReader reader = null;

		// type must be one of the INPUTSTREAM constants; any other value throws
		// IllegalArgumentException before anything is read.
		switch (type) {
			case INPUTSTREAM_CATXSD:
				try {
					obj = XSDToObject.toObject(is);
				} catch(LoadXSDException e) {
					throw new ReadFailureException(200088,new String[]{e.getMessage()}, e);
				}
				break;
			case INPUTSTREAM_CLS:
			case INPUTSTREAM_CAT:
				reader = new JetCReader();
				// setEditable is called only when editable is true, so a non-editable loader
				// leaves the reader in its default state.
				if (editable) reader.setEditable();
				obj = reader.read(new DataInputStream(is));
				break;
			// Both XML kinds pass type on so the converter knows which one to build.
			case INPUTSTREAM_CATXML:
			case INPUTSTREAM_CLSXML:
				try {
						obj = XMLToObject.toObject(is, type);
				} catch(LoadXSDException e) {
					throw new ReadFailureException(200087,new String[]{e.getMessage()}, e);
				}
				break;
			case INPUTSTREAM_RPT:
				obj = loadFromStream(is);
				break;
			default:
				throw new IllegalArgumentException("illegal input stream type : " + type);
		}
		// Only binary CLS or CAT reads can be treated as old; XML, XSD and RPT loads always use
		// the newer naming system.
		// A stream load has no file, so finishLoad must not set a full file name.
		File file = sourceFile;
		sourceFile = null;
		try {
			return finishLoad(obj, init, reader != null && reader.getVersion() < 65553);
		} finally {
			// Restored in finally so the loader keeps its file even if finishLoad throws.
			sourceFile = file;
		}
	}
	
	/**
	 * Same version handling as loadFromFile, but on one stream, using mark and reset in place of
	 * reopening a file.
	 */
	private JetObject loadFromStream(InputStream is) throws ReadFailureException{
		JetCParser parser = null;
		JetObject nobj;
		BufferedReader brin = null;
		try{
			version = 65540;
			brin = new BufferedReader(new InputStreamReader(is));
			// The mark lets the first line be read again when it is not a separate version line.
			brin.mark(1);
			String line = brin.readLine().trim();
			
			if (!line.startsWith("class")){
				try{
					version = Integer.parseInt(line);
				}
				catch (NumberFormatException e){
					StringBuffer errmsg = new StringBuffer(); 
					// With no file to inspect, the first line itself is checked; its result
					// selects code 200097, or 200095 with the helper's message, or 200096.
					if (isCrystalHeader(line, errmsg)){
						throw new ReadFailureException(200097, e);
					}
					else {
						if (errmsg.length()>0)
							throw new ReadFailureException(200095,new String[]{errmsg + ""}, e);
						else
							throw new ReadFailureException(200096, e);
					}
				}
			}
			// Versions above 65553 are refused as in loadFromFile, logged with an empty name; for
			// 65540 and lower the reset below rewinds so the parser also sees the first line.
			if (version > 65553){
				InvalidJetCVersionException re = new InvalidJetCVersionException(
										200040,
										new String[] {String.valueOf(version>>16), String.valueOf(version & 0x0000ffff)},
										null);
				if (JRLog.isError(1))
					JRLog.error(1, "", re);
				throw new ReadFailureException(200034,
												new String[] {
													"", 
													re.getClass().getName(),
													re.getMessage()								
												},
												re);
			}
			else if(version <= 65540){
				brin.reset(); // reload the first line	
			}
			brin.mark(0);
			// The parser reads from the same buffered reader, continuing right after the consumed
			// version line or from the start.
			parser = new JetCParser(brin);
			nobj = parser.parse(version);
			return nobj;
		}
		catch (ParseException e) {
			throw new ReadFailureException(200089, new String[] { e.getMessage()}, e);
		}
		catch (IOException e) {
			throw new ReadFailureException(200090, new String[] { e.getMessage()}, e);
		}
		catch (ClassNotFoundException e) {
			throw new ReadFailureException(200091, new String[] { e.getMessage()}, e);
		}
		catch (InstantiationException e) {
			throw new ReadFailureException(200092, new String[] { e.getMessage()}, e);
		}
		catch (IllegalAccessException e) {
			throw new ReadFailureException(200093, new String[] { e.getMessage()}, e);
		}
		catch (NullPointerException e) {
			throw new ReadFailureException(200094, e);
		}
		finally {
			try{
				// Closing the BufferedReader also closes the InputStreamReader and with it the
				// caller's stream.
				if (brin != null)
					brin.close();
			}
			catch (IOException e){
				throw new ReadFailureException(200090, new String[] { e.getMessage()}, e);
			}
		}
	}
	
	/**
	 * oldjcm picks the B naming system; the full file name is set only on a JetUUniverse and only
	 * when sourceFile is non-null.
	 */
	private JetObject finishLoad(JetObject obj, boolean init, boolean oldjcm) {
		if (obj != null && (obj instanceof JetRootable)) {
			((JetRootable)obj).refer();		// recover deleted reference
	
			if(oldjcm)
				obj.createNamingSystemB();
			else	
				obj.createNamingSystem(true);	//self restore for naming system
	
			if (init){
				if (sourceFile!=null && (obj instanceof JetUUniverse)) 
					((JetUUniverse)obj).setFullFileName(sourceFile);
				JetObject.afterNewTree(obj);
			}
		}
		return obj;
	}
	
	// Checks the first line for the signature of a Crystal Reports file.
	private boolean isCrystalHeader(String check, StringBuffer errmsg){
		boolean isCrystalRpt = false;
		try{
			// The line is turned back into bytes with ISO-8859-1 so each char maps to one byte for
			// comparison.
			byte[] lineNbytes = check.getBytes("8859_1");
			byte[] header = new byte[] {(byte)0xd0, (byte)0xcf, (byte)0x11, (byte)0xe0, (byte)0xa1, (byte)0xb1, (byte)0x1a, (byte)0xe1, (byte)0x00};
			isCrystalRpt = true;
			// Each of the nine header bytes must match in order; a line shorter than the header
			// fails at the first missing index.
			for (int i=0; isCrystalRpt && i<header.length; i++){
				if (i >= lineNbytes.length || header[i] != lineNbytes[i])
					isCrystalRpt = false;
			}
		}
		catch (IOException _ioe){
			errmsg.append(_ioe.getMessage());
		}
		// A false result always leaves a message in errmsg, either the encoding error or the
		// CONVERTCRY_14 text.
		if (!isCrystalRpt && errmsg.length() == 0)
			errmsg.append(JResource.getMessage("CONVERTCRY_14"));
		return isCrystalRpt;
	}
	
	/**
	 * Type codes accepted by the stream loaders that take an int type; the values are not
	 * consecutive.
	 */
	public final static int INPUTSTREAM_CAT = 1;
	public final static int INPUTSTREAM_CATXML = 2;
	public final static int INPUTSTREAM_CATXSD = 3; 
	public final static int INPUTSTREAM_CLS = 6;
	public final static int INPUTSTREAM_RPT = 7;
	public final static int INPUTSTREAM_CLSXML = 9; 
	
	public static void saveToText(JetObject obj, String charset, String filename) throws WriteFailureException{
		// The filename overload passes an empty string to the exporter in place of charset.
		b2t.save(obj, "", filename);
	}

	public static void saveToText(JetObject obj, String charset, OutputStream os) throws WriteFailureException {
		b2t.save(obj, os, charset);
	}
	
	/**
	 * Binary write with an account id; the type string is passed through to JetCWriter unchanged.
	 */
	public static void save(JetObject obj, OutputStream os, String type, byte[] accountID) throws WriteFailureException {
		new JetCWriter().write(obj, os, type, accountID);
	}

	public static void save(JetObject obj, OutputStream os, String type) throws WriteFailureException{
		new JetCWriter().write(obj, os, type);
	}
	
	public static void save(JetObject obj, String catName, String fileName, byte[] accountId) throws WriteFailureException{
		new JetCWriter().write(obj, fileName, catName, accountId);
	}
	
	public static String save(JetObject obj, String catName, String fileName) throws WriteFailureException{
		File f = new File(fileName);
		// An existing file that cannot be written stops the save with code 200023; a writable one
		// is deleted before the new content is written.
		if (f.exists()){
			if (!f.canWrite())
				throw new WriteFailureException(200023, new String[] { fileName }, null);
			f.delete();
		}
		// The target's extension, ignoring case, picks the writer: .rpt text, .cls.xml or .cat.xml
		// XML, anything else binary.
		if (fileName.toLowerCase().endsWith(".rpt")){
			LoaderNoCache.saveToText(obj, catName, fileName);
		}
		else if (fileName.toLowerCase().endsWith(".cls.xml") || fileName.toLowerCase().endsWith(".cat.xml")){
			try {
				new ObjectToXML(obj, fileName, null);
			} catch (LoadXSDException e) {
				throw new WriteFailureException(200024,new String[]{e.getMessage()}, e);
			}
		}
		else
			new JetCWriter().write(obj, fileName, catName);
		// Returns the name exactly as passed in.
		return fileName;
	}

	public static void clearMem() {
		// Does nothing when no cache manager has been set.
		if (cacheManager !=null) cacheManager.clearMem();
	}
	public String getFilePath(){
		// getParent returns null for a name that has no directory part; an empty path is returned then.
		String path = new File(fileName).getParent(); 
		if (path == null)
			return "";
		// A trailing separator is added only when missing, so "reports/a.cls" gives "reports" plus
		// the separator, while a root parent that already ends in one is returned unchanged.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
