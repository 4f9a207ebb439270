package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReport;
import jet.util.ImageLoader;
import jet.util.PictureFileFormatDetector;

import org.apache.commons.codec.binary.Base64;

/**
 * Vectors of Images/Image file Names Property.<br>
 * Contain a vector of images or image file names.
 */
public class JetImgVector extends JetProperty {

    private Vector imageTypes = new Vector();
    private Vector images = new Vector();
    private boolean embedded = false;
    private String resourcePath = null;
    private String universeFileName = null;
    public static final String BLANK_FILE_NAME = "\t";

    /**
     * Constructor
     * It initializesa JetImgVector object.
     * @param p The parent object.
     * @param n The name of this object.
     */
    public JetImgVector(JetObject p, String n) {
        super(p, n);
        value = new Vector(3);
    }

    public Object getObject() {
        if(value == null) return images;
        else {
            if (this.resourcePath == null || this.resourcePath.length() == 0) {
                this.resourcePath = resolveResourcePath();
            }
            if (this.universeFileName == null || this.universeFileName.length() == 0) {
                this.universeFileName = resolveUniverseFileName();
            }
            
            String resourcePath = "";
            
            resourcePath = this.universeFileName == null
                         ? this.resourcePath
                         : this.universeFileName;
            
            Vector tmpImgVec = new Vector();
            Vector tmpImgTypeVec = new Vector();
            for(int idx = 0; idx < ((Vector)value).size(); idx++){
            	String name = (String)((Vector)value).elementAt(idx);
            	ImageLoader imageLoader = new ImageLoader(resourcePath, name);
            	Object imgDesc[]=imageLoader.loadImageDesc();
            	tmpImgVec.add(imgDesc[0]);
            	tmpImgTypeVec.add(imgDesc[1]);
            }
            imageTypes = tmpImgTypeVec;
            images = tmpImgVec;
            return images;
        }
    }

	private String resolveResourcePath() {
		String resourcePath = "";
		if (owner != null) {
            JetRptReport es = JetRptReport.getReport(owner);
            if (es instanceof JetRptReport) {
                resourcePath = es.getResourcePath();
            } else {
            	JetObject pRoot = JetRptReport.getRoot(owner);
            	if (pRoot instanceof JetRptReportPanel) {
            		JetRptDataSource ds = ((JetRptReportPanel)pRoot).getDataSource();
                    if (ds != null) {
                        resourcePath = ds.getUniversePath();
                    }	
            	}
            	
            }
            if (resourcePath == null) {
                resourcePath =  "";
            }
        } 
		
		return resourcePath;
	}

	private String resolveUniverseFileName() {
		String universeFileName = null;
		
		if (owner != null) {
            JetRptReport es = JetRptReport.getReport(owner);
            if (es instanceof JetRptReport) {
                if (es.getUniverse() != null) {
                    universeFileName = es.getUniverse().getFullFileName();
                } 
            } else {
            	JetObject pRoot = JetRptReport.getRoot(owner);
            	
            	if (pRoot instanceof JetRptReportPanel) {
            		JetRptDataSource ds = ((JetRptReportPanel)pRoot).getDataSource();
                    if (ds != null && ds.getUniverse() != null) {
                        universeFileName = ds.getUniverse().getFullFileName();
                    } 
            	} 
            }
        } 
		
		return universeFileName;
	}

    public void setObject(Object o) {
        images = (Vector)o;
        value = null;
        embedded = true;
        imageTypes.clear();
        // -100 is the image type used for embedded images
        for(int i = 0; i < images.size(); i++)
            imageTypes.add(new Integer(-100));
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public Vector getImageTypeVec() {
        return imageTypes;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        this.universeFileName = null;
    }
    
    public void set(String str){
    	Canvas c = new Canvas();
    	if (value == null) value = new Vector(3);
    	Vector old = (Vector) ((Vector) value).clone();
    	StringTokenizer st = new StringTokenizer(str, "\u0007");
		Vector nameVector = (Vector) value;

        nameVector.removeAllElements();
        while( st.hasMoreTokens() ) {
        	nameVector.addElement(st.nextToken());
        }
        if(nameVector.size() > 0){
        	if(((String) nameVector.elementAt(0)).equalsIgnoreCase("true")){
		    	Vector tmpImgVec = new Vector();
		    	Vector tmpImgTypeVec = new Vector();
		    	Image image = null;
		    	Integer imageType = null;
		    	String imageStr = null;
		    	for(int i = 1; i < nameVector.size(); i++){
		    		image = null;
		    		imageStr = (String)nameVector.elementAt(i);
		    		if(imageStr.equals(JetImgVector.BLANK_FILE_NAME)) imageType = new Integer(-100);
		    		else{
		    			byte[] buf =  Base64.decodeBase64(imageStr.getBytes());
		      			int fmtType = PictureFileFormatDetector.getPictureFileType(buf);
		      			imageType = new Integer(fmtType);
		      			image = Toolkit.getDefaultToolkit().createImage(buf);
		      			MediaTracker mt = new MediaTracker(c);
		      			mt.addImage(image, 0);
		      			try {
		      				mt.waitForID(0);
		      			} catch (InterruptedException e) {
		      				JRLog.error(2, 2200003, new Object[] {str, this.getName(), this.getParent().getClass().getName()}, e);
		      			}
		    		}
		    		tmpImgVec.add(image);
		    		tmpImgTypeVec.add(imageType);
		    	}
		    	this.setObject(tmpImgVec, tmpImgTypeVec);
        	}else{
		    	nameVector.remove(0);
		    	embedded = false;
        	}
        }

        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
        propertyChanged();
    }
    
    public String toString() {
        Vector propInfoList=this.getPropInfoList();
        String propInfoString="";
        int propInfoVecSize=propInfoList.size();

        for(int i=0;i<propInfoVecSize;i++){
            propInfoString+=propInfoList.elementAt(i);
            if(i!=propInfoVecSize-1)
                propInfoString+="\u0007";
        }

        return propInfoString;
    }

    public Vector getImgNameList() {
        return (Vector) value;
    }
    
    public Vector getPropInfoList(){
    	Vector returnVector=null;
    	Vector nameVector = (Vector) value;
    	String currObj = null;
    	if(this.embedded){
    		Vector objVec = (Vector) this.getObject();
    		returnVector = new Vector();
	    	returnVector.add("true");
	    	Image image = null;
	    	for(int i = 0; i < objVec.size(); i++){
	    		image = (Image)objVec.get(i);
	    		if(image == null){
	    			returnVector.add(JetImgVector.BLANK_FILE_NAME);
	    			continue;
	    		}
	      		byte[] buf = this.imageToByte(image);
	  			if (buf == null) {
	  				returnVector.add(JetImgVector.BLANK_FILE_NAME);
                } else {
                    returnVector.add(new String(Base64.encodeBase64(buf)));
                } 
	    	}
    	}else{
	    	returnVector = (Vector) nameVector.clone();
	    	returnVector.add(0, "false");
    	}
    	return returnVector;
    }

    public void setImgNameList(Vector vec) {
        if (value == null) value = new Vector(3);
        Vector old = (Vector) ((Vector) value).clone();
        value = vec;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, propName, old, value));
        propertyChanged();
    }

    public void addImgName(String name) {
        if (value == null) value = new Vector(3);
        ((Vector) value).addElement(name);
        isnull = false;
    }

    public int getPropType() {
        return 12;
    }
    
    public boolean isEmbed(){
    	return embedded;
    }
    
    public void setEmbed(boolean embedded){
    	this.images = (Vector) this.getObject();
    	this.embedded = embedded;
    }
    
    public byte[] imageToByte(Image img) {
    	Iterator iter = ImageIO.getImageWritersByMIMEType("image/jpeg");
        ImageWriter writer = null;
        if (iter.hasNext()) {
     	   writer = (ImageWriter)iter.next();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageOutputStream ios = null;
        byte[] bs = null;

		try {
			ios = ImageIO.createImageOutputStream(baos);
		} 
		catch (IOException e) {
			JRLog.error(2, 2200004, e);
		}
		
     	if (ios != null) {
     		writer.setOutput(ios);
	        
	    	int width = img.getWidth(null);
	        int height = img.getHeight(null);
	        BufferedImage img1 = null;
	        if (img instanceof BufferedImage) {
	        	img1 = (BufferedImage)img;  
		    } else {  
		    	img1 = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);  
		        Graphics g = img1.createGraphics();  
		        g.drawImage(img, 0, 0, null);  
		    }
	    	
	    	try {
    			// Write the image as a JPEG
    			writer.write(new IIOImage(img1, null, null));
    			ios.close();
            } catch (IOException e) {
            	JRLog.error(2, 2200004, e);
            }

    		writer.dispose();
    		bs = baos.toByteArray();
    	}
     	
      return bs;
    }
    
    public void setObject(List images, List intList) {
        this.images = (Vector)images;
        value = null;
        embedded = true;
        this.imageTypes = (Vector)intList;
    }
}
