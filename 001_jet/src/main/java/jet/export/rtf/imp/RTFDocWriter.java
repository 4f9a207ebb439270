/*
 * Gathers the pages of one RTF document and writes them out in order. In memory it keeps at most
 * capacity pages, and on each overflow it moves the oldest page into a temporary file. output
 * writes the global document part, then the pages in the file, then the pages still in memory,
 * then a closing brace. Because evicted pages are always the oldest, the file holds a prefix of
 * the page sequence and the page order is kept.
 */
package jet.export.rtf.imp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.RTFDoc;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.util.Cache;

public class RTFDocWriter
    implements RTFDoc
{
    // Holds pages that no longer fit in memory in a temporary file.
    class DiskPage
    {

        /**
         * Calls free() first, so the buffered page text is flushed and the file is closed before
         * it is read back. The copy then goes in chunks of at most 0x500000 bytes, and an empty or
         * missing file copies nothing.
         */
        void write(BufferedOutputStream s)
            throws IOException
        {
            free();
            if(file != null)
            {
                long size = file.length();
                if(size != 0L)
                {
                    FileInputStream fis = new FileInputStream(file);
                    if(size > 0x500000L)
                        size = 0x500000L;
                    byte data[] = new byte[(int)size];
                    long count;
                    for(count = fis.read(data); count > 0L; count = fis.read(data))
                        s.write(data, 0, (int)count);

                    fis.close();
                    data = null;
                    fis = null;
                }
            }
        }

        void free()
        {
            if(writer != null)
            {
                writer.close();
                writer = null;
            }
        }

        DiskPage()
            throws IOException
        {
            File nf = cache.getNextTemporaryFile();
            FileOutputStream fos = new FileOutputStream(nf);
            // Pages written to disk are encoded as UTF-8.
            writer = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
            file = nf;
            nf = null;
            fos = null;
        }

        void writePage(DocPageWriter page)
        {
            writer.write(page.getContents());
        }

        private PrintWriter writer;
        private File file;
    }


    /**
     * A null or blank encoding is rejected with a NullPointerException before any state is set up.
     * The page array starts with room for 5 pages.
     */
    public RTFDocWriter(Cache cache, String encod)
    {
        capacity = 5;
        pages = new DocPageWriter[capacity];
        pageCount = 0;
        if(encod == null || encod.trim().length() == 0)
        {
            throw new NullPointerException("The encde can not be null");
        } else
        {
            this.cache = cache;
            encoding = encod;
            globalDocWriter = new GlobalDocWriter(encoding);
            return;
        }
    }

    public GlobalDoc getGlobalDoc()
    {
        return globalDocWriter;
    }

    public void setAuthor(String author)
    {
        globalDocWriter.setAuthor(author);
    }

    public void setCompany(String company)
    {
        globalDocWriter.setCompany(company);
    }

    public void output(BufferedOutputStream bos)
        throws IOException
    {
        try
        {
            globalDocWriter.write(bos);
            if(diskPage != null)
                diskPage.write(bos);
            // The loop stops at the first empty slot or at the end of the array, so only the pages
            // filled so far are written.
            for(int i = 0; i < pages.length && pages[i] != null; i++)
                bos.write(pages[i].getContents().getBytes());

            // The final brace closes the document's outermost RTF group. free() in the finally
            // block closes the temporary file's writer whether the writing succeeds or fails.
            bos.write("}".getBytes());
            bos.flush();
        }
        finally
        {
            free();
        }
        return;
    }

    /**
     * With capacity 5, the first five pages fill slots 0 to 4. For the sixth page, slot 0 goes to
     * disk, the other pages shift down one, and the new page takes slot 4. pageCount stays at 5,
     * so every later page repeats this eviction.
     */
    public void addPage(DocPage docPage)
    {
        if(pageCount == capacity)
        {
            if(diskPage == null)
                try
                {
                    diskPage = new DiskPage();
                }
                catch(IOException ex)
                {
                    // If no temporary file can be made, the array doubles instead, from 5 to 10,
                    // and the page is kept in memory. diskPage stays null, so the next time the
                    // array is full, creating the file is tried again.
                    DocPageWriter t[] = new DocPageWriter[capacity * 2];
                    System.arraycopy(pages, 0, t, 0, capacity);
                    t[pageCount] = (DocPageWriter)docPage;
                    pages = t;
                    capacity *= 2;
                    pageCount++;
                    t = null;
                    return;
                }
            diskPage.writePage(pages[0]);
            for(int i = 1; i < capacity; i++)
                pages[i - 1] = pages[i];

            pages[capacity - 1] = (DocPageWriter)docPage;
        } else
        {
            pages[pageCount] = (DocPageWriter)docPage;
            pageCount++;
        }
    }

    public void free()
    {
        if(diskPage != null)
        {
            diskPage.free();
            diskPage = null;
        }
    }

    public void setPrintPageHeader(String val)
    {
        globalDocWriter.setHeaderText(val);
    }

    public void setPrintPageFooter(String val)
    {
        globalDocWriter.setFooterText(val);
    }

    private String encoding;
    private GlobalDocWriter globalDocWriter;
    private int capacity;
    private DocPageWriter pages[];
    private int pageCount;
    private DiskPage diskPage;
    Cache cache;
}
