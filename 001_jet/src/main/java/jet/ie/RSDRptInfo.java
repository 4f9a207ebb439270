/*
 * Holds the fixed identity of one report entry: two indexes, a report name, a view name and an id.
 * hasMappingRptSet matches an entry on everything except sIndex, and toString joins all five
 * values with "@".
 */
package jet.ie;

public class RSDRptInfo {
    private String rptName;
    private String viewName;
    private String id;
    private int pIndex;
    private int sIndex;

    public RSDRptInfo(int pIndex , String rptName , String viewName , String id , int sIndex){
        this.pIndex = pIndex;
        this.rptName = rptName;
        this.viewName = viewName;
        this.id = id;
        this.sIndex = sIndex;
    }

    public int getSIndex(){
        return sIndex;
    }

    public String getId(){
        return id;
    }

    public int getPIndex(){
        return pIndex;
    }

    public String getRptName(){
        return rptName;
    }

    public String getViewName(){
        return viewName;
    }

    /**
     * sIndex is not compared. The stored names and id must be non-null, while null arguments just
     * give false.
     */
    public boolean hasMappingRptSet(int pIndex , String viewName , String rptName , String id){
        if(this.pIndex == pIndex && this.viewName.equals(viewName) &&
                this.rptName.equals(rptName) && this.id.equals(id))
            return true;
        else
            return false;
    }
    public String toString(){
        // For example, pIndex 0, view "v", report "r", id "x" and sIndex 2 give "0@v@r@x@2".
        return pIndex + "@" + viewName + "@" + rptName +
                "@" + id + "@" + sIndex;
    }
}
