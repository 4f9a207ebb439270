/*
 * Exposes the table links and qualifying option a query offers to join handling.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A query as the joins see it: its table links and its qualifying option.
 */
public interface QueryIntf {

    Vector getTableLinksVector();

    int getQlfOpt();
}
