/*
 * Upgrades a map report object in place. It fills any unset actual width or height from a fixed
 * source image, or else from the map's layout size. It copies grouping settings from a sibling
 * group panel, or from a summary resource when there is no panel. Each DB or text field is swapped
 * for its upgraded form at the same child index, and a default area is inserted where the first
 * old area sat. Each old area then gets a name text plus one DB text per DB column, placed near
 * the shape's centroid using the centroid, point-in-polygon and distance helpers.
 */
package jet.upgrade;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDataSource;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import jet.util.ValueToUnit;

public class UpgradeMapTo910Impl implements UpgradeRpt {

    /**
     * Both logic helpers are fetched once in the constructor and shared by upgradeMap, the field
     * swap and applyGroupPanel.
     */
    private MapLogic mapLogic;
    private BasicComponentLogic basicComponentLogic;

    public UpgradeMapTo910Impl() {
        mapLogic = ObjectLogicFactory.getMapLogic();
        basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
    }

    @Override
    public JetRptObject upgrade(JetRptObject rpt) {
        // The cast throws ClassCastException for a non-map object; the same instance is returned
        // because every change is made on it directly.
        upgradeMap((JetRptMap)rpt);
        return rpt;
    }
    
    private void upgradeMap(JetRptMap map) {
        
        // set actHeight and actWidth
        if (map.actHeight.getUnit() < 0 || 
            map.actWidth.getUnit() < 0 ) {
            
            // Starts true and is cleared only when a fixed source image is found, so the
            // layout-size fallback below runs whenever no image supplied the sizes.
            boolean needForceSetting = true;
            
            // Only a non-data map whose source is a plain object, not a value driven by another
            // object, can hold an image to measure.
            if (!map.isData.booleanValue() && !map.src.isChangeByOther()) {
                
                Image img = (Image)map.src.getObject();
                if (img != null) {
                     if (needForceSetting) {
                         needForceSetting = false;
                     }
                     if (map.actHeight.getUnit() < 0) {
                         // The image's pixel sizes are converted to units, and only a side that is
                         // still negative (unset) is replaced, so a side already set is kept.
                         map.actHeight.setUnitValue(ValueToUnit.convertPixelToUnit(
                                 img.getHeight(null)));
                     }
                     if (map.actWidth.getUnit() < 0) {
                         map.actWidth.setUnitValue(ValueToUnit.convertPixelToUnit(
                                 img.getWidth(null)));
                     }
                }
            }
            
            // Without a usable image, each unset side takes the map's layout height or width.
            if (needForceSetting) {
                if (map.actHeight.getUnit() < 0) {
                    map.actHeight.setUnitValue(map.height.getUnit());
                }
                if (map.actWidth.getUnit() < 0) {
                    map.actWidth.setUnitValue(map.width.getUnit());
                }
            }
        }
        
        // A final guard: any side still negative after the image step takes the layout size, so
        // neither actual size leaves this method negative.
        if (map.actHeight.getUnit() < 0) {
            map.actHeight.setUnitValue(map.height.getUnit());
        }
        if (map.actWidth.getUnit() < 0) {
            map.actWidth.setUnitValue(map.width.getUnit());
        }
                
        // Grouping is copied before the children are scanned; group filters it adds become
        // children but match none of the area or field checks below.
        applyGroupPanel(map);
        
        List children = map.getChildren();
        List areas = new Vector();
        List fields = new Vector();
        List columnsInMap = new Vector();
        
        // Remembers the child position of the first area, so the new default area is inserted
        // where the old areas began.
        int areaIndex = -1;
        
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Object obj = children.get(i);
            
            if (obj instanceof JetRptArea) {
                areas.add(obj);
                if (areaIndex < 0) {
                    areaIndex = i;
                }
            } else if (obj instanceof JetRptMapDBField) {
                fields.add((JetRptMapDBField)obj);
                // Only DB fields contribute column names, in child order; these later become one
                // DB text per column in each area, while text fields add none.
                columnsInMap.add(((JetRptMapDBField)obj).columnName.get());
            } else if (obj instanceof JetRptMapTextField) {
                fields.add((JetRptMapTextField)obj);
            }
        }
        
        // add fields
        size = fields.size();
        for (int i = 0; i < size; i++) {
            JetRptField field = (JetRptField)fields.get(i);
            JetRptField newField = upgradeField(field);
            // upgradeField may return the same object; only a replaced field is removed and the
            // new one added at the old child's index, which keeps sibling order.
            if (field != newField) {
                int columnIndex = children.indexOf(field);
                basicComponentLogic.remove(field);
                basicComponentLogic.add(map, newField, columnIndex);
            }
        }
        
        // add area
        JetRptArea area = mapLogic.createDefaultArea();
        // The new default area is added after the field swap, at the first area's recorded index.
        basicComponentLogic.add(map, area, areaIndex);
        
        // add area contents
        size = areas.size();
        // The map's isData flag is passed as the filter flag, so areas of a data-driven map get
        // texts at fixed default spots instead of centroid-based positions.
        for (int i = 0; i < size ; i++) {
            resetAreaDefaults(map.isData.booleanValue(), 
                    (JetRptArea)areas.get(i), columnsInMap);
        }
        
    }
    
    /**
     * A field with no refMode object goes through the to-V8 upgrade, any other through the
     * 8-to-9.10 upgrade; a replacement inherits the old field's instance name.
     */
    private JetRptField upgradeField(JetRptField fld) {
        JetRptField newFld = null;
        
        if (fld.refMode.getObject() == null) {
            newFld = (JetRptField)(new UpgradeRptFieldToV8Impl()).upgrade(fld);
        } else {
            newFld = (JetRptField)(new UpgradeRptField8To910Impl()).upgrade(fld);
        }        
        
        if (newFld != fld) {
            newFld.setInstNameDirectly(fld.getInstNameDirectly());
        }
        
        return newFld;
    }
    
    /**
     * UseDefault is switched off before the texts are added.
     */
    private void resetAreaDefaults(boolean filterOn, JetRptArea area, List columns) {
        ((JetBoolean)area.getProperty("UseDefault"))
                    .set(false);
        
        addAreaTexts(filterOn, area, columns);
    }
    
    /**
     * Looks for the first group panel among the children of the map's grandparent, the siblings of
     * its folder, and returns at once if the map has no parent. With no panel it falls back to the
     * map's first summary field. Group types 0, 1 and 2 each copy their own settings, and any
     * other type returns without copying anything. Types 0 and 1 also copy the keep-others,
     * others-name and selection settings. The group type, the group-by display name, a deep copy
     * of the special function and deep copies of every group filter are then moved onto the map.
     */
    private void applyGroupPanel(JetRptMap map) {
        
        JetObject folder = (JetObject)map.getParent();
        if ( folder == null ) {
            return;
        }
        
        JetRptGroupPanel groupPanel = null; 
        
        Vector children = folder.getParent().getChildren();
        
        for(int i = 0; children != null && i < children.size(); i++){
            if ( children.get(i) instanceof JetRptGroupPanel ){
                groupPanel = (JetRptGroupPanel)children.get(i);
                break;
            }
        }
        
        if ( groupPanel == null ) {
            JetRptMapDBField[] fields = map.getSummaries();
            // Without a panel, only the first summary field is used, and only when the map has
            // one.
            if(fields.length >0){ 
                applySummary(map,fields[0]);
            }   
            return;
        }
        
        int groupType = groupPanel.groupType.get();

        switch(groupType)
        {
        case 0:
            map.groupOrder.set(groupPanel.groupOrder.get());
            break;
        case 1:
            map.sortBy.setUnitValue(groupPanel.sortBy.toUnitString());
            map.sortOrder.setUnitValue(groupPanel.sortOrder.toUnitString());          
            map.branch.setUnitValue(groupPanel.branch.toUnitString());          
            break;
        case 2:
            map.keepOthers.set(groupPanel.keepOthers.get());
            map.othersName.set(groupPanel.othersName.get());
            map.specNames.setUnitValue(groupPanel.specNames.toUnitString());
            map.specOperators.setUnitValue(groupPanel.specOperators.toUnitString());
            map.specOpNum.setUnitValue(groupPanel.specOpNum.toUnitString());
            map.specOprands.setUnitValue(groupPanel.specOprands.toUnitString());
            break;
        default:
             return;
        }
         
        if ( groupType != 2) {
            map.keepOthers.set(groupPanel.keepOthers.get());
            map.othersName.set(groupPanel.othersName.get());
            map.selectType.set(new Integer(groupPanel.selectType.intValue()));
            map.selectStartPosition.set(groupPanel.selectStartPosition.get());
            // When selectN is driven by another object, that object is copied instead of the plain
            // value, so the dependency carries over.
            if (groupPanel.selectN.isChangeByOther()) {
                map.selectN.setChangeByObject(groupPanel.selectN.getChangeByObject());
            } else {
                map.selectN.set(groupPanel.selectN.get());
            }
        }
        
        map.groupType.set(groupType);
        // groupBy is stored as the column's display name.
        map.groupBy.set(((JetColumnName)groupPanel.groupBy).getDispName());
        
        JetObject groupValueFunction = 
            (JetObject)groupPanel.getSpecialFunction();
        
        if (groupValueFunction != null){
            // The special function is deep-copied so the map does not share it with the panel.
            map.setSpecialFunction((SpecialFunction)groupValueFunction.deepDup());   
        }
        
        Vector filters = groupPanel.getGroupFilters();
        if (filters != null){
            for (int i = 0; i < filters.size(); i++) {
                // Each filter is deep-copied and added as a child of the map, keeping the filters'
                // order.
                basicComponentLogic.add(map, ((JetRptGroupFilter)filters.get(i)).deepDup());
            }
        }
    
    }
    
    /**
     * Resolves the field's column display name to a resource through the map's used dataset, or
     * through the map's data source when no dataset is used. It returns quietly if neither yields
     * a JetUSummary. Otherwise it sets groupBy to the summary's group-by field and turns the
     * summary's first JetUSpecFuncInfo child into the map's special function.
     */
    private void applySummary(JetRptMap map, JetRptMapDBField fields){
          
        JetRptDataSet set = (JetRptDataSet)mapLogic.getUsedDataSet(map);
        JetUResourceEntity resource = null;
        
        if( set == null){
            
            JetRptDataSource ds = map.getRptDataSource();      
            if ( ds == null ){
                return;
            }
            resource = ds.getResourceByName(fields.columnName.getDispName());
        }
        else
        {
            String fldName = fields.columnName.getDispName();
            resource = ObjectLogicFactory.getDataSetLogic().getResourceByName(set,fldName);
        }
        
        if ( resource == null || !(resource instanceof JetUSummary)){      
            return; 
        }
        
        JetUSummary summary = (JetUSummary)resource;
        String groupByFldName = summary.getGroupByFld();
        map.groupBy.set(groupByFldName); 
        JetUSpecFuncInfo info = null; 
        
        for ( int i = 0 ; i < summary.getChildren().size(); i ++ ) 
        {
            if ( summary.getChildren().elementAt(i) instanceof JetUSpecFuncInfo ){
                info = (JetUSpecFuncInfo)summary.getChildren().elementAt(i);
                break;
            }
        }
        
        if ( info != null ){
            SpecialFunction func = createSpecialFunction(info);
            if ( func != null ){
                map.setSpecialFunction(func);
            }
        }
       
    }

    /**
     * This function is to construct specialfunction object from the JetUSpecFuncInfo node 
     */
    private SpecialFunction createSpecialFunction(JetUSpecFuncInfo info){
        
        // Builds a grouping function from the info's type: 1 uses JetUSpecFuncString, 2 uses
        // JetUSpecFuncDateTime, 3 uses JetUSpecFuncValChan with its increase flag, and 4 uses
        // JetUSpecFuncNum. Any other type returns null, and applySummary then leaves the special
        // function unset.
        switch(info.getType()){
        case 1:
            JetUSpecFuncString funcstr = (JetUSpecFuncString)info;
            return SpecialFunctionFactory.createStringIntervalGrpBy(funcstr.getInterNum(), 
                    funcstr.getCusOtherName(),funcstr.getOtherName(),funcstr.getDirection(),funcstr.getCaseSensitive(),
                    funcstr.getConvertGroupName());
        case 2:
            JetUSpecFuncDateTime funcdate = (JetUSpecFuncDateTime)info;
            // The bench point string is parsed as a long; a NumberFormatException here is not
            // caught and leaves the method.
            return SpecialFunctionFactory.createDateIntervalGrpBy(
                    Long.parseLong(funcdate.getBenchPoint()), 
                    funcdate.getInterNum(),
                    funcdate.getUnit(),
                    funcdate.getCusOtherName(),
                    funcdate.getOtherName(),
                    funcdate.getfirstDayOfWeek(),
                    funcdate.getZoneOffset());
        case 3:
            JetUSpecFuncValChan funcval = (JetUSpecFuncValChan)info;
            try{
                return SpecialFunctionFactory.createNumbericIntervalGrpBy(
                        true,funcval.getIncrease(),new BigDecimal(funcval.getInterNum()),
                        funcval.getCusOtherName(),funcval.getOtherName());
            }catch(NumberFormatException e){
                // When the interval string is not a valid BigDecimal, the function is built with
                // an interval of 0 instead.
                return SpecialFunctionFactory.createNumbericIntervalGrpBy(
                        true,funcval.getIncrease(),0L,
                        funcval.getCusOtherName(),funcval.getOtherName());
            }
        case 4:
            JetUSpecFuncNum funcnum = (JetUSpecFuncNum)info;
            try{
                return SpecialFunctionFactory.createNumbericIntervalGrpBy(
                        false,false,new BigDecimal(funcnum.getInterNum()),
                        funcnum.getCusOtherName(),funcnum.getOtherName());
            }catch(NumberFormatException e){
                // Same fallback as type 3: an unparsable interval becomes 0.
                return SpecialFunctionFactory.createNumbericIntervalGrpBy(
                        false,false,0L,
                        funcnum.getCusOtherName(),funcnum.getOtherName());
            }
        }
        
       return null; 
    }

    /**
     * Adds a name text and one DB text per column to an area that has no texts yet.
     * Returns the number of texts added, 0 for a default area and -1 if the area
     * already has texts.
     */
    private final int addAreaTexts(boolean datafilterOn, JetRptArea area, List columnsInMap) {
        if (area.isDefaultTypeArea()) 
            return 0;

        JetRptAreaDBText[] oriTexts = area.getAllAreaDBTexts();
        JetRptAreaText text = area.getAreaText();
        
        // An area that already holds any text is left alone, so running the upgrade again adds no
        // duplicates.
        if (oriTexts.length > 0 || text != null) {
            return -1;
        }
        
        BasicComponentLogic baLogic = 
            ObjectLogicFactory.getBasicComponentLogic();
        
        SimpleComponentLogic slLogic = 
            ObjectLogicFactory.getSimpleComponentLogic();
        
        AreaTextInfo infoText;
        
        // Centroid-based layout is used only when the map is not data-driven and the area's coords
        // are fixed; otherwise every text goes to 0,0 at 6000 by 1037 with -1 line ends.
        if (!datafilterOn && !area.coords.isChangeByOther()){
            int[] coords = area.parseShapeInUnit();
            double[] centroidCoords = shapeCentroid(
                    area.type.intValue(), 
                    coords);
            int attachX, attachY;
        
            // Index 2 is 1 when the centroid lies inside the shape; a shape of type 2 always
            // reports 1.
            if (centroidCoords[2] > 0) {
                attachX = (int)centroidCoords[0];
                attachY = (int)centroidCoords[1];
            } else {
                /*
                 * The centroid of the shape is not located inside
                 * it, get the nearest point as the anchor of the area
                 */
                double minDistance = Double.MAX_VALUE;
                double[] nearestPoint = new double[2];
             
                // coords holds x,y pairs, so each pass takes two entries, and the vertex closest
                // to the centroid becomes the anchor of the leader line.
                for (int i = 0; i < coords.length;) {
                    double[] point = new double[] {coords[i++], coords[i++]};
                    double distance = distance(point, centroidCoords);
                 
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestPoint = point;
                    }
                }
                attachX = (int)nearestPoint[0];
                attachY = (int)nearestPoint[1];
            }
        
            area.forbidenEditOnProps();
        
            int textWidth = -1;
        
            if (area.name.isChangeByOther())
                textWidth = textWidthInUnit(
                        (String)area.name.getChangeByObject());
            else
                textWidth = textWidthInUnit(area.name.get());
        
            // The name text is centred on the centroid's x, with its top 518 units above it. For
            // example, centroid (5000, 4000) and width 2000 give textX 4000 and textY 3482.
            int textX = (int)(centroidCoords[0] - (textWidth / 2));
            int textY = (int)(centroidCoords[1] - 518);
        
            // Both are clamped to 0 so a shape near the top or left edge keeps its text inside the
            // map.
            if (textX < 0)
                textX = 0;
            
            if (textY < 0)
                textY = 0;
        
            int flag = 0;
        
            // A name driven by another object is passed as that object with isExpression true; a
            // plain name is passed as text.
            if (area.name.isChangeByOther())
                infoText = createTextInfo(320, 
                        (String)area.name.getChangeByObject(), 
                        true, 
                        textX, textY, 
                        textWidth, 1037, 
                        attachX, attachY, 
                        textX + textWidth / 2,
                        textY);          
                        
            else 
                infoText = createTextInfo(320, 
                        area.name.get(), 
                        false, 
                        textX, textY, 
                        textWidth, 1037, 
                        attachX, attachY, 
                        textX + textWidth / 2,
                        textY);
        
            // The leader line runs from the anchor (attachX, attachY) to the top-centre of the
            // name text.
            text = slLogic.createAreaText(infoText);
            text.forbidenEditFlagOnProps();
            baLogic.add(area, text);
            flag++;
        
            // DB texts are 6000 wide and centred on the centroid's x.
            textX = (int)(centroidCoords[0] - 3000);
        
            if (columnsInMap != null)
                for (int i = 0 ; i < columnsInMap.size(); i++) {
                    // Each DB text is placed one 1037-unit row below the previous one. From textY
                    // 3482, the first DB text goes at 4519 and the second at 5556.
                    textY += 1037;
        
                    JetRptAreaDBText dbText = slLogic.createAreaDBText(
                               createTextInfo(321, 
                                       (String)columnsInMap.get(i), 
                                       false, 
                                       textX, 
                                       textY, 
                                       6000, 1037, 
                                       attachX, attachY, 
                                       textX + 3000, 
                                       textY));
        
                    dbText.forbidenEditOnProps();
                    baLogic.add(area, dbText);
                    flag++;
                }
            
            // flag counts the name text plus one per DB column.
            return flag;
        } else {
           
            baLogic.add(area, 
                    slLogic.createAreaText(
                            createTextInfo(320, 
                                area.name.isChangeByOther() ? (String)area.name.getChangeByObject() : area.name.get(), 
                                area.name.isChangeByOther(), 
                                0, 0, 6000, 1037, -1, -1, -1, -1)));
           
            if (columnsInMap != null){
                for (int i = 0; i < columnsInMap.size(); i++){
                    baLogic.add(area, 
                            slLogic.createAreaDBText(  
                                    createTextInfo(321, 
                                            (String)columnsInMap.get(i), 
                                            false, 
                                            0, 0, 6000, 1037, -1, -1, -1, -1)));
                }
            }
            
            // Counts the name text plus one DB text per column.
            return 1 + columnsInMap.size();
        }
    }
    
    /**
     * Type 320 receives the text as a texture with its expression flag, while any other type
     * passes the text to the constructor. Every info gets UseDefault true, the third horizontal
     * and first vertical alignment names, and one type-322 geometry running from (x1, y1) to (x2,
     * y2).
     */
    private AreaTextInfo createTextInfo(int type, String text, boolean isExpression, 
            int x, int y, 
            int w, int h, 
            int x1, int y1, 
            int x2, int y2) {
        AreaTextInfo info = null;

        if (type == 320) {
            info = new AreaTextInfo(type, null);        
            info.setTexture(text, isExpression);
        } else 
            info = new AreaTextInfo(type, text);
        
        info.setLocation(x, y);
        info.setSize(w, h);
        
        info.setProperty("UseDefault", "true", false);
        // Property names are looked up by their numeric IDs rather than written as strings.
        info.setProperty(PropertyNameConstant.getNameByID(979), 
                EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2], false);
        info.setProperty(PropertyNameConstant.getNameByID(1760), 
                EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0], false);
        
        GeometryObjInfo lineInfo = new GeometryObjInfo(322);
        lineInfo.appendAttachPos(null, x1, y1);
        lineInfo.appendAttachPos(null, x2, y2);
        List lineInfos = new Vector();
        lineInfos.add(lineInfo);
        
        info.setGeometryInfos(lineInfos);

        return info;
    }
    
    /**
     * Shared by all instances and created on first use, with a size of one eighth of an inch
     * converted to pixels.
     */
    private static Font defaultFont = null; 
    private int textWidthInUnit(String text) {
        if (defaultFont == null)
            defaultFont = new Font(null, 0, ValueToUnit.convertInchToPixel(0.125));
        Toolkit kit = Toolkit.getDefaultToolkit();
        FontMetrics fontMetrics = kit.getFontMetrics(defaultFont);
        
        // Measures the string's pixel width with the toolkit's metrics for that font and converts
        // it to units.
        return ValueToUnit.convertPixelToUnit(fontMetrics.stringWidth(text));
    }
    
    /**
     * Computes the polygon's centroid with the shoelace formula. The loop covers the edges from
     * each vertex to the next, and the closing edge from the last vertex back to the first is
     * added after it. areaSum is twice the signed area, so 3 * areaSum equals 6A. For example,
     * (0,0),(4,0),(4,2),(0,2) gives areaSum 16, an X sum of 96 and a Y sum of 48, so the centroid
     * is (2, 1). The third element is 1 when the centroid is inside the polygon.
     */
    private double[] polygonCentroid(double[][] polygon) {
        int polygonPointsCount = polygon.length - 1;
        double areaSum = 0.0, centroidXSum = 0.0, centroidYSum = 0.0;
        double prodValue = 0.0;
        
        for (int i = 0; i < polygonPointsCount; i++) {
            areaSum += polygon[i][0] * polygon[i+1][1] - 
                polygon[i+1][0] * polygon[i][1];
            prodValue = polygon[i][0] * polygon[i+1][1] - 
                        polygon[i+1][0] * polygon[i][1];
            centroidXSum += (polygon[i][0] + polygon[i+1][0]) * prodValue;
            centroidYSum += (polygon[i][1] + polygon[i+1][1]) * prodValue; 
        }
        
        areaSum += polygon[polygonPointsCount][0] * polygon[0][1] -
            polygon[0][0] * polygon[polygonPointsCount][1];
        prodValue = polygon[polygonPointsCount][0] * polygon[0][1] - 
                        polygon[0][0] * polygon[polygonPointsCount][1];
        centroidXSum += (polygon[polygonPointsCount][0] + polygon[0][0]) * prodValue;
        centroidYSum += (polygon[polygonPointsCount][1] + polygon[0][1]) * prodValue;
        
        double[] point = new double[] {Math.abs(centroidXSum / (3.0 * areaSum)), 
                                       Math.abs(centroidYSum / (3.0 * areaSum))};
        boolean pointInPolygon = pointInPolygon(polygon, point);
        double[] result = new double[] {point[0], point[1], pointInPolygon ? 1 : 0};
        return result;
    }
    
    /**
     * Type 1 expands x, y, width and height into four corners. Type 2 takes the first two numbers
     * as the centre and marks it inside. Type 3 reads x,y pairs as polygon vertices. Any other
     * type throws IllegalArgumentException, which leaves addAreaTexts uncaught.
     */
    private double[] shapeCentroid(int shapeType, int[] points) {
        double[] result = null;
    
        switch (shapeType) {
        case 1:
            double[][] polygonVertexes = new double[4][2];
            polygonVertexes[0][0] = points[0];
            polygonVertexes[0][1] = points[1];
            polygonVertexes[1][0] = points[0] + points[2];
            polygonVertexes[1][1] = points[1];
            polygonVertexes[2][0] = points[0] + points[2];
            polygonVertexes[2][1] = points[1] + points[3];
            polygonVertexes[3][0] = points[0];
            polygonVertexes[3][1] = points[1] + points[3];
                   
            result = polygonCentroid(polygonVertexes);
            break;
        case 2:
            // The first point is taken as the center
            result = new double[] {points[0], points[1], 1};
            break;
        case 3:
            polygonVertexes = new double[points.length / 2][2];
            int index = 0;
            int polygonVertexesIndex = 0;
            while (index < points.length) {
                polygonVertexes[polygonVertexesIndex][0] = points[index++];
                polygonVertexes[polygonVertexesIndex][1] = points[index++];
            
                polygonVertexesIndex++;
            }
        
            result = polygonCentroid(polygonVertexes);
            break;
        default:
            throw new IllegalArgumentException();
        }
    
        return result;
    }
    
    /**
     * Even-odd test that casts a ray from the point toward larger x and toggles inside for each
     * edge it crosses. Horizontal edges are skipped, and each edge's y range is treated as
     * half-open, so a vertex shared by two edges is counted once.
     */
    private boolean pointInPolygon(double polygon[][], double[] point) {
        boolean inside = false;

        int count = polygon.length; 

        // The previous vertex starts as the last one, so the closing edge from the last vertex to
        // the first is tested as well.
        double pX = polygon[count - 1][0];
        double pY = polygon[count - 1][1];

        for (int i = 0; i < count; i++) { 
            double cX = polygon[i][0];
            double cY = polygon[i][1];
        
            // Each break leaves the edge test early but still reaches the vertex shift below.
            edge: {
                if (cY == pY) {
                    break edge;
                }
            
                double vX;
            
                if (cX < pX) {
                    if (point[0] >= pX)
                        break edge;
                    vX = cX;
                } else {
                    if (point[0] >= cX)
                        break edge;
                    vX = pX;
                }
            
                double dX;
                double dY;
            
                if (cY < pY) {  
                    if (point[1] < cY || point[1] >= pY)
                        break edge;
                    // A point left of both edge ends, inside the edge's y range, always crosses
                    // the edge.
                    if (point[0] < vX) {
                        inside = !inside;
                        break edge;
                    }
                    dX = point[0] - cX;
                    dY = point[1] - cY;
                } else { 
                    if (point[1] < pY || point[1] >= cY)
                        break edge;
                    if (point[0] < vX) {
                        inside = !inside;
                        break edge;
                    }
                    dX = point[0] - pX;
                    dY = point[1] - pY;
                }
            
                // Otherwise it compares the point's x offset with the edge's x at the point's
                // height, to find which side of the edge the point lies on.
                if (dX < dY / (pY - cY) * (pX - cX))
                    inside = !inside;
            }
        
            pX = cX;
            pY = cY;
        }

        return inside;
    } 
    
    /**
     * Euclidean distance over the first two entries only, so the inside flag in a centroid array
     * is ignored.
     */
    private double distance(double[] end1, double[] end2) {
        double x = end1[0] - end2[0];
        double y = end1[1] - end2[1];
        return Math.sqrt(x * x + y * y);
    }

}
