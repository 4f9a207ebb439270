/*
 * Holds a page's width, height, orientation, four margins and page count, plus a package-visible
 * array of per-page file offsets.
 */
package jet.ie;

/**
 * 页面声明信息.
 */
public class PageDecl
{
    /**
     * 页宽
     */
    public int width;
    /**
     * 页高
     */
    public int height;

    public int pageOrient;
    public int leftmargin;
    public int rightmargin;
    public int topmargin;
    public int bottommargin;

    /**
     * 页数
     */
    public int pageCount;
    /** 存放每页在文件中的偏移量的数组 */
    long[] pageOffsets;
}
