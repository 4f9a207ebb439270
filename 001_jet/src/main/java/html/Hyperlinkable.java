/*
 * Callbacks held by the content components. They ask it for the base URL and link colors, and
 * report link clicks, prompts, tips and selections to it.
 */
package html;

import java.awt.Color;
import java.net.URL;

/**
 * Recipient of the events of the content components: link activation, link colors, prompts,
 * tips and text selection in body coordinates.
 */
public interface Hyperlinkable {

    void hyperlink(URL url);

    void hypervlink(String href);

    URL getBase();

    Color getLink(String href);

    Color getALink();

    void showPrompt(String str);

    void showTip(int x, int y, String str);

    void hideTip();

    void select(int x0, int y0, int x1, int y1);
}
