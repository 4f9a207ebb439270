/*
 * Renders a report map's areas as black outlines on a white image, and encodes AWT images into
 * JPEG, PNG or GIF bytes. Both createMapImage variants size a BufferedImage from the map's actual
 * width and height converted to pixels. They read each area's comma-separated coords and draw type
 * 3 as a polygon, type 2 as a circle and type 1 as a rectangle. One variant writes a .jpg file and
 * records its name on the map; the other returns JPEG bytes. Image encoding runs through
 * ImageGrabber, then encodeJpeg or encodePng. encodeJpeg tries ImageIO first, then JPEGCodec when
 * ImageIO produced no bytes, then JpegEncoder on any exception.
 */
package com.mirevo.dataservice.map;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.export.util.ImageGrabber;
import jet.log.JRLogger;
import jet.report.JetRptArea;
import jet.report.JetRptMap;
import jet.util.JpegEncoder;

public class MapTools {

    private static JRLogger logger = JRLogger.getLogger(MapTools.class.getName());

    /**
     * Error
     */
    public static final int ENCODE_ERR = -1;
    /**
     * Gif type
     */
    public static final int ENCODE_GIF = 1;
    /**
     * Jpeg type
     */
    public static final int ENCODE_JPEG = 2;

    /**
     * Encode with lost image frames
     */
    public static final int ENCODE_LOSTFRAMES = 4;

    /**
     * The default quality for Jpeg export
     */
    public static final float DEFAULTQUALITY = 0.75f;

    /**
     * Draws the map's areas into a jpg file named after the map and stores
     * the file name as the map's source.
     *
     * @param map   JetRptMap
     * @param masic path prefix the file name is appended to
     * @throws IOException
     */
    public static void createMapImage(JetRptMap map, String masic) throws IOException {
        Graphics2D g2 = null;
        boolean mkdirs = true;

        File dirFile = null;

        String fileName = map.name.get() + ".jpg";

        // The path is masic and the file name joined with no separator added, so masic must end
        // with one when it names a directory; an existing file is deleted and recreated before
        // ImageIO overwrites it.
        dirFile = new File(masic + fileName);

        if (dirFile.exists()) {
            dirFile.delete();
            dirFile.createNewFile();
        }


        // The map size and every coordinate below are in report units and go through
        // Unit.convertUnitToPixel before drawing.
        int x = Unit.convertUnitToPixel(map.getActualWidth());
        int y = Unit.convertUnitToPixel(map.getActualHeight());
        JetRptArea[] areas = map.getAreas();


        // TYPE_3BYTE_BGR has no alpha channel, which suits the JPEG written at the end; clearRect
        // with the white background fills the whole image before outlines are drawn in black.
        BufferedImage bi = new BufferedImage(x, y,
                BufferedImage.TYPE_3BYTE_BGR);
        g2 = (Graphics2D) bi.getGraphics();
        g2.setBackground(Color.white);
        g2.clearRect(0, 0, x, y);

        g2.setPaint(Color.black);

        for (int i = 0; i < areas.length; i++) {
            JetRptArea area = areas[i];
            int type = area.type.intValue();

            // Coords are not checked for null or empty here: an empty string gives empty lists,
            // after which a circle or rectangle area throws IndexOutOfBoundsException on get(0).
            String coords = area.coords.get();
            StringTokenizer st = new StringTokenizer(coords, ",");

            ArrayList x_coors = new ArrayList();
            ArrayList y_coors = new ArrayList();
            // Circles keep all tokens in x_coors as centre x, centre y and radius; every other
            // type reads tokens in x,y pairs, so an odd token count makes nextToken throw
            // NoSuchElementException, and a non-numeric token throws NumberFormatException.
            if (area.type.intValue() == 2) {

                while (st.hasMoreElements()) {
                    x_coors.add(new Integer(st.nextToken()));
                }
            } else {
                while (st.hasMoreElements()) {
                    x_coors.add(new Integer(st.nextToken()));
                    y_coors.add(new Integer(st.nextToken()));
                }
            }


            // The j-th x and y values become the j-th vertex, e.g. "0,0,10,0,10,10" gives a
            // three-vertex outline that drawPolygon closes back to the first point.
            if (area.type.intValue() == 3) { //polygon

                int[] xpoints = new int[x_coors.size()];
                int[] ypoints = new int[y_coors.size()];

                for (int j = 0; j < xpoints.length; j++) {

                    xpoints[j] = Unit.convertUnitToPixel(((Integer) x_coors
                            .get(j)).intValue());
                    ypoints[j] = Unit.convertUnitToPixel(((Integer) y_coors
                            .get(j)).intValue());
                }
                g2.drawPolygon(new Polygon(xpoints, ypoints, xpoints.length));
            } else if (area.type.intValue() == 2) { //circle

                int circle_x = Unit.convertUnitToPixel(((Integer) x_coors
                        .get(0)).intValue());
                int circle_y = Unit.convertUnitToPixel(((Integer) x_coors
                        .get(1)).intValue());
                int circle_r = Unit.convertUnitToPixel(((Integer) x_coors
                        .get(2)).intValue());

                // The converted values are the centre and the radius, e.g. "10,20,5" gives a 10 by
                // 10 oval centred on (10,20) in units.
                g2.drawOval(circle_x - circle_r, circle_y - circle_r, 2 * circle_r, 2 * circle_r);
            } else if (type == 1) {

                // Rectangle coords are read as two x,y pairs: the first pair is the top-left
                // corner and the second pair is passed as width and height, e.g. "5,5,20,10" draws
                // a 20 by 10 box at (5,5). A type other than 1, 2 or 3 is parsed but draws
                // nothing.
                g2.drawRect(
                        Unit.convertUnitToPixel(((Integer) x_coors.get(0))
                                .intValue()),
                        Unit.convertUnitToPixel(((Integer) y_coors.get(0))
                                .intValue()),
                        Unit.convertUnitToPixel(((Integer) x_coors.get(1))
                                .intValue()),
                        Unit.convertUnitToPixel(((Integer) y_coors.get(1))
                                .intValue()));
            }
        }
        // The file is written before map.src is set, so an IOException from the write leaves src
        // unchanged.
        ImageIO.write(bi, "jpg", dirFile);

        bi.flush();
        map.src.set(fileName);
    }

    /**
     * Splits coords on commas into a two-element Vector holding the first and second lists. For
     * type 1 or 2 every token goes to the first list and the second stays empty; otherwise tokens
     * alternate x then y, so an odd count throws NoSuchElementException.
     */
    private static Vector parseCoordinates(String coords, int type) {
        StringTokenizer st = new StringTokenizer(coords, ",");

        ArrayList x_coors = new ArrayList();
        ArrayList y_coors = new ArrayList();

        if (type == 2 || type == 1) {
            while (st.hasMoreElements()) {
                x_coors.add(new Integer(st.nextToken()));
            }
        } else {
            while (st.hasMoreElements()) {
                x_coors.add(new Integer(st.nextToken()));
                y_coors.add(new Integer(st.nextToken()));
            }
        }

        Vector coordinates = new Vector(2);

        coordinates.add(x_coors);
        coordinates.add(y_coors);

        return coordinates;
    }

    /**
     * Draws the same kinds of outlines as the file-writing variant but returns them as JPEG bytes,
     * writing no file and leaving map.src untouched.
     */
    public static byte[] createMapImage(JetRptMap map) throws IOException {
        Graphics2D g2 = null;

        int x = Unit.convertUnitToPixel(map.getActualWidth());
        int y = Unit.convertUnitToPixel(map.getActualHeight());
        JetRptArea[] areas = map.getAreas();


        BufferedImage bi = new BufferedImage(x, y,
                BufferedImage.TYPE_3BYTE_BGR);
        g2 = (Graphics2D) bi.getGraphics();
        g2.setBackground(Color.white);
        g2.clearRect(0, 0, x, y);

        g2.setPaint(Color.black);

        for (int i = 0; i < areas.length; i++) {
            JetRptArea area = areas[i];
            int type = area.type.intValue();
            String coords = area.coords.get();

            // Areas with null or empty coords are skipped here rather than reaching the parser.
            if (coords == null || coords.length() == 0)
                continue;

            // parseCoordinates runs once per list, so each area's string is tokenized twice.
            ArrayList x_coors = (ArrayList) parseCoordinates(coords, type)
                    .get(0);
            ArrayList y_coors = (ArrayList) parseCoordinates(coords, type)
                    .get(1);

            if (area.type.intValue() == 3) { //polygon

                int[] xpoints = new int[x_coors.size()];
                int[] ypoints = new int[y_coors.size()];

                for (int j = 0; j < xpoints.length; j++) {

                    xpoints[j] = Unit.convertUnitToPixel(((Integer) x_coors
                            .get(j)).intValue());
                    ypoints[j] = Unit.convertUnitToPixel(((Integer) y_coors
                            .get(j)).intValue());
                }
                g2.drawPolygon(new Polygon(xpoints, ypoints, xpoints.length));
            } else if (area.type.intValue() == 2) { //circle

                int circle_x = Unit.convertUnitToPixel(((Integer) x_coors
                        .get(0)).intValue());
                int circle_y = Unit.convertUnitToPixel(((Integer) x_coors
                        .get(1)).intValue());
                int circle_r = Unit.convertUnitToPixel(((Integer) x_coors
                        .get(2)).intValue());

                g2.drawOval(circle_x - circle_r, circle_y - circle_r, 2 * circle_r, 2 * circle_r);
            } else if (type == 1) {

                // Here all four rectangle tokens sit in x_coors and are passed in order as x, y,
                // width and height, e.g. "5,5,20,10" draws a 20 by 10 box at (5,5) in units.
                g2.drawRect(
                        Unit.convertUnitToPixel(((Integer) x_coors.get(0))
                                .intValue()),
                        Unit.convertUnitToPixel(((Integer) x_coors.get(1))
                                .intValue()),
                        Unit.convertUnitToPixel(((Integer) x_coors.get(2))
                                .intValue()),
                        Unit.convertUnitToPixel(((Integer) x_coors.get(3))
                                .intValue()));
            }

        }

        // The BufferedImage goes through ImageGrabber like any other Image with quality -1, so the
        // ImageIO writer keeps its default compression quality.
        byte[] imgBytes = renderImageToJpeg(bi);

        return imgBytes;

    }

    /**
     * A quality in [0, 1] always yields JPEG at that quality. Outside that range the image is
     * inspected first: with alpha it becomes PNG, without alpha JPEG at the writer's default
     * quality; e.g. quality -1 on an image with transparency returns PNG bytes.
     */
    public static byte[] encoderImage(Image lang_img, float quality)
            throws IOException {
        byte[] result = null;
        ImageGrabber converter = null;

        converter = new ImageGrabber(lang_img);

        if (0.0f <= quality && quality <= 1.0f) {
            result = encodeWithQuality(converter, quality);
        } else {
            converter.processImage();
            if (converter.hasAlpha()) {
                result = encodePng(converter);
            } else {
                result = encodeWithQuality(converter, -1);
            }
        }

        return result;
    }

    /**
     * ImageFrameGrabber collects the image's frames into the Vector, and GIFEncoder writes them
     * through a DataOutputStream into an in-memory buffer whose bytes are returned.
     */
    public static byte[] renderImageToGif(Image lang_img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);

        Vector frames = new Vector();
        (new ImageFrameGrabber()).startGrab(lang_img, frames);
        GIFEncoder.encode(dataOut, frames);

        return out.toByteArray();
    }

    /**
     * Pulls the pixels through ImageGrabber and converts them with false where encodePng passes
     * hasAlpha(), then hands the image to encodeJpeg with quality unchanged.
     */
    private static byte[] encodeWithQuality(ImageGrabber converter,
                                            float quality) throws IOException {
        converter.processImage();
        BufferedImage bufferedImage = converter.convertToBufferedImage(false);
        return encodeJpeg(bufferedImage, quality);

    }

    /**
     * Quality -1 falls outside [0, 1], so no explicit quality is set on the ImageIO path.
     */
    public static byte[] renderImageToJpeg(Image image) throws IOException {
        return encodeWithQuality(new ImageGrabber(image), -1);
    }

    public static byte[] renderImageToJpeg(Image lang_img, float quality)
            throws IOException {
        return encodeWithQuality(new ImageGrabber(lang_img), quality);
    }

    /**
     * Three encoders are tried in order: the first ImageIO writer registered for "JPG", then
     * JPEGCodec if that produced zero bytes, then JpegEncoder if anything threw.
     */
    private static byte[] encodeJpeg(BufferedImage bufferedImage, float quality)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            ImageOutputStream imgStream = ImageIO.createImageOutputStream(out);
            ImageWriter writer = null;
            Iterator iter = ImageIO.getImageWritersByFormatName("JPG");

            if (iter.hasNext()) {
                writer = (ImageWriter) iter.next();
            }

            writer.setOutput(imgStream);
            ImageWriteParam iwParam = new JPEGImageWriteParam(Locale
                    .getDefault());

            // MODE_EXPLICIT must be set before setCompressionQuality may be called; with quality
            // outside [0, 1] the mode is set but the quality stays at the param's default.
            iwParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            if (quality >= 0 && quality <= 1) {
                iwParam.setCompressionQuality(quality);
            }
            writer.write(null, new IIOImage(bufferedImage, null, null), iwParam);
            writer.dispose();
            imgStream.close();

            byte[] result = out.toByteArray();
            out.close();

            // An empty result means ImageIO wrote nothing, so the same image is encoded again with
            // JPEGCodec into out.
            if (result == null || result.length == 0) {
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                JPEGEncodeParam enParam = encoder
                        .getDefaultJPEGEncodeParam(bufferedImage);

                if (quality >= 0 || quality <= 1) {
                    enParam.setQuality(quality, false);
                }
                encoder.encode(bufferedImage);

                result = out.toByteArray();
                out.close();

                return result;
            } else {

                return result;
            }
        } catch (Exception e) {
            // Any failure above ends in JpegEncoder at quality*100; e.g. 0.75 gives 75 and -1
            // gives -100. Bytes already written to out are discarded first.
            out.reset();
            JpegEncoder jpegEncoder = new JpegEncoder(bufferedImage,
                    (int) (quality * 100), out);
            jpegEncoder.Compress();
            return out.toByteArray();
        }

    }

    /**
     * Keeps an alpha channel only when the grabbed image has one, because convertToBufferedImage
     * receives hasAlpha(); ImageIO's PNG writer then produces the bytes.
     */
    private static byte[] encodePng(ImageGrabber converter) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage bufferedImage = null;

        converter.processImage();

        bufferedImage = converter.convertToBufferedImage(converter
                .hasAlpha());
        ImageIO.write(bufferedImage, "PNG", out);

        byte[] result = out.toByteArray();
        out.close();

        return result;
    }

    /**
     * Always PNG regardless of alpha, unlike encoderImage, which picks PNG only for an
     * out-of-range quality combined with an image that has alpha.
     */
    public static byte[] renderImageToPNG(Image image) throws IOException {
        return encodePng(new ImageGrabber(image));
    }

}
