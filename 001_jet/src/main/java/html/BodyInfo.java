/*
 * Root of the BlockInfo tree. parent stays null, so breakBlock ends here and reports that the page
 * size may have changed. The width comes from the caller, and since no alignment is passed to
 * super, the default one is set afterwards.
 */
package html;

/**
 * Layout state of the page itself: the outermost block, as wide as the browser's view.
 */
public class BodyInfo extends BlockInfo {
    /** Recipient of the events of the page's content. */
    Hyperlinkable context;
    /** Name of the background image given by the body tag, or null. */
    String name;

    public BodyInfo(Hyperlinkable context, int width, HTMLNode node) {
        super(new GUIBody(), null, node);
        this.context = context;
        this.width = width;
        style = new HTMLAlign();
    }
}
