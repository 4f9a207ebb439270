/*
 * Models a map object in a report: a background image, taken either from an image source path or
 * from embedded bytes split across eight byte properties, plus child objects such as areas,
 * labels, polylines, group filters and a special function. The getters find these children by
 * scanning the child list by type. The constructor builds every property through initProperties,
 * and afterInit then loads or inspects the image and ties the detail-frame property to gotoDetail.
 * Actual width and height stay negative until first asked for, when they are filled from the image
 * size or a default. getIndecialMap and getPropGrpsDesc expose property names with their indexes
 * and their editor groups, both kept in static tables shared by all instances.
 */
package jet.report;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupModel;
import jet.log.JRLogger;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ValueToUnit;

/**
 * 报表中的地图对象。
 */
public class JetRptMap extends JetRptDataContainer {

    /**
     *用来标记RegionKey与MapField碰撞方式的常量。
     */
    public final static int NAME = 0;
    /**
     *用来标记RegionKey与MapField碰撞方式的常量。
     */
    public final static int VALUE = 1;
    /**
     *用来标记RegionKey与MapField碰撞方式的常量。
     */
    public final static int CUSTOMIZED = 2;

    /**
     *  在BL中使用的列名。
     */
    public JetBLColumnName blColumnName;
    /**
     *  对象名称。
     */
    public JetString name;
    /**
     *  地图图片来源
     */
    public JetImgProperty src;
    /**
     * 标签备用文字内容类型，缺省值为2
     */
    public JetEnumeration altContentType;
    /**
     *  显示标志
     */
    public JetBoolean show;
    /**
     *  Column Name是用来和MapTable中的一个RegionKey对应的字段名字。
     */
    public JetColumnName columnName;
    /**
     * 是否从数据库取值
     */
    public JetBoolean isData;
    /**
     *  在报表中的位置
     */
    public JetString inReportPosition;
    /**
     *  地图图形内容。
     */
    public JetBytes[] image;
    /**
     *  是否内嵌图片
     */
    public JetBoolean bEmbed;

    /**
     * Image decoded from the embedded bytes and cached by getEmbedImage; once set, later calls
     * return it without decoding again.
     */
    private java.awt.Image embedImage = null;//内嵌图片
    /**
     * Detected picture format of the embedded bytes; afterInit resets it to -100 when there are no
     * bytes or only eight or fewer, too few to detect a format.
     */
    private int embedImgType = -100;//内嵌图片的格式

    /**
     *  CondiArea拥有一系列的条件表达式。
     *
     * @see JetMappingTable
     */
    public JetMappingTable areaFml;

    /**
     *  地图的实际宽度和高度，小于0表示尚未确定。
     */
    public JetUnitNumber actWidth;

    /**
     * Stored in the units produced by ValueToUnit; negative until getActualHeight fills it in.
     */
    public JetUnitNumber actHeight;

    public JetVector sortBy;

    public JetVector sortOrder;

    public JetVector branch;

    public JetNumber groupType;
    public JetColumnName groupBy;
    public JetString groupOrder;
    public JetString othersName;
    public JetBoolean keepOthers;
    public JetVector specNames;
    public JetVector specOperators;
    public JetVector specOprands;
    public JetVector specOpNum;
    public JetNumber selectStartPosition;
    /**
     * 选择方式
     */
    public JetEnumeration selectType;
    /**
     * 选择的数量
     */
    public JetNumber selectN;
    /**
     * 授权
     */
    public JetString secuGrant;
    /**
     * 组
     */
    public JetString secuGroups;
    /**
     * 角色
     */
    public JetString secuRoles;

    /**
     * afterInit reads this flag to choose the edit flag of detailTargetFrame.
     */
    public JetBoolean gotoDetail;//是否弹出到明细

    /**
     * Its choice list is fixed in initProperties and its value defaults to _self.
     */
    private JetStringList detailTargetFrame;//弹出明细显示的框架

    //用来记录运行的日志。
    private static JRLogger logger = JRLogger.getLogger(JetRptMap.class.getName());

    /**
     *  构造一个地图对象
     */
    public JetRptMap (){
        // super() runs first so inherited properties such as style exist before initProperties
        // uses them; the object type code is set last.
        super();
        initProperties ();
        setObjectType (40);
    }
    /**
     *所有的属性被设置后调用这个方法
     */
    public void afterInit(){
        super.afterInit();

        // With no embedded image and an empty source path, getImage is still called, but the image
        // it returns is dropped here.
        if(!bEmbed.get()&&
        		(src.getPath()==null||src.getPath().length()==0)){
        	getImage();
        }else if(bEmbed.get()){
        	// Only the format is detected here; decoding waits for getEmbedImage. The bytes must
        	// be read while the chunk properties still exist, because getEmbedImage clears them.
        	byte[] imgbs = getEmbedImageBytes();
        	//识别内嵌图片的格式
        	if(imgbs!=null&&imgbs.length>8){
        		embedImgType = PictureFileFormatDetector.getPictureFileType(imgbs);
        	} else {
        		embedImgType = -100;
        	}
        }

    	// The target-frame property gets edit flag 2 when gotoDetail is set or was changed by
    	// another object, and 0 otherwise, so its flag follows gotoDetail each time initialization
    	// finishes.
    	if (gotoDetail.isChangeByOther()
                || gotoDetail.booleanValue()) {
    	    detailTargetFrame.setEditFlag(2);
    	} else {
    	    detailTargetFrame.setEditFlag(0);
    	}
    }

    /**
     * 获得area对象在map内的位置
     * @param area 所在的区域
     * @return area的位置，不存在时返回-1
     */
    public int indexOf(JetRptArea area){
    	// Compares by identity, not equals, scanning from the last area down. getAreas builds a
    	// fresh array on each call, so the index holds only while the child list is unchanged.
    	JetRptArea[] areas=getAreas();
    	if(areas!=null){
    		int i=areas.length;
        	while(--i>=0){
        		if(area==areas[i])return i;
        	}
    	}
    	return -1;
    }

    /**
     * 获得map内area对象
     * @param i area的位置
     * @return 该位置的area，不存在时返回null
     */
    public JetRptArea getArea(int i){
    	// A negative or out-of-range index gives null rather than an exception.
    	JetRptArea[] areas=getAreas();
    	if(areas.length>0&&i>=0&&i<areas.length)
    		return areas[i];
    	return null;
    }

    /**
     * This function gets the first JetRptMapTextField object of the map.
     * @return The label field of the map.
     * It will return null, if the map haven't one.
     */
    public JetRptMapTextField getLabel() {
        // Returns the first match in child order; any later text fields of that type are ignored.
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptMapTextField) {
                return (JetRptMapTextField) obj;
            }
        }
        return null;
    }

    /**
     * This function gets the summaries of the map
     * @return The JetRptMapDBField array of the map.
     * If the map doesn't have any JetRptMapDBField, it will return the array whose length is zero.
     */
    public JetRptMapDBField[] getSummaries() {
        // Two passes: matches are collected in a Vector, then copied into a typed array, keeping
        // child order; with no matches the array has length zero.
        Vector children = getChildren();
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptMapDBField) {
                ret.addElement(obj);
            }
        }
        int nMax = ret.size();
        JetRptMapDBField[] retFields = new JetRptMapDBField[nMax];
        for (int i = 0; i < nMax; i++) {
            retFields[i] = (JetRptMapDBField) ret.elementAt(i);
        }
        return retFields;
    }

    /**
     * Get the areas stored in Map, including the default area.
     *
     * @return the Area array Object
     */
    public JetRptArea[] getAreas() {
        // Same as getAreas(false) plus any areas whose type value is 0.
        return getAreas(true);
    }

    /**
     * 内嵌图片时先装载图片，再调用父类的方法。
     */
    public Propertiable getPropertyByName (String propertyName){
        // Loading the embedded image first also hands it to src through setEmbedImage, so a lookup
        // of ImageSource sees it. The null check lets the lookup fall through to the parent before
        // the Embed property exists.
        if(bEmbed!=null&&bEmbed.get())
        	getEmbedImage();
        return super.getPropertyByName(propertyName);
    }
    /**
     * 返回标识。
     */
    public String getInstancePrefix (){
        // Uses the Name property when it is non-empty, otherwise the fixed text Map.
        if (name.get ().length () > 0)
            return name.get ();
        else
            return "Map";
    }
    /**
     *返回对象的前缀
     */
    public String getPrefix (){
        return JResource.getMessage ("Map");
    }
    /**
     * 设置内嵌图片二进制内容
     */
    public void setEmbedImage(byte[] bytes){
    	// Marks the map as embedded, then splits the bytes into chunks of at most 4899 bytes,
    	// filling image[7] first and moving down. Example: 10000 bytes give 4899 in image[7], 4899
    	// in image[6], 202 in image[5], and empty arrays in image[4] down to image[0].
    	bEmbed.set(true);
    	// Keeps the whole array for format detection, because bytes is replaced by the remaining
    	// tail on each pass.
    	byte[] all=bytes;
    	int i=image.length;
    	while(--i>=0){
    		// The last chunk is stored and every lower slot is cleared, so getEmbedImageBytes
    		// stops at the first empty slot and no chunk from an earlier, larger image is left
    		// behind.
    		if(bytes.length<=4899){
    			image[i].set(bytes);
    			while(--i>=0)
    				image[i].set(new byte[0]);
    			break;
    		}else{
    			byte[] n=new byte[4899];
    			System.arraycopy(bytes,0,n,0,4899);
    			image[i].set(n);
    			byte[] k=new byte[bytes.length-4899];
    			System.arraycopy(bytes,4899,k,0,bytes.length-4899);
    			bytes=k;
    		}
    	}
    	// For eight or fewer bytes the previous type value is left unchanged.
    	if(all.length>8)
    		embedImgType = PictureFileFormatDetector.getPictureFileType(all);
    }
    /**
     * 获得内嵌图片的二进制内容
     * @return 内嵌图片的二进制内容，没有时返回null
     */
    public byte[] getEmbedImageBytes(){
    	// Rejoins the chunks in the order setEmbedImage wrote them, from image[7] downward, and
    	// stops at the first empty one; it returns null when image[7] is empty. For the 10000-byte
    	// example it joins image[7], image[6] and image[5] back into 10000 bytes and stops at
    	// image[4].
    	byte[] out=null;
    	int i=image.length;
    	while(--i>=0){
    		byte[] in=image[i].get();
    		if(in.length>0){
    			if(out==null)
    				out=in;
    			else{
    				byte[] nout=new byte[out.length+in.length];
    				System.arraycopy(out,0,nout,0,out.length);
    				System.arraycopy(in,0,nout,out.length,in.length);
    				out=nout;
    			}
    		}
    		else
    			break;
    	}
    	return out;
    }
    /**
     * 如果是内嵌，获得内嵌图片
     * @return 内嵌图片，没有时返回null
     */
    public Image getEmbedImage() {
    	// Decoding happens only once; the result is cached in embedImage.
    	if(embedImage==null){
    		byte abyte0[] = getEmbedImageBytes();
            // Absent or empty bytes leave embedImage null, so the next call tries again.
            if(abyte0 == null || abyte0.length == 0)
                embedImage = null;
            else{
            	// After decoding, every chunk slot is cleared and set to null, so the chunks can
            	// no longer be read from this point on, and the image is passed to src.
            	embedImage = Toolkit.getDefaultToolkit().createImage(getEmbedImageBytes());
            	for(int i=0;i<image.length;i++){
            		image[i].setByteArray(null);
            		image[i]=null;
            	}
            	//将内嵌图片装载到property中
            	src.setEmbedImage(embedImage);
            }
    	}
    	return embedImage;
    }

    /**
     * 返回嵌入图片的图片类型，用于标识
     */
    public int getEmbedImgType(){
    	return embedImgType;
    }

    /**
     * Synchronized on this map, so callers loading its image run one at a time. An embedded image
     * comes from getEmbedImage; otherwise src resolves the image against a base path.
     */
    public synchronized Image getImage (){
        if (bEmbed.get ())
            return getEmbedImage ();
        else {
            try {
                String univ = "";
                // 相对路径时需要资源路径
                if(src.get().indexOf(":") == -1){
                    JetRptReport r = JetRptReport.getReport(this);
                    if ( r instanceof JetRptReport)
                        univ = r.getResourcePath ();
                    else{
                        univ = this.getRptDataSource ().getUniversePath ();
                    }
                    if(univ==null||univ.length()==0){
                        return null;
                    }
                }
                // For a source containing a colon the base path stays empty.
                return (java.awt.Image) src.getResource (univ);  //获得图象资源
            } catch (Throwable e) {
                if (logger.isErrorEnabled()) {
                    logger.error ("", e);
                }
            }
            return null;
        }
    }
    /**
     *获得当前的Map的高度。如果尚未确定，则由图片的尺寸来初始化。
     */
    public int getActualHeight (){
        // A negative stored value means not yet determined. It is computed once and stored, so
        // later calls skip getImage.
        int size = actHeight.getUnit ();
        if (size < 0) {
            java.awt.Image img = getImage ();
            if (img != null) {
                // Image.getHeight(null) returns -1 while the height is not yet known, and that
                // value is converted as it is.
                size = jet.util.ValueToUnit.convertPixelToUnit (img.getHeight (null));
            }
            else {
                // Without an image the height defaults to four inches.
                size = jet.util.ValueToUnit.convertInchToUnit (4.0);
            }
            actHeight.setUnitValue (size);
        }
        return size;
    }
    /**
     * 获得当前的地图的宽度，如果尚未确定，则由图片的尺寸来初始化。
     */
    public int getActualWidth (){
        // Same scheme as getActualHeight, but with a five-inch default width.
        int size = actWidth.getUnit ();
        if (size < 0) {
            java.awt.Image img = getImage ();
            if (img != null) {
                size = jet.util.ValueToUnit.convertPixelToUnit (img.getWidth (null));

            }
            else {
                size = jet.util.ValueToUnit.convertInchToUnit (5.0);
            }
            actWidth.setUnitValue (size);
        }
        return size;
    }

    /**
     * Get the areas stored in Map
     *
     * @param allAreaInfo Whether contain Default Area
     * @return the Area array Object
     */
    public JetRptArea[] getAreas (boolean allAreaInfo){
        // Both branches keep child order; with allAreaInfo false, areas whose type value is 0 are
        // left out.
        Vector children = getChildren ();
        Vector ret = new Vector ();
        if (allAreaInfo) {
            for (int i = 0; i < children.size (); i++) {
                Object obj = children.elementAt (i);
                if (obj instanceof JetRptArea) {
                    ret.addElement (obj);
                }
            }
        } else {
            for (int i = 0; i < children.size (); i++) {
                Object obj = children.elementAt (i);
                if (obj instanceof JetRptArea) {
                    if(((JetRptArea) obj).type.intValue () != 0)//如果该Area的Type为DEFAULT，则排除在外！
                        ret.addElement (obj);
                }
            }
        }
        int nMax = ret.size ();
        JetRptArea[] retAreas = new JetRptArea[nMax];
        for (int i = 0; i < nMax; i++) {
            retAreas[i] = (JetRptArea) ret.elementAt (i);
        }
        return retAreas;
    }

    /**
     * get the MapLables of JetRptMap
     */
    public JetRptTextField[] getMapLabels (){
        // The array is built as JetRptMapAddTextField[] and returned through the wider
        // JetRptTextField[] type, so storing another text field kind into it throws
        // ArrayStoreException.
        Vector children = getChildren ();
        Vector ret = new Vector ();
        for (int i = 0; i < children.size (); i++) {
            Object obj = children.elementAt (i);
            if (obj instanceof JetRptMapAddTextField) {
                ret.addElement (obj);
            }
        }
        int nMax = ret.size ();
        JetRptMapAddTextField[] retFields = new JetRptMapAddTextField[nMax];
        for (int i = 0; i < nMax; i++) {
            retFields[i] = (JetRptMapAddTextField) ret.elementAt (i);
        }
        return retFields;
    }

    /**
     * get the polyline of JetRptMap
     */
    public JetRptPolyLine[] getMapPolyline (){
        Vector children = getChildren ();
        Vector ret = new Vector ();
        for (int i = 0; i < children.size (); i++) {
            Object obj = children.elementAt (i);
            if( obj.getClass ().getName ().equals ("jet.report.JetRptPolyLine") ){
                //只取类型完全相同的对象，不包括子类
                ret.addElement (obj);
            }

        }
        int nMax = ret.size ();
        JetRptPolyLine[] retFields = new JetRptPolyLine[nMax];
        for (int i = 0; i < nMax; i++) {
            retFields[i] = (JetRptPolyLine) ret.elementAt (i);
        }
        return retFields;
    }


    /**
     * Get the Default Area saved in a JetRptMap
     *
     * @return defaultArea
     */
    public JetRptArea getDefaultArea (){
        // Uses isDefaultTypeArea rather than the type value check in getAreas(false); returns the
        // first such area in child order, or null.
        Vector children = getChildren ();
        for (int i = 0; i < children.size (); i++) {
            Object obj = children.elementAt (i);
            if (obj instanceof JetRptArea) {
                if (((JetRptArea) obj).isDefaultTypeArea ()) {
                    return (JetRptArea) obj;
                }
            }
        }
        return null;
    }
    /**
     *  返回地图中的布局过滤器(GroupFilter)。
     */
    public Vector getGroupFilters (){
        // A new Vector on each call, so adding to it does not change the children.
        Vector filters = new Vector ();
        Vector children = getChildren ();
        for (int i = 0; i < children.size (); i++) {
            if (children.elementAt (i) instanceof JetRptGroupFilter)
                filters.add (children.elementAt (i));
        }
        return filters;
    }
    public jet.report.specialFunc.SpecialFunction getSpecialFunction () {
        // Returns the first SpecialFunction child in child order, or null.
        Vector children = getChildren ();
        for (int i = 0; i < children.size (); i++) {
            if (children.elementAt (i) instanceof jet.report.specialFunc.SpecialFunction)
                return (jet.report.specialFunc.SpecialFunction)children.elementAt (i);
        }
        return null;
    }

//    改变现有的SpecialFunction，返回原有的
    public SpecialFunction setSpecialFunction(SpecialFunction aSpecialFunction){
    	// Removes the current special function through the component logic, then detaches the new
    	// one from any previous parent before adding it under this map. Passing null only removes
    	// the current one. Returns the replaced function, or null if there was none.
    	SpecialFunction old = getSpecialFunction();
    	if(old!=null)
    		ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)old);
    	if(aSpecialFunction!=null){
    		ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)aSpecialFunction);
    		ObjectLogicFactory.getBasicComponentLogic().add(this,(JetObject)aSpecialFunction);
    	}

    	return old;
    }

    /**
     * Static, so a single map from property names to indexes is shared by every JetRptMap and
     * built on the first call.
     */
    private static HashMap cachedIndecialMap = null;

    public HashMap getIndecialMap() {

        // Later calls return the cached map, so the parent's indexes are read only once.
        if(cachedIndecialMap!=null)
            return cachedIndecialMap;

        //先复制父类的映射
        cachedIndecialMap = new HashMap();
        HashMap the_superMap = super.getIndecialMap();
        cachedIndecialMap.putAll(the_superMap);

        // This class's properties are numbered right after the parent's entries. Example: if the
        // parent map held 30 entries, BLColumnName gets 30, Embed 38, Image0 to Image7 get 39 to
        // 46, and DetailTargetFrame gets 69.
        int next_index_count = the_superMap.size();

        //本类的属性依次排在父类属性之后
        int index = next_index_count;
        // The order of these puts sets each index, so inserting or moving a key shifts every later
        // index. The keys match the property names given in initProperties.
        cachedIndecialMap.put("BLColumnName",new Integer(index++));
        cachedIndecialMap.put("Name",new Integer(index++));
        cachedIndecialMap.put("ImageSource",new Integer(index++));
        cachedIndecialMap.put("AltContentType",new Integer(index++));
        cachedIndecialMap.put("ShowFlag",new Integer(index++));
        cachedIndecialMap.put("ColumnName",new Integer(index++));
        cachedIndecialMap.put("FromDatabase",new Integer(index++));
        cachedIndecialMap.put("Position",new Integer(index++));
        cachedIndecialMap.put("Embed",new Integer(index++));

        // One key for each slot of the eight-element image array.
        cachedIndecialMap.put("Image0",new Integer(index++));
        cachedIndecialMap.put("Image1",new Integer(index++));
        cachedIndecialMap.put("Image2",new Integer(index++));
        cachedIndecialMap.put("Image3",new Integer(index++));
        cachedIndecialMap.put("Image4",new Integer(index++));
        cachedIndecialMap.put("Image5",new Integer(index++));
        cachedIndecialMap.put("Image6",new Integer(index++));
        cachedIndecialMap.put("Image7",new Integer(index++));


        cachedIndecialMap.put("CondiArea",new Integer(index++));
        cachedIndecialMap.put("ActualWidth",new Integer(index++));
        cachedIndecialMap.put("ActualHeight",new Integer(index++));
        cachedIndecialMap.put("SortBy",new Integer(index++));
        cachedIndecialMap.put("SortOrder",new Integer(index++));
        cachedIndecialMap.put("Branch",new Integer(index++));
        cachedIndecialMap.put("GroupType",new Integer(index++));
        cachedIndecialMap.put("GroupBy",new Integer(index++));
        cachedIndecialMap.put("GroupOrder",new Integer(index++));
        cachedIndecialMap.put("OthersName",new Integer(index++));
        cachedIndecialMap.put("KeepOthers",new Integer(index++));
        cachedIndecialMap.put("SpecialNames",new Integer(index++));
        cachedIndecialMap.put("SpecialOperators",new Integer(index++));
        cachedIndecialMap.put("SpecialOperands",new Integer(index++));
        cachedIndecialMap.put("SpecialOpNum",new Integer(index++));
        cachedIndecialMap.put("SelectStartPosition",new Integer(index++));
        cachedIndecialMap.put("SelectType",new Integer(index++));
        cachedIndecialMap.put("SelectN",new Integer(index++));
        cachedIndecialMap.put("Grant",new Integer(index++));
        cachedIndecialMap.put("Groups",new Integer(index++));
        cachedIndecialMap.put("Roles",new Integer(index++));
        cachedIndecialMap.put("GotoDetail",new Integer(index++));//gotoDetail
        cachedIndecialMap.put("DetailTargetFrame",new Integer(index++));//detailTargetFrame

        return cachedIndecialMap;
    }

    /**
     *  创建所有属性并设置缺省值、名称和状态。
     *
     * @see JetProperty
     */
    private void initProperties (){

        // Called from the constructor; each property is registered with this object under the name
        // that getIndecialMap uses as its key.
        blColumnName = new JetBLColumnName (this, "BLColumnName");

        name = new JetString (this, "Name");
        src = new JetImgProperty (this,"ImageSource");
        altContentType = new JetEnumeration (this, "AltContentType", 7);
        show = new JetBoolean (this, "ShowFlag", true);
        columnName = new JetColumnName (this, "ColumnName");
        isData = new JetBoolean (this,"FromDatabase",true);
        inReportPosition = new JetString (this, "Position");
        // Eight byte slots hold the embedded image in chunks; setEmbedImage and getEmbedImageBytes
        // depend on this length.
        image = new JetBytes [8];
        bEmbed= new JetBoolean(this,"Embed",false);
        int i = image.length;
        while (--i >= 0) {
            image[i] = new JetBytes (this, "Image" + i);
        }

        altContentType.set (new Integer (2));
        // The column name uses the database-column editor and cannot be changed by other objects.
        columnName.setEditorType (JetProperty.DBCOL_EDITOR);
        columnName.setEditFlag(2);
        columnName.setCanChangeByOthers(false);
        // Makes MAP_STL the default style and ensures it is in the style list, inserting it at the
        // front when it is missing.
        style.setDefault (MAP_STL);
        if(style.getList()==null){
            Vector list = new Vector();
            list.add(MAP_STL);
            style.setList(list);
        }else{
            if(!style.getList().contains(MAP_STL)){
                style.getList().insertElementAt(MAP_STL,0);
            }
        }
        areaFml = new JetMappingTable (this, "CondiArea");
        // The value -1 marks width and height as not yet determined until getActualWidth and
        // getActualHeight fill them in.
        actWidth = new JetUnitNumber (this, "ActualWidth", -1);
        actHeight = new JetUnitNumber (this, "ActualHeight", -1);
        actWidth.setCanChangeByOthers (false);
        actHeight.setCanChangeByOthers (false);

        sortBy = new JetColumnVector (this, "SortBy");
        sortOrder = new JetVector (this, "SortOrder");
        branch = new JetVector (this, "Branch");
        groupType = new JetNumber (this, "GroupType", 0);
        groupBy = new JetColumnName (this, "GroupBy");
        groupOrder = new JetString (this, "GroupOrder",GroupModel.getStringForOrder(0));
        othersName = new JetString (this, "OthersName","Others");
        keepOthers = new JetBoolean (this, "KeepOthers",false);
        specNames = new JetVector (this, "SpecialNames");
        specOperators = new JetVector (this, "SpecialOperators");
        specOprands = new JetVector (this, "SpecialOperands");
        specOpNum = new JetVector (this, "SpecialOpNum");
        selectStartPosition = new JetNumber (this, "SelectStartPosition", 1);
        selectType = new JetEnumeration (this, "SelectType", 87);
        selectN = new JetNumber (this, "SelectN", -1);
        secuGrant = new JetString (this, "Grant");
        secuGroups = new JetString (this, "Groups");
        secuRoles = new JetString (this, "Roles");

        selectType.set (new Integer(0));

        // 点击地图弹出明细的属性
        gotoDetail = new JetBoolean(this, "GotoDetail");
        // Created with an empty value, then set to _self once the choice list is filled.
        detailTargetFrame = new JetStringList(this, "DetailTargetFrame", "");

        // The choices are an empty entry plus the standard HTML frame targets.
        Vector list = new Vector();
        list.add("");
        list.add("_self");
        list.add("_top");
        list.add("_blank");
        list.add("_parent");
        detailTargetFrame.setList(list);
        // This property is locked against changes from other objects, from BL and from Fmtt.
        detailTargetFrame.setCanChangeByOthers(false);
        detailTargetFrame.setCanChangeByBL(false);
        detailTargetFrame.setCanChangeByFmtt(false);
        detailTargetFrame.set("_self");
    }

    /**
     * Editor property groups: each group name maps to the property names listed under it, shared
     * by all maps.
     */
    private final static HashVector afterInit = new HashVector (8);
    static {
        String tmp = null;
        Vector t = null;
        // The condition is always true; it only assigns tmp and t for each group.
        if ((tmp = "Geometry") != null && (t = new Vector (4)) != null) {
            t.add ("X");
            t.add ("Y");
            t.add ("Width");
            t.add ("Height");
            afterInit.put(tmp, t);
        }
        if ((tmp = "Color") != null && (t = new Vector (1)) != null) {
            t.add ("Background");
            afterInit.put(tmp, t);
        }
        if ((tmp = "Others") != null && (t = new Vector (8)) != null) {
            t.add ("position");
            t.add ("ExportToDHTML");
            t.add ("Invisible");
            t.add ("Suppressed");
            t.add ("SuppressedIfNoRecords");
            t.add ("ExportToXLS");
            // GotoDetail and DetailTargetFrame are placed in the Others group.
            t.add("GotoDetail");
            t.add("DetailTargetFrame");
            afterInit.put (tmp, t);
        }
        if ((tmp = "Excel") != null && (t = new Vector (2)) != null) {
            t.add ("ColumnIndex");
            t.add ("RowIndex");
            afterInit.put(tmp, t);
        }
        if ((tmp = "Border") != null && (t = new Vector (6)) != null) {
            t.add ("BorderWidth");
            t.add ("TopLine");
            t.add ("BottomLine");
            t.add ("LeftLine");
            t.add ("RightLine");
            t.add("BorderColor");
            afterInit.put(tmp, t);
        }

        // The Map group offers four of this class's own properties.
        if ((tmp = "Map") != null && (t = new Vector (6)) != null) {
            t.add("Name");
            t.add("ImageSource");
            t.add("AltContentType");
            t.add ("ColumnName");
            afterInit.put (tmp, t);
        }

        if ((tmp = "TOC") != null && (t = new Vector (2)) != null) {
            t.add("TOCAnchor");
            t.add("AnchorDispValue");
            afterInit.put (tmp, t);
        }

        if ((tmp = "Accessibility") != null && (t = new Vector (4)) != null) {
        	t.add("ExternalCSSClassValue");
        	t.add("ExternalID");
        	t.add("ExternalStyle");
        	t.add("Lang");
        	afterInit.put (tmp, t);
        }
    }

    public HashVector getPropGrpsDesc (){
        // Groups are offered only when bEditable is set; otherwise the result is null.
        if (bEditable)
            return afterInit;
        else
            return null;
    }

}
