/*
 * Reads and writes report map definitions as XML, either as a whole map or as a bare list of areas
 * plus the map's width and height. Save paths turn report objects into info objects through the
 * MapLogic from ObjectLogicFactory. They then take or compute a size, wrap everything in a MapInfo
 * and hand it to FormatInfoToXML. Load paths reverse this through XMLToFormatInfo. On loading
 * areas, each non-default area that has no texts gets a name label and optional database-field
 * labels, placed from the shape's centroid, which is found with a polygon-centroid formula and an
 * even-odd inside test.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.export.xml.FormatInfoToXML;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToFormatInfo;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * A tool to load/save map.
 */

public class MapUtil {
  /**
   * Their values 0, 1 and 2 match the slots of the Object[] returned by the three-argument load
   * methods: area list, width, height.
   */
  public static final int AREA_IMPORT_LIST = 0;
  public static final int AREA_IMPORT_MAXWIDTH = 1;
  public static final int AREA_IMPORT_MAXHEIGHT = 2;

  /**
   * Writes <code>jet.report.JetRptMap</code> to xml file
   * @param map The map to be written.
   * @param file destination file.
   * @return false if the map loads from database, true otherwise
   * @exception WriteFailureException if save operation failed.
   */
  public static boolean saveMapObjToXML(JetRptMap map, File file)
  throws WriteFailureException, LoadXSDException{
    // The map is first turned into a MapInfo by the map logic, so the FromDatabase check in
    // saveMapInfosToXML decides the result.
    return saveMapInfosToXML(ObjectLogicFactory.getMapLogic().getMapInfo(map),
                            file);

  }
  /**
   * Doesn't save default area.
   * @param list <code>jet.report.JetRptArea</code>
   * @param file destination file.
   * @return always true
   */
  public static boolean saveAreaObjsToXML(List list, File file)
  throws WriteFailureException, LoadXSDException{
    // Passing true drops default areas before the width and height are worked out from the rest.
    MapUtil.saveAreaObjsToXML(list, true, file);
    return true;
  }

  /**
   * Read <code>jet.report.JetRptMap</code> from file.
   */
  public static JetRptMap loadMapObjFromXML(File file)
  throws ReadFailureException, LoadXSDException{
    // The cast fails with ClassCastException if the file holds some other format info than a map.
    MapInfo mapInfo = (MapInfo)new XMLToFormatInfo().loadFrom(file.getAbsolutePath());
    return ObjectLogicFactory.getMapLogic().createMapObject(mapInfo);
  }

  /**
   * Read <code>List</code> from file,
   * it's a list of <code>jet.report.JetRptArea</code>
   */
  public static List loadAreaObjsFromXML(File file)
  throws ReadFailureException, LoadXSDException{
    // With addDefault false and no id names, no default area is inserted and generated labels get
    // no database-field texts; the width and height in slots 1 and 2 are dropped.
    List ret = (List)MapUtil.loadAreaObjsFromXML(file, false, null)[0];
    return ret;
  }

  /**
   * Reserved.
   */
  public static List LoadAreaObjsFromSHP() throws IOException{
    // Always throws UnsupportedOperationException, an unchecked exception, not the declared
    // IOException.
    throw new UnsupportedOperationException("Right now");
  }

  /**
   * Writes <code>MapInfo</code> to xml file
   * @param info The map info to be written.
   * @param file destination file.
   * @return false if the map loads from database, true otherwise
   * @exception WriteFailureException if save operation failed.
   */
  public static boolean saveMapInfosToXML(MapInfo info, File file)
  throws WriteFailureException, LoadXSDException{
    FormatInfoToXML converter = new FormatInfoToXML();

    //info's JetRptMap obj is from database,we can't write it to local file.
    if( Boolean.valueOf(info.getPropertyVal("FromDatabase")).booleanValue() ){
      return false;
    }

    converter.storeTo(info, file.getAbsolutePath());
    return true;
  }
  /**
   * Doesn't save default area.
   * @param list <code>AreaInfo</code>
   * @param file destination file.
   * @return always true
   */
  public static boolean saveAreaInfosToXML(List list, File file)
  throws WriteFailureException, LoadXSDException{
    // Passing true leaves default areas out of the file.
    MapUtil.saveAreaInfosToXML(list, true, file);
    return true;
  }

  /**
   * Read <code>MapInfo</code> from file.
   */
  public static MapInfo loadMapInfosFromXML(File file)
  throws ReadFailureException, LoadXSDException{
    MapInfo mapInfo = (MapInfo)new XMLToFormatInfo().loadFrom(file.getAbsolutePath());

    return mapInfo;
  }
  /**
   * Read <code>List</code> from file,
   * it's a list of <code>AreaInfo</code>
   */
  public static List loadAreaInfosFromXML(File file)
  throws ReadFailureException, LoadXSDException{
    // Same as loadAreaObjsFromXML(File), but the list keeps AreaInfo objects instead of turning
    // them into JetRptArea objects.
    List ret = (List)MapUtil.loadAreaInfosFromXML(file, false, null)[0];
    return ret;
  }

  /**
   * Reserved.
   */
  public static List LoadAreaInfosFromSHP() throws IOException{
    throw new UnsupportedOperationException("Right now");
  }

  /**
   * Each JetRptArea is converted to its AreaInfo, and default areas are filtered out when
   * notDefault is true.
   */
  public static void saveAreaObjsToXML(List list, boolean notDefault, File file)
  throws WriteFailureException, LoadXSDException{
    List areaInfos = new Vector(list.size());
    AreaInfo info;

    MapLogic mapLogic = ObjectLogicFactory.getMapLogic();

    for(int i=0;i<list.size();i++){
      info = mapLogic.getAreaInfo((JetRptArea)list.get(i));

      if( !notDefault || !info.isDefaultArea() ){
        areaInfos.add(info);
      }
    }
    // The list is already filtered, so it is passed on with false, and the size is measured from
    // it.
    saveAreaInfosToXML(areaInfos, false, file);
  }

  public static void saveAreaInfosToXML(List list, boolean notDefault, File file)
  throws WriteFailureException, LoadXSDException{
    int size = list.size();
    AreaInfo info;
    // Starts at zero, so an empty list, or one holding only default or database areas, is saved
    // with a size of 0 by 0.
    int[] maxExtent = new int[]{0, 0,};
    int[] extent;

    // Both branches skip default areas when measuring, so notDefault only matters in the overload
    // called at the end, where it decides which areas are written. Example: a rectangle
    // "10,20,30,40" and a circle "50,50,10" give extents {40,60} and {60,60}, so the saved size is
    // 60 by 60.
    if( notDefault ){
      for(int i=0;i<size;i++){
        info = (AreaInfo)list.get(i);
        if( !info.isDefaultArea() ){
          extent = areaExtent(info);

          if( extent[0] > maxExtent[0] ) maxExtent[0] = extent[0];
          if( extent[1] > maxExtent[1] ) maxExtent[1] = extent[1];
        }
      }
    }else{
      for(int i=0;i<size;i++){
        info = (AreaInfo)list.get(i);
        if( !info.isDefaultArea() ){
          extent = areaExtent(info);

          if( extent[0] > maxExtent[0] ) maxExtent[0] = extent[0];
          if( extent[1] > maxExtent[1] ) maxExtent[1] = extent[1];
        }
      }
    }

    MapUtil.saveAreaInfosToXML(list, notDefault, maxExtent[0], maxExtent[1], file);
  }

  /**
   * Like the three-argument overload, but it keeps the caller's width and height instead of
   * measuring the areas.
   */
  public static void saveAreaObjsToXML(List list, boolean notDefault, int actualWidth, int actualHeight, File file)
  throws WriteFailureException, LoadXSDException{
    List areaInfos = new Vector(list.size());
    AreaInfo info;

    MapLogic mapLogic = ObjectLogicFactory.getMapLogic();

    for(int i=0;i<list.size();i++){
      info = mapLogic.getAreaInfo((JetRptArea)list.get(i));

      if( !notDefault || !info.isDefaultArea() ){
        areaInfos.add(info);
      }
    }

    MapUtil.saveAreaInfosToXML(areaInfos, false, actualWidth, actualHeight, file);
  }

  public static void saveAreaInfosToXML(List list, boolean notDefault, int actualWidth, int actualHeight, File file)
  throws WriteFailureException, LoadXSDException{
    List areaInfos = null;
    // With notDefault false every area is written, default ones included, from a copy of the list.
    if( !notDefault )
      areaInfos = new Vector(list);
    else{
      int size = list.size();
      AreaInfo info;

      areaInfos = new Vector(size);

      for(int i=0;i<size;i++){
        info = (AreaInfo)list.get(i);
        if( !info.isDefaultArea() ){
        areaInfos.add(info);
        }
      }
    }

    // A new MapInfo is used, so only the size and the areas reach the file.
    MapInfo mapInfo = new MapInfo();
    mapInfo.setActualSize(actualWidth, actualHeight);
    mapInfo.resetAreaInfos(areaInfos);
    new FormatInfoToXML().storeTo(mapInfo, file.getAbsolutePath());
  }


  /**
   * @return Object[]{list<AreaInfo> areas,
   *                  Integer actualWidth,
   *                  Integer actualHeight}
   */
  public static Object[] loadAreaInfosFromXML(File file, boolean addDefault, List idNames)
  throws ReadFailureException, LoadXSDException{
    // Each loaded area is marked UseDefault false and, when it has no texts, gets generated
    // labels.
    MapInfo mapInfo = (MapInfo)new XMLToFormatInfo().loadFrom(file.getAbsolutePath());
    List areaInfos = mapInfo.getAreaInfos();
    int mark = 0;

    AreaInfo areaInfo;
    for(int i=0;i<areaInfos.size();i++){
      areaInfo = (AreaInfo)areaInfos.get(i);

      areaInfo.setProperty("UseDefault", "false", false);
      MapUtil.correctEmptyAreaInfo(areaInfo, idNames);
      //mark turns 1 once a default area has been found
      mark = (mark==0 && !areaInfo.isDefaultArea()) ? 0 : 1;
    }

    // Example: areas [rect, poly] with addDefault true become [default, rect, poly]; if any
    // default area is already there, nothing is added.
    if( addDefault && mark==0 ){
      areaInfos.add(0, new AreaInfo(AreaInfo.AREATYPE_DEFAULT, null));
    }

    // getActualSize gives the width at index 0 and the height at index 1, which are boxed into
    // slots 1 and 2.
    int actSize[] = mapInfo.getActualSize();
    Object ret[] = new Object[3];
    ret[0] = areaInfos;
    ret[1] =  new Integer(actSize[0]);
    ret[2] =  new Integer(actSize[1]);

    return ret;
  }

  public static Object[] loadAreaObjsFromXML(File file, boolean addDefault, List idNames)
  throws ReadFailureException, LoadXSDException{
    // The AreaInfo list is replaced in place, so slot 0 of the returned array holds JetRptArea
    // objects while slots 1 and 2 keep the size.
    Object[] objs = MapUtil.loadAreaInfosFromXML(file, addDefault, idNames);

    List areaInfos = (List)objs[0];
    MapLogic mapLogic = ObjectLogicFactory.getMapLogic();

    for(int i=0;i<areaInfos.size();i++){
      areaInfos.set(i, mapLogic.createAreaObject((AreaInfo)areaInfos.get(i)));
    }
    return objs;
  }

  private static int[] areaExtent(AreaInfo areaInfo){
    // Returns the right and bottom edges of the shape, the width and height a map needs to hold
    // it; default and database areas contribute {0, 0}.
    if( !areaInfo.isDefaultArea() && !areaInfo.isFromDataBase() ){
      int[] coords = AreaInfo.parseAreaShapeCoordinate(areaInfo.getCoordinates());

      switch(areaInfo.getAreaType()){
      case 1: // rectangle: x, y, width, height
        return new int[]{coords[0] + coords[2], coords[1] + coords[3],};
      case 2: // circle: x, y, radius
        return new int[]{coords[0] + coords[2], coords[1] + coords[2],};
      case 3: // polygon: x1, y1, x2, y2, ...
        int maxWidth = 0, maxHeight = 0;

        // Coordinates are read in x,y pairs, and the polygon extent is the largest x and the
        // largest y over all vertices, e.g. "0,0,30,5,10,40" gives {30, 40}.
        for(int i=0;i<coords.length;i+=2){
          if( maxWidth < coords[i] ) maxWidth = coords[i];
          if( maxHeight < coords[i+1] ) maxHeight = coords[i+1];
        }

        return new int[]{maxWidth, maxHeight,};
      }
      // Any area type other than 1, 2 or 3 ends here.
      throw new IllegalArgumentException();
    }else
    return new int[]{0, 0,};
  }

  /**
   * @return 0: area is default,
   * -1: area already has texts,
   * otherwise the number of texts added.
   */
  public static final int correctEmptyAreaObj(JetRptArea areaObj, List idNames){
    // Follows the same rules as correctEmptyAreaInfo, but the texts are built as report objects
    // and added to the area through BasicComponentLogic, and the count is the number of texts
    // added.
    if( areaObj.isDefaultTypeArea() ) return 0;

    JetRptAreaDBText[] dbText = areaObj.getAllAreaDBTexts();
    JetRptAreaText text = areaObj.getAreaText();

    // An area with a name text or any database text is left unchanged.
    if( dbText.length > 0 || text != null ) return -1;

    BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
    SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
    JetRptAreaText areaText;

    // When the coordinates are changed by another object, the labels are not placed from the
    // shape: the name text and each database text get location 0,0, size 6000 by 1037, and -1
    // attach and move points.
    if( areaObj.coords.isChangeByOther() ){
      componentLogic.add(areaObj, simpleLogic.createAreaText(
                          MapUtil.createAreaTextInfo(320, areaObj.name.get(),
                                                     areaObj.name.isChangeByOther(), 0, 0, 6000, 1037, -1, -1, -1, -1)));

      if( idNames!=null ){
        for(int i=0;i<idNames.size();i++){
          componentLogic.add(areaObj, simpleLogic.createAreaDBText(
                      MapUtil.createAreaTextInfo(321, (String)idNames.get(i),
                                                 false, 0, 0, 6000, 1037, -1, -1, -1, -1)));
        }
      }

      // Example: two id names give 1 + 2 = 3 texts.
      return 1 + (idNames!=null ? idNames.size() : 0);
    }else{
      int areaType = areaObj.type.intValue();
      int[] coords = areaObj.parseShapeInUnit();

      // areaCentroid returns x, y and an inside flag; the attach point is the centroid if it lies
      // inside the shape, otherwise the shape vertex closest to it.
      double[] centroid = MapUtil.areaCentroid( areaType, coords);
      int attachX, attachY;
      if( centroid[2] > 0 ){
        attachX = (int)centroid[0]; attachY = (int)centroid[1];
      }else{
        double minDis = Double.MAX_VALUE, dis;
        double[] nearest = new double[2];
        double[] point;

        // One x,y pair is read per pass; on ties the first nearest vertex is kept, because only a
        // strictly smaller distance replaces it.
        for(int i=0;i<coords.length;){
          point = new double[]{coords[i++], coords[i++],};

          if( (dis = MapUtil.distance(point, centroid)) < minDis ){
            minDis = dis;
            nearest = point;
          }
        }

        attachX = (int)nearest[0]; attachY = (int)nearest[1];
      }

      areaObj.forbidenEditOnProps();
      int textWidth = -1;
      // A name bound to another object is measured by that object's value rather than by the
      // stored name.
      if( areaObj.name.isChangeByOther() ) textWidth = MapUtil.textWidth((String)areaObj.name.getChangeByObject());
      else
      textWidth = MapUtil.textWidth(areaObj.name.get());

      // Centers the name text horizontally on the centroid and puts its top 518 units above it,
      // about half the 1037 text height. Example: centroid (5000, 4000) and width 2000 give textX
      // 4000 and textY 3482; negative results are clamped to 0.
      int textX = (int)(centroid[0] - textWidth/2), textY = (int)(centroid[1] - 518);
      if( textX < 0 )textX = 0;
      if( textY < 0 ) textY = 0;
      int countText = 0;
      AreaTextInfo areaTextInfo = null;
      if( areaObj.name.isChangeByOther() )
      areaTextInfo = MapUtil.createAreaTextInfo(320, (String)areaObj.name.getChangeByObject(), true,
                                                textX, textY, textWidth, 1037, attachX, attachY, textX + textWidth/2, textY);
      else
      areaTextInfo = MapUtil.createAreaTextInfo(320, areaObj.name.get(), false,
                                                textX, textY, textWidth, 1037, attachX, attachY, textX + textWidth/2, textY);

      areaText = simpleLogic.createAreaText(areaTextInfo);
      areaText.forbidenEditFlagOnProps();
      componentLogic.add(areaObj, areaText);
      countText ++;

      // Database texts are 6000 wide with their left edge 3000 left of the centroid, so they are
      // centered on it; unlike the name text, this edge is not clamped at 0.
      int  rightBorder = (int)(centroid[0] - 3000);
      if( idNames!=null ){
      for(int i=0;i<idNames.size();i++){
        // Each database text sits 1037 below the previous one, so they stack under the name text;
        // with textY 3482 the first two land at 4519 and 5556.
        textY += 1037;
        JetRptAreaDBText areaDBText = simpleLogic.createAreaDBText(
                                        MapUtil.createAreaTextInfo(321, (String)idNames.get(i),
                                                                   false, rightBorder, textY, 6000, 1037, attachX, attachY,
                                                                   rightBorder + 3000, textY));
        areaDBText.forbidenEditOnProps();
        componentLogic.add(areaObj, areaDBText);
        countText ++;
      }
      }
      return countText;
    }
  }

  /**
   * @return 0: area is default,
   * -1: area already has texts,
   * otherwise the number of texts of the area.
   */
  protected static final int correctEmptyAreaInfo(AreaInfo areaInfo, List idNames){
    // Uses the same placement as correctEmptyAreaObj, but AreaTextInfo entries are appended to the
    // list that getAreaTextInfos returns, and a database area takes the place of coordinates
    // changed by another object.
    if( areaInfo.isDefaultArea() ) return 0;

    List texts = areaInfo.getAreaTextInfos();
    if( texts.size() > 0 ) return -1;

    int areaType;
    int attachX, attachY;
    double[] centroid;

    if( areaInfo.isFromDataBase() ){
      texts.add(MapUtil.createAreaTextInfo(320, areaInfo.getPropertyVal("Name"),
                                           areaInfo.isPropertyChangeBy("Name"), 0, 0, 6000, 1037, -1, -1, -1, -1));

      if( idNames!=null ){
      for(int i=0;i<idNames.size();i++){
        texts.add(MapUtil.createAreaTextInfo(321, (String)idNames.get(i),
                                             false, 0, 0, 6000, 1037, -1, -1, -1, -1));
      }
      }
    }else{
      areaType = areaInfo.getAreaType();
      int[] coords = AreaInfo.parseAreaShapeCoordinate(areaInfo.getCoordinates());
      centroid = MapUtil.areaCentroid( areaType, coords);
      if( centroid[2] > 0 ){
        attachX = (int)centroid[0]; attachY = (int)centroid[1];
      }else{
        double minDis = Double.MAX_VALUE, dis;
        double[] nearest = new double[2];
        double[] point;

        for(int i=0;i<coords.length;){
          point = new double[]{coords[i++], coords[i++],};

          if( (dis = MapUtil.distance(point, centroid)) < minDis ){
            minDis = dis;
            nearest = point;
          }
        }

        attachX = (int)nearest[0]; attachY = (int)nearest[1];
      }
      // Only the stored Name value is measured here, even when the name is changed by another
      // object.
      int textWidth = MapUtil.textWidth(areaInfo.getPropertyVal("Name"));

      int textX = (int)(centroid[0] - textWidth/2), textY = (int)(centroid[1] - 518);
      if( textX < 0 )textX = 0;
      if( textY < 0 ) textY = 0;

      texts.add(MapUtil.createAreaTextInfo(320, areaInfo.getPropertyVal("Name"),
                                           areaInfo.isPropertyChangeBy("Name"), textX, textY, textWidth, 1037,
                                           attachX, attachY, textX + textWidth/2, textY));
      int  rightBorder = (int)(centroid[0] - 3000);
      if( idNames!=null ){
        for(int i=0;i<idNames.size();i++){
          textY += 1037;
          texts.add(MapUtil.createAreaTextInfo(321, (String)idNames.get(i),
                                               false, rightBorder, textY, 6000, 1037, attachX, attachY,
                                               rightBorder + 3000, textY));
        }
      }
    }
    // The list was empty on entry, so this is 1 plus the number of id names, the same count
    // correctEmptyAreaObj returns.
    return texts.size();
  }


  /**
   * Example: "10, 20 ,30" yields {10, 20, 30}; StringTokenizer skips empty tokens, so "1,,2"
   * yields {1, 2}.
   */
  public static int[] parseAreaShapeCoordinate(String coordinates){
    StringTokenizer st = new StringTokenizer(coordinates, new String(","));
    int size = st.countTokens(), curIndex = 0;
    int[] coords = new int[size];
    try {
      String token;
      for(curIndex = 0;curIndex<size;curIndex++){
        token = st.nextToken();
        coords[curIndex] = new Integer(token.trim()).intValue();
      }
    }catch (NumberFormatException e) {
      // On a bad number the error is logged and the array is still returned, with that slot and
      // every later one left 0; "5,x,7" gives {5, 0, 0}.
      JRLog.error(3, e);
    }
    return coords;
  }

  /**
   * @return {x, y, 1 if the centroid lies inside the area, 0 otherwise}
   */
  private static double[] areaCentroid(int areaType, int[] coordinates){

    double[] centroid = null;
    switch(areaType){
    case 1: // rectangle
      // A rectangle x, y, width, height becomes its four corners in order, so the general polygon
      // code gives its centroid and inside flag.
      double[][] rectangle = new double[4][2];
      rectangle[0][0] = coordinates[0]; rectangle[0][1] = coordinates[1];
      rectangle[1][0] = coordinates[0] + coordinates[2]; rectangle[1][1] = coordinates[1];
      rectangle[2][0] = coordinates[0] + coordinates[2]; rectangle[2][1] = coordinates[1] + coordinates[3];
      rectangle[3][0] = coordinates[0]; rectangle[3][1] = coordinates[1] + coordinates[3];
      centroid = polygonCentroid(rectangle);
      break;
    case 2: // circle
      // A circle's centroid is its center, flagged as inside without a test.
      centroid = new double[]{coordinates[0], coordinates[1], 1,};
      break;
    case 3: // polygon
      // Vertices are filled from consecutive x,y pairs of the coordinate array.
      double[][] polygon = new double[coordinates.length/2][2];
      int k =0, i = 0;
      while( k < coordinates.length ){
        polygon[i][0] = coordinates[k++]; polygon[i++][1] = coordinates[k ++];
      }
      centroid = polygonCentroid(polygon);
      break;
    default:
      throw new IllegalArgumentException();
    }

    return centroid;
  }

  private static double[] polygonCentroid(double[][] polygon){

    // n indexes the last vertex; the loop covers each edge from i to i+1, and the lines after it
    // add the closing edge from the last vertex back to the first.
    int n = polygon.length - 1;
    double areaSum = 0, areaEle, xGTotal = 0, yGTotal = 0;

    for(int i=0;i<n;i++){
      // areaSum gathers the shoelace cross products, which come to twice the signed area, so
      // 3*areaSum is six times the area and the divisions below give the polygon centroid.
      // Example: the square (0,0),(10,0),(10,10),(0,10) gives areaSum 200 and xGTotal and yGTotal
      // 3000 each, so the centroid is 3000/600 = 5, 5.
      areaSum += (polygon[i][0] * polygon[i+1][1] - polygon[i+1][0] * polygon[i][1]);
      areaEle = (polygon[i][0] * polygon[i+1][1] - polygon[i+1][0] * polygon[i][1]);
      xGTotal += (polygon[i][0] + polygon[i+1][0]) * areaEle;
      yGTotal += (polygon[i][1] + polygon[i+1][1]) * areaEle;
    }
    areaSum += (polygon[n][0] * polygon[0][1] - polygon[0][0] * polygon[n][1]);
    areaEle =  (polygon[n][0] * polygon[0][1] - polygon[0][0] * polygon[n][1]);
    xGTotal +=  (polygon[n][0] + polygon[0][0]) * areaEle;
    yGTotal +=  (polygon[n][1] + polygon[0][1]) * areaEle;

    double[] centroid = new double[]{xGTotal/(3*areaSum), yGTotal/(3*areaSum),};
    // Negative coordinates are turned into their absolute values, so the returned centroid is
    // never negative.
    if( centroid[0] < 0 ) centroid[0] *= -1;
    if( centroid[1] < 0 ) centroid[1] *= -1;

    // The inside flag lets callers fall back to the nearest vertex for concave shapes whose
    // centroid lies outside them.
    boolean contained = polygonContains(polygon, centroid);

    return new double[]{centroid[0], centroid[1], contained?1:0,};
  }

  // even-odd crossing test
  private static boolean polygonContains(double polygon[][], double[] point){
    // Starts with the edge from the last vertex to the first, then walks every edge, toggling
    // inside for each edge crossed by a ray from the point toward larger x.
    int lastPoint = polygon.length - 1;
    double leftX, curX = polygon[lastPoint][0], curY = polygon[lastPoint][1];
    double leftY, minX, rightX, rightY;
    boolean inside = false;

    for (int i = 0; i<=lastPoint; i++) {
      leftX = curX;
      leftY = curY;
      curX = polygon[i][0];
      curY = polygon[i][1];

      // Horizontal edges are skipped, and so is any edge whose larger x is at or left of the
      // point, since the ray cannot reach it.
      if( curY == leftY ) continue;
      if( curX < leftX ){
        if( point[0] >= leftX ) continue;
        minX = curX;
      }else{
        if( point[0] >= curX ) continue;

        minX = leftX;
      }

      // The y test is half-open, with the lower end included and the upper end excluded, so a ray
      // through a shared vertex counts only one of its two edges.
      if( curY < leftY ){
        if( point[1] < curY ) continue;
        if( point[1] >= leftY ) continue;

        // A point left of both ends surely crosses the edge, so no slope math is needed.
        if( point[0] < minX ) {
          inside = !inside;
          continue;
        }
        rightX = point[0] - curX;
        rightY = point[1] - curY;
      }else{
        if( point[1] < leftY ) continue;
        if( point[1] >= curY ) continue;

        if( point[0] < minX ){
          inside = !inside;
          continue;
        }
        rightX = point[0] - leftX;
        rightY = point[1] - leftY;
      }

      // The right side is the edge's x offset at the point's height, measured from the lower
      // endpoint; the ray crosses the edge when the point's own offset is smaller.
      if( rightX < (rightY/(leftY - curY)) * (leftX - curX) ){
        inside = !inside;
      }
    }

    return inside;
  }

  private static double distance(double[] point1, double[] point2){
    // Euclidean distance using only the first two entries, so the centroid's inside flag plays no
    // part.
    double dx = point1[0] - point2[0], dy = point1[1] - point2[1];
    return Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * Builds a label at x, y with the given size. Type 320 takes the text through setTexture with
   * the changeByOther flag, and other types, 321 here, take it as a constructor argument. Both get
   * UseDefault false and horizontal and vertical alignment properties whose names are looked up by
   * ID.
   */
  private static AreaTextInfo createAreaTextInfo(int type, String text, boolean changeByOther,
                                                 int x, int y, int width, int height,
                                                 int attachX, int attachY, int movePtX, int movePtY){
    AreaTextInfo areaText = null;

    if( type == 320 ){
      areaText = new AreaTextInfo(type, null);
      areaText.setTexture(text, changeByOther);
    }else
    areaText = new AreaTextInfo(type, text);
    areaText.setLocation(x, y);
    areaText.setSize(width, height);
    areaText.setProperty("UseDefault", "false", false);
    areaText.setProperty(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2], false);
    areaText.setProperty(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0], false);

    // The geometry info holds the attach point first and the move point second; -1 values are
    // passed through unchanged.
    GeometryObjInfo attach =  new GeometryObjInfo(322);
    attach.appendAttachPos(null, attachX, attachY);
    attach.appendAttachPos(null, movePtX, movePtY);
    List movePosList = new Vector();
    movePosList.add(attach);
    areaText.setGeometryInfos(movePosList);
    return areaText;
  }

  private static Font font = null;
  private static int textWidth(String text){
    // The font is built on first use and shared by later calls, sized to 0.125 inch converted to
    // pixels.
    if( font==null ) font = new Font(null, Font.PLAIN, ValueToUnit.convertInchToPixel(0.125));
    // The width is measured in pixels with AWT font metrics and converted into the units used for
    // text positions.
    return ValueToUnit.convertPixelToUnit(Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth(text));
  }
}
