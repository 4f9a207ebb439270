/*
 * Reads five version numbers (major, minor, dot3, build number, service pack) from report files
 * and lists them per file. getVersionInfo picks a reader by file suffix: .RPT and .CLS.XML files
 * are text, scanned line by line from a marker line, while .CLS and .CLX files are binary, read
 * through a header, a string table and a value table. collectInto fills a map from absolute path
 * to version array, and main prints that map or writes it to a file. A null array, printed as
 * V723, means no version data was found.
 */
package jet.jetc;

import guitools.Encoding;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Set;

import jet.util.IntSet;

public class VersionParser
{
    	//----------- 0723版本关键参数
	public static final int FILE_TYPE_CLS = 0;
	/**
	 * FILE_TYPE_* values choose the reader in readByFileType.
	 */
	public static final int FILE_TYPE_CLX = 1;
	public static final int FILE_TYPE_XML = 2;
	public static final int FILE_TYPE_RPT = 3;

	// file type suffixes
	public static final String FILE_TYPE_NAME_CLS = ".CLS";
	public static final String FILE_TYPE_NAME_CLX = ".CLX";
	public static final String FILE_TYPE_NAME_XML = ".CLS.XML";
	public static final String FILE_TYPE_NAME_RPT = ".RPT";


	//-----------V8 definition

	// Report file version name
	public static final int MAJOR = 0;
	/**
	 * Indexes into the five-element version array, also used as ids in the IntSet of fields still
	 * missing.
	 */
	public static final int MINOR = 1;
	public static final int DOT3 = 2;
	public static final int BUILDNUMBER = 3;
	public static final int SERVICEPACK = 4;
	/**
	 * Matched against text lines, or against strings from the binary string table.
	 */
	public static final String NAME_MAJOR = "major";
	public static final String NAME_MINOR = "minor";
	public static final String NAME_DOT3 = "dot3";
	public static final String NAME_BUILDNUMBER = "BuildNumber";
	public static final String NAME_SERVICEPACK = "ServicePack";

	/**
	 * Suffixes are compared in upper case, so case does not matter; any other suffix returns null
	 * without reading.
	 */
	public final int[] getVersionInfo(String fileName)throws JetRptReportIOException {
		int[] versionInfo = null;
		String upperName = fileName.toUpperCase();
		InputStream in = null;

		// Via input stream get 'class-file' style InputStream
		try
		{
			in = new FileInputStream(new File(fileName));
		}
		catch(FileNotFoundException e)
		{
			throw new ReadFailureException(200078, new String[]{fileName}, e);
		}
		if (in != null)
		{
			if (upperName.endsWith(FILE_TYPE_NAME_XML))
			{
				versionInfo = readByFileType(in, FILE_TYPE_XML);
			} else if (upperName.endsWith(FILE_TYPE_NAME_RPT))
			{
				versionInfo = readByFileType(in, FILE_TYPE_RPT);
			} else if (upperName.endsWith(FILE_TYPE_NAME_CLS)
					|| upperName.endsWith(FILE_TYPE_NAME_CLX))
			{
				// .CLX files go to the same binary reader as .CLS.
				versionInfo = readByFileType(in, FILE_TYPE_CLS);
			}
		}
		return versionInfo;
	}

	/**
	 * Each reader's IOException is wrapped in a ReadFailureException whose code tells which format
	 * failed.
	 */
	private final int[] readByFileType(InputStream in, int fileType) throws JetRptReportIOException
	{
		if ( in == null)
		{
			throw new ReadFailureException(65537);
		}
		int[] versionInfo = null;
		switch (fileType)
		{
			case FILE_TYPE_CLS :
			case FILE_TYPE_CLX :
				try
				{
					versionInfo = readClsVersion(in);
				}
				catch (IOException e)
				{
					throw new ReadFailureException(200079, e);
				}
				break;

			case FILE_TYPE_XML :
				try
				{
					versionInfo = readXmlVersion(in);
				}
				catch (IOException e)
				{
					throw new ReadFailureException(200081, e);
				}
				break;
			case FILE_TYPE_RPT :
				try
				{
					versionInfo = readRptVersion(in);
				}
				catch (IOException e)
				{
					throw new ReadFailureException(200080, e);
				}
				break;
		}
		return versionInfo;
	}

	/**
	 * Skips lines until one names jet.reportset.JetRptReportSet, and returns null if none does.
	 * The loop breaks without advancing, so the second loop starts by scanning the marker line
	 * itself for values.
	 */
	private int[] readRptVersion(InputStream in) throws IOException
	{
		int[] versionInfo = null;
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader bufRd = new BufferedReader(isr);
		int count = 0;
		int total = 0;
		IntSet idSet = null;
		String line = bufRd.readLine();
		for(; line!=null; line = bufRd.readLine())
		{
			if (line.indexOf("jet.reportset.JetRptReportSet")!=-1)
			{
				total = 5;
				versionInfo = new int[total];
				break;
			}
		}

		if (versionInfo != null)
		{
			// find version value
			String value = null;
			idSet = new IntSet();
			idSet.add(MAJOR);
			idSet.add(MINOR);
			idSet.add(DOT3);
			idSet.add(BUILDNUMBER);
			idSet.add(SERVICEPACK);
			// Each field takes the first line containing its name and is then dropped from idSet,
			// so later matches are ignored; fields never found stay 0.
			for (; line != null; line = bufRd.readLine())
			{
				if (idSet.contains(MAJOR))
				{
					value = extractPropertyValue(line, NAME_MAJOR);
					if (value != null)
					{
						versionInfo[MAJOR] = Integer.parseInt(value);
						idSet.remove(MAJOR);
						count++;
					}
				}
				if (idSet.contains(MINOR))
				{
					value = extractPropertyValue(line, NAME_MINOR);
					if (value != null)
					{
						versionInfo[MINOR] = Integer.parseInt(value);
						idSet.remove(MINOR);
						count++;
					}
				}
				if (idSet.contains(DOT3))
				{
					value = extractPropertyValue(line, NAME_DOT3);
					if (value != null)
					{
						versionInfo[DOT3] = Integer.parseInt(value);
						idSet.remove(DOT3);
						count++;
					}
				}
				if (idSet.contains(BUILDNUMBER))
				{
					value = extractPropertyValue(line, NAME_BUILDNUMBER);
					if (value != null)
					{
						versionInfo[BUILDNUMBER] = Integer.parseInt(value);
						idSet.remove(BUILDNUMBER);
						count++;
					}
				}
				if (idSet.contains(SERVICEPACK))
				{
					value = extractPropertyValue(line, NAME_SERVICEPACK);
					if (value != null)
					{
						versionInfo[SERVICEPACK] = Integer.parseInt(value);
						idSet.remove(SERVICEPACK);
						count++;
					}
				}

				// Stops once all 5 fields are found. Integer.parseInt throws NumberFormatException
				// on a value that is not a number.
				if (count >= 5)
				{
					line = null;
					break;
				}
			}
		}
		bufRd.close();
		return versionInfo;
	}

	/**
	 * Same scan as readRptVersion, but with "<ReportSet" as the marker and element text in place
	 * of assignments.
	 */
	private int[] readXmlVersion(InputStream in) throws IOException
	{
		int[] versionInfo = null;
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader bufRd = new BufferedReader(isr);

		int count = 0;
		int total = 0;
		IntSet idSet = null;
		String line = bufRd.readLine();
		for(; line!=null; line = bufRd.readLine())
		{
			if (line.indexOf("<ReportSet")!=-1)
			{
				total = 5;
				versionInfo = new int[total];
				break;
			}
		}
		if (versionInfo != null)
		{
			// find version value
			String value = null;
			idSet = new IntSet();
			idSet.add(MAJOR);
			idSet.add(MINOR);
			idSet.add(DOT3);
			idSet.add(BUILDNUMBER);
			idSet.add(SERVICEPACK);

			for (; line != null; line = bufRd.readLine())
			{
				if (idSet.contains(MAJOR))
				{
					value = extractXmlValue(line, NAME_MAJOR);
					if (value != null)
					{
						versionInfo[MAJOR] = Integer.parseInt(value);
						idSet.remove(MAJOR);
						count++;
					}
				}
				if (idSet.contains(MINOR))
				{
					value = extractXmlValue(line, NAME_MINOR);
					if (value != null)
					{
						versionInfo[MINOR] = Integer.parseInt(value);
						idSet.remove(MINOR);
						count++;
					}
				}
				if (idSet.contains(DOT3))
				{
					value = extractXmlValue(line, NAME_DOT3);
					if (value != null)
					{
						versionInfo[DOT3] = Integer.parseInt(value);
						idSet.remove(DOT3);
						count++;
					}
				}
				if (idSet.contains(BUILDNUMBER))
				{
					value = extractXmlValue(line, NAME_BUILDNUMBER);
					if (value != null)
					{
						versionInfo[BUILDNUMBER] = Integer.parseInt(value);
						idSet.remove(BUILDNUMBER);
						count++;
					}
				}
				if (idSet.contains(SERVICEPACK))
				{
					value = extractXmlValue(line, NAME_SERVICEPACK);
					if (value != null)
					{
						versionInfo[SERVICEPACK] = Integer.parseInt(value);
						idSet.remove(SERVICEPACK);
						count++;
					}
				}
				if (count >= 5)
				{
					line = null;
					break;
				}
			}
		}
		bufRd.close();
		return versionInfo;
	}

	/**
	 * The header is eight big-endian ints: the 2nd is a format flag, the 3rd the byte size of the
	 * length and string sections, the 4th the string count, and the 5th the size of the value
	 * table read later; the rest are skipped.
	 */
	private int[] readClsVersion(InputStream in) throws InvalidJetCFileFormatException, IOException
	{
		DataInputStream dis = new DataInputStream(in);
		dis.readInt();
		int versionFlag = dis.readInt();
		int lengthSize = dis.readInt();
		int occurNum = dis.readInt();
		int lengthTableSize = dis.readInt();
		dis.readInt();
		dis.readInt();
		dis.readInt();

		int remaining = dis.available();
		// Counts are checked against the bytes available before any buffer is sized from them; a
		// bad header fails with code 200083.
		if (occurNum < 0 || occurNum > remaining / 4)
			throw new InvalidJetCFileFormatException(200083);

		// lengthSize covered the length table too, so taking away 4 bytes per string leaves only
		// the string bytes.
		lengthSize -= occurNum * 4;

		if (lengthSize < 0 || lengthSize > remaining - occurNum * 4)
			throw new InvalidJetCFileFormatException(200083);

		int maxStringLength = 256;
		// lengthBuff holds one 4-byte length per string; STRINGBuff holds the strings back to
		// back, with j as the offset of the current one.
		byte[] lengthBuff = new byte[occurNum * 4];
		byte[] STRINGBuff = new byte[lengthSize];

		dis.readFully(lengthBuff);
		dis.readFully(STRINGBuff);

		byte[] tempBuff = new byte[maxStringLength];
		int[] versionElementIndex = {-1, -1, -1, -1, 0};
		String tagString = null;
		int len = 0;
		int j = 0;
		int k = 0;
		int versionCount = 0;
		boolean isFind = false;
		String encoding = null;

		int size = 0;
		for (int i = 0; i < occurNum; i++)
		{
			// Builds a big-endian 4-byte length.
			size = lengthBuff[k++] & 0xff;
			size = (size << 8) | (lengthBuff[k++] & 0xff) & 0xffffffff;
			size = (size << 8) | (lengthBuff[k++] & 0xff) & 0xffffffff;
			size = (size << 8) | (lengthBuff[k++] & 0xff) & 0xffffffff;
			len = size;
			// The length must fit in the string bytes left after offset j.
			if (len < 0 || len > lengthSize - j)
				throw new InvalidJetCFileFormatException(200083);
			// tempBuff starts at 256 bytes and is replaced by a larger one for a longer string.
			if (tempBuff.length < len)
				tempBuff = new byte[len];

			System.arraycopy(STRINGBuff, j, tempBuff, 0, len);
			// A flag below 65536 decodes every string with the platform default charset. Otherwise
			// the first string sets the encoding: a flag of 65540 or more sets "Unicode" without
			// decoding that string; lower flags decode it with the default charset and the rest
			// with Encoding.getEncoding().
			if (versionFlag < 65536)
			{
				tagString = new String(tempBuff, 0, len);
			} else
			{
				if (i > 0)
				{
					tagString = new String(tempBuff, 0, len, encoding);
				} else
				{
					if (versionFlag >= 65540)
					{
						tagString = "Unicode";
						encoding = "Unicode";

					} else
					{
						tagString = new String(tempBuff, 0, len);
						encoding = Encoding.getEncoding();
					}
				}
			}
			if (tagString.equals("jet.reportset.JetRptReportSet"))
			{
				isFind = true;
			}
			// Records the string index of each version name; findVersionEntries matches these
			// indexes against the keys in the value table.
			if (tagString.equals(NAME_MAJOR))
			{
				versionElementIndex[MAJOR] = i;
				versionCount++;
			}
			else if (tagString.equals(NAME_MINOR))
			{
				versionElementIndex[MINOR] = i;
				versionCount++;
			}
			else if (tagString.equals(NAME_DOT3))
			{
				versionElementIndex[DOT3] = i;
				versionCount++;
			}
			else if (tagString.equals(NAME_BUILDNUMBER))
			{
				versionElementIndex[BUILDNUMBER] = i;
				versionCount++;
			}
			else if (tagString.equals(NAME_SERVICEPACK))
			{
				versionElementIndex[SERVICEPACK] = i;
				versionCount++;
			}

			// The scan stops once the report-set marker and all five fields are found.
			// Fields not found keep index -1, except SERVICEPACK, which starts at 0 and so matches
			// key 0.
			if (isFind && versionCount >= 5)
				break;
			j += len;
		}

		// Without the report-set marker, no value table is read.
		if (!isFind) return null;

		return findVersionEntries(dis, versionElementIndex, lengthTableSize);
	}


	/**
	 * Table layout: a 0 flag byte (any other value fails with code 200082), then an entry of two
	 * 4-byte ints and a 1-byte type. Type 1 is followed by a 4-byte byte count and 9-byte records,
	 * each a 4-byte key, one skipped byte and a 4-byte value.
	 */
	private int[] findVersionEntries(DataInputStream dis, int[] versionElementIndex, int lengthTableSize)
	throws IOException, InvalidJetCFileFormatException
	{
		int[] versionInfo = new int[5];
		int head = 20;
		int vIndex = 0;
		int mIndex = 0;
		int id = 20;
		if (lengthTableSize < 0 || lengthTableSize > dis.available())
			throw new InvalidJetCFileFormatException(200083);
		byte[] tableBuff = new byte[lengthTableSize];
		byte[] bTable = tableBuff;
		// the first byte is a format flag, entries start after it
		int m = 1;
		int continueFlag;
		int i = 0;
		int size = 0;

		dis.readFully(tableBuff);
		int type = -1;
		if (tableBuff[i] == 0)
		{

			try
			{
				continueFlag = 1;
				while (continueFlag == 1)
				{

					size = (bTable[m++] & 0xff);
					size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
					size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
					size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
					mIndex = size;

					size = (bTable[m++] & 0xff);
					size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
					size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
					size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
					vIndex = size;
					type = bTable[m++];

					switch (type)
					{
					case 1 :
						size = (bTable[m++] & 0xff);
						size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
						size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
						size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
						// Records are 9 bytes each, so a count of 45 gives 5 records.
						int end = size / 9;
						for (int k = 0; k < end; k++)
						{
							size = (bTable[m++] & 0xff);
							size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
							size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
							size = (size << 8) | (bTable[m++] & 0xff) & 0xffffffff;
							int key = size;
							// The value comes from the four bytes after the one at m, so m += 5
							// steps over that byte and the value.
							size = (bTable[m + 1] & 0xff);
							size = (size << 8) | (bTable[m + 2] & 0xff) & 0xffffffff;
							size = (size << 8) | (bTable[m + 3] & 0xff) & 0xffffffff;
							size = (size << 8) | (bTable[m + 4] & 0xff) & 0xffffffff;
							m += 5;
							int value = size;
							// A key equal to the recorded string index of a version name sets that
							// field; other keys are ignored and unmatched fields stay 0.
							if (key == versionElementIndex[MAJOR])
								versionInfo[MAJOR] = value;
							else if (key == versionElementIndex[MINOR])
								versionInfo[MINOR] = value;
							else if (key == versionElementIndex[DOT3])
								versionInfo[DOT3] = value;
							else if (key == versionElementIndex[BUILDNUMBER])
								versionInfo[BUILDNUMBER] = value;
							else if (key == versionElementIndex[SERVICEPACK])
								versionInfo[SERVICEPACK] = value;
						}

						// Type 1 ends the loop, so only one entry is ever processed.
						continueFlag = 0;
						dis.close();
						break;
					default :
						// i stays 0, so any type other than 1 returns null.
						if (i <= 0)
							return null;
						break;
					}

				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				// A table shorter than its entries claim is reported as format error 200083.
				throw new InvalidJetCFileFormatException(200083, e);
			}
		} else
		{
			throw new InvalidJetCFileFormatException(200082);
		}
		return versionInfo;
	}


	/**
	 * just get the value of version element from xml formated string
	 * @param 	line	String value that contains element and its value
	 * @param 	str		element name need to get its value
	 *
	 * @return	the version value string or null
	 */
	private String extractXmlValue(String line, String str)
	{

		int index = 0;
		int endIndex = 0;
		String value = null;
		index = line.indexOf(str);
		if (index != -1)
		{
			endIndex = line.indexOf("<", index + str.length());
			// The value runs from one character past the name (skipping the '>') to the next '<':
			// in "<major>8</major>" the name starts at 1, so substring(7, 8) gives "8".
			value = line.substring(index + str.length() + 1, endIndex);
		}
		return value;
	}

	private String extractPropertyValue(String line, String str)
	{

		int index = 0;
		int startIndex = 0;
		String value = null;
		index = line.indexOf(str);
		if (index != -1)
		{
			// The value is the text between the first '=' after the name and the next ';',
			// trimmed: "major = 8;" gives "8". The name is found as a substring anywhere in the
			// line.
			startIndex = line.indexOf("=", index + str.length());
			index = line.indexOf(";", startIndex);
			value = line.substring(startIndex + 1, index).trim();
		}
		return value;
	}

	/**
	 * Null entries are printed as V723 and others as V8 with all five fields; HashMap iteration
	 * order is unspecified, so files come out in no set order.
	 */
	private void printVersions(HashMap versionMap)
	{
		Set keys = versionMap.keySet();
		int[] versionInfo = null;
		java.util.Iterator it = keys.iterator();
		while (it.hasNext())
		{
			String key = (String)it.next();
			versionInfo = (int[])versionMap.get(key);

			System.out.println("\n-------------------");
			System.out.println("File :: " + key);
			if (versionInfo != null)
			{
				System.out.println("File Ver : V8 ");
				System.out.println("major : \t" + versionInfo[MAJOR]);
				System.out.println("minor : \t" + versionInfo[MINOR]);
				System.out.println("dot3 : \t\t" + versionInfo[DOT3]);
				System.out.println("BuildNumber : \t" + versionInfo[BUILDNUMBER]);
				System.out.println("ServicePack : \t" + versionInfo[SERVICEPACK]);
			} else
			{
				System.out.println("File Ver : V723 ");
			}
		}
	}

	/**
	 * Writes the same report as printVersions to exportFile; an IOException is printed, not
	 * rethrown.
	 */
	private void exportVersions(HashMap versionMap, String exportFile)
	{
		File file = new File(exportFile);
		try
		{
			FileWriter fw = new FileWriter(file);
			PrintWriter writer = new PrintWriter(fw);

			Set keys = versionMap.keySet();
			int[] versionInfo = null;
			java.util.Iterator it = keys.iterator();
			while (it.hasNext())
			{
				String key = (String)it.next();
				versionInfo = (int[])versionMap.get(key);

				writer.println("\n-------------------");
				writer.println("File :: " + key);
				if (versionInfo != null)
				{
					writer.println("File Ver : V8 ");
					writer.println("major : \t" + versionInfo[MAJOR]);
					writer.println("minor : \t" + versionInfo[MINOR]);
					writer.println("dot3 : \t\t" + versionInfo[DOT3]);
					writer.println("BuildNumber : \t" + versionInfo[BUILDNUMBER]);
					writer.println("ServicePack : \t" + versionInfo[SERVICEPACK]);
				} else
				{
					writer.println("File Ver : V723 ");
				}
			}
			writer.close();
			fw.close();
			System.out.println(".....export to file " + exportFile);

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private HashMap collectVersions(File file, boolean recurse) throws JetRptReportIOException
	{
		HashMap map = new HashMap();
		collectInto(file, recurse, map);
		return map;
	}

	private void collectInto(File file, boolean recurse, HashMap map) throws JetRptReportIOException
	{

		String path = null;
		// A single file is read only when its suffix is recognised.
		if (file.isFile())
		{
			path = file.getAbsolutePath();
			// if it is formatted file,then I will check it
			if (path.toUpperCase().endsWith(".CLS") == true
					|| path.toUpperCase().endsWith(".CLS.XML") == true
					|| path.toUpperCase().endsWith(".CLX") == true
					|| path.toUpperCase().endsWith(".RPT") == true)
			{
				map.put(path, getVersionInfo(path));

			}
		} else
		{
			// Each direct child whose path ends in a recognised suffix is read, and subdirectories
			// are entered only when recurse is true.
			File[] children = file.listFiles();
			for (int iLoop = 0; iLoop < children.length; iLoop++)
			{
				if (children[iLoop].isDirectory() && recurse)
				{
					collectInto(children[iLoop], recurse, map);
				}

				path = children[iLoop].getAbsolutePath();
				// if it is formatted file,then I will check it
				if (path.toUpperCase().endsWith(".CLS") == true
						|| path.toUpperCase().endsWith(".CLS.XML") == true
						|| path.toUpperCase().endsWith(".CLX") == true
						|| path.toUpperCase().endsWith(".RPT") == true)
				{
					map.put(path, getVersionInfo(path));
				}
			}
		}

	}

	/**
	 * The first argument is the path. The second, if present, reads subdirectories when it equals
	 * "true" in any case and only direct children otherwise, and a third names an export file. One
	 * argument reads recursively, and other counts read nothing.
	 */
	public static void main(String[] args) throws JetRptReportIOException
	{
		VersionParser parser = new VersionParser();

		if (args.length == 1)
		{
			//just need print the input file version
			parser.printVersions(parser.collectVersions(new File(args[0]), true));
		} else if (args.length == 2)
		{
			//need check the directory not just the file
			if (args[1].equalsIgnoreCase("true") == true)
			{
				// read all file from folder ,and sub folder
				parser.printVersions(parser.collectVersions(new File(args[0]), true));
			} else
			{
				// read file form the folder
				parser.printVersions(parser.collectVersions(new File(args[0]), false));

			}
		} else if (args.length == 3)
		{
			// export all the version to the text file
			if (args[1].equalsIgnoreCase("true") == true)
			{
				// read all files from folder ,and sub folder

				parser.exportVersions(parser.collectVersions(new File(args[0]), true), args[2]);
			} else
			{
				// read file form the folder
				parser.exportVersions(parser.collectVersions(new File(args[0]), false), args[2]);

			}
		}
		System.out.println("\n........... ACCOMPLISH !!");
		System.exit(0);
	}

}
