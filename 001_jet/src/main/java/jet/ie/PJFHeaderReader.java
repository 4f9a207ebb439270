/*
 * Fills the inherited header fields from a stream in a fixed order, reading each later group only
 * when the stored version is high enough, so older files leave those fields at their defaults.
 */
package jet.ie;

import java.io.IOException;

import jet.JRStopEngineException;
import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader
	{
	void read(PJFDataInput dis)
			throws IOException, JRStopEngineException
		{
		// A fresh array is needed because magic starts out as the shared PJF_TAG constant, which
		// reading in place would overwrite.
		magic = new byte[3];
		dis.read(magic);
		
		version = dis.readInt();
		stamp = dis.readLong();
		headerSize = dis.readInt();
		createdTime = dis.readUTC();
		modifiedTime = dis.readUTC();
		encrypted = dis.readBoolean();
		// The version checks rise in order and must match the writer's layout, or every later read
		// is shifted.
		if ( version >= 0xC )
		{
			compressed = (dis.readByte() == 0) ? false : true;
			columnCount = dis.readInt();
		}

		if ( version > 0x20005 )
			{
			dis.read(headerPad1);
			dis.read(headerPad2);
			dis.read(headerPad3);
			}
		if ( version > 0x20006 )
			dis.read(headerPad4);
		if ( version > 0x20011 )
			{
			flags = dis.readInt();

			description = dis.readUTF();
			}
		if ( version >= 0x20014 )
			{
			properties.readProperties(dis, null);

			rowCount = dis.readInt();
			readOnly = dis.readBoolean();
			}
		if ( version >= 0x20015 )
			{
			userName = dis.readUTF();
			serverName = dis.readUTF();
			}
		}
	}
