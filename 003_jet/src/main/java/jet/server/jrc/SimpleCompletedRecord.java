package jet.server.jrc;

import java.util.Date;
import java.util.Hashtable;

/**
 * A completed-task record waiting in the queue of CompletedTableInsertor, which writes it with
 * CompletedTable.addRecord (the field of each argument is named there).
 */
public class SimpleCompletedRecord {

    /** task id */
    String I;
    /** catalog file */
    String Z;
    /** report file */
    String C;
    /** parameter file */
    String B;
    /** results */
    String D;
    /** completed time */
    Date F;
    /** submitter */
    String N;
    /** successful */
    boolean M;
    /** success info */
    long[] L;
    /** error */
    String K;
    /** task class */
    String H;
    /** version id */
    int G;
    /** record id */
    String E;
    /** launch type */
    int A;
    /** engine status */
    String S;
    /** user id */
    String J;
    /** pre-echo */
    boolean O;
    /** print server */
    String P;
    /** first task file */
    String Q;
    /** task files */
    Hashtable R;
    /** synchronous schedule name */
    String T;
}
