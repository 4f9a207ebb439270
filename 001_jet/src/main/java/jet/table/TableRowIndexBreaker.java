/*
 * Declares only a package-private no-argument constructor and holds no state or behavior.
 */
package jet.table;

public class TableRowIndexBreaker {

    TableRowIndexBreaker() {
    }
}
