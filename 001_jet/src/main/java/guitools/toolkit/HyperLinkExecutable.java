/*
 * displayValue and url arrive separately, so the shown text need not be the link itself.
 */
package guitools.toolkit;

import java.awt.Component;

/**
 * Runs the link of a HyperLinkField when it is clicked (for example opens the URL in a browser);
 * the result is a message for the user, or null.
 */
public interface HyperLinkExecutable
{
    public String execute(Component source, String displayValue, String url);
}
