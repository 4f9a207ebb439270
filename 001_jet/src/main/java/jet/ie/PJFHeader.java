/*
 * Holds a file header's fields with defaults for a new file: the tag, version and stamp values,
 * creation and modification times taken at construction, compression on, and pad arrays sized for
 * the reader to fill.
 */
package jet.ie;

import jet.datastream.DSTOC;

public class PJFHeader
	{
	byte[] magic = PJFAux.PJF_TAG;
	int version = 0x40110;
	long stamp = 0x1234567890ABCDEFL;
	int headerSize = 4386;
	long createdTime = System.currentTimeMillis();
	long modifiedTime = System.currentTimeMillis();
	boolean encrypted;

	boolean compressed = true;;
	int columnCount;
		
	int flags;
	String description;

	String userName = "";
	String serverName;

	boolean readOnly;
	DSTOC properties = new DSTOC();

	byte[] headerPad1 = new byte[2];
	byte[] headerPad2 = new byte[2];
	byte[] headerPad3 = new byte[16];
	byte[] headerPad4 = new byte[25];

	int rowCount;
	}
