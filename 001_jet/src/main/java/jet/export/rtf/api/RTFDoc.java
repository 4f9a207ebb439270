package jet.export.rtf.api;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * RTF文档
 */

public interface RTFDoc{
    /**
     * 设置作者
     * 该属性标注在文档属性中,不在页显示
     * @param author 作者名称
     *
     */
    void setAuthor(String author);

    /**
     * 设置软件公司
     *该属性标注在文档属性中,不在页显示
     *
     * @param Company 公司名称
     */
    void setCompany(String Company);

    /**
     * 将rtf文件写入到输出流
     *
     * @param outStream 用来写入rtf文档内容的流
     */
    void output(BufferedOutputStream outStream) throws IOException;

    /**
     * 加入一页
     *
     * @param page 需要加入文档的一个页对象
     */
    abstract void addPage(DocPage page);

    /**
     * 释放相关内存及句柄
     */
    void free();

    /**
     * 设置打印页首时的需要替换的字符串
     *
     * @param shownPageNo 替换后的字符串
     */
    void setPrintPageHeader(String shownPageNo);

    /**
     * 设置打印页尾时的需要替换的字符串
     *
     * @param totlePageNo 替换后的字符串
     */
    void setPrintPageFooter(String totlePageNo);

}
