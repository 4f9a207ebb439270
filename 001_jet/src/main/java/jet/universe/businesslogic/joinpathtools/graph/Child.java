/*
 * Graph element keyed by the target key it is given.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class Child extends GraphElement {
  public Child(String toKey) {
    super(toKey);
  }
}
