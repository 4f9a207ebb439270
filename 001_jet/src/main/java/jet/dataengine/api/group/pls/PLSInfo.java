/*
 * Bundles one group model index with grant, group, role and cascade settings, and refuses
 * construction unless the cascade and at least one of grant, group or role are present.
 */
package jet.dataengine.api.group.pls;

import jet.dataengine.api.DSException;

public class PLSInfo
{
    /**
     * The -1 here is only the initializer, because the constructor always overwrites it.
     */
    private int groupModelIdx = -1;
    private PLSGrant plsGrant = null;
    private PLSCascade plsCascade = null;
    private PLSGroup plsGroup = null;
    private PLSRole plsRole = null;

    //plsGrant and plsGroup and plsRole can not by null all together
    public PLSInfo( int groupModelIdx,
                   PLSGrant plsGrant,
                   PLSGroup plsGroup,
                   PLSRole plsRole ,
                   PLSCascade plsCascade ) throws DSException
    {
        this.groupModelIdx = groupModelIdx;
        this.plsGrant = plsGrant;
        this.plsCascade = plsCascade;
        this.plsGroup = plsGroup;
        this.plsRole = plsRole;
        // Any single non-null member among grant, group and role passes this check, for example a
        // role alone with grant and group null.
        if ( plsGrant == null && plsGroup == null && plsRole == null )
            throw new DSException( 4157 );
        // The cascade is required in every case, whichever of the other three settings are
        // supplied.
        if ( plsCascade == null )
            throw new DSException( 4158 );
    }

    public int getGroupModelIdx()
    {
        return this.groupModelIdx;
    }

    public PLSGrant getPLSGrant()
    {
        return this.plsGrant;
    }

    public PLSGroup getPLSGroup()
    {
        return this.plsGroup;
    }

    public PLSRole getPLSRole()
    {
        return this.plsRole;
    }

    public PLSCascade getPLSCascade()
    {
        return this.plsCascade;
    }
}
