/*
 * Groups a root key with a discovery minimum and a finish maximum, all public fields.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class DSFRoot {
    public int minDescovery;
    public int maxFinish;
    public String rootKey;

    public DSFRoot(String rootKey) {

        // These start at the int extremes, so the first smaller discovery or larger finish value
        // compared against them replaces them.
        minDescovery = Integer.MAX_VALUE;
        maxFinish = 0;
        this.rootKey = "";
        this.rootKey = rootKey;
    }
}
