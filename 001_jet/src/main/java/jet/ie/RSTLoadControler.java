/*
 * Reads a PJF report data file, given as a path, a stream or a random-access input, and hands out
 * one PJFCommunicator per report field. The calls must come in order: build the object, call
 * openFile, then call the getters. openFile checks the tag and reads the header; for newer
 * versions it also reads the report maps, the offset table, the NLS managers and the keys.
 * getCommunicator seeks to a stored offset and reads the field's block. It either copies that
 * block to a temp file or reads it in place. clear closes the input and every communicator,
 * deletes the temp files and releases the image mapping kept under cacheKey.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.io.RAStreamInput;
import jet.log.JRLogger;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * Every public reader except saveTo checks the opened flag and throws VersionException until
 * openFile has succeeded.
 */
public class RSTLoadControler {
	public final static String NOREPORTSET = "noReportSet";
	/** PJF tag */
	private byte tag[] = new byte[3];
	private int version;
	private long indexOffset;
	private int indexCount;
	/**
	 * Set only for versions at or above 262176; for older files it keeps its default of false.
	 */
	private boolean compressed;
	private final String path;
	/**
	 * Identifies this file's entries for RSTBlockReader and ImageLoader: the path when one is
	 * given, else the input's hash code.
	 */
	private String cacheKey;
	private final RandomInputable input;
	/**
	 * Every temp file created by getCommunicator, so that clear can delete them all.
	 */
	private final ArrayList tempFiles;
    /**
     * Maps a field key, or NOREPORTSET, to its temp file path, for delTempFileByReport.
     */
    private final Hashtable tempPaths;
	private Map reportInfos;
	private Map reportAttachInfo;
	/**
	 * Maps a field key to the Long position of its communicator block in input.
	 */
	private Hashtable offsets;
	/**
	 * Parallel to keys: entry i belongs to the key at position i of keys.
	 */
	private JFieldValueNLSManager[] nlsManagers;
	private List keys;
	/**
	 * Holds each communicator handed out, keyed like offsets, so that clear and
	 * delTempFileByReport can close them.
	 */
	private Hashtable communicators;
	private boolean opened;
	private static JRLogger logger = JRLogger.getLogger(RSTLoadControler.class.getName());
	// creates the temp files holding communicator data
	private final TempFile tempFileFactory = new TempFile(ReportEnv.temporaryPath, "comm");

	public RSTLoadControler(String path) throws IOException {
		this.path = path;
		cacheKey = this.path;
		tempFiles = new ArrayList();
		tempPaths = new Hashtable();
		communicators = new Hashtable();
		opened = false;
		//ZIP
		FileInputStream fis = new FileInputStream(this.path);
		int int1 = fis.read();
		int int2 = fis.read();
		if (int1 == 80 && int2 == 75) {
			fis.close();
			ZipFile zf = new ZipFile(this.path);
			Enumeration entries = zf.entries();
			// Only the first entry of the archive is read, and its available() count is used as
			// the input length.
			ZipEntry ze = (ZipEntry) entries.nextElement();
			InputStream is = zf.getInputStream(ze);
			long ave = is.available();
			input = new RAStreamInput(is, ave);
		} else {
			fis.close();
			input = new RAFile(path, "r");
		}
	}
	
	public RSTLoadControler(RandomInputable input) {
		this.path = null;
		cacheKey = String.valueOf(input.hashCode());
		tempFiles = new ArrayList();
		tempPaths = new Hashtable();
		communicators = new Hashtable();
		this.input = input;
		opened = false;
	}

	public RSTLoadControler(InputStream stream,boolean checkZip) throws VersionException, IOException{
		path = null;
		tempFiles = new ArrayList();
		tempPaths = new Hashtable();
		communicators = new Hashtable();
		opened = false;
		if (stream != null)
			if(checkZip){
				// The zip entry's size is not known ahead, so -1 is passed as the length.
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(stream));
				zis.getNextEntry();
				long ave = -1;
				input = new RAStreamInput(zis, ave);
				cacheKey = String.valueOf(input.hashCode());
			}else{
				long ave = stream.available();
				input = new RAStreamInput(stream, ave);
				cacheKey = String.valueOf(input.hashCode());
			}
		else {
			if (JRLog.isError(2))
				JRLog.error(2, 2407121);
			throw new VersionException(407121);
		}
	}

	/**
	 * Reads the PJF tag, header and index.
	 * 
	 * @throws VersionException
	 */
	public void openFile() throws VersionException {
		try {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4407011);
				JRLog.trace(4, 4407012, path);
				JRLog.trace(4, 4407013, new Integer(version));
			}
			// TAG
			input.read(tag);
			// The tag must match before any header field is trusted; otherwise openFile throws
			// VersionException 407101.
			if (Arrays.equals(tag, PJFAux.PJF_TAG)) {
				//HEADER
				readHeader(input);
				if(version>=262145){
					reportInfos = readReportMap(input);
					reportAttachInfo = readReportMap(input);
					//Comm Offsets
					long offsetOfOffsets = input.readLong();
					input.seek(offsetOfOffsets);
					offsets = readOffsets(input);
					nlsManagers = readFieldValueNLSManagers(input);
					keys = readKeys(input);
				}else{
					// Older files have no report maps, so a single NOREPORTSET entry with an empty
					// Vector stands for the whole file.
					reportInfos = new HashMap();
					reportInfos.put(NOREPORTSET, new Vector());
					reportAttachInfo = new HashMap();
				}
				opened = true;
			} else {
				throw new VersionException(407101);
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407122);
			throw new VersionException(407122, e);
		}
	}

    /**
     * Reads an int length and then that many bytes, and parses them with JFieldValueNLSManager. A
     * negative length or any parse failure becomes VersionException 407107.
     */
    private JFieldValueNLSManager[] readFieldValueNLSManagers(RandomInputable dataInput) throws VersionException {
    	JFieldValueNLSManager[] nm = null;
    	try{
    		int leng = dataInput.readInt();
    		if (leng < 0)
    			throw new IOException("Invalid length: " + leng);
    		// The bytes are pulled in 4096-byte chunks, and the buffer starts at no more than
    		// 4096, so a large stored length does not allocate its full size before the data is
    		// actually read.
    		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(leng, 4096));
    		byte[] buff = new byte[4096];
    		int remaining = leng;
    		while (remaining > 0) {
    			int n = Math.min(remaining, buff.length);
    			dataInput.readFully(buff, 0, n);
    			bos.write(buff, 0, n);
    			remaining -= n;
    		}
    		byte[] bytes = bos.toByteArray();
    		nm = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(bytes));
    	}catch(Exception e){
    		if (JRLog.isError(2))
    			JRLog.error(2, 2407107);
    		throw new VersionException(407107, e);
    	}
    	return nm;
	}

	/**
	 * Reads a count and then that many UTF strings, in file order; that order is what lets
	 * getNLSManager use a key's position to index nlsManagers. A negative count gives an empty
	 * list.
	 */
	private List readKeys(RandomInputable dataInput) throws VersionException {
		List keys = new ArrayList();
		try {
			int len = dataInput.readInt();
			for (int i = 0; i < len; i++) {
				String key = dataInput.readUTF();
				keys.add(key);
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407107);
			throw new VersionException(407107, e);
		}
		return keys;
	}
	public int readVersionNumber()throws VersionException{
		int version = 0;
		if(opened){
			version = this.version;
		}else{
			if (JRLog.isError(2))
    			JRLog.error(2, 2407120);
    		throw new VersionException(407120);
		}	
		return version;
    }
	public Map getReportInfos() throws VersionException{
		if(opened){
			return reportInfos;
		}else{
			if (JRLog.isError(2))
    			JRLog.error(2, 2407120);
    		throw new VersionException(407120);
		}
	}

	public Map getReportAttachInfo() throws VersionException {
		if(opened){
			return reportAttachInfo;
		}else{
			if (JRLog.isError(2))
    			JRLog.error(2, 2407120);
    		throw new VersionException(407120);
		}
	}

	/**
	 * @param reportName
	 * @param fieldName
	 */
	public Communicator getCommunicator(String reportName, String fieldName) throws VersionException{
		if(opened){
			try {
				if(version>=262145){
					// Each name is prefixed with its length, so report "Sales" with field "Total"
					// gives "5Sales5Total", and "ab"+"c" ("2ab1c") cannot collide with "a"+"bc"
					// ("1a2bc").
					String offsetsKey = reportName.length() + reportName + fieldName.length() + fieldName;
					Long commPos  = (Long) offsets.get(offsetsKey);
					if (commPos == null) {
						if (JRLog.isError(2))
			    			JRLog.error(2, 2407105);
			    		throw new VersionException(407105);
					}
					input.seek(commPos);
					RSTBlockReader reader ;
					// Versions below 262176 store an int length and the block is copied out to a
					// temp file; newer ones store a long length and the reader works on input in
					// place.
					if(version<262176){
						int len = input.readInt();
						// copy the communicator data into a temp file
						File tempFile;
						try {
							tempFile = this.tempFileFactory.createTempFile();
						} catch (Exception e) {
							tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "comm");
						}
						tempFiles.add(tempFile);
						tempPaths.put(offsetsKey, tempFile.getAbsolutePath());
						byte[] buff = new byte[4096];
						FileOutputStream facs = new FileOutputStream(tempFile);
						
						// The copy runs in whole 4096-byte blocks and then the rest: for len 10000
						// that is 2 blocks (8192 bytes) plus a remainder of 1808.
						int quotient = len / 4096;
						for (; quotient > 0; quotient--) {
							input.read(buff);
							facs.write(buff);
						}
						int remainder = len % 4096;
						input.read(buff, 0, remainder);
						facs.write(buff, 0, remainder);
						facs.close();
						reader = new RSTBlockReader(new RAFile(tempFile, "r"), version, compressed, cacheKey);
					}else{
						// skip the length
						input.readLong();
						reader = new RSTBlockReader(input, version, compressed, cacheKey);
						// The reader is told where the block begins, because it shares input with
						// every other communicator rather than owning its own file.
						reader.setBlockStartPoint(commPos.longValue());
					}
					PJFCommunicator communicator = new PJFCommunicator(reader);
					communicators.put(offsetsKey, communicator);
					return communicator;
				}else{
					// Pre-report-set files hold one block, so the whole input from position 0 to
					// input.length() is copied and stored under NOREPORTSET, whatever names were
					// passed.
					input.seek(0);
					long len = input.length();
					// copy the communicator data into a temp file
					File tempFile;
					try {
						tempFile = this.tempFileFactory.createTempFile();
					} catch (Exception e) {
						tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "comm");
					}
					tempFiles.add(tempFile);
					tempPaths.put(NOREPORTSET, tempFile.getAbsolutePath());
					byte[] buff = new byte[4096];
					FileOutputStream facs = new FileOutputStream(tempFile);
					long quotient = len / 4096;
					for (; quotient > 0; quotient--) {
						input.read(buff);
						facs.write(buff);
					}
					int remainder = (int) (len % 4096);
					input.read(buff, 0, remainder);
					facs.write(buff, 0, remainder);
					facs.close();
					RSTBlockReader reader = new RSTBlockReader(new RAFile(tempFile, "r"), version, compressed, cacheKey);
					reader.setBlockStartPoint(0L);
					PJFCommunicator communicator = new PJFCommunicator(reader);
					communicators.put(NOREPORTSET, communicator);
					return communicator;
				}
			} catch (IOException e) {
				if (JRLog.isError(2))
	    			JRLog.error(2, 2407106);
	    		throw new VersionException(407106, e);
			}
		}else{
			if (JRLog.isError(2))
    			JRLog.error(2, 2407120);
    		throw new VersionException(407120);
		}
	}
	
	 
	/**
	 * @param reportName
	 * @param fieldName
	 */
	public JFieldValueNLSManager getNLSManager(String reportName, String fieldName) throws VersionException{
		JFieldValueNLSManager nlsManager = null;
		if(opened){
			if(version>=262145){
				String offsetsKey = reportName.length() + reportName + fieldName.length() + fieldName;
				// The NLS manager is found by the key's position in keys; older versions always
				// return null.
				int index = keys.indexOf(offsetsKey);
				nlsManager = nlsManagers[index];
			}
		}else{
			if (JRLog.isError(2))
    			JRLog.error(2, 2407120);
    		throw new VersionException(407120);
		}
		return nlsManager;
	}
	
	public void clear() throws VersionException {
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4407014);
		try {
			// The input is closed first; if that fails VersionException 407116 is thrown and none
			// of the later cleanup runs.
			if(input != null)
				input.close();
		} catch (IOException e) {
			if (JRLog.isError(2))
    			JRLog.error(2, 2407116, e);
			throw new VersionException(407116, e);
		}
		if(reportInfos != null){
			reportInfos.clear();
			reportInfos = null;
		}
		if(reportAttachInfo != null){
			reportAttachInfo.clear();
			reportAttachInfo = null;
		}
		if(offsets != null){
			offsets.clear();
			offsets = null;
		}
		if(communicators != null){
			// Every communicator is closed before the temp files are deleted, since the
			// older-format readers hold those files open.
			for(Enumeration en = communicators.keys();en.hasMoreElements();){
				String key = (String) en.nextElement();
				PJFCommunicator communicator = (PJFCommunicator) communicators.get(key);
				communicator.close();
			}
			communicators.clear();
			communicators = null;
		}
		//删除临时文件
		if(tempFiles != null){
			for(int i=0 ; i<tempFiles.size();i++){
				File f = (File) tempFiles.get(i);
				if(f != null && f.exists()){
					f.delete();
				}
			}
		}
		// A failure to release the image mapping is only logged, so clear still ends normally.
		try {
			ImageLoader.releaseChgByMapping(cacheKey);
		} catch (IOException e) {
			if (JRLog.isError(2))
    			JRLog.error(2, 2407317, e);
		}
		
	}
	
	/**
	 * 删除临时文件
	 * @param reportName
	 * @param fieldName
	 */
	public void delTempFileByReport(String reportName, String fieldName){
		// NOREPORTSET selects the single whole-file block; any other name is turned into the same
		// length-prefixed key that getCommunicator used.
		if(reportName.equals(RSTLoadControler.NOREPORTSET)){
			String key = RSTLoadControler.NOREPORTSET;
			File f = new File((String) tempPaths.get(key));
			PJFCommunicator communicator = (PJFCommunicator) communicators.get(key);
			communicator.close();
			if(f != null && f.exists()){
				f.delete();
			}
		}else{
			String offsetsKey = reportName.length() + reportName + fieldName.length() + fieldName;
			File f = new File((String) tempPaths.get(offsetsKey));
			PJFCommunicator communicator = (PJFCommunicator) communicators.get(offsetsKey);
			communicator.close();
			if(f != null && f.exists()){
				f.delete();
			}
		}
	}
	
	private void readHeader(DataInput dataInput) throws VersionException {
		try {
			version = dataInput.readInt();
			// A stored 0x40002 is treated as 262145, so it follows the newer-format paths.
			if(version == 0x40002)
				version = 262145;
			indexOffset = dataInput.readLong();
			indexCount = dataInput.readInt();
			if(version >= 262176){
				compressed = dataInput.readBoolean();
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
    			JRLog.error(2, 2407102, e);
			throw new VersionException(407102, e);
		}
	}

	/**
	 * Layout: a report count, then for each report a slot count, the report name, and for each
	 * slot a field count followed by that many UTF names. Each report name maps to a Vector of
	 * String[]; for example "R" with slots ["a","b"] and ["c"] gives R to [{a,b},{c}].
	 */
	private Map readReportMap(DataInput dataInput) throws VersionException {
		try {
			Map result = new HashMap();
			int len = dataInput.readInt();
			if (len != 0) {
				for (int i = 0; i < len; i++) {
					int slotCount = dataInput.readInt(); // fields
					String reportName = dataInput.readUTF();
					Vector allFiledNames = new Vector();
					for (int j = 0; j < slotCount; j++) {
						int fieldLen  = dataInput.readInt();
						if (fieldLen < 0)
							throw new IOException("Invalid length: " + fieldLen);
						List names = new ArrayList();
						for(int key = 0; key < fieldLen; key++){
							names.add(dataInput.readUTF());
						}
						String[] fieldNames = (String[]) names.toArray(new String[names.size()]);
						allFiledNames.add(fieldNames);
					}
					result.put(reportName, allFiledNames);
				}
			}
			return result;
		} catch (IOException e) {
			if (JRLog.isError(2))
    			JRLog.error(2, 2407103, e);
			throw new VersionException(407103, e);
		}
	}

	/**
	 * Reads a count and then that many pairs of a UTF key and a long position; a negative count
	 * becomes VersionException 407104.
	 */
	private Hashtable readOffsets(DataInput dataInput) throws VersionException {
		try {
			int len = dataInput.readInt();
			if (len < 0)
				throw new IOException("Invalid length: " + len);
			Hashtable map = new Hashtable();
			for (int i = 0; i < len; i++) {
				String key = dataInput.readUTF();
				long offsets = dataInput.readLong();
				map.put(key, new Long(offsets));
			}
			return map;
		} catch (IOException e) {
			if (JRLog.isError(2))
    			JRLog.error(2, 2407104, e);
			throw new VersionException(407104, e);
		}
	}
	/**
	 * @param fileName
	 * @throws IOException
	 */
	public void saveTo(String fileName) throws IOException {
		FileOutputStream facs = new FileOutputStream(new File(fileName));
		byte[] buff = new byte[4096];
		long len = input.length();
		long quotient = len / 4096;
		for (; quotient > 0; quotient--) {
			input.readFully(buff);
			facs.write(buff);
		}
		int remainder = (int) (len % 4096);
		input.readFully(buff, 0, remainder);
		facs.write(buff, 0, remainder);
		facs.close();
	}
	
}
