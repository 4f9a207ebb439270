/*
 * Holds a table from image name to a two-element list: element 0 is either a loaded Image or a
 * String path, element 1 an Integer picture type. save writes each entry as the name, a flag, then
 * the path or the length-prefixed encoded image bytes, then the type; load reads the same layout
 * back into a new table. The zipped flag gzips image bytes on save and ungzips them on load, and
 * the version decides whether load expects the type. manage turns path entries into loaded images
 * with a detected type.
 */
package jet.ie;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.util.ImageLoader;
import jet.util.PictureFileFormatDetector;

public class RSDImages implements RSDObject
{

    private Hashtable imageTable;
    private boolean zipped;
    private int version;

    /**
     * The zipped flag is not stored in the stream, so a reader must be built with the same setting
     * as the writer.
     */
    public RSDImages(boolean isZipped, int version)
    {
        this.zipped = isZipped;
        this.version = version;
    }

    public void save(DataOutputStream dop) throws VersionException
    {
        try
        {
            // save needs a table supplied through setSrc or load.
            if (imageTable == null)
                throw new VersionException(new Exception("image source not exist!!!"));

            dop.writeInt(imageTable.size());
            Enumeration keys = imageTable.keys();
            while (keys.hasMoreElements())
            {
                String name = (String) keys.nextElement();
                dop.writeUTF(name);

                List imageArray = (List) imageTable.get(name);
                Object img = imageArray.get(0);
                int type = ((Integer) imageArray.get(1)).intValue();
                if (img instanceof String)
                {
                    dop.writeBoolean(false);
                    dop.writeUTF((String) img);
                } else
                {
                    dop.writeBoolean(true);

                    // The type picks the encoder: type 3 yields PNG bytes, any other type the
                    // format of the second encoder.
                    byte[] image = encodeImage((Image) img, type);
                    if (zipped)
                    {
                        ByteArrayOutputStream baos = null;
                        baos = new ByteArrayOutputStream();

                        baos.write(image);
                        baos.close();
                        image = null;
                        // The length written next is the compressed length, which is exactly what
                        // load reads back before ungzipping.
                        image = ZipToolkit.GZip(baos.toByteArray());
                        dop.writeInt(image.length);
                        dop.write(image);
                    } else
                    {
                        dop.writeInt(image.length);
                        dop.write(image);
                    }

                }
                // The type follows every entry here, while load reads it only for versions from
                // 131329, so writer and reader must agree on the version.
                dop.writeInt(type);
            }

        } catch (Exception e)
        {
            throw new VersionException(e);
        }
    }

    public Object load(DataInput dis) throws VersionException
    {
        // Each load starts a new table, dropping whatever setSrc supplied.
        imageTable = new Hashtable();
        try
        {
            int count = dis.readInt();
            for (int i = 0; i < count; i++)
            {
                String key = dis.readUTF();
                List arrayList = new ArrayList(2);
                if (dis.readBoolean())
                {
                    int length = dis.readInt();
                    byte[] image = readBytes(dis, length);
                    Image img = null;
                    if (zipped)
                        img = readImage(ZipToolkit.UnGZip(image));
                    else
                        img = readImage(image);
                    // Waits on the decoded image before it is stored in the table.
                    ExportUtil.waitImage(img);

                    arrayList.add(0, img);
                } else
                {
                    arrayList.add(0, dis.readUTF());
                }
                // -100 is kept when no type is read, which happens below version 131329; manage
                // uses the same value when detection fails.
                int imageType = -100;

                if (version >= 131329)
                    imageType = dis.readInt();

                arrayList.add(1, new Integer(imageType));
                imageTable.put(key, arrayList);
            }

        } catch (Exception e)
        {
            throw new VersionException(e);
        }
        return imageTable;
    }

    public boolean manage() throws VersionException
    {
        // Returns false only when no table is held; otherwise path entries are resolved and true
        // is returned.
        if (imageTable != null)
        {
            Enumeration keys = imageTable.keys();
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                List imgArray = (List) imageTable.get(key);
                Object imgPath = imgArray.get(0);
                if (imgPath instanceof String)
                {
                    String path = (String) imgPath;
                    // An entry with an empty name is dropped from the table instead of being
                    // loaded.
                    if (!key.equals(""))
                    {
                        // If loading yields null, the entry is left as a path string with its old
                        // type.
                        imgPath = add((String) imgPath);
                        if (imgPath != null)
                        {
                            imgArray.set(0, imgPath);
                            int picType = -100;
                            try
                            {
                                // The type is detected from the original path, since imgPath now
                                // holds the image; an IOException leaves -100.
                                picType = detectPictureType(path);
                            }
                            catch (IOException e)
                            { }
                            imgArray.set(1, new Integer(picType));
                            continue;
                        }
                    }else
                    {
                        imageTable.remove(key);
                    }
                }
            }
            return true;
        } else
        {
            return false;
        }
    }

    private int detectPictureType(String fileName) throws IOException
    {
        // Reads up to the first 10 bytes of the file; a shorter read leaves the rest of the buffer
        // zero before detection.
        byte buf[] = new byte[10];
        FileInputStream fis = new FileInputStream(fileName);
        fis.read(buf);
        fis.close();
        return PictureFileFormatDetector.getPictureFileType(buf);
    }

    public void setSrc(Object imageSource)
    {
        this.imageTable = (Hashtable) imageSource;
    }

    public Object getSrc()
    {
        return imageTable;
    }

    private byte[] encodeImage(Image img, int type) throws IOException
    {
        if (type == 3)
        {
            return new ImageEncoder().renderImageToPNG(img);
        } else
        {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            com.mirevo.image.encoder.ImageEncoder ie = new com.mirevo.image.encoder.ImageEncoder();
            DataOutputStream dos = new DataOutputStream(bao);
            ie.encode(img, dos);
            return bao.toByteArray();
        }

    }

    private static byte[] readBytes(DataInput dis, int length) throws IOException
    {
        if (length < 0)
            throw new IOException("Invalid image length: " + length);
        // Reads in 8192-byte pieces so the buffer grows with data actually read instead of being
        // allocated up front from the declared length; e.g. 20000 bytes arrive as 8192, 8192 and
        // 3616, and readFully throws if the stream ends early.
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.min(length, chunk.length));
        int remaining = length;
        while (remaining > 0)
        {
            int n = Math.min(remaining, chunk.length);
            dis.readFully(chunk, 0, n);
            bytes.write(chunk, 0, n);
            remaining -= n;
        }
        return bytes.toByteArray();
    }

    private Image readImage(byte[] bufImg) throws IOException
    {
        // An empty array goes to the Toolkit; non-empty bytes go to ImageIO, which returns null
        // when no installed reader recognises them.
        if (bufImg.length == 0)
            return Toolkit.getDefaultToolkit().createImage(bufImg);
        else
            return ImageIO.read(new ByteArrayInputStream(bufImg));
    }

    private Image add(String key)
    {
        return ImageLoader.loadImage("", key);
    }

    public void clear()
    {
        if (imageTable != null)
        {
            imageTable.clear();
            imageTable = null;
        }
    }
}
