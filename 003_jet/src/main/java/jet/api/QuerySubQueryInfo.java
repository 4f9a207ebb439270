package jet.api;

/**
 * The search conditions of a new query that compare with a sub query, after those of its
 * QueryAndInfo: each is a left operand, an operator, the right operand (the sub query) and the
 * logic that joins it to the one before; they are kept as QueryAndInfo keeps its own.
 */
public class QuerySubQueryInfo extends QueryAndInfo {
}
