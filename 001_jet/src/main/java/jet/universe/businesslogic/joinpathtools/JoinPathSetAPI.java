/*
 * Gives the number of sections and, for a section number, that section's join path.
 */
package jet.universe.businesslogic.joinpathtools;

/**
 * The join paths found for a set of tables, one per section (connected part of the tables).
 */
public interface JoinPathSetAPI {

    int getSectionCount();

    GraphJoinPathAPI getSections(int sectionNumber);
}
