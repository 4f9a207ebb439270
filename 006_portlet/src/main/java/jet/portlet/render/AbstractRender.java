package jet.portlet.render;

/**
 * Base of the renders.
 */
public abstract class AbstractRender implements Render {
}
