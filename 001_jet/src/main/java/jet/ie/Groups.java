/*
 * Sizes one array per level from the stored per-level counts; every slot starts null until filled.
 */
package jet.ie;

import jet.datastream.DSLeafGroup;

/**
 * The groups GroupReader reads back, by level then by position within the level; the last
 * level holds the leaf groups. leafGroups is the same table, as handed to the TOC conversion.
 */
class Groups {

    DSLeafGroup[][] nodes;

    DSLeafGroup[][] leafGroups;

    Groups(int levelCount, int[] eachLevelCount) {
        nodes = new DSLeafGroup[levelCount][];
        for (int i = 0; i < levelCount; i++)
            nodes[i] = new DSLeafGroup[eachLevelCount[i]];
        // An alias, not a copy: filling nodes fills leafGroups too.
        leafGroups = nodes;
    }
}
