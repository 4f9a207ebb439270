/*
 * Static helpers used during export: resolving reference objects, ordering container children for
 * output, waiting for images to load, checking for a stop request, placing an image inside its
 * object, and copying result files. Both getContainerChildren overloads hand their lists to
 * reverseElements, which regroups children as header shapes, other objects in reverse order,
 * remaining shapes, then tables.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class ExportUtil {

  public static final int FORMAT_DEFAULT = 0;
  public static final int FORMAT_GIF = 1;
  public static final int FORMAT_JPEG = 2;

  public ExportUtil() {
  }

  /**
   * Follows a chain of references until it reaches an object whose type code is not 8192; an
   * object that is not a reference is returned as is.
   */
  public static JRObjectResult getRealObject(JRObjectResult refer) {
    JRObjectResult objResult = refer;
    int type = objResult.getObjectType();
    // follow references to the object they point at
    while (type == 8192) {
      objResult = ( (DSReference) objResult).getRefData();
      type = objResult.getObjectType();
    }
    return objResult;
  }

  /**
   * Lists with zero or one element come back unchanged, as do children of containers other than
   * subreports with type 45; only those subreports get reordered.
   */
  public static List getContainerChildren(DSContainer container){
    List result = container.getChildren();
    if(result == null || result.size() <= 1)
      return result;
    if(container instanceof DSSubReport && container.getObjectType() == 45){
      result = reverseElements(result);
    }
    return result;
  }
  /**
   * Page children are always reordered when there are two or more, into a new list.
   */
  public static List getContainerChildren(DSPage container){
    List result = container.getChildren();
    if(result == null || result.size() <= 1)
      return result;
    result = reverseElements(result);
    return result;
  }
  
  /**
   * Sorts items into four groups in one pass and joins them: shapes of type 22, then objects that
   * are neither shapes nor tables in reverse input order, then the other shapes, then tables, with
   * the shape and table groups keeping their input order. E.g. [A table, B, C shape of type 22, D]
   * gives [C, D, B, A]. The input list is not modified.
   */
  public static List reverseElements(List result) {
    List headerShapes = new ArrayList();
    List commonShapes = new ArrayList();
    List others = new ArrayList();
    List tables = new ArrayList();
    int size = result.size();
    for (int i = 0; i < size; i++) {
      Object obj = result.get(i);
      if (obj instanceof DSShape) {
        if (((JRObjectResult)obj).getObjectType() == 22) {
          headerShapes.add(obj);
        } else {
          commonShapes.add(obj);
        }
      }
      else if (obj instanceof DSTable) {
        tables.add(obj);
      }
      else {
        others.add(obj);
      }
    }
    List returnArray = new ArrayList();
    returnArray.addAll(headerShapes);
    for (int i = others.size() - 1; i >= 0; i--) {
      returnArray.add(others.get(i));
    }
    returnArray.addAll(commonShapes);
    returnArray.addAll(tables);
    return returnArray;
  }

  /**
   * Blocks until the image finishes loading, using a MediaTracker on a throwaway component; a null
   * image returns at once. If the wait is interrupted, the image is removed from the tracker and
   * the error is logged when level 2 errors are enabled.
   */
  public static void waitImage(Image img) {
		MediaTracker mt = new MediaTracker(new Component() {});
		if (img != null) {
			mt.addImage(img, 0);
			try {
				mt.waitForID(0);
				mt.removeImage(img, 0);
			} catch (InterruptedException ie) {
				mt.removeImage(null);
				if (JRLog.isError(2))
        	JRLog.error(2, 2401012, ie);
			}
		}
  }

  /**
   * Lets long export loops abort between steps once stopping has been requested.
   */
  public static void checkStop(Communicator communicator) throws JRStopEngineException {
    if (communicator.isBeStopping()) {
      throw new JRStopEngineException();
    }
  }

  /**
   *
   * @param result JRVisiableResult
   * @return  Rectangle, relative to this JRvisiableResult(x,y)
   */
  public static Rectangle getImagePos(JRVisiableResult result){
    // Charts and objects without a PictureName image yield an empty rectangle. Otherwise the
    // scaled image size is clipped to the object's size when Rotation is 0, or replaced by the
    // whole object size when rotated, then aligned within the object. Only the aligned top-left
    // point is returned, because Rectangle(Point) leaves width and height at 0.
    if(result instanceof DSChartPlatform)
      return new Rectangle(0,0,0,0);
    Image pic = CCUtil.getImagePropertyByName(result, "PictureName");
    if(pic == null)
      return new Rectangle(0,0,0,0);
    int rotation = CCUtil.getIntPropertyByName(result, "Rotation");
    int vAlign = CCUtil.getIntPropertyByName(result, "VerticalAlignment");
    int hAlign = CCUtil.getIntPropertyByName(result, "HorizontalAlignment");
    int scalingMode = CCUtil.getIntPropertyByName(result, "ScalingMode");
    float maxScalingRatio = CCUtil.getFloatPropertyByName(result, "MaxScalingRatio");
    int width = result.getWidth();
    int height = result.getHeight();
    ImageTool.getResolutionRatio(Unit.getResolution());
    int dstW, dstH;
    new Dimension(pic.getWidth(null),pic.getHeight(null));
    Dimension actualSize = ImageTool.getScalingSize(width, height, pic.getWidth(null), pic.getHeight(null), scalingMode, maxScalingRatio);
    int actHeight = actualSize.height;
    int actWidth = actualSize.width;

    // E.g. a 300x80 scaled image in a 200x100 object gives 200x80.
    if (rotation == 0) {
      //deal with actual size 
      if (actWidth > width) {
        dstW = width;	
      }else{
        dstW = actWidth;   
      }
      if (actHeight > height) {
        dstH = height;
      }else{
        dstH = actHeight;
      }
    } else {
      dstW = width;
      dstH = height;
    }
    int align=ImageTool.transAlignment(vAlign, hAlign);
    Point pos=ImageTool.getAlignPosition(new Dimension(width,height),new Dimension(dstW,dstH),align);

    return new Rectangle(pos);
  }


  /**
   *
   * @param originFileName String
   * @param destFileName String
   * @return long , the size of destinationFile
   * @throws IOException
   */
  public static long cloneRSTFile(String originFileName, String destFileName) throws IOException {
    long count=0;
    FileInputStream in = null;
    byte[] buf = new byte[1024];

    in = new FileInputStream(originFileName);
    // A destination name not ending in .rst or .temp gets .rst appended, e.g. out becomes out.rst.
    if (!(destFileName.endsWith(".rst") || destFileName.endsWith(".temp"))) {
      destFileName += ".rst";
    }
    FileOutputStream out = new FileOutputStream(destFileName);

    int len = 0;
    // Copies in 1024-byte blocks and adds up the bytes written, which is the return value.
    while ( (len = in.read(buf)) != -1) {
      out.write(buf, 0, len);
      count += len;
    }
    in.close();
    out.close();

    return count;
  }
}
