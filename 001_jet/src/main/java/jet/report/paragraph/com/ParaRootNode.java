package jet.report.paragraph.com;

/**
 * The root of a paragraph tree: the paragraph itself.
 */
public interface ParaRootNode extends ParaTrunkNode {
}
