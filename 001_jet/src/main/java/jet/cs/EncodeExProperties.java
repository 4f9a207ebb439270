/*
 * Reads and writes the property file through a UTF-8 reader and writer instead of byte streams, so
 * text outside Latin-1 is kept as written rather than escaped. ExProperties.load(String) and
 * save(String, String) call these File overloads, so loading or saving by name also uses UTF-8.
 */
package jet.cs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * ExProperties for the security files (realms, users, groups, ACLs): its files are read and
 * written in UTF-8, so that names and values in any language stand in them as typed.
 */
public class EncodeExProperties extends ExProperties
{
    private static final String ENCODING = "UTF-8";

    public EncodeExProperties()
    {
    }

    public synchronized void load(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try {
            Reader reader = new InputStreamReader(in, ENCODING);
            load(reader);
        } finally {
            in.close();
        }
    }

    public synchronized void save(File file, String header) throws IOException
    {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            Writer writer = new OutputStreamWriter(out, ENCODING);
            store(writer, header);
            // The writer buffers encoded text; without this flush, closing only the byte stream
            // would lose the tail of the file.
            writer.flush();
        } finally {
            out.close();
        }
    }
}
