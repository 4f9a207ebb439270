/*
 * Gives the designer the groups of unsolved join loops as nested string arrays.
 */
package jet.universe.businesslogic.joinpathtools;

/**
 * The join path finder that the designer uses to check a set of joins for loops it cannot solve.
 */
public interface JoinPathFinder4DesignerAPI {

    String[][][] getUnsolvedLoopsGroup();
}
