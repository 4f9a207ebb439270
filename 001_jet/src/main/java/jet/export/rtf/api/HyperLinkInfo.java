/*
 * Describes a hyperlink as a URL plus its display text. type is fixed at WEB_LINK because no
 * member changes it.
 */
package jet.export.rtf.api;

/**
 * 包含超链接的样式
 *
 */
public final class HyperLinkInfo {
    public static final byte WEB_LINK = 0;


    private byte type = WEB_LINK;
    private String url;
    private String display;

    public HyperLinkInfo(String url, String display) {
        this.url = url;
        this.display = display;
    }

    public byte getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplay() {
        return display;
    }
}
