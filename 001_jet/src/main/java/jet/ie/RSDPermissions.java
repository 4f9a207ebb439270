/*
 * Holds a map from integer IDs to arrays of permission names and serializes it. The layout is a
 * count, then for each entry the id, the number of names and each name in UTF form. load adds
 * entries to the current table. getPermissionNames looks up one id. clear empties the table and
 * drops it.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class RSDPermissions implements RSDObject
{
    /**
     * Starts as an empty table so load can run without a prior setSrc. After clear it is null, so
     * setSrc must supply a table before load is called again.
     */
    private Hashtable permissions = new Hashtable();
    public RSDPermissions()
    {
    }

    public Object getSrc()
    {
        return permissions;
    }

    public Object load(DataInput dataInput) throws VersionException
    {
        try{
            int size = dataInput.readInt();
            for(int i = 0 ; i < size ; i++)
            {
                int id = dataInput.readInt();
                int sub = dataInput.readInt();
                String[] names = new String[sub];
                for(int j = 0 ; j < sub ; j++)
                    names[j] = dataInput.readUTF();
                // If an id appears twice in the stream, the later name array replaces the earlier
                // one.
                permissions.put(new Integer(id) , names);
            }
            // The same table is returned, so the caller and this object share it.
            return permissions;
        }catch(Exception ex){
            throw new VersionException(ex);
        }
    }

    public boolean manage() throws VersionException
    {
        return false;
    }

    public void save(DataOutputStream dataOutputStream) throws VersionException
    {
        try{
            Enumeration enums = permissions.keys();
            dataOutputStream.writeInt(permissions.size());
            while(enums.hasMoreElements())
            {
                Integer id = (Integer)enums.nextElement();
                // The Integer key is unboxed to the int that load reads back.
                dataOutputStream.writeInt(id);
                String[] names = (String[])permissions.get(id);
                // The array length precedes the names, matching the inner loop in load. An empty
                // array writes just a zero.
                dataOutputStream.writeInt(names.length);
                for(int i = 0 ; i < names.length ; i++)
                    dataOutputStream.writeUTF(names[i]);
            }
        }catch(Exception ex){
            throw new VersionException(ex);
        }
    }

    public void setSrc(Object obj)
    {
        permissions = (Hashtable)obj;
    }

    public String[] getPermissionNames(int id)
    {
        if(permissions !=null)
        {
            // Gives null both for an unknown id and after clear.
            return (String[])permissions.get(new Integer(id));
        }
        return null;
    }
    public void clear()
    {
        if(permissions !=null)
        {
            permissions.clear();
            permissions = null;
        }
    }
}
