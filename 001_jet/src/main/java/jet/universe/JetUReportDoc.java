/*
 * Represents a report document inside a document folder. It holds file, type, query name, author
 * and keywords as string properties, plus modified, run and print times as date properties. Each
 * time has a string form that uses a localized "unknown" message for DEFAULT_TIME and the default
 * locale date-time format otherwise. delete removes the document from its parent folder and can
 * also remove the report file under the universe's file path. The locator is built from the parent
 * folder's locator and this document's name, and a shared static map assigns fixed positions to
 * the property names.
 */
package jet.universe;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import jet.JResource;
import jet.controls.JetDate;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public class JetUReportDoc extends JetUDocument {
    /**
     * A time of zero milliseconds means unknown, so the string getters show the
     * "ReportDateUnknown" message instead of formatting the epoch.
     */
    public static final long DEFAULT_TIME = 0;

    public JetString file = new JetString(this, "File");
    public JetString type = new JetString(this, "Type");
    public JetString queryName = new JetString(this, "QueryName");
    public JetString author = new JetString(this, "Author");
    public JetDate lastModifiedTime = new JetDate(this, "Last_Modified_Time");
    public JetDate lastRunTime = new JetDate(this, "Last_Run_Time");
    public JetDate lastPrintTime = new JetDate(this, "Last_Print_Time");
    public JetString keywords = new JetString(this, "Keywords");
    /**
     * Set through setDeleteFileFlag; this class does not read it.
     */
    public boolean bDeleteFlag = false;

    public JetUReportDoc() {
    }

    public JetUReportDoc(String aDocName, String aDocDesc, String aDocFile, String aDocType
            , String aDocQueryName, String aDocAuthor, String aDocKW, long aLastModifiedTime
            , long aLastRunTime, long aLastPrintTime) {
        super(aDocName, aDocDesc);

        // The constructor fills every property through the public setters.
        setFile(aDocFile);
        setType(aDocType);
        setQueryName(aDocQueryName);
        setAuthor(aDocAuthor);
        setKeywords(aDocKW);
        setLastModifiedTime(aLastModifiedTime);
        setLastRunTime(aLastRunTime);
        setLastPrintTime(aLastPrintTime);
    }

    public String getFile() {
        return file.get();
    }

    public void setFile(String newDocFile) {
        file.set(newDocFile);
    }

    public String getType() {
        return type.get();
    }

    public void setType(String newDocType) {
        type.set(newDocType);
    }

    public String getQueryName() {
        return queryName.get();
    }

    public void setQueryName(String newDocQueryName) {
        queryName.set(newDocQueryName);
    }

    public String getAuthor() {
        return author.get();
    }

    public void setAuthor(String newDocAuthor) {
        author.set(newDocAuthor);
    }

    public long getLastModifiedTime() {
        return lastModifiedTime.get();
    }

    public String getLastModifiedTimeString() {
        // For example, 0 yields the localized unknown message, while any other value is formatted
        // as date and time in the default locale.
        return (getLastModifiedTime() == DEFAULT_TIME) ?
                JResource.getMessage("ReportDateUnknown") :
                DateFormat.getDateTimeInstance().format(new Date(getLastModifiedTime()));
    }

    public void setLastModifiedTime(long newDocLastModifiedTime) {
        lastModifiedTime.set(newDocLastModifiedTime);
    }

    public long getLastRunTime() {
        return lastRunTime.get();
    }

    public String getLastRunTimeString() {
        return (getLastRunTime() == DEFAULT_TIME) ?
                JResource.getMessage("ReportDateUnknown") :
                DateFormat.getDateTimeInstance().format(new Date(getLastRunTime()));
    }

    public void setLastRunTime(long newDocLastRunTime) {
        lastRunTime.set(newDocLastRunTime);
    }

    public long getLastPrintTime() {
        return lastPrintTime.get();
    }

    public String getLastPrintTimeString() {
        return (getLastPrintTime() == DEFAULT_TIME) ?
                JResource.getMessage("ReportDateUnknown") :
                DateFormat.getDateTimeInstance().format(new Date(getLastPrintTime()));
    }

    public void setLastPrintTime(long newDocLastPrintTime) {
        lastPrintTime.set(newDocLastPrintTime);
    }

    public String getKeywords() {
        return keywords.get();
    }

    public void setKeywords(String newDocKeywords) {
        keywords.set(newDocKeywords);
    }

    public void setDeleteFileFlag(boolean adeleteFileFlag) {
        bDeleteFlag = adeleteFileFlag;
    }

    public boolean delete(boolean bDeleteFile) throws SecurityException {
        // The parent is cast to JetUDocFolder, so the document must sit in a folder when delete is
        // called.
        JetUDocFolder tf = (JetUDocFolder) getParent();

        if (bDeleteFile) {
            // The universe file path and the file name are joined with no separator, so "/data/"
            // plus "r.cls" gives "/data/r.cls".
            String sFullFileName = tf.getUniverse().getFilePath() + getFile();

            File f = new File(sFullFileName);
            if (f.exists()) {
                // The result of File.delete is not checked; the method returns true in every case
                // that does not throw.
                f.delete();
            }
        }

        // Removal from the folder comes after the file step, so a SecurityException from the file
        // check propagates and the document stays in its folder.
        tf.remove(this);

        return true;
    }

    /**
     * Returns the path of the doc.
     *
     * @return path of the report
     */
    public String getPath() {
        // The path is exactly the parent folder's locator.
        return ((JetUDocFolder) getParent()).getLocator();
    }

    /**
     * Returns the locator string of the doc.
     *
     * @return locator string
     */
    public String getLocator() {
        // For example, folder locator "/Public" and name "Sales" give "/Public/Sales".
        return getPath() + "/" + this.getName();
    }

    public boolean isMatch(String filter, boolean isCaseSen, boolean isMatchName, boolean isMatchKeyw) {
        boolean result = false;

        // Match name first
        if (isMatchName) {
            // The name is tested only when isMatchName is set.
            result = super.isMatch(filter, isCaseSen);
        }

        // Then, match keywords
        if (!result && isMatchKeyw && !this.getKeywords().equals("")) {
            result = WildcardMatcher.matchWildcard(this.getKeywords(), filter, isCaseSen);
        }

        return result;
    }

    /**
     * Returns locator of this object.
     */
    public String toString() {
        // Shows the locator, as used by toString.
        return getLocator();
    }

    public String getInstancePrefix() {
        return "ReportDoc";
    }

    /**
     * Maps each property name to a fixed position from 0 to 9; one map serves every instance.
     */
    private final static HashMap indexMap = new HashMap(10);

    static {
        indexMap.put("Last_Run_Time", new Integer(0));
        indexMap.put("Name", new Integer(1));
        indexMap.put("Keywords", new Integer(2));
        indexMap.put("Description", new Integer(3));
        indexMap.put("QueryName", new Integer(4));
        indexMap.put("File", new Integer(5));
        indexMap.put("Last_Modified_Time", new Integer(6));
        indexMap.put("Last_Print_Time", new Integer(7));
        indexMap.put("Author", new Integer(8));
        indexMap.put("Type", new Integer(9));
    }

    /**
     * Returns the shared static map itself, not a copy.
     */
    public HashMap getIndecialMap() {
        return indexMap;
    }
}
