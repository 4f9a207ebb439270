/*
 * Holds the record layout as package-visible fields with no methods, so code in jet.ie sets and
 * reads them directly.
 */
package jet.ie;

import jet.connect.DbColDesc;

/**
 * The declaration of a result file's record buffer: its columns, the size of one record, how many
 * records a block holds, the size of a block and the number of records.
 */
public class RecordDecl {

    DbColDesc[] colDescs;

    int recSize;

    int recordsPerBlock;

    int blockSize;

    int recCount;
}
