/*
 * Holds one SQL92 outer join with its resolved from- and to-table objects, so JoinsImpl can group
 * joins by shared tables and print them.
 */
package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

class JoinedTable
{
  PsqlJoin   join      = null;
  TableIntf  fromTable = null;
  TableIntf  toTable   = null;

  public JoinedTable(PsqlJoin join,TableIntf fromTable,TableIntf toTable)
  {
    this.join      = join;
    this.fromTable = fromTable;
    this.toTable   = toTable;
  }

  @Override
public String toString()
  {
    return join + " : from = " + fromTable + " : to = " + toTable;
  }
}
