/*
 * Exposes one join path that was found, as the array of the names of its joins.
 */
package jet.universe.businesslogic.joinpathtools;

/**
 * One join path found between tables: the qualified names of the joins it takes.
 */
public interface GraphJoinPathAPI {

    String[] getJoins();
}
