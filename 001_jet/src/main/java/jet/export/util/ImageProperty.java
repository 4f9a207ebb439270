/*
 * Carries what ImageEngine needs to place one image: the image, the scale mode and maximum scaling
 * ratio for ImageTool.getScalingSize, an ImageTool ALIGN_ code, and a rotation angle in degrees.
 */
package jet.export.util;

import java.awt.Image;

public class ImageProperty {
	private Image image = null ; //替换对象
	private int scaleMode ;
	private float maxRatio ;
	private int alignment ;
	private double angle ;
	

	
	public void setImage(Image anImage){
		image = anImage ;
	}
	
	public Image getImage(){
		return image ;
	}
	
	public void setScaleMode(int scaleMode){
		this.scaleMode = scaleMode ;
	}
	
	public int getScaleMode(){
		return scaleMode ;
	}
	
	public void setMaxRatio(float maxRatio){
		this.maxRatio = maxRatio ;
	}
	
	public float getMaxRatio(){
		return maxRatio ;
	}
	
	public void setAlignment(int align){
		alignment = align ;
	}
	
	public int getAlignment(){
		return alignment ;
	}
	
	public void setAngle(double angle){
		this.angle = angle ;
	}
	
	public double getAngle(){
		return angle ;
	}
}
