/*
 * Contract for the per-state render helpers. Each receives the request, the response and the
 * shared report container, where it looks up the report it prepares.
 */
package jet.portlet.render;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import jet.portlet.container.ActiveReportContainer;

/**
 * Prepares the request of a portlet state for its page.
 */
public interface Render {
	public void render(RenderRequest request, RenderResponse response, ActiveReportContainer container);
}
