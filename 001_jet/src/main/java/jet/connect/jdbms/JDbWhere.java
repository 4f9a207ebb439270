/*
 * Stores each condition as an Object array of a first comparer, a logic code boxed as Integer, and
 * an optional second comparer; JDbConnection.select calls matches once per record.
 */
package jet.connect.jdbms;

import java.util.ArrayList;
import java.util.List;

import jet.connect.Record;
import jet.util.DbValueComparer;

/**
 * The condition of a select: each expression is one comparison, or two joined by AND (1) or OR
 * (2); a record must meet every expression.
 */
public class JDbWhere {
    public static final int NONE = 0;
    public static final int AND = 1;
    public static final int OR = 2;

    private final List exprs = new ArrayList();

    public void addExpr(DbValueComparer comp1, int logic, DbValueComparer comp2) {
        exprs.add(new Object[] { comp1, new Integer(logic), comp2 });
    }

    /**
     * Expressions are tried in order and the first that fails ends the test, so an empty where
     * matches every record. Any logic other than NONE or OR with a second comparer acts as AND,
     * and the second comparer is only consulted when the first does not decide the result.
     */
    public boolean matches(Record record) {
        for (int i = 0; i < exprs.size(); i++) {
            Object[] e = (Object[]) exprs.get(i);
            boolean first = ((DbValueComparer) e[0]).compare(record);
            int logic = ((Integer) e[1]).intValue();
            DbValueComparer second = (DbValueComparer) e[2];
            boolean result;
            if (second == null || logic == NONE)
                result = first;
            else if (logic == OR)
                result = first || second.compare(record);
            else
                result = first && second.compare(record);
            if (!result)
                return false;
        }
        return true;
    }
}
