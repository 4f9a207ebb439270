/*
 * Loads AWT images from local paths, URLs and byte arrays, and keeps track of what type each
 * loaded image is. Each loader detects a type code and picks a decoder for it: ImageIO for 0 and
 * 3, BitmapReader for 1, and for any other code a Toolkit image that a MediaTracker waits on until
 * it finishes loading. Loaders pass back Object[]{Image, Integer type} pairs, and a valid result
 * has its type recorded in imageRefs under an image digest, which getImageType(Image) reads later.
 * saveChgByMapping writes path-keyed images into a zip bundle and loadChgByMapping decodes one
 * into mappingCache, with reference counts per base directory and per name; releaseChgByMapping
 * undoes one load. Instances resolve a single path against a base directory, try mappingCache
 * first, and then use the pluggable ImageCacher or a direct load.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ImageLoader {
   /**
    * Recognises a leading parent-directory step written with the platform separator, checked
    * alongside a literal "../".
    */
   static final String parentDirPrefix = ".." + File.separator;
   static final String fileSeparator = File.separator;
   public static final int LOADIMAGE_RETURN_VALUE_IMAGE = 0;
   public static final int LOADIMAGE_RETURN_VALUE_URL = 1;
   /**
    * Every MediaTracker registration takes its id from this shared counter. The counter is only
    * changed under the canvas lock and wraps to 0 at Integer.MAX_VALUE, so it never goes negative.
    */
   private static int imageIdCounter = 0;
   /**
    * The canvas is used three ways: as the ImageObserver for size checks, as the component each
    * MediaTracker is built on, and as the lock around imageIdCounter.
    */
   private static Canvas canvas = new Canvas();

   /**
    * Paths for which isFileFormat is true are resolved against baseDir; anything else is treated
    * as a URL. A width or height of -1 means the image is not yet usable, so such an image is
    * logged and null is returned. Unlike loadDirect, this does not record the type.
    */
   public static Image loadImage(String baseDir, String imagePath) {
      Image img;
      String s1;
      File f;
      if(isFileFormat(imagePath)) {
         s1 = getFilePath(baseDir, imagePath);
         f = new File(s1);
         img = (Image)loadImageFromFile(f, false)[0];
      } else {
         img = (Image)loadImageFromUrl(imagePath)[0];
      }

      if(img == null || img.getWidth(canvas) == -1 || img.getHeight(canvas) == -1) {
         JRLog.error(2, 2200013, new Object[]{baseDir, imagePath}, (Throwable)null);
         img = null;
      }

      return img;
   }

   /**
    * Turns a file-like path into an absolute one; URL-like paths and paths containing a colon come
    * back unchanged. Example: baseDir "/a/b" with "../img/x.png" takes the parent "/a" and gives
    * "/a/img/x.png". Only the first parent step is stripped.
    */
   public static String getFilePath(String baseDir, String imagePath) {
      String ret = "";
      if(!isFileFormat(imagePath)) {
         return imagePath;
      } else {
         File file = new File(baseDir);
         if(imagePath.indexOf(":") != -1) {
            return imagePath;
         } else if(imagePath.indexOf("../") == 0 || imagePath.indexOf(parentDirPrefix) == 0) {
            String rootDir = file.getParent();
            // Both recognised prefixes are three characters long, so "../".length() strips either
            // form.
            imagePath = imagePath.substring("../".length(), imagePath.length());
            ret = rootDir + File.separator + imagePath;
         } else if(imagePath.indexOf("/") == 0 || imagePath.indexOf(fileSeparator) == 0) {
            imagePath = imagePath.substring("/".length(), imagePath.length());
            // A leading separator means the path starts from the filesystem root that getRootPath
            // finds above baseDir. No separator is added between that root and the rest of the
            // path.
            ret = getRootPath(baseDir) + imagePath;
         } else {
            ret = baseDir + File.separator + imagePath;
         }

         // Going through File makes the result absolute even when baseDir was relative.
         file = new File(ret);
         ret = file.getAbsolutePath();
         return ret;
      }
   }

   public static boolean isFileFormat(String path) {
      if(path.trim().length() == 0) {
         return false;
      } else {
         boolean ret = (new File(path)).isFile();
         if(path.indexOf(":") == -1) {
            ret = true;
         } else if(path.indexOf(":") == 1) {
            ret = true;
         } else if(path.indexOf("root") == 0) {
            ret = true;
         } else if(path.indexOf("ROOT") == 0) {
            ret = true;
         }

         return ret;
      }
   }

   /**
    * Walks up the parent chain while both the current path and its parent exist, stopping at the
    * topmost existing ancestor. Example: an existing "/a/b" ends at "/". A path that does not
    * exist gives null.
    */
   public static String getRootPath(String path) {
      File f;
      for(f = new File(path); f.exists() && f.getParentFile() != null && f.getParentFile().exists(); f = f.getParentFile()) {
         ;
      }

      return f.exists()?f.getAbsolutePath():null;
   }

   /**
    * Decodes raw bytes. A usable image has its type recorded so getImageType(Image) can find it; a
    * decode failure or an image with -1 size gives null.
    */
   public static Image loadImage(byte[] bytes) {
      try {
         Object[] imgobj = decodeImageBytes(bytes);
         if(imgobj[0] != null && ((Image)imgobj[0]).getWidth(canvas) != -1 && ((Image)imgobj[0]).getHeight(canvas) != -1) {
            backupImageType((Image)imgobj[0], (Integer)imgobj[1]);
         } else {
            imgobj[0] = null;
            imgobj[1] = new Integer(-100);
         }

         return (Image)imgobj[0];
      } catch (IOException ex) {
         return null;
      }
   }

   /**
    * A malformed URL leaves u null, so the result is {null, -100}. Otherwise the type detected
    * from the URL string and its first bytes picks the decoder. The MediaTracker wait makes sure a
    * Toolkit image has finished loading before it is returned.
    */
   private static Object[] loadImageFromUrl(String path) {
      String url = path;
      URL u = null;
      Image img = null;
      int imgType = -100;

      try {
         u = new URL(url);
      } catch (MalformedURLException ex) {
         ;
      }

      if(u != null) {
         imgType = getImageType(url, u);
         MediaTracker tracker;
         int id;
         switch(imgType) {
         case 0:
         case 3:
            try {
               img = ImageIO.read(u);
            } catch (IOException ex) {
               ;
            }
            break;
         case 1:
            img = readBmpUrl(u);
            break;
         default:
            tracker = new MediaTracker(canvas);
            img = Toolkit.getDefaultToolkit().createImage(u);
            // The id is taken and advanced under the canvas lock because every loader in this
            // class shares the counter.
            synchronized(canvas) {
               id = imageIdCounter;
               if(imageIdCounter == Integer.MAX_VALUE) {
                  imageIdCounter = 0;
               } else {
                  ++imageIdCounter;
               }
            }

            tracker.addImage(img, id);

            try {
               // Blocks until the image has loaded or failed. An interrupt is swallowed, and a
               // partly loaded image then fails the callers' width and height checks.
               tracker.waitForID(id);
            } catch (InterruptedException ex) {
               ;
            } finally {
               // Deregisters in finally so the tracker drops the image whether or not the wait
               // completed.
               tracker.removeImage(img, id);
               tracker = null;
            }
         }
      }

      return new Object[]{img, new Integer(imgType)};
   }

   /**
    * Any IOException while opening or parsing gives null. Both streams are closed afterwards
    * either way.
    */
   private static Image loadBmpFile(File file) {
      Image img = null;
      DataInputStream dis = null;
      FileInputStream fis = null;

      try {
         fis = new FileInputStream(file);
         dis = new DataInputStream(fis);
         img = loadBmpStream(dis);
      } catch (IOException ex) {
         ;
      }

      try {
         if(fis != null) {
            fis.close();
            fis = null;
         }

         if(dis != null) {
            dis.close();
            dis = null;
         }
      } catch (IOException ex) {
         fis = null;
         dis = null;
      }

      return img;
   }

   /**
    * Any exception while opening or parsing the URL stream gives null. The stream is closed if it
    * was opened.
    */
   private static Image readBmpUrl(URL url) {
      Image img = null;
      DataInputStream dis = null;

      try {
         dis = new DataInputStream(url.openStream());
         img = loadBmpStream(dis);
      } catch (Exception ex) {
         ;
      }

      if(dis != null) {
         try {
            dis.close();
            dis = null;
         } catch (IOException ex) {
            dis = null;
         }
      }

      return img;
   }

   /**
    * When BitmapReader.loadFromBMP returns null, the result is null. Otherwise its memory image
    * source becomes a Toolkit image, which is tracked until fully loaded.
    */
   private static Image loadBmpStream(DataInputStream dis) {
      MediaTracker tracker = null;
      Image img = null;
      BitmapReader bmpReader = BitmapReader.loadFromBMP(dis);
      if(bmpReader != null) {
         ImageProducer image = bmpReader.getMemImgSrc();
         img = Toolkit.getDefaultToolkit().createImage(image);
         tracker = new MediaTracker(canvas);
         int id;
         synchronized(canvas) {
            id = imageIdCounter;
            if(imageIdCounter == Integer.MAX_VALUE) {
               imageIdCounter = 0;
            } else {
               ++imageIdCounter;
            }
         }

         tracker.addImage(img, id);

         try {
            tracker.waitForID(id);
         } catch (InterruptedException ex) {
            ;
         } finally {
            tracker.removeImage(img, id);
            tracker = null;
         }
      }

      return img;
   }

   /**
    * Loads through Toolkit from the absolute path and waits for the load to finish. When sleep is
    * set, the thread pauses a further 1 ms after the load completes.
    */
   private static Image loadAndTrack(File file, boolean sleep) {
      Image image = Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath());
      int id;
      synchronized(canvas) {
         id = imageIdCounter;
         if(imageIdCounter == Integer.MAX_VALUE) {
            imageIdCounter = 0;
         } else {
            ++imageIdCounter;
         }
      }

      MediaTracker tracker = new MediaTracker(canvas);
      tracker.addImage(image, id);

      try {
         tracker.waitForID(id);
         if(sleep) {
            try {
               Thread.sleep(1L);
            } catch (Exception ex) {
               ;
            }
         }
      } catch (InterruptedException ex) {
         ;
      } finally {
         tracker.removeImage(image, id);
         tracker = null;
      }

      return image;
   }

   /**
    * Anything that is not a regular file (missing or a directory) gives {null, -100}. The
    * removeIcon flag only reaches loadAndTrack, where it acts as the sleep switch.
    */
   protected static Object[] loadImageFromFile(File imgFile, boolean removeIcon) {
      Image img = null;
      int imgType = -100;
      if(imgFile.isFile()) {
         imgType = getImageType(imgFile);
         switch(imgType) {
         case 0:
         case 3:
            try {
               img = ImageIO.read(imgFile);
            } catch (IOException ex) {
               ;
            }
            break;
         case 1:
            img = loadBmpFile(imgFile);
            break;
         default:
            img = loadAndTrack(imgFile, removeIcon);
         }
      }

      return new Object[]{img, new Integer(imgType)};
   }

   /**
    * The extension gives a first guess: .jpg 0, .bmp 1, .gif 4, .png 3, anything else -100. The
    * first 10 bytes then go to PictureFileFormatDetector, and any result other than 2 or -100
    * replaces the guess. Example: "photo.jpg" whose header is detected as 3 ends up 3. If opening
    * or reading fails, the extension guess stands.
    */
   public static int getImageType(File imgFile) {
      String fName = imgFile.getName().toLowerCase();
      int imgType = -100;
      if(fName.endsWith(".jpg")) {
         imgType = 0;
      } else if(fName.endsWith(".bmp")) {
         imgType = 1;
      } else if(fName.endsWith(".gif")) {
         imgType = 4;
      } else if(fName.endsWith(".png")) {
         imgType = 3;
      }

      FileInputStream fis = null;
      byte[] sign = null;

      try {
         byte signLen = 10;
         sign = new byte[signLen];
         fis = new FileInputStream(imgFile);
         // A single read may fill fewer than 10 bytes; for a short file the tail of sign stays
         // zero.
         fis.read(sign);
         fis.close();
         fis = null;
         int t = PictureFileFormatDetector.getPictureFileType(sign);
         if(t != 2 && t != -100) {
            imgType = t;
         }
      } catch (Exception ex) {
         if(fis != null) {
            try {
               fis.close();
            } catch (Exception closeEx) {
               fis = null;
            }
         }
      }

      return imgType;
   }

   /**
    * Same rule as the File version, except the extension is taken from the whole URL string.
    * Sniffing the signature opens its own connection, separate from the one the decoder later
    * opens.
    */
   protected static int getImageType(String fName, URL url) {
      fName = fName.toLowerCase();
      int imgType = -100;
      if(fName.endsWith(".jpg")) {
         imgType = 0;
      } else if(fName.endsWith(".bmp")) {
         imgType = 1;
      } else if(fName.endsWith(".gif")) {
         imgType = 4;
      } else if(fName.endsWith(".png")) {
         imgType = 3;
      }

      InputStream is = null;

      try {
         byte[] sign = new byte[10];
         is = url.openStream();
         is.read(sign);
         is.close();
         int t = PictureFileFormatDetector.getPictureFileType(sign);
         if(t != 2 && t != -100) {
            imgType = t;
         }
      } catch (Exception ex) {
         ;
      }

      return imgType;
   }

   /**
    * The detector sees the whole byte array, and its result picks the decoder. An ImageIO failure
    * gives a null image. The declared IOException can only come from closing the BMP stream.
    */
   private static Object[] decodeImageBytes(byte[] bytes) throws IOException {
      int imgType = PictureFileFormatDetector.getPictureFileType(bytes);
      Image img = null;
      MediaTracker tracker;
      int id;
      switch(imgType) {
      case 0:
      case 3:
         try {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            img = ImageIO.read(in);
            in.close();
         } catch (IOException ex) {
            ;
         }
         break;
      case 1:
         ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
         DataInputStream dis = new DataInputStream(bis);
         img = loadBmpStream(dis);
         bis.close();
         break;
      default:
         tracker = new MediaTracker(canvas);
         img = Toolkit.getDefaultToolkit().createImage(bytes);
         synchronized(canvas) {
            id = imageIdCounter;
            if(imageIdCounter == Integer.MAX_VALUE) {
               imageIdCounter = 0;
            } else {
               ++imageIdCounter;
            }
         }

         tracker.addImage(img, id);

         try {
            tracker.waitForID(id);
         } catch (InterruptedException ex) {
            ;
         } finally {
            tracker.removeImage(img, id);
            tracker = null;
         }
      }

      return new Object[]{img, new Integer(imgType)};
   }

   /**
    * Writes a zip whose first entry, "IMGCHGBY_HEADER", holds the distinct file count followed by
    * a Hashtable from each requested name to an index. Entries "IMAGEDATA0" onward then hold the
    * raw file bytes in index order. Names that are not file-like or not existing files are left
    * out. Names that resolve to the same absolute path share one index: with baseDir "/base", both
    * "a.png" and "/base/a.png" map to 0 and the count is 1.
    */
   public static void saveChgByMapping(OutputStream out, String baseDir, List fileList) throws IOException {
      JRLog.trace(5, "Save changeByImageMapping by catalog : " + baseDir + ", fileList:" + fileList);
      if(baseDir == null) {
         // With a null baseDir, relative names are joined to a bare separator.
         baseDir = "";
      }

      if(fileList == null) {
         fileList = new Vector();
      }

      List origin = new Vector(fileList.size());
      Map mapping = new Hashtable(fileList.size());

      int order;
      for(int header = 0; header < fileList.size(); ++header) {
         // baos holds the name as written, which becomes the mapping key; oos holds its resolved
         // absolute path, which is what deduplication compares.
         String baos = (String)fileList.get(header);
         if(isFileFormat(baos)) {
            String oos = getFilePath(baseDir, baos);
            if((new File(oos)).exists() && (new File(oos)).isFile()) {
               order = origin.indexOf(oos);
               if(order >= 0) {
                  mapping.put(baos, new Integer(order));
               } else {
                  mapping.put(baos, new Integer(origin.size()));
                  origin.add(oos);
               }
            }
         }
      }

      byte[] headerBytes = null;
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      ObjectOutputStream objOut = new ObjectOutputStream(bytesOut);
      // The count is written before the mapping; loadChgByMapping reads them back in that order.
      objOut.writeInt(origin.size());
      objOut.writeObject(mapping);
      objOut.flush();
      objOut.close();
      headerBytes = bytesOut.toByteArray();
      // finish() ends the zip without closing the caller's stream.
      ZipOutputStream zipOut = new ZipOutputStream(out);
      zipOut.putNextEntry(new ZipEntry("IMGCHGBY_HEADER"));
      zipOut.write(headerBytes);
      zipOut.flush();
      zipOut.closeEntry();

      for(order = 0; order < origin.size(); ++order) {
         String imgPath = (String)origin.get(order);
         zipOut.putNextEntry(new ZipEntry("IMAGEDATA" + order));

         try {
            // A file that fails to read still gets its entry, possibly empty, so entry positions
            // keep matching the indices.
            writeFileToZip(zipOut, new File(imgPath));
         } catch (IOException ex) {
            ;
         }

         zipOut.flush();
         zipOut.closeEntry();
      }

      zipOut.finish();
   }

   /**
    * Copies the file in 1024-byte chunks and closes the input in finally.
    */
   private static void writeFileToZip(ZipOutputStream zos, File f) throws IOException {
      FileInputStream fis = new FileInputStream(f);
      try {
         byte[] buffer = new byte[1024];

         int bytesRead;
         while((bytesRead = fis.read(buffer)) > 0) {
            zos.write(buffer, 0, bytesRead);
            zos.flush();
         }
      } finally {
         fis.close();
      }

   }

   /**
    * Reads the current zip entry to its end, where read returns -1, and returns all of its bytes.
    */
   private static byte[] readZipEntryBytes(ZipInputStream zis) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];

      int bytesRead;
      while((bytesRead = zis.read(buffer, 0, 1024)) >= 0) {
         baos.write(buffer, 0, bytesRead);
      }

      baos.flush();
      return baos.toByteArray();
   }

   /**
    * Holds two kinds of entries. A baseDir key maps to Object[]{Vector of names loaded for it,
    * Integer load count}. A mapping name maps to Vector{Image, Integer type, Integer reference
    * count}.
    */
   private static Hashtable mappingCache = new Hashtable();

   /**
    * The stream resolves only Hashtable, Integer, Number and String. Any other class named in the
    * stream makes readObject throw InvalidClassException.
    */
   private static ObjectInputStream createMappingInputStream(InputStream in) throws IOException {
      return new ObjectInputStream(in) {
         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            String name = desc.getName();
            if(!name.equals("java.util.Hashtable") && !name.equals("java.lang.Integer") && !name.equals("java.lang.Number") && !name.equals("java.lang.String")) {
               throw new InvalidClassException(name, "Unexpected class in image mapping");
            }

            return super.resolveClass(desc);
         }
      };
   }

   /**
    * Reads a bundle written by saveChgByMapping; null arguments throw IllegalArgumentException. A
    * first entry other than IMGCHGBY_HEADER throws UnsupportedOperationException. Image entries
    * are decoded in order, the baseDir load count is created at 1 or incremented, and each name
    * whose image has a valid size is stored with a reference count. The method shares the class
    * lock with releaseChgByMapping.
    */
   public static synchronized void loadChgByMapping(InputStream in, String baseDir) throws IOException {
      if(in != null && baseDir != null) {
         JRLog.trace(5, "Load changeByImageMapping of " + baseDir);
         ZipInputStream zis = new ZipInputStream(in);
         ZipEntry entry = zis.getNextEntry();
         if(entry.getName().equals("FILEHEADER")) {
            throw new UnsupportedOperationException("Can not open inner-test rsd/rst structure.");
         } else if(!entry.getName().equals("IMGCHGBY_HEADER")) {
            throw new UnsupportedOperationException("Read ImageCaher error.");
         } else {
            byte[] header = readZipEntryBytes(zis);
            ByteArrayInputStream bais = new ByteArrayInputStream(header);
            ObjectInputStream ois = createMappingInputStream(bais);
            int count = ois.readInt();

            Map mapping;
            try {
               mapping = (Map)ois.readObject();
            } catch (Exception ex) {
               // If the mapping cannot be read, including a class rejected by the filter, an empty
               // table is used. The images are still decoded but no name is registered.
               mapping = new Hashtable();
            }

            ois.close();
            bais.close();
            // A count of zero returns before any baseDir entry is created or incremented.
            if(count == 0) {
               return;
            } else {
               Vector imgs = new Vector(count);

               for(int i = 0; i < count; ++i) {
                  // Entries are consumed by position: the i-th following entry is taken as image
                  // i, and entry names are not checked.
                  zis.getNextEntry();

                  try {
                     imgs.add(decodeImageBytes(readZipEntryBytes(zis)));
                  } catch (IOException ex) {
                     // An undecodable entry gets a placeholder so the entries after it keep their
                     // indices.
                     imgs.add(new Object[]{null, new Integer(-100)});
                  }
               }

               Object[] headerInfo = (Object[])mappingCache.get(baseDir);
               if(headerInfo == null) {
                  headerInfo = new Object[]{new Vector(), new Integer(1)};
                  mappingCache.put(baseDir, headerInfo);
               } else {
                  headerInfo[1] = new Integer(((Integer)headerInfo[1]).intValue() + 1);
               }

               for(Object obj : mapping.entrySet()) {
                  Map.Entry entry1 = (Map.Entry)obj;
                  String mappingName = (String)entry1.getKey();
                  Object[] imgEntry = (Object[])imgs.get(((Integer)entry1.getValue()).intValue());
                  if(imgEntry[0] != null && ((Image)imgEntry[0]).getWidth(null) != -1 && ((Image)imgEntry[0]).getHeight(null) != -1) {
                     // A name's reference count rises only the first time a given baseDir lists
                     // it. Example: "a.png" loaded from A gives 1, loaded from B gives 2, and A
                     // again replaces the image but leaves the count at 2.
                     boolean isNewName = !((Vector)headerInfo[0]).contains(mappingName);
                     if(isNewName) {
                        ((Vector)headerInfo[0]).add(mappingName);
                     }

                     Vector objs = (Vector)mappingCache.get(mappingName);
                     int imgCount;
                     if(objs == null) {
                        objs = new Vector();
                        objs.add(imgEntry[0]);
                        objs.add(imgEntry[1]);
                        objs.add(new Integer(1));
                     } else {
                        imgCount = ((Integer)objs.get(2)).intValue();
                        // A fresh Vector is built so the cached image is always the one from the
                        // latest load.
                        objs = new Vector();
                        objs.add(imgEntry[0]);
                        objs.add(imgEntry[1]);
                        objs.add(new Integer(isNewName ? imgCount + 1 : imgCount));
                     }

                     mappingCache.put(mappingName, objs);
                  }
               }

            }
         }
      } else {
         throw new IllegalArgumentException("Error parameter inputted");
      }
   }

   /**
    * Undoes one load of baseDir; a baseDir that was never loaded is ignored. A load count above 1
    * is just decremented. At exactly 1 the baseDir entry is removed and each of its names loses
    * one reference, being removed at 1. Example: "a.png" held by A and B: releasing A leaves it at
    * 1, and releasing B removes it.
    */
   public static synchronized void releaseChgByMapping(String baseDir) throws IOException {
      if(baseDir == null) {
         throw new IllegalArgumentException("Error parameter inputted");
      } else {
         JRLog.trace(5, "release changeByImageMapping of " + baseDir);
         Object[] headerInfo = (Object[])mappingCache.get(baseDir);
         if(headerInfo == null) {
            return;
         } else {
            int count = ((Integer)headerInfo[1]).intValue();
            if(count == 1) {
               Vector mapping = (Vector)headerInfo[0];
               mappingCache.remove(baseDir);

               for(int i = 0; i < mapping.size(); ++i) {
                  Vector imgInfo = (Vector)mappingCache.get(mapping.get(i));
                  int imgCount = ((Integer)imgInfo.get(2)).intValue();
                  if(imgCount == 1) {
                     mappingCache.remove(mapping.get(i));
                  } else {
                     // The count at index 2 is replaced in place, keeping the image and type at
                     // indexes 0 and 1.
                     imgInfo.remove(2);
                     imgInfo.add(2, new Integer(imgCount - 1));
                  }
               }
            } else {
               headerInfo[1] = new Integer(count - 1);
            }

         }
      }
   }

   /**
    * The digest generated for an image is the key into imageRefs, whose values are
    * Object[]{Integer type, Integer extra-reference count}.
    */
   private static MessageDigestMaker digestMaker = new MessageDigestMaker();
   private static Hashtable imageRefs = new Hashtable();
   /**
    * Directory used to resolve imagePath; never null after construction.
    */
   private String baseDir;
   private String imagePath;
   /**
    * Set only when the constructor is given an existing file; it then takes the place of baseDir
    * as the cacher key.
    */
   private String cacheKey;
   protected static ImageCacher cacher = null;

   static {
      // The default cacher starts enabled with a size limit of 10485760 (10 × 1024 × 1024).
      cacher = new ImageCacherImpl();
      cacher.setEnableStatus(true);
      cacher.setCacheSize(10485760L);
   }

   /**
    * Returns -100 for null. An enabled cacher is asked first, and its answer is used unless it is
    * -100. Otherwise imageRefs is consulted, and each lookup consumes one record. Example: an
    * image recorded twice holds count 1; the first lookup leaves 0, the second removes the entry,
    * and a third returns -100.
    */
   public static int getImageType(Image img) {
      if(img == null) {
         return -100;
      } else if(cacher != null && cacher.isEnable()) {
         int type = cacher.getCachedImageType(img);
         if(type != -100) {
            return type;
         }
      }

      Integer digest = digestMaker.generate(img);
      synchronized(imageRefs) {
         Object[] content = (Object[])imageRefs.get(digest);
         if(content == null) {
            return -100;
         } else {
            Integer count = (Integer)content[1];
            Integer type = (Integer)content[0];
            if(count.intValue() == 0) {
               imageRefs.remove(digest);
            } else {
               imageRefs.put(digest, new Object[]{type, new Integer(count.intValue() - 1)});
            }

            return type.intValue();
         }
      }
   }

   /**
    * The first record for a digest stores count 0 and each later one adds 1. The latest type
    * overwrites any earlier one. Shares the imageRefs lock with getImageType.
    */
   public static void backupImageType(Image img, Integer imgType) {
      Integer digest = digestMaker.generate(img);
      Object[] value = null;
      synchronized(imageRefs) {
         Object[] content = (Object[])imageRefs.get(digest);
         if(content == null) {
            value = new Object[]{imgType, new Integer(0)};
         } else {
            int count = ((Integer)content[1]).intValue();
            value = new Object[]{imgType, new Integer(count + 1)};
         }

         imageRefs.put(digest, value);
      }
   }

   /**
    * Empties the current cacher before replacing it. Passing null makes loadFromCacher fall back
    * to loadDirect.
    */
   public static void setImageCacher(ImageCacher cacher) {
      if(ImageLoader.cacher != null) {
         ImageLoader.cacher.removeAllImages();
      }

      ImageLoader.cacher = cacher;
   }

   /**
    * An existing file splits into its parent as baseDir and its full path as cacheKey; an existing
    * directory is used as it is. A missing path is never a directory, so it takes the parent, or
    * "" when there is none. Example: an existing "/docs/r.rpt" gives baseDir "/docs".
    */
   public ImageLoader(String imgBaseDir, String imagePath) {
      this.imagePath = imagePath;
      File bd = new File(imgBaseDir);
      if(bd.exists()) {
         if(bd.isFile()) {
            cacheKey = imgBaseDir;
            baseDir = bd.getParent();
         } else {
            baseDir = imgBaseDir;
         }
      } else {
         this.baseDir = bd.isDirectory()?imgBaseDir:bd.getParent();
         if(this.baseDir == null) {
            this.baseDir = "";
         }
      }

   }

   /**
    * Bypasses the cacher. loadDirect never returns null, so indexing its result is always valid.
    */
   public Image loadNoCache() {
      Object[] objs = this.loadFromBackup(false);
      if(objs == null) {
         objs = this.loadDirect(false);
      }

      return (Image)objs[0];
   }

   /**
    * Falls back to the cacher only when mappingCache has nothing for this path. A hit with an
    * unusable image comes back as null without trying the cacher.
    */
   public Image loadImage() {
      Object[] imgobj = this.loadFromBackup(false);
      if(imgobj == null) {
         imgobj = this.loadFromCacher(false);
      }

      return imgobj == null?null:(Image)imgobj[0];
   }

   /**
    * Only file-like paths are looked up, keyed by imagePath exactly as given, not resolved. An
    * empty cache or a missing key returns null so the caller falls back. isStrict only suppresses
    * the error log.
    */
   private Object[] loadFromBackup(boolean isStrict) {
      if(mappingCache.size() == 0) {
         return null;
      } else if(isFileFormat(this.imagePath)) {
         Vector mapped = (Vector)mappingCache.get(this.imagePath);
         if(mapped == null) {
            return null;
         }
         // Copies into a fresh array so the failure branch below never changes the cached Vector.
         Object[] imgobj = new Object[]{mapped.get(0), mapped.get(1)};
         if(imgobj[0] != null && ((Image)imgobj[0]).getWidth(canvas) != -1 && ((Image)imgobj[0]).getHeight(canvas) != -1) {
            backupImageType((Image)imgobj[0], (Integer)imgobj[1]);
         } else {
            imgobj[0] = null;
            imgobj[1] = new Integer(-100);
            if(!isStrict) {
               JRLog.error(2, 2200013, new Object[]{this.baseDir, this.imagePath}, (Throwable)null);
            }
         }

         return imgobj;
      } else {
         return null;
      }
   }

   /**
    * Loads from disk or URL with no cache. Valid images have their type recorded; failures come
    * back as {null, -100} and are logged unless isStrict.
    */
   private Object[] loadDirect(boolean isStrict) {
      Object[] imgobj;
      String imgPath;
      File imgFile;
      if(isFileFormat(this.imagePath)) {
         imgPath = getFilePath(this.baseDir, this.imagePath);
         imgFile = new File(imgPath);
         imgobj = loadImageFromFile(imgFile, false);
      } else {
         imgobj = loadImageFromUrl(this.imagePath);
      }

      if(imgobj[0] != null && ((Image)imgobj[0]).getWidth(canvas) != -1 && ((Image)imgobj[0]).getHeight(canvas) != -1) {
         backupImageType((Image)imgobj[0], (Integer)imgobj[1]);
      } else {
         imgobj[0] = null;
         imgobj[1] = new Integer(-100);
         if(!isStrict) {
            JRLog.error(2, 2200013, new Object[]{this.baseDir, this.imagePath}, (Throwable)null);
         }
      }

      return imgobj;
   }

   /**
    * File paths go through cacher.loadAnImage, keyed by cacheKey when set and by baseDir
    * otherwise, and are not recorded here; getImageType asks the cacher for those first. URL paths
    * load directly and are recorded.
    */
   private Object[] loadFromCacher(boolean isStrict) {
      if(cacher != null && cacher.isEnable()) {
         Object[] imgObjs = null;
         File imgFile;
         String imgPath;
         if(isFileFormat(this.imagePath)) {
            imgPath = getFilePath(this.baseDir, this.imagePath);
            imgFile = new File(imgPath);
            if(this.cacheKey != null) {
               imgObjs = cacher.loadAnImage(this.cacheKey, imgFile);
            } else {
               imgObjs = cacher.loadAnImage(this.baseDir, imgFile);
            }

            if(imgObjs[0] == null || ((Image)imgObjs[0]).getWidth(canvas) == -1 || ((Image)imgObjs[0]).getHeight(canvas) == -1) {
               imgObjs[0] = null;
               imgObjs[1] = new Integer(-100);
               if(!isStrict) {
                  JRLog.error(2, 2200013, new Object[]{this.baseDir, this.imagePath}, (Throwable)null);
               }
            }
         } else {
            imgObjs = loadImageFromUrl(this.imagePath);
            if(imgObjs[0] != null && ((Image)imgObjs[0]).getWidth(canvas) != -1 && ((Image)imgObjs[0]).getHeight(canvas) != -1) {
               backupImageType((Image)imgObjs[0], (Integer)imgObjs[1]);
            } else {
               imgObjs[0] = null;
               imgObjs[1] = new Integer(-100);
               if(!isStrict) {
                  JRLog.error(2, 2200013, new Object[]{this.baseDir, this.imagePath}, (Throwable)null);
               }
            }
         }

         return imgObjs;
      } else {
         return this.loadDirect(isStrict);
      }
   }

   /**
    * Same lookup order as loadImage, but returns the {Image, Integer type} pair instead of only
    * the image.
    */
   public Object[] loadImageDesc() {
      Object[] imgobj = this.loadFromBackup(false);
      if(imgobj != null) {
         return imgobj;
      } else {
         return this.loadFromCacher(false);
      }
   }

}
