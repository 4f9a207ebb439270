/*
 * Holds one Group together with an array of PLSInfo entries, and returns both by reference through
 * getGroup and getPLS.
 */
package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

public class JGroupTreePLS
{
    Group group = null;
    PLSInfo[] plsInfos = null;

    public JGroupTreePLS( Group group, PLSInfo[] infos )
    {
        this.group = group;
        this.plsInfos = infos;
    }
    public Group getGroup()
    {
        return group;
    }

    public PLSInfo[] getPLS()
    {
        return plsInfos;
    }

}
