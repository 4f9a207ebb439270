/*
 * Holds the attributes of one stored version as plain strings, set once by a constructor and read
 * back through getters, and answers which result types the version has. Type availability comes
 * from reportRstTypes, an eight-character string read position by position against flagValue.
 * Per-sheet questions are answered from resultTable instead, which maps sheet names to strings
 * with the same layout. The no-argument type checks cache a true answer in a boolean field, while
 * the sheet-level checks keep no state. toString reports the scalar fields but not the table or
 * the flags.
 */
package jet.client.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIUtil;

public class VersionRecord
{
    /**
     * String.valueOf(1) gives "1". A position in a type string counts as set only when it holds
     * exactly that character, so '0', a space or any other character reads as absent.
     */
    private static String flagValue = String.valueOf(1);
    
    private String versionId = null;
    private String versionNumber = null;
    private String resultFilename = null;
    private String paramFilename = null;
    private String createdTime = null;
    private String createdTimeDisplayString = null;
    private String expireationMethod = null;
    private String expiredTime = null;
    // One character per result type (rst, html, pdf, text, excel, ps, rtf, xml); "1" means present.
    private String reportRstTypes = null;
    /**
     * Each flag only ever changes from false to true inside its has method, so once a check has
     * succeeded it keeps returning true on later calls.
     */
    private boolean rstFlag = false;
    private boolean htmlFlag = false;
    private boolean pdfFlag = false;
    private boolean textFlag  = false;
    private boolean excelFlag = false;
    private boolean postScriptFlag = false;
    private boolean rtfFlag = false;
    private boolean xmlFlag = false;
    /**
     * Stored as passed, not copied. A caller that keeps the Hashtable and changes it therefore
     * also changes what getSheetNames and the sheet-level checks see.
     */
    private Hashtable resultTable = null;
        
    public VersionRecord( String p_VersionId, String p_ResultFilename, String p_ParamFilename,
                    String p_CreateTime, String p_CreateTimeDisplayString, String p_VersionNumber,
                    String p_ExpireationMethod, String p_ExpiredTime )
    {
        // Delegates with null result types and leaves resultTable null, so every has method on a
        // record built this way returns false.
        this( p_VersionId, p_ResultFilename, p_ParamFilename, 
                        p_CreateTime, p_CreateTimeDisplayString, p_VersionNumber,
                        p_ExpireationMethod, p_ExpiredTime, null );
    }

    public VersionRecord( String p_VersionId, String p_ResultFilename, String p_ParamFilename,
                            String p_CreateTime, String p_CreateTimeDisplayString, String p_VersionNumber,
                            String p_ExpireationMethod, String p_ExpiredTime, String p_ResultTypes )
    {
        versionId = p_VersionId;
        versionNumber = p_VersionNumber;
        resultFilename = p_ResultFilename;
        // A null or whitespace-only parameter filename leaves paramFilename null. For example, "
        // " trims to length 0 and is dropped, so getParamFilename never returns a blank string.
        if( p_ParamFilename != null && p_ParamFilename.trim().length() > 0 )
        {
            paramFilename = p_ParamFilename;
        }
        createdTime = p_CreateTime;
        createdTimeDisplayString = p_CreateTimeDisplayString;
        expireationMethod = p_ExpireationMethod;
        expiredTime = p_ExpiredTime;
        reportRstTypes = p_ResultTypes;    
    }

    /**
     * Repeats the nine-argument assignments instead of delegating, then also keeps the sheet
     * table. A change to the shared assignments has to be made in both constructors.
     */
    public VersionRecord( String p_VersionId, String p_ResultFilename, String p_ParamFilename,
                            String p_CreateTime, String p_CreateTimeDisplayString, String p_VersionNumber,
                            String p_ExpireationMethod, String p_ExpiredTime, String p_ResultTypes, Hashtable p_MultiTypeTable )
    {
        versionId = p_VersionId;
        versionNumber = p_VersionNumber;
        resultFilename = p_ResultFilename;
        if( p_ParamFilename != null && p_ParamFilename.trim().length() > 0 )
        {
            paramFilename = p_ParamFilename;
        }
        createdTime = p_CreateTime;
        createdTimeDisplayString = p_CreateTimeDisplayString;
        expireationMethod = p_ExpireationMethod;
        expiredTime = p_ExpiredTime;
        reportRstTypes = p_ResultTypes;   
        resultTable = p_MultiTypeTable;
    }

    public String getVersionID(){ return versionId; }

    public String getResultFilename(){ return resultFilename; }

    public String getParamFilename(){ return paramFilename; }

    public String getCreatedTime(){ return createdTime; }

    public String getCreatedTimeDisplayString(){ return createdTimeDisplayString; }

    public String getVersionNumber(){ return versionNumber; }

    public String getExpireationMethod(){ return expireationMethod; }

    public String getExpiredTime(){ return expiredTime; }

    public boolean hasRst()
    {
        // The fallback to the table applies only when reportRstTypes is null. A non-null string
        // whose first character is not "1" returns false even if the table holds the
        // "jrs.rst_result" key. An empty reportRstTypes makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        if( reportRstTypes != null && reportRstTypes.substring(0, 1).equals(flagValue) ) 
            {rstFlag = true; }
        else if( reportRstTypes == null && resultTable != null )
        {
            if( resultTable.containsKey( "jrs.rst_result" ) )
            {
                rstFlag = true;
            }
        }
        
        return rstFlag;
    }

    public boolean hasHTML()
    { 
        // Unlike hasRst there is no table fallback, so with null reportRstTypes this is false. The
        // string must be at least two characters long here, and at least eight for hasXML, or
        // substring throws StringIndexOutOfBoundsException.
        if( reportRstTypes != null && reportRstTypes.substring(1, 2).equals(flagValue) )
            {htmlFlag = true;}
        return htmlFlag;
    }

    public boolean hasPDF()
    {
        if( reportRstTypes != null && reportRstTypes.substring(2, 3).equals(flagValue) )
            {pdfFlag = true;}
        return pdfFlag;
    }
    
    public boolean hasText()
    {
        if( reportRstTypes != null && reportRstTypes.substring(3, 4).equals(flagValue) )
            {textFlag = true;}
        return textFlag;
    }

    public boolean hasExcel()
    {
        if( reportRstTypes != null && reportRstTypes.substring(4, 5).equals(flagValue) )
            {excelFlag = true;}
        return excelFlag;
    }

    public boolean hasPostScript()
    {
        if( reportRstTypes != null && reportRstTypes.substring(5, 6).equals(flagValue) )
            {postScriptFlag = true;}
        return postScriptFlag;
    }

    public boolean hasRTF()
    {
        if( reportRstTypes != null && reportRstTypes.substring(6, 7).equals(flagValue) )
            {rtfFlag = true;}
        return rtfFlag;
    }
    
    public boolean hasXML()
    {
        if( reportRstTypes != null && reportRstTypes.substring(7, 8).equals(flagValue) )
            {xmlFlag = true;}
        return xmlFlag;
    }

    /**
     * Collects every table key except the two reserved result keys. With keys "jrs.rst_result",
     * "Sheet1" and "Sheet2", only the two sheet names are kept, and a null table yields an empty
     * Vector. Keys are cast to String, so a non-String key throws ClassCastException.
     */
    public Vector getSheetNames()
    {
        Vector namesList = new Vector();
        if( resultTable != null )
        {
            Enumeration allKeys = resultTable.keys();
            while( allKeys.hasMoreElements() )
            {
                String key = (String)allKeys.nextElement();
                if( !key.equals("jrs.rst_result")
                    &&!key.equals("jrs.rsd_result") )
                {
                    namesList.add(key);
                }
            }
        }
        // The order of the returned names is whatever APIUtil.sortAsCol produces for these
        // arguments; the unsorted Vector built above is not returned.
        return APIUtil.sortAsCol(namesList, null, true);
    }
    
    public boolean hasHTML(String p_SheetName )
    { 
        // Hashtable.containsKey throws NullPointerException on a null key, so a null sheet name
        // fails here rather than returning false. The stored value uses the same positional layout
        // as reportRstTypes, with HTML at index 1, and there is no per-sheet rst check.
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(1, 2).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same lookup as hasHTML(String) but reads index 2. The sheet-level checks compute
     * their answer on each call and set none of the cached flags.
     */
    public boolean hasPDF( String p_SheetName )
    { 
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(2, 3).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasText( String p_SheetName )
    { 
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(3, 4).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean hasExcel( String p_SheetName )
    { 
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(4, 5).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPostScript( String p_SheetName )
    { 
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(5, 6).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRTF( String p_SheetName )
    { 
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(6, 7).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Index 7 is the last position read. A present sheet whose type string is shorter than eight
     * characters makes this throw StringIndexOutOfBoundsException.
     */
    public boolean hasXML( String p_SheetName )
    { 
        if( resultTable != null && resultTable.containsKey(p_SheetName) )
        {
            String type =(String)resultTable.get(p_SheetName);
            if( type != null )
            {
                if( type.substring(7, 8).equals(flagValue ))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * super.toString() supplies Object's class-name-and-hash prefix; resultTable and the cached
     * flags are left out.
     */
    public String toString(){
        StringBuffer theInfo = new StringBuffer();
        theInfo.append( super.toString() + "[");
        theInfo.append( "versionID=" + versionId);
        theInfo.append( ", versionNumber=" + versionNumber);
        theInfo.append( ", resultFilename=" + resultFilename);
        theInfo.append( ", paramFilename=" + paramFilename);
        theInfo.append( ", createdTime=" + createdTime);
        theInfo.append( ", createdTimeDisplayString=" + createdTimeDisplayString);
        theInfo.append( ", expireationMethod=" + expireationMethod);
        theInfo.append( ", expiredTime=" + expiredTime);
        theInfo.append( ", reportRstTypes=" + reportRstTypes + "]");
        return theInfo.toString();
    }
}
