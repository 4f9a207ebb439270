/*
 * Compresses and decompresses byte arrays with gzip in memory, and packs or unpacks zip archives
 * between files and streams. zip walks a directory tree recursively, adding an entry for each
 * directory (with a trailing slash) and for each file, with every path rooted at the top file's
 * name. Both unzip overloads copy the contents of all entries, one after another, into a single
 * output file and ignore the entry names.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipToolkit
{

    public ZipToolkit()
    {
    }

    /**
     * Level 1 is set in an instance initializer of an anonymous subclass because the Deflater
     * field def is protected and can only be reached from a subclass.
     */
    public static byte[] GZip(byte data[])
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        // fastest compression level
        GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream) {

{
    def.setLevel(1);
}
        }
;
        gzipoutputstream.write(data);
        gzipoutputstream.flush();
        // Closing writes the gzip trailer, so the bytes must be taken only after close.
        gzipoutputstream.close();
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Reads the inflated data in 4096-byte chunks until read returns -1. The output buffer starts
     * at the compressed length and grows as needed. Input that is not gzip data makes the stream
     * throw an IOException.
     */
    public static byte[] UnGZip(byte data[])
        throws IOException
    {
        byte result[] = new byte[0];
        GZIPInputStream gzipinputstream = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(data.length);
        byte buffer[] = new byte[4096];
        for(int i = 0; i != -1;)
        {
            i = gzipinputstream.read(buffer, 0, 4096);
            if(i != -1)
                bytearrayoutputstream.write(buffer, 0, i);
        }

        result = bytearrayoutputstream.toByteArray();
        gzipinputstream.close();
        bytearrayoutputstream.close();
        return result;
    }

    /**
     * Closing the ZipOutputStream finishes the archive and also closes the caller's stream.
     */
    public static void zip(OutputStream outputstream, File file)
        throws IOException
    {
        ZipOutputStream zipoutputstream = new ZipOutputStream(outputstream);
        zip(zipoutputstream, file, file.getName());
        zipoutputstream.close();
    }

    /**
     * For example, a directory "docs" holding "a.txt" yields the entries "docs/" and "docs/a.txt".
     * When s is empty, children are named without a slash prefix. File contents are copied one
     * byte at a time.
     */
    private static void zip(ZipOutputStream zipoutputstream, File file, String s)
        throws IOException
    {
        if(file.isDirectory())
        {
            File files[] = file.listFiles();
            zipoutputstream.putNextEntry(new ZipEntry(s + "/"));
            String s1 = s.length() != 0 ? s + "/" : "";
            for(int i = 0; i < files.length; i++)
                zip(zipoutputstream, files[i], s1 + files[i].getName());

        } else
        {
            int j = 0;
            zipoutputstream.putNextEntry(new ZipEntry(s));
            FileInputStream fileinputstream = new FileInputStream(file);
            while((j = fileinputstream.read()) != -1) 
                zipoutputstream.write(j);
            fileinputstream.close();
        }
    }

    /**
     * Reads every entry from the archive at path s and writes their bytes, one after another, to the
     * given file.
     */
    public static void unzip(String s, File file)
        throws FileNotFoundException, IOException
    {
        int i = 0;
        ZipEntry zipentry = null;
        ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(s));
        FileOutputStream fileoutputstream = new FileOutputStream(file);
        while((zipentry = zipinputstream.getNextEntry()) != null) 
        {
            // read returns -1 at the end of the current entry, so this loop copies one entry and
            // getNextEntry then moves to the next.
            while((i = zipinputstream.read()) != -1) 
                fileoutputstream.write(i);
        }
        fileoutputstream.close();
        zipinputstream.close();
    }

    /**
     * Behaves like the path overload, but it closes only the output file and leaves the supplied
     * input stream open.
     */
    public static void unzip(InputStream inputstream, File file)
        throws FileNotFoundException, IOException
    {
        int i = 0;
        ZipEntry zipentry = null;
        ZipInputStream zipinputstream = new ZipInputStream(inputstream);
        FileOutputStream fileoutputstream = new FileOutputStream(file);
        while((zipentry = zipinputstream.getNextEntry()) != null) 
        {
            while((i = zipinputstream.read()) != -1) 
                fileoutputstream.write(i);
        }
        fileoutputstream.close();
    }
}
