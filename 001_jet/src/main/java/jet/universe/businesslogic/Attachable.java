package jet.universe.businesslogic;

/**
 * detail information interface
 */
public interface Attachable {

    /**
     * add a detail information to this
     *
     * @param detailInfo DetailInformation
     * @return DetailInformation
     */
    public DetailInformation addInfo(DetailInformation detailInfo)
            throws BLDupleNameException;

    /**
     * remove DetailInfo by Name
     *
     */
    public DetailInformation removeInfoByName(String name);

    /**
     * get DetailIformations
     * @return DetailInformation[]
     */
    public DetailInformation[] getInformations();
    
    /**
     * get DetailInfo by Name
     * @return DetailInformation
     */
    public DetailInformation getInfoByName(String name);

}
