/*
 * Holds the values of report special fields: user name, print, fetch and modified date and time,
 * record, group and page numbers, and the SQL statement. Each is kept in a Db value holder created
 * once in the constructor. Setters copy the given value into the existing holder with setValue
 * instead of swapping the reference, so a holder obtained from a getter stays tied to this object
 * and sees later sets. check requires the modified date and time to be set, and copy carries over
 * only the user name and the modified date and time.
 */
package jet.dataengine.api.query;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class SpecialFields {
    public static final String USERNAME = "USERNAME";
    public static final String MODIFIEDDATE = "MODIFIEDDATE";
    public static final String MODIFIEDTIME = "MODIFIEDTIME";

    private static String logTag = "SpecialFields";
    private final DSLog log = DSLog.getDSLog(getClass().getName());

    private DbChar userName;
    private DbDate printDate;
    private DbTime printTime;
    private DbDate fetchDate;
    private DbTime fetchTime;
    private DbDate modifiedDate;
    private DbTime modifiedTime;
    private DbBigInt recordNumber;
    private DbChar groupName;
    private DbBigInt groupNumber;
    private DbBigInt totalGroupNumber;
    private DbBigInt pageNumber;
    private DbBigInt totalPageNumber;
    private DbChar sqlStatement;

    /**
     * Every holder is created here and never replaced, which is what lets setters work through
     * setValue and getters hand out live objects. Each field starts in whatever state its Db
     * type's no-argument constructor gives.
     */
    public SpecialFields() {
        this.userName = new DbChar();
        this.printDate = new DbDate();
        this.printTime = new DbTime();
        this.fetchDate = new DbDate();
        this.fetchTime = new DbTime();
        this.modifiedDate = new DbDate();
        this.modifiedTime = new DbTime();
        this.recordNumber = new DbBigInt();
        this.groupName = new DbChar();
        this.groupNumber = new DbBigInt();
        this.totalGroupNumber = new DbBigInt();
        this.pageNumber = new DbBigInt();
        this.totalPageNumber = new DbBigInt();
        this.sqlStatement = new DbChar();
    }

    /**
     * Returns the live holder, not a copy, so changing it changes this object.
     */
    public DbChar getUserName() {
        return this.userName;
    }

    /**
     * The field keeps pointing at its own holder; only the value is taken from param.
     */
    public void setUserName(DbChar param) {
        userName.setValue(param);
    }

    public DbDate getPrintDate() {
        return this.printDate;
    }

    public void setPrintDate(DbDate param) {
        printDate.setValue(param);
    }

    public DbTime getPrintTime() {
        return this.printTime;
    }

    public void setPrintTime(DbTime param) {
        printTime.setValue(param);
    }

    public DbDate getFetchDate() {
        return this.fetchDate;
    }

    public void setFetchDate(DbDate param) {
        fetchDate.setValue(param);
    }

    public DbTime getFetchTime() {
        return this.fetchTime;
    }

    public void setFetchTime(DbTime param) {
        fetchTime.setValue(param);
    }

    public DbDate getModifiedDate() {
        return this.modifiedDate;
    }

    public void setModifiedDate(DbDate param) {
        modifiedDate.setValue(param);
    }

    public DbTime getModifiedTime() {
        return this.modifiedTime;
    }

    public void setModifiedTime(DbTime param) {
        modifiedTime.setValue(param);
    }

    public DbBigInt getRecordNumber() {
        return this.recordNumber;
    }

    public void setRecordNumber(DbBigInt param) {
        recordNumber.setValue(param);
    }

    public DbChar getGroupName() {
        return this.groupName;
    }

    public void setGroupName(DbChar param) {
        groupName.setValue(param);
    }

    public DbBigInt getGroupNumber() {
        return this.groupNumber;
    }

    public void setGroupNumber(DbBigInt param) {
        groupNumber.setValue(param);
    }

    public DbBigInt getTotalGroupNumber() {
        return this.totalGroupNumber;
    }

    public void setTotalGroupNumber(DbBigInt param) {
        totalGroupNumber.setValue(param);
    }

    public DbBigInt getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(DbBigInt param) {
        pageNumber.setValue(param);
    }

    public DbBigInt getTotalPageNumber() {
        return this.totalPageNumber;
    }

    public void setTotalPageNumber(DbBigInt param) {
        totalPageNumber.setValue(param);
    }

    public DbChar getSQLStatement() {
        return this.sqlStatement;
    }

    public void setSQLStatement(DbChar param) {
        sqlStatement.setValue(param);
    }

    /**
     * Modified date is checked before modified time, so when both are null the error is 1113.
     */
    public void check() throws DSException {
        if (modifiedDate.isNull()) throw new DSException(1113); //"MODIFIEDDATE is null."
        if (modifiedTime.isNull()) throw new DSException(1114); //"MODIFIEDTIME is null."
    }

    public void dump() {
        if (!log.isDebugEnabled()) return;
        log.debug("Special Fields:");
        log.indent(logTag);

        log.debug("userName: " + userName);
        log.debug("printDate: " + printDate);
        log.debug("printTime: " + printTime);
        log.debug("fetchDate: " + fetchDate);
        log.debug("fetchTime: " + fetchTime);
        log.debug("modifiedDate: " + modifiedDate);
        log.debug("modifiedTime: " + modifiedTime);
        log.debug("recordNumber: " + recordNumber);
        log.debug("groupName: " + groupName);
        log.debug("groupNumber: " + groupNumber);
        log.debug("totalGroupNumber: " + totalGroupNumber);
        log.debug("pageNumber: " + pageNumber);
        log.debug("totalPageNumber: " + totalPageNumber);
        log.debug("SQLStatement: " + sqlStatement);

        log.deIndent(logTag);
        log.debug("End Special Fields.");
    }

    /**
     * The new object starts from fresh holders, and only user name, modified date and modified
     * time are copied into them by value. The print, fetch, record, group, page and SQL fields
     * keep their initial state.
     */
    public SpecialFields copy() {
        SpecialFields v = new SpecialFields();

        v.userName.setValue(userName);
        v.modifiedDate.setValue(modifiedDate);
        v.modifiedTime.setValue(modifiedTime);

        return v;
    }
}
