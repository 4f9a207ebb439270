/*
 * Keeps a table of CLSInfo entries keyed by string and moves it to and from a binary block: an
 * entry count, then for each entry the key, two booleans, a field-name count and the names. load
 * adds entries into the table it already holds and returns that table. save writes them in the
 * table's enumeration order. getClsInfo looks entries up by a key built from a folder type and a
 * field name; after clear the table is null, so getClsInfo returns a new CLSInfo instead of
 * looking anything up.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RSDCLSInfos implements RSDObject
{
    private Hashtable clsInfoTable;

    public RSDCLSInfos()
    {
        clsInfoTable = new Hashtable();
    }

    public Object getSrc()
    {
        return clsInfoTable;
    }

    public boolean manage() throws VersionException
    {
        return false;
    }

    public void setSrc(Object src)
    {
        clsInfoTable = (Hashtable) src;
    }

    /**
     * Entries are merged into the table already held, so a key read twice keeps the later CLSInfo;
     * any exception, including a truncated stream, comes back as VersionException.
     */
    public Object load(DataInput dis) throws VersionException
    {
        try
        {
            int count = dis.readInt();
            for (int i = 0; i < count; i++)
            {
                String key = dis.readUTF();
                CLSInfo info = new CLSInfo();
                info.setDoCls(dis.readBoolean());
                info.setDenyAll(dis.readBoolean());

                int fldCount = dis.readInt();
                // A negative count marks corrupt data and is rejected here instead of being read
                // as an empty list.
                if (fldCount < 0)
                    throw new IOException("Invalid field count: " + fldCount);
                ArrayList fldList = new ArrayList();
                for (int j = 0; j < fldCount; j++)
                {
                    fldList.add(dis.readUTF());
                }
                String[] fld = (String[]) fldList.toArray(new String[fldList.size()]);
                info.setDeniedFld(fld);
                clsInfoTable.put(key, info);
            }
            return clsInfoTable;
        } catch (Exception e)
        {
            throw new VersionException(e);
        }

    }

    public void save(DataOutputStream dop) throws VersionException
    {
        try
        {
            Enumeration keys = clsInfoTable.keys();
            int count = clsInfoTable.size();
            String key = null;
            dop.writeInt(count);
            CLSInfo info = null;
            while (keys.hasMoreElements())
            {
                key = (String) keys.nextElement();
                dop.writeUTF(key);
                info = (CLSInfo) clsInfoTable.get(key);
                dop.writeBoolean(info.isDoCls());
                dop.writeBoolean(info.isDenyAll());
                String[] flds = info.getDeniedFld();
                // A null field array is written as count 0, so after a load it comes back as an
                // empty array, not null.
                dop.writeInt(flds == null ? 0 : flds.length);
                if (flds != null)
                {
                    for (int i = 0; i < flds.length; i++)
                    {
                        dop.writeUTF(flds[i]);
                    }
                }
            }
        } catch (Exception e)
        {
            throw new VersionException(e);
        }
    }

    public CLSInfo getClsInfo(int folderType, String fieldName)
    {
        if (clsInfoTable != null)
        {
            // The key joins folder type, name and name length as text, e.g. folder type 2 and
            // "Amt" give "2Amt3"; an absent key returns null.
            String key = folderType + fieldName + fieldName.length();
            return (CLSInfo)clsInfoTable.get(key);
        } else
        {
            return new CLSInfo();
        }

    }

    public void clear()
    {
        if (clsInfoTable != null)
        {
            clsInfoTable.clear();
            clsInfoTable = null;
        }
    }
}
