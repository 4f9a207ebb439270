/*
 * Pairs a computed column's name, fixed at construction, with its SQL expression, which
 * setExpression can replace later.
 */
package jet.connect;

/**
 * A computed column of a query: the SQL expression it is computed by and the name it is selected
 * as.
 */
public class DbCompCol {

    private String name;

    private String expression;

    public DbCompCol(String name, String expression) {
        this.name = name;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
