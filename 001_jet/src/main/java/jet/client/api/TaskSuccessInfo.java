/*
 * Wraps a TaskSuccInfo and answers two questions per numeric code by passing the code to the
 * wrapped object: hasFormat says whether the task included that output, and isSucc says whether it
 * succeeded. Each has/is pair shares one code. The aggregate checks hasToVersion and hasToFile
 * combine fixed groups of codes. The wrapped object is the only state and is never replaced after
 * construction.
 */
package jet.client.api;

import jet.cs.TaskSuccInfo;

// Each numeric code identifies a delivery target or output format of the task.
public class TaskSuccessInfo 
{
    /**
     * Every accessor dereferences this field, so constructing with null makes each call throw
     * NullPointerException.
     */
    private TaskSuccInfo taskInfo = null;

    public TaskSuccessInfo( TaskSuccInfo p_TaskInfo )
    {
        taskInfo = p_TaskInfo;
    }

    /**
     * Printer, mail and FTP use codes 18, 17 and 26. These lie outside both the version group
     * checked by hasToVersion and the file group checked by hasToFile.
     */
    public boolean hasToPrinter()
    { 
        return taskInfo.hasFormat(18); 
    }

    public boolean isToPrinterSuccessful()
    { 
        return taskInfo.isSucc(18); 
    }

    public boolean hasToMail()
    { 
        return taskInfo.hasFormat(17); 
    }

    public boolean isToMailSuccessful()
    { 
        return taskInfo.isSucc(17); 
    }

    public boolean hasToFTP()
    { 
        return taskInfo.hasFormat(26); 
    }

    public boolean isToFTPSuccessful()
    { 
        return taskInfo.isSucc(26); 
    }

    /**
     * Returns true as soon as any of the nine codes 24, 1, 2, 3, 6, 7, 4, 5 and 8 is present, and
     * false only when all nine are absent. The order of the checks decides how many hasFormat
     * calls are made, not the result.
     */
    public boolean hasToVersion()
    { 
        if (hasToDhtmlResultVersion())return true;
        if (hasToRstVersion())return true;
        if (hasToHtmlVersion())return true;
        if (hasToPdfVersion())return true;
        if (hasToExcelVersion())return true;
        if (hasToXmlVersion())return true;
        if (hasToTextVersion())return true;
        if (hasToPostScriptVersion())return true;
        if (hasToRtfVersion())return true;
        return false; 
    }

    /**
     * Version codes run 1 to 8, with Text at 4 and PostScript at 5, so the method order in this
     * class does not follow the code order.
     */
    public boolean hasToRstVersion()
    { 
        return taskInfo.hasFormat(1); 
    }

    public boolean isToRstVersionSuccessful()
    { 
        return taskInfo.isSucc(1); 
    }
    
    public boolean hasToHtmlVersion()
    { 
        return taskInfo.hasFormat(2); 
    }

    public boolean isToHtmlVersionSuccessful()
    { 
        return taskInfo.isSucc(2); 
    }

    public boolean hasToPdfVersion()
    { 
        return taskInfo.hasFormat(3); 
    }

    public boolean isToPdfVersionSuccessful()
    { 
        return taskInfo.isSucc(3); 
    }

    public boolean hasToExcelVersion()
    { 
        return taskInfo.hasFormat(6); 
    }

    public boolean isToExcelVersionSuccessful()
    { 
        return taskInfo.isSucc(6); 
    }

    public boolean hasToXmlVersion()
    { 
        return taskInfo.hasFormat(7); 
    }

    public boolean isToXmlVersionSuccessful()
    { 
        return taskInfo.isSucc(7); 
    }

    public boolean hasToPostScriptVersion()
    { 
        return taskInfo.hasFormat(5); 
    }

    public boolean isToPostScriptVersionSuccessfule()
    { 
        return taskInfo.isSucc(5); 
    }

    public boolean hasToTextVersion()
    { 
        return taskInfo.hasFormat(4); 
    }

    public boolean isToTextVersionSuccessful()
    { 
        return taskInfo.isSucc(4); 
    }

    public boolean hasToRtfVersion()
    { 
        return taskInfo.hasFormat(8); 
    }

    public boolean isToRtfVersionSuccessful()
    { 
        return taskInfo.isSucc(8); 
    }
            
    /**
     * Uses the same short-circuit pattern as hasToVersion over the eight codes 9 to 16. It has no
     * DHTML entry, so code 24 alone makes hasToVersion true but leaves this false.
     */
    public boolean hasToFile()
    { 
			if (hasToRstFile())
					return true;
			if (hasToHtmlFile())
					return true;
			if (hasToPdfFile())
					return true;
			if (hasToExcelFile())
					return true;
			if (hasToXmlFile())
					return true;
			if (hasToTextFile())
					return true;
			if (hasToPostScriptFile())
					return true;
			if (hasToRtfFile())
					return true;
			else
					return false; 
    }

    /**
     * Each file code is its version code plus 8. For example, Pdf 3 becomes 11, Excel 6 becomes 14
     * and Rtf 8 becomes 16.
     */
    public boolean hasToRstFile()
    { 
			return taskInfo.hasFormat(9); 
    }

    public boolean isToRstFileSuccessful()
    { 
			return taskInfo.isSucc(9); 
    }

    public boolean hasToHtmlFile()
    { 
			return taskInfo.hasFormat(10); 
    }

    public boolean isToHtmlFileSuccessful()
    { 
			return taskInfo.isSucc(10); 
    }

    public boolean hasToPdfFile()
    { 
			return taskInfo.hasFormat(11); 
    }

    public boolean isToPdfFileSuccessful()
    { 
			return taskInfo.isSucc(11); 
    }

    public boolean hasToExcelFile()
    { 
        return taskInfo.hasFormat(14); 
    }

    public boolean isToExcelFileSuccessful()
    { 
			return taskInfo.isSucc(14); 
    }

    public boolean hasToXmlFile()
    { 
			return taskInfo.hasFormat(15); 
    }

    public boolean isToXmlFileSuccessful()
    { 
        return taskInfo.isSucc(15); 
    }

    public boolean hasToPostScriptFile()
    { 
        return taskInfo.hasFormat(13); 
    }

    public boolean isToPostScriptFileSuccessful()
    { 
        return taskInfo.isSucc(13); 
    }

    public boolean hasToTextFile()
    { 
        return taskInfo.hasFormat(12); 
    }

    public boolean isToTextFileSuccessful()
    { 
        return taskInfo.isSucc(12); 
    }

    public boolean hasToRtfFile()
    { 
        return taskInfo.hasFormat(16); 
    }

    public boolean isToRtfFileSuccessful()
    { 
        return taskInfo.isSucc(16); 
    }
    
    /**
     * Code 24 counts towards hasToVersion but has no file counterpart among codes 9 to 16.
     */
    public boolean hasToDhtmlResultVersion()
    {
        return taskInfo.hasFormat(24);
    }
  
    /**
     * Queries success for the same code 24 that hasToDhtmlResultVersion checks for presence.
     */
    public boolean isToDhtmlResultVersion()
    {
        return taskInfo.isSucc(24);
    }
    
    
    /**
     * Code 27 is read only through hasFormat; no success query is offered for it, and neither
     * aggregate check includes it.
     */
    public boolean isBurstingTask()
    {
        return taskInfo.hasFormat( 27 );
    }
    
}
