/*
 * Encodes AWT images into GIF, JPEG or PNG bytes held in memory. The JPEG and PNG paths wrap the
 * image in an ImageGrabber, process it and convert it to a BufferedImage before writing.
 * encoderImage uses JPEG at the given quality when that quality is between 0 and 1. Otherwise it
 * uses PNG for images with alpha and JPEG at the default quality for opaque ones. JPEG writing
 * tries ImageIO first, then the JPEG codec classes when ImageIO produced no bytes, then
 * JpegEncoder if an exception occurs.
 */
package jet.export.util;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.util.JpegEncoder;

public class ImageEncoder {

  public static final int ENCODE_ERR = -1;
  public static final int ENCODE_GIF = 1;
  public static final int ENCODE_JPEG = 2;

  public static final int ENCODE_LOSTFRAMES = 4;
  public static final float DEFAULTQUALITY = 0.75f;

  public ImageEncoder() {
  }

  /**
   * E.g. quality 0.5 gives JPEG, while quality 2 gives PNG for an image with transparency, since
   * JPEG carries no alpha.
   */
  public byte[] encoderImage(Image image,float quality) throws IOException{
    byte[] result = null;

		ImageGrabber grab=new ImageGrabber(image);
    if(0<=quality && quality<=1){
      // encode jpeg
      result = Compress(grab,quality);
    }
    else{ // if not provided compression parameter
      grab.processImage();
      if(grab.hasAlpha()){ // if has transparency just encode it to png
        result = encodePng(grab);
      }
      else{ // if hasn't transparency encode jpeg with quality parameter -1
        result = Compress(grab,-1);
      }
    }
    return result;
  }

  /**
   * Collects frames from the image into a vector with the frame grabber, then writes them all as
   * GIF into a byte buffer.
   */
  public byte[] renderImageToGif(Image image) throws IOException {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteOut);

    Vector v=new Vector();
    ImageFrameGrabber grabber=new ImageFrameGrabber();

    grabber.startGrab(image,v);
    GIFEncoder.encode(out,v);

    byte[] gifData = byteOut.toByteArray();
    return gifData;
  }


  /**
   * processImage runs before convertToBufferedImage, as in encodePng; here the conversion gets
   * false, while the PNG path passes the grabber's alpha state.
   */
  private byte[] Compress(ImageGrabber grabber, float quality) throws IOException {
    byte[] result = null;
    grabber.processImage();
    result = encodeJpeg(grabber.convertToBufferedImage(false),quality);

    return result;
  }

  /**
   * Quality -1 lies outside 0 to 1, so the writers keep their default quality.
   */
  public byte[] renderImageToJpeg(Image image) throws IOException {
    return Compress(new ImageGrabber(image),-1);
  }

  public byte[] renderImageToJpeg(Image image,float quality) throws IOException {
    return Compress(new ImageGrabber(image),quality);
  }

  private byte[] encodeJpeg(BufferedImage img, float quality)throws IOException{
    byte[] result = null;
    boolean execWr=false;
    ByteArrayOutputStream out=new ByteArrayOutputStream();
    try{
        ImageOutputStream ios=ImageIO.createImageOutputStream(out);
          ImageWriter iw=null;
          try{
          Iterator iter = ImageIO.getImageWritersByFormatName("JPG");
          if (iter.hasNext()) iw = (ImageWriter) iter.next();

          iw.setOutput(ios);

          // Explicit mode is needed for setCompressionQuality to apply; a quality outside 0 to 1
          // leaves the writer's default.
          ImageWriteParam iwp=new JPEGImageWriteParam(Locale.getDefault());
          iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          if(quality>=0 && quality<=1)iwp.setCompressionQuality(quality);
          iw.write(null,new IIOImage(img,null,null) , iwp);
          }finally{
            if(iw!=null)iw.dispose();
            if(ios!=null)ios.close();
          }
          execWr=true;
          result = out.toByteArray();
          out.close();

          // Output counts as written only when ImageIO produced at least one byte.
          if(result == null ||result.length==0)execWr=false;
      // fall back to the JPEG codec when ImageIO produced no data
      if(!execWr){
        JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam  para=enc.getDefaultJPEGEncodeParam(img);
        // Only a quality from 0 to 1 reaches setQuality here.
        if(quality>=0 && quality<=1) para.setQuality(quality,false);
        enc.encode(img);
        result = out.toByteArray();
        out.close();
      }
    }catch (Exception ex) {
      // Any exception from the steps above, including a missing JPG writer, lands here; the
      // quality is scaled to a percentage, e.g. 0.75 gives 75 and -1 gives -100.
      JpegEncoder enc=new JpegEncoder(img,(int)(quality*100),out);
       enc.Compress();
       result=out.toByteArray();
    }
    return result;
  }


  /**
   * Asks for an image with alpha when the grabber reports one, so transparent pixels are kept in
   * the PNG output.
   */
  private byte[] encodePng(ImageGrabber grabber) throws IOException {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    byte[] result = null;

    grabber.processImage();
    ImageIO.write(grabber.convertToBufferedImage(grabber.hasAlpha()),"PNG",byteOut);
    result = byteOut.toByteArray();
    byteOut.close();

    return result;
  }

  public byte[] renderImageToPNG(Image image) throws IOException {
    return encodePng(new ImageGrabber(image));
  }
}
