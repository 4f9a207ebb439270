/*
 * Reads and writes a table of JFieldValueNLSManager objects keyed by strings, through the
 * RSDObject calls load, save, getSrc and setSrc. The stream holds a length-prefixed byte block
 * with all managers, then a count, then one UTF key per manager. load pairs keys with managers by
 * position. getNLSManager builds a key from two IDs and looks it up. After clear the table is
 * null, so lookups return null until load or setSrc supplies a table.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.JFieldValueNLSManager;

public class RSDNlsManager implements RSDObject
{	
    /**
     * Null until load or setSrc runs, and null again after clear.
     */
    private Hashtable managers;
	public RSDNlsManager()
	{
	}

	public Object getSrc()
	{
		return managers;
	}

	public Object load(DataInput d) throws VersionException
	{
		try{
			// The block length comes first, so the whole manager block can be read into memory and
			// parsed on its own before the keys that follow it are read.
			byte[] temp = new byte[d.readInt()];
			d.readFully(temp);
			JFieldValueNLSManager[] values = JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(temp));
			// When a table already exists, load adds entries to it rather than replacing it.
			if(managers == null)
                managers = new Hashtable();
			int size = d.readInt();
			for(int i = 0 ; i < size ; i++)
			{
				String name = d.readUTF();
				// The i-th key is paired with the i-th manager parsed from the block, so the
				// writer must emit the keys in the same order as the managers. A count larger than
				// the number of managers fails here, and that failure is wrapped below.
				managers.put(name , values[i]);
			}
		}catch(Exception ex){
			// Every read or parse failure reaches callers as a VersionException.
			throw new VersionException(ex);
		}
		return managers;
	}
	
	public JFieldValueNLSManager getNLSManager(String graphIDFirst , String parentFormIDSecond)
	{
		if(managers != null)
		{
			// The length prefixes keep keys distinct: ("ab","xyz") gives "2ab3xyz", while
			// ("a","bc") gives "1a2bc" and ("ab","c") gives "2ab1c". Both IDs must be non-null.
			String key = graphIDFirst.length() + graphIDFirst + parentFormIDSecond.length() + parentFormIDSecond;
			return (JFieldValueNLSManager)managers.get(key);
		}
		return null;
	}

	public boolean manage() throws VersionException
	{
		return false;
	}

	public void save(DataOutputStream d) throws VersionException
	{
		try{
            Collection values = managers.values();
			ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
			// The managers are copied into an array so the whole set can be written as one block,
			// which is then measured.
			JFieldValueNLSManager[] nlssototal = new JFieldValueNLSManager[values.size()];
			values.toArray(nlssototal);
			JFieldValueNLSManager.writeFieldValueNLSManager(nlssototal , tempOut);
			// Writes the byte length first and then the bytes, the layout load expects.
			d.writeInt(tempOut.size());
			d.write(tempOut.toByteArray());
            // Writes the key count and then each key, after the manager block, mirroring the order
            // load reads.
            Enumeration enums = managers.keys();
			d.writeInt(managers.size());
			while(enums.hasMoreElements())
			{
                String key = (String)enums.nextElement();
                d.writeUTF(key);				
			}			
		}catch(Exception ex){
			throw new VersionException(ex);
		}
	}

	public void setSrc(Object someobj)
	{
        managers = (Hashtable)someobj;
	}
	
	public void clear()
	{
		if(managers !=null)
		{
			managers.clear();
			// Setting the field to null, and not only emptying the table, makes getNLSManager
			// return null.
			managers = null;
		}
	}

}
