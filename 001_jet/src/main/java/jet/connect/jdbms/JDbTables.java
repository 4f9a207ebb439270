/*
 * Sets up a table's files before JDbConnection.connect opens it, writing only what is missing.
 */
package jet.connect.jdbms;

import java.sql.SQLException;

/**
 * Creates the tables of the embedded file database.
 */
public class JDbTables {

    /**
     * Stores the layout of the table when it has none yet and makes an empty data file when
     * there is none.
     */
    public static void createTable(JDbTableDesc desc) throws SQLException {
        // getAbsoluteFile gives a bare file name a non-null parent for mkdirs.
        desc.dataFile().getAbsoluteFile().getParentFile().mkdirs();
        if (!desc.defFile().exists())
            JDbTableDesc.writeDescs(desc.defFile(), desc.getColDescs());
        if (!desc.dataFile().exists() || desc.dataFile().length() < JDbConnection.HEADER_SIZE)
            new JDbConnection(desc.getColDescs(), desc.dataFile(), desc.cacheSize, desc.lockTimeout, false).commit();
    }
}
