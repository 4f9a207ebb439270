/*
 * Writes and reads a Vector of RSDRptInfo records: a leading boolean that is true when there is no
 * list, then a count and, per record, pIndex, view name, report name, id and sIndex. load replaces
 * the held vector with what it reads, or with null when the marker is true, and returns it.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RSDIndexInfo implements RSDObject
{
    private Vector rptInfos;

    public RSDIndexInfo()
    {

    }

    public void setSrc(Object vector)
    {
        this.rptInfos = (Vector) vector;
    }

    public Object getSrc()
    {
        return rptInfos;
    }

    public void save(DataOutputStream dop) throws VersionException
    {
        try
        {
            if (rptInfos == null)
            {
                // true marks an absent list and nothing else follows it in the stream.
                dop.writeBoolean(true);
                return;
            } else
            {
                dop.writeBoolean(false);
                dop.writeInt(rptInfos.size());
            }
            for (int i = 0; i < rptInfos.size(); i++)
            {
                RSDRptInfo rptInfo = (RSDRptInfo) rptInfos.get(i);
                // This field order must match the reads in load.
                dop.writeInt(rptInfo.getPIndex());
                dop.writeUTF(rptInfo.getViewName());
                dop.writeUTF(rptInfo.getRptName());
                dop.writeUTF(rptInfo.getId());
                dop.writeInt(rptInfo.getSIndex());
            }

        } catch (IOException e)
        {
            throw new VersionException(e);
        }
    }

    public Object load(DataInput dis) throws VersionException
    {
        try
        {
            if (dis.readBoolean())
            {
                rptInfos = null;
                return null;
            } else
                rptInfos = new Vector();

            // A negative count leaves the vector empty, since the loop body never runs.
            int infoCount = dis.readInt();
            for(int i = 0;i<infoCount;i++)
            {
                int pIndex = dis.readInt();
                String viewName = dis.readUTF();
                String rptName = dis.readUTF();
                String id = dis.readUTF();
                int sIndex = dis.readInt();
                RSDRptInfo rptInfo = new RSDRptInfo(pIndex, viewName, rptName, id, sIndex);
                rptInfos.add(rptInfo);
            }
        } catch (IOException e)
        {
            throw new VersionException(e);
        }
        return rptInfos;
    }

    public boolean manage() throws VersionException
    {
        // Nothing in this block needs resolving, so false is returned.
        return false;
    }

    public void clear()
    {
        if (rptInfos != null)
        {
            rptInfos.clear();
            rptInfos = null;
        }
    }


}
