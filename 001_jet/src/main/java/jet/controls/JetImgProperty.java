/*
 * Holds an image property whose string value names an image file or URL. getObject resolves that
 * name to an Image through ImageLoader, first taking a base path from the owning report or from
 * the report panel's data source, and records the loaded image's type code. An image can also be
 * embedded: toString then appends a marker and the Base64 bytes of the encoded image after the
 * name, and setValue splits such a string back into name and image. Static helpers turn paths into
 * relative form and encode images to byte arrays.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import jet.ReportEnv;
import jet.convert.ImgInfo;
import jet.export.util.ImageEncoder;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReport;
import jet.util.BitmapReader;
import jet.util.ImageLoader;
import jet.util.TempFile;

import org.apache.commons.codec.binary.Base64;

public class JetImgProperty extends JetString implements JetResourceable, ImgInfo
{

    static final String parentDirPrefix = ".." + File.separator;
    static final String fileSeparator = File.separator;
    /**
     * When set, this image is returned by getObject and getResource ahead of any file.
     */
    private Image embeddedImage = null;
    int resourceID = -1;
    /**
     * Holds the resolved path or URL of the last load; set(String) resets it to null so the next
     * getObject works it out again.
     */
    String location;
    /**
     * Shared observer for width and height queries and for creating offscreen images.
     */
    private static Canvas canvas = new Canvas();
    private String resourcePath = "";
    private String universeFileName = "";
    /**
     * -100 means no type is known yet, and getImageType then triggers a load.
     */
    private int imageType = -100;

    public JetImgProperty()
    {
    }

    public JetImgProperty(JetObject target, String name)
    {
        super(target, name);
        value = "";
    }

    @Override
    public int getResourceID()
    {
        return resourceID;
    }

    @Override
    public void setResourceID(int id)
    {
        resourceID = id;
    }

    @Override
    public String getLocalPath()
    {
        return location;
    }

    @Override
    public void setLocalPath(String path)
    {
        set(path);
    }

    @Override
    public String getURL()
    {
        return location;
    }

    @Override
    public void setURL(String url)
    {
        location = url;
    }

    @Override
    public void set(String value)
    {
        super.set(value);
        location = null;
    }

    public void setPath(String path)
    {
        resourcePath = path;
        // Clearing universeFileName makes getObject resolve files against this path rather than
        // against a universe file.
        universeFileName = null;
    }

    @Override
    public String getPath()
    {
        if(resourcePath == null || resourcePath.length() == 0)
        {
            JetRptReport report = JetRptReport.getReport(owner);
            if(report instanceof JetRptReport)
            {
                resourcePath = report.getResourcePath();
                if(report.getUniverse() != null)
                    universeFileName = report.getUniverse().getFullFileName();
                else
                    universeFileName = null;
            }else
            {
                JetObject root = JetRptReport.getRoot(owner);
                if(root instanceof JetRptReportPanel)
                {
                    JetRptDataSource source = ((JetRptReportPanel)root).getDataSource();
                    if(source != null)
                    {
                        resourcePath = source.getUniversePath();
                        if(source.getUniverse() != null)
                            universeFileName = source.getUniverse().getFullFileName();
                        else
                            universeFileName = null;
                    }
                }
            }
        }
        return resourcePath;
    }

    public void setEmbedImage(Image image)
    {
        embeddedImage = image;
    }

    public void setEmbedImageType(int type)
    {
        imageType = type;
    }

    public boolean isImageEmbed()
    {
        return embeddedImage != null;
    }

    @Override
    public Object getResource(String filePath)
    {
        if(embeddedImage != null)
            return embeddedImage;
        String fileName = get();
        if(fileName == null || fileName.trim().length() == 0)
        {
            imageType = -100;
            return null;
        }
        if(ImageLoader.isFileFormat(fileName))
        {
            location = ImageLoader.getFilePath(filePath, fileName);
            resourcePath = filePath;
        } else
        {
            location = fileName;
        }
        ImageLoader loader = new ImageLoader(filePath, fileName);
        Object imgDesc[] = loader.loadImageDesc();
        imageType = ((Integer)imgDesc[1]).intValue();
        return (Image)imgDesc[0];
    }

    /**
     * Calls getObject only for its side effect of setting imageType.
     */
    public int getImageType()
    {
        if(imageType == -100)
            getObject();
        return imageType;
    }

    @Override
    public Object getResource()
    {
        return getObject();
    }

    @Override
    public Object getObject()
    {
        if(embeddedImage != null)
            return embeddedImage;
        if(value instanceof Image)
            return super.getObject();
        if(isChangeByOther())
            return super.getObject();
        if(location == null)
            location = get();
        if(location == null)
            return null;
        resourcePath = getPath();
        if(universeFileName == null)
            return getResource(resourcePath);
        else
            return getResource(universeFileName);
    }

    @Override
    public byte[] getGifBytes()
        throws IOException
    {
        if(location == null)
            return null;
        boolean needRemove = false;
        java.io.File f = new File(location);
        needRemove = !f.exists();
        if(needRemove)
        {
            String name = toSafeFileName(location);
            Image img = (Image)getObject();
            f = (new TempFile(ReportEnv.temporaryPath, name)).createTempFile();
            GIF gifEncoder = new GIF(false);
            gifEncoder.setDimensions(img.getWidth(canvas), img.getHeight(canvas));
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
            try
            {
                gifEncoder.encode(img, dos);
            }
            finally
            {
                dos.close();
            }
        }
        FileInputStream fis = new FileInputStream(f);
        byte data[] = new byte[fis.available()];
        fis.read(data);
        fis.close();
        if(needRemove)
            f.delete();
        return data;
    }

    /**
     * Flattens a path into one file name; on Windows, C:\img\a.gif becomes C__img_a.gif.
     */
    private String toSafeFileName(String inName)
    {
        inName = inName.replace(File.separatorChar, '_');
        inName = inName.replace(':', '_');
        return inName;
    }

    /**
     * set clears location, so location is assigned after it. The image is drawn onto a
     * canvas-created offscreen image of the same size, and the source is flushed.
     */
    public void setImage(String fileName, Image image)
    {
        set(fileName);
        location = fileName;
        int width = image.getWidth(canvas);
        int height = image.getHeight(canvas);
        Image newImg = canvas.createImage(width, height);
        Graphics g = newImg.getGraphics();
        g.setClip(0, 0, width, height);
        g.drawImage(image, 0, 0, canvas);
        g.dispose();
        image.flush();
        image = newImg;
    }

    private static boolean isFileFormat(String imgPath)
    {
        return ImageLoader.isFileFormat(imgPath);
    }

    /**
     * Non-file names are opened as URLs, and file names are resolved against the given universe
     * path. When ImageIcon reports a dimension of -1 because it could not decode the data, the BMP
     * reader is tried on the same source.
     */
    public ImageIcon getImageIcon(String parentUniversePath)
        throws MalformedURLException, IOException
    {
        ImageIcon image = null;
        if(!isFileFormat(get()))
        {
            URL url = new URL(get());
            image = new ImageIcon(url);
            if(image.getIconWidth() == -1 || image.getIconHeight() == -1)
            {
                BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(url.openStream()));
                if(bmpReader != null)
                    image.setImage(Toolkit.getDefaultToolkit().createImage(bmpReader.getMemImgSrc()));
            }
        } else
        {
            String imgPath = getFilePath(parentUniversePath);
            image = new ImageIcon(imgPath);
            if(image.getIconWidth() == -1 || image.getIconHeight() == -1)
            {
                BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new FileInputStream(imgPath)));
                if(bmpReader != null)
                    image.setImage(Toolkit.getDefaultToolkit().createImage(bmpReader.getMemImgSrc()));
            }
        }
        return image;
    }

    public String getFilePath(String parentUniversePath)
    {
        return getFilePath(parentUniversePath, get());
    }

    public static String getFilePath(String parentUniversePath, String fileName)
    {
        return ImageLoader.getFilePath(parentUniversePath, fileName);
    }

    /**
     * Non-file names pass through unchanged, and a file on another root gives an empty string. For
     * universe /r/u, /r/u/img/a.gif gives img/a.gif and /r/x.gif gives ../x.gif; anything else
     * gets / plus the text two characters past the first colon, so C:\d\a.gif becomes /d/a.gif.
     */
    public static String createRelativePath(String universePath, String filePath)
    {
        if(!isFileFormat(filePath))
            return filePath;
        if(!getRootPath(universePath).equals(getRootPath(filePath)))
            return "";
        File universeFile = new File(universePath);
        String universeFileParent = universeFile.getParent();
        String relativePath = null;
        if(filePath.indexOf(universePath) == 0)
            relativePath = filePath.substring(universePath.length() + 1, filePath.length());
        else
        if(filePath.indexOf(universeFileParent) == 0)
            relativePath = "../" + filePath.substring(universeFileParent.length() + 1, filePath.length());
        else
            relativePath = "/" + filePath.substring(filePath.indexOf(":") + 2, filePath.length());

        // Where the separator is not /, every separator is rewritten to /, so img\a.gif becomes
        // img/a.gif.
        if(!File.separator.equals("/"))
        {
            String newPath = "";
            int index;
            while((index = relativePath.indexOf(File.separatorChar)) != -1)
            {
                newPath = (newPath + relativePath.substring(0, index)) + "/";
                relativePath = relativePath.substring(index + 1);
            }
            newPath += relativePath;
            relativePath = newPath;
        }
        return relativePath;
    }

    public static String getRootPath(String path)
    {
        return ImageLoader.getRootPath(path);
    }

    public static byte[] imageToByte(Image image, int imgTypes)
    {
        try
        {
            if(image != null)
            {
                ImageEncoder encoder = new ImageEncoder();
                switch(imgTypes)
                {
                case 0:
                case 1:
                    return encoder.renderImageToJpeg(image);

                case 4:
                    return encoder.renderImageToGif(image);

                case 3:
                    return encoder.renderImageToPNG(image);

                case 2:
                default:
                    return imageToByte(image);
                }
            } else
            {
                return new byte[0];
            }
        }
        catch(Exception e)
        {
            return new byte[0];
        }
    }

    /**
     * Writes with the first registered ImageIO JPEG writer. An image that is not a BufferedImage
     * is first drawn onto a new BufferedImage of the same size. A non-positive width or height
     * yields an empty array; write errors are logged, and whatever bytes were written are
     * returned.
     */
    public static byte[] imageToByte(Image image)
    {
        Iterator iter = ImageIO.getImageWritersByMIMEType("image/jpeg");
        ImageWriter writer = null;
        if(iter.hasNext())
            writer = (ImageWriter)iter.next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = null;
        byte ret[] = new byte[0];
        try
        {
            ios = ImageIO.createImageOutputStream(out);
        }
        catch(IOException e)
        {
            JRLog.error(2, 2200004, e);
        }
        if(ios != null)
        {
            writer.setOutput(ios);
            BufferedImage bi = null;
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            if(width <= 0 || height <= 0)
            {
                closeStream(ios);
                return ret;
            }
            if(image instanceof BufferedImage)
            {
                bi = (BufferedImage)image;
            } else
            {
                bi = new BufferedImage(width, height, 1);
                Graphics big = bi.createGraphics();
                big.drawImage(image, 0, 0, null);
            }
            try
            {
                writer.write(new IIOImage(bi, null, null));
            }
            catch(IOException e)
            {
                JRLog.error(2, 2200004, e);
            }
            writer.dispose();
            closeStream(ios);
            ret = out.toByteArray();
        }
        return ret;
    }

    private static void closeStream(ImageOutputStream ios)
    {
        try
        {
            ios.close();
        }
        catch(IOException e)
        {
            JRLog.error(2, 2200004, e);
        }
    }

    @Override
    public String getInspValue()
    {
        return super.get();
    }

    @Override
    public String toString()
    {
        if(embeddedImage != null)
        {
            byte ret[] = imageToByte(embeddedImage, imageType);
            return super.get() + "EMBED\007" + new String(Base64.encodeBase64(ret));
        } else
        {
            return super.toString();
        }
    }

    @Override
    void setValue(String value)
    {
        // The marker counts at any position, including 0 when the name is empty.
        if(value != null && value.indexOf("EMBED\007") >= 0)
        {
            // Text before the marker becomes the name, and text after it is Base64-decoded and
            // loaded as the embedded image, so logo.png followed by the marker and data yields the
            // name logo.png.
            int index = value.indexOf("EMBED\007");
            super.setValue(value.substring(0, index));
            embeddedImage = ImageLoader.loadImage(Base64.decodeBase64(value.substring(index + "EMBED\007".length()).getBytes()));
        } else
        {
            super.setValue(value);
        }
    }
}
