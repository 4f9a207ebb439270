/*
 * Integer codes for the system variables a report can display: user name, print, fetch and
 * modified dates and times, record, group and page numbers, page N of M, global page counts, the
 * SQL statement, the task id and record totals. UNDEFINED (-1) means no variable. All codes are
 * distinct, but they are not declared in numeric order, since 17 and 18 come after 19 to 21.
 */
package jet.datastream;

public interface SystemVariableConstants {
    public static final int UNDEFINED = -1;
    public static final int USER_NAME = 1;
    public static final int PRINT_DATE = 2;
    public static final int PRINT_TIME = 3;
    public static final int FETCH_DATE = 4;
    public static final int FETCH_TIME = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int MODIFIED_TIME = 7 ;
    public static final int RECORD_NUM = 8;
    public static final int GROUP_NAME = 9;
    public static final int GROUP_NUM = 10;
    public static final int TOTAL_GROUP_NUM = 11;
    public static final int PAGE_NUM = 12;
    public static final int TOTAL_PAGE_NUM = 13;
    public static final int QUERY_SQL_STATEMENT = 14;
    public static final int TASK_ID = 15;
    public static final int PAGE_N_OF_M = 16;
    public static final int GLOBAL_PAGE_NUM = 19;
    public static final int GLOBAL_TOTAL_PAGE_NUM = 20;
    public static final int GLOBAL_PAGE_N_OF_M = 21;
    public static final int TOTAL_RECORDS = 17;
    public static final int TOTAL_FETCHED_RECORDS = 18;

}
