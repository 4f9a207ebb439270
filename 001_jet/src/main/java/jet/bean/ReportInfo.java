/*
 * Describes one report: its name, view, description, status and display name, plus export style
 * strings for each format, bursting schemas and three enable flags. Public getters expose every
 * field except the alias. Apart from the display name, the extra fields can be set only through
 * package-private setters, so only classes in jet.bean fill them after construction.
 */
package jet.bean;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class ReportInfo
{
    /**
     * Possible values of rptStatus as passed to the four-argument constructor. The no-argument
     * constructor leaves it at 0, that is STATUS_OPEN.
     */
    public static final int    STATUS_OPEN                           = 0;
    public static final int    STATUS_CLOSE                          = 1;

    private String             rptName;                              // report name
    private String             viewName;                             // view name of the report
    private String             rptDescription;
    private int                rptStatus;
    private String             rptDisplayName;                            //report display name
    private String rptAlias;
    /**
     * One slot for each format constant from RST to XML (0 to 9). Slots that are never set stay
     * null.
     */
    private String[] exportStyles = new String[10];
    private boolean precisionSensitive;

    public static final int RST = 0;
    public static final int HTML = 1;
    public static final int DHTML = 2;
    public static final int PDF = 3;
    public static final int FAX = 4;
    public static final int TEXT = 5;
    public static final int PS = 6;
    public static final int XLS = 7;
    public static final int RTF = 8;
    public static final int XML = 9;

    private BurstingSchema[] burstingSchemas = null;
    private boolean clsEnabled;
    private boolean rlsEnabled;
    private boolean plsEnabled;

    public ReportInfo()
    {

    }

    public ReportInfo(String rptName, String viewName, String rptDescription, int rptStatus)
    {
        this.rptName = rptName;
        this.viewName = viewName;
        this.rptDescription = rptDescription;
        this.rptStatus = rptStatus;
    }

    public String getRptName()
    {
        return this.rptName;
    }

    public String getViewName()
    {
        return this.viewName;
    }

    public String getRptDisplayName()
    {
        return this.rptDisplayName;
    }

    public void setRptDisplayName(String rptDisplayName)
    {
        this.rptDisplayName = rptDisplayName;
    }
    
    public String getRptDescription()
    {
        return this.rptDescription;
    }

    public int getRptStatus()
    {
        return this.rptStatus;
    }

    void setRptAlias(String alias){
        this.rptAlias = alias;
    }

    public boolean isPrecisionSensitive(){
        return precisionSensitive;
    }

    void setPrecisionSensitive(boolean precisionSensitive){
        this.precisionSensitive = precisionSensitive;
    }

    public String getExportStyle(int style){
        // The index must be one of the format constants. Anything outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException. Example: getExportStyle(PDF) reads slot 3.
        return exportStyles[style];
    }

    void setExportStyle(int style, String format){
        exportStyles[style] = format;
    }

    public BurstingSchema[] getBurstingSchemas(){
        return burstingSchemas;
    }

    /**
     * Stored as given without copying, so getBurstingSchemas returns this same array, or null
     * until it is set.
     */
    void setBurstingSchemas(BurstingSchema bss[]){
        this.burstingSchemas = bss;
    }
    
    /**
     * Each of the three flags is false until its package-private setter runs.
     */
    public boolean hasPLS(){
        return plsEnabled;
    }
    
    void setPlsEnabled(boolean plsEnabled){
        this.plsEnabled = plsEnabled;
    }

    public boolean hasCLS(){
        return clsEnabled;
    }
    
    void setClsEnabled(boolean clsEnabled){
        this.clsEnabled = clsEnabled;
    }

    public boolean hasRLS(){
        return rlsEnabled;
    }
    
    void setRlsEnabled(boolean rlsEnabled){
        this.rlsEnabled = rlsEnabled;
    }

}
