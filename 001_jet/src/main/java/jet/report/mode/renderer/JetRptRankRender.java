/*
 * Holds a rank renderer's range table as parallel vectors: minimum and maximum bounds, image
 * paths, names, rotations and titles, plus a default image, name, rotation and title. Rows arrive
 * one at a time through AddItem or as whole vectors through setRenderValueByProperty, which
 * replaces null or empty cells with fill values before storing. afterInit then pads the rotation
 * and title vectors so they have at least as many entries as the maximum vector. Getters return
 * the vectors as String arrays, and makeRankResourceEmbed switches the images to embedded form.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

/**
 *   renderer that maps value ranges to images and names.
 */
public class JetRptRankRender extends JetRptRenderer{
    
    /**
     * Lower and upper bound per row, held as strings; empty cells are stored as Double.MIN_VALUE
     * or Double.MAX_VALUE text.
     */
    private JetVector   minValueVector;
    private JetVector   maxValueVector;
    
    /**
     * Image path and name per row; AddItem appends to them together with the bounds, which keeps
     * the index of each row the same in all four vectors.
     */
    private JetImgVector imagePathVector; 
    private JetVector    nameVector;

    private JetImgProperty defaultImage;
    private JetString    defaultName;
    private JetNumber    defaultRotate;
    /**
     * Rotation per row as strings; empty cells become "0", and afterInit pads the vector with "0".
     */
    private JetVector    imageRotateVector;
    private JetString    defaultTitle;
    /**
     * Title per row; afterInit pads the vector with empty strings.
     */
    private JetVector    imageTitleVector;

    /**
     * Each property is created with this renderer as owner, under a name looked up by numeric id
     * except the two title properties, which use literal names. setRenderValueByProperty matches
     * incoming ids against these same names, so changing a name here also needs the matching
     * change there.
     */
    public JetRptRankRender() {
        minValueVector = new JetVector(this,PropertyNameConstant.getNameByID(1273));
        maxValueVector = new JetVector(this,PropertyNameConstant.getNameByID(1263));
            
        imagePathVector = new JetImgVector(this,PropertyNameConstant.getNameByID(1061));
        nameVector = new JetVector(this,PropertyNameConstant.getNameByID(1278));

        defaultImage = new JetImgProperty(this,PropertyNameConstant.getNameByID(622));
        defaultName = new JetString(this,PropertyNameConstant.getNameByID(623), "");
        
        defaultRotate = new JetNumber(this,PropertyNameConstant.getNameByID(624), 0);
        imageRotateVector = new JetVector(this,PropertyNameConstant.getNameByID(1062));   
        defaultTitle = new JetString(this,"DefaultTitle");
        imageTitleVector = new JetVector(this,"ImageTitleVector");
    }
    
    /**
     * The bAfterInited flag makes the body run once per instance, after the base initialization.
     */
    public void afterInit(){
        if (!bAfterInited){
            super.afterInit();
            // Pads rotations with "0" up to the count of maximum values; for example, 3 maxima and
            // 1 rotation add two "0" entries, giving 3. A longer rotation vector is left as it is.
            if (imageRotateVector.get().size() < maxValueVector.get().size()){
                int len = maxValueVector.get().size();
                for (int i = imageRotateVector.get().size(); i<len; i++)
                    imageRotateVector.add("0");
            }
        
            // Pads titles the same way, using empty strings.
            if (imageTitleVector.get().size() < maxValueVector.get().size() ){
                int len = maxValueVector.get().size();
                for (int i = imageTitleVector.get().size(); i< len; i++ ){
                    imageTitleVector.add("");;
                }
            }
            bAfterInited  = true;
        }
    }
    
    /**
     * Only a Vector passed with bByOther false is handled here; each branch copies it into a new
     * Vector of the same length, replacing missing cells, and stores the copy. Any other input
     * goes to the base class, and a Vector for an id not listed below returns false without
     * reaching it.
     */
    public boolean setRenderValueByProperty(String id, Object o, boolean bByOther, int renderType) {
        if (!bByOther && o instanceof Vector){
            Vector data = (Vector)o;
            int len = data.size();
            Vector realData = new Vector(len);

            // process the max value data & min value data.
            if (id.equals(PropertyNameConstant.getNameByID(1263))){
                for (int i=0;i<len;i++){
                    Object v = data.get(i);
                    if (v == null || v.equals("null") || v.equals("") )
                        realData.add("" + Double.MAX_VALUE);
                    else
                        realData.add((String)v);
                }
                this.maxValueVector.set(realData);
                return true;
            }else if (id.equals(PropertyNameConstant.getNameByID(1273))){
                for (int i=0;i<len;i++){
                    Object v = data.get(i);
                    if (v == null || v.equals("null") || v.equals("") )
                        realData.add("" + Double.MIN_VALUE);
                    else
                        realData.add((String)v);
                }
                this.minValueVector.set(realData);
                return true;
            }

            // process the image data & image name data.
            if (id.equals(PropertyNameConstant.getNameByID(1061))){
                for (int i=0;i<len;i++){
                    Object v = data.get(i);
                    if (v == null )
                        realData.add("\t");
                    else
                        realData.add(v);
                }
                this.imagePathVector.setImgNameList(realData);
                return true;
            }else if (id.equals(PropertyNameConstant.getNameByID(1278))){
                for (int i=0;i<len;i++){
                    Object v = data.get(i);
                    if ( v == null || ((String)v).length() == 0)
                        realData.add(" ");
                    else
                        realData.add(v);
                }
                this.nameVector.set(realData);
                return true;
            }
                    
            // process the rotate data.
            if (  id.equals("ImageRotateVector") ){
                for (int i=0;i<len;i++){
                    Object v = data.get(i);
                    if (v == null || v.equals("null") || v.equals("") )
                        realData.add("0");
                    else
                        realData.add(String.valueOf(v) );
                }
                this.imageRotateVector.set(realData);
                return true;
            }  
            // Titles replace only null, with an empty string.
            if (  id.equals("ImageTitleVector") ){
                for (int i=0;i<len;i++){
                    Object v = data.get(i);
                    if (v == null )
                        realData.add("");
                    else
                        realData.add(String.valueOf(v) );
                }
                this.imageTitleVector.set(realData);
                return true;
            }  
            return false;
        }
        return super.setRenderValueByProperty(id, o, bByOther, renderType);
    }
    
    /**
     *   add a item. 
     */
    public void AddItem(String Min,String Max,String filec,String nameds){
        // A null Min or Max is stored as Double.MIN_VALUE or Double.MAX_VALUE text, the same as in
        // setRenderValueByProperty. The rotation and title vectors are not extended here;
        // afterInit pads them only when it runs.
        if (Min == null)
            minValueVector.add("" + Double.MIN_VALUE);
        else
             minValueVector.add(Min);
        if (Max == null)
            maxValueVector.add("" + Double.MAX_VALUE);
        else
            maxValueVector.add(Max);
        imagePathVector.addImgName(filec);
        nameVector.add(nameds);
        return;   
    }
    public void setDefaultImagePath(String filecd){
        defaultImage.set(filecd);
    }
    
    public void setDefaultName(String namedef){
        defaultName.set(namedef);
    }
    
    public String[] getMinValVectorList(){
        return minValueVector.toStringArray();
    }
    
    public String[] getMaxValVectorList(){
        return maxValueVector.toStringArray();
    }
    
    /**
     * Copies the image name list into a new array; a null list gives an empty array, and each
     * element is cast to String.
     */
    public String[] getImagePathVectorList(){
        Vector imgName ;
        String[] imgPathList;
        imgName = imagePathVector.getImgNameList();
        int size = imgName == null ? 0 :imgName.size();
        imgPathList = new String[size];
        for (int i =0; i<size; i++){
            imgPathList[i] = (String)imgName.get(i);
        }
        return imgPathList;
    }
    
    public String[] getNameVectorList(){
        return nameVector.toStringArray();
    }
    
    public String getDefaultImagepath(){
        return defaultImage.get();
    }
    
    public String getDefaultName(){
        return defaultName.get();
    }
    
    /**
     * Casts the default rotation's object to Number; the constructor starts it at 0.
     */
    public Number getDefRotateDegree(){
        return (Number) defaultRotate.getObject();
    }

    /**
     * Returns 1; equalAs in the base class compares this value before anything else.
     */
    public int getRenderType() {
        return 1;
    }
    
    // by now, it only support following events.
    public int[] AVIABLE_EVENTTYPE = {
        13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54
    };

    public int[] getSupportEventTypes(){
        return AVIABLE_EVENTTYPE;
    }
    
    /**
     * Scans the array in order and returns true at the first equal entry.
     */
    public boolean isSupportEventType(int eventtype){
        int len = AVIABLE_EVENTTYPE.length;
        for (int i=0; i<len; i++)
            if (AVIABLE_EVENTTYPE[i] == eventtype)
                return true;
        return false;
    }
    
    /**
     * Marks the image path vector as embedded, then copies the default image object, if there is
     * one, into its embedded slot along with its type. The object is cast to Image, and the method
     * returns true on every path.
     */
    public boolean makeRankResourceEmbed(){
        imagePathVector.setEmbed(true);
        Object image = defaultImage.getObject();
        if (image != null){
            defaultImage.setEmbedImage((Image)image);
            defaultImage.setEmbedImageType(defaultImage.getImageType());
        }
        return true;
    }
    
    public String getInstancePrefix() {
        return "RenderRank";
    }
    
    /**
     * Shared by all instances, this map gives each property name a position from 0 to 9 in the
     * order of the puts: MaxValueVector is 0 and ImageTitleVector is 9. Reordering the puts
     * renumbers the properties, and getIndecialMap hands out this same mutable map.
     */
    private static final HashMap indecialMap = new HashMap(8);
    static{
        int i = 0;
        indecialMap.put( "MaxValueVector", new Integer( i++ ) );
        indecialMap.put( "DefaultRotate", new Integer( i++ ) );
        indecialMap.put( "ImageRotateVector", new Integer( i++ ) );
        indecialMap.put( "DefaultName", new Integer( i++ ) );
        indecialMap.put( "MinValueVector", new Integer( i++ ) );
        indecialMap.put( "DefaultImagePath", new Integer( i++ ) );
        indecialMap.put( "ImagePathVector", new Integer( i++ ) );
        indecialMap.put( "NameVector", new Integer( i++ ) );
        indecialMap.put( "DefaultTitle", new Integer( i++ ) );
        indecialMap.put( "ImageTitleVector", new Integer( i++ ) );
    }

    public HashMap getIndecialMap(){
        return indecialMap;
    }
}
