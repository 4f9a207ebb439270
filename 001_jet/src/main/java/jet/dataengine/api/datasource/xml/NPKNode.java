package jet.dataengine.api.datasource.xml;

/**
 * The node an element of an XML schema model keeps for its non-key part; the element makes it
 * and hands it out through getNPKNode.
 */
public class NPKNode {
}
