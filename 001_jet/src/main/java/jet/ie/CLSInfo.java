package jet.ie;

/**
 * This class store the column-level security information of a report(as a component), which will be used
 * to compose a RSDMetaInfo serialized at rsd.
 * <p>
 * As the column-level security infomation is related to the abstract  column universe field, we will use
 * the name of a  fields to index the details of the column-level security information
 */
public class CLSInfo {
    private boolean doCls; //false by default.
    private boolean denyAll; //is this field restricated at all to this report?
    private String[] deniedFld;
    
    public CLSInfo(){
        doCls = false;
        denyAll = false;
        deniedFld = null; 
    }
    
    /**
     * This constructor accepts the three column-level security settings.
     * @param isDoCls Indicates if we should do CLS at all on this universe for the users in this component.
     * @param isDenyAll if this universe object should be totally not brought in this document
     * @param deniedFld the fields of the universe that are denied in the document
     */
    public CLSInfo(boolean isDoCls, boolean isDenyAll, String[] deniedFld){
        this.doCls = isDoCls;
        this.denyAll = isDenyAll;
        this.deniedFld = deniedFld; 
    }
    
    /**
     * @return the deniedFld.
     */
    public String[] getDeniedFld() {
        return deniedFld;
    }
    /**
     * @param deniedFld The deniedFld to set.
     */
    public void setDeniedFld(String[] deniedFld) {
        this.deniedFld = deniedFld;
    }
    /**
     * @return the denyAll.
     */
    public boolean isDenyAll() {
        return denyAll;
    }
    /**
     * @param denyAll The denyAll to set.
     */
    public void setDenyAll(boolean denyAll) {
        this.denyAll = denyAll;
    }
    /**
     * @return the doCls.
     */
    public boolean isDoCls() {
        return doCls;
    }
    /**
     * @param doCls The doCls to set.
     */
    public void setDoCls(boolean doCls) {
        this.doCls = doCls;
    }
}
