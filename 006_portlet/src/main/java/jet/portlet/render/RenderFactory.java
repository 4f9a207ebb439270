/*
 * Builds a new render on every call for states 6, 9 and 12; callers must check for null, which
 * every other state returns.
 */
package jet.portlet.render;

/**
 * Gives the render of a portlet state, or null for a state that needs none.
 */
public class RenderFactory {
	public static Render getRender(int state) {
		switch (state) {
		case 6: // report view
			return new RunReportPageRender();
		case 9: // filter page
			return new FilterPageRender();
		case 12: // sort page
			return new SortPageRender();
		default:
			return null;
		}
	}
}
