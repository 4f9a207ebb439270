/*
 * Holds one font substitution rule: an original face and size, a target face and size, and two
 * flags that ride along with them. Both size getters snap the stored value to a whole or half
 * point before returning it, and they write a one-decimal rounding back into the field as a side
 * effect. getInstance builds an independent copy from the raw fields.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.math.BigDecimal;

public class NLSFontInfo implements Serializable {
	
	private String originalFontFace;
	private double originalFontSize;
	private boolean isIgnoreSize;
	
	private String targetFontFace;
	private double targetFontSize;
	private boolean isRelative;
	
	/**
	 * Defaults are an empty face and size 7 on both sides, with both flags off.
	 */
	public NLSFontInfo() {
		originalFontFace = ""; //$NON-NLS-1$
		originalFontSize = 7;
		isIgnoreSize = false;
		
		targetFontFace = ""; //$NON-NLS-1$
		targetFontSize = 7;
		isRelative = false;
	}

	public String getOriginalFontFace() {
		return originalFontFace;
	}

	public void setOriginalFontFace(String originalFontFace) {
		this.originalFontFace = originalFontFace;
	}

	public double getOriginalFontSize() {
		// The size is rounded half-up to one decimal through its string form and stored back into
		// the field. The digit after the point then picks the result: below 5 drops to the whole
		// number, exactly 5 keeps the half, above 5 goes up to the next whole number. For example,
		// 10.26 becomes 10.3 and returns 10.0, 10.46 becomes 10.5 and returns 10.5, and 10.76
		// becomes 10.8 and returns 11.0.
		originalFontSize = new BigDecimal(String.valueOf(originalFontSize)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		String sizeTmp = String.valueOf(originalFontSize);
		String sizeMantissa = sizeTmp.substring(sizeTmp.indexOf(".")+1); //$NON-NLS-1$
		String sizeInteger = sizeTmp.substring(0,sizeTmp.indexOf(".")); //$NON-NLS-1$
		int mantissaInt = Integer.parseInt(sizeMantissa);
		int integerInt = Integer.parseInt(sizeInteger);
		double size = 0;
		if(mantissaInt < 5)
			size = Double.parseDouble(sizeInteger);
		if(mantissaInt == 5) 
			size = Double.parseDouble(sizeInteger + ".5"); //$NON-NLS-1$
		if(mantissaInt > 5)
			size = Double.parseDouble(String.valueOf((integerInt+1)));
		return size;
	}

	public void setOriginalFontSize(double originalFontSize) {
		this.originalFontSize = originalFontSize;
	}

	public boolean isIgnoreSize() {
		return isIgnoreSize;
	}

	public void setIgnoreSize(boolean isIgnoreSize) {
		this.isIgnoreSize = isIgnoreSize;
	}

	public String getTargetFontFace() {
		return targetFontFace;
	}

	public void setTargetFontFace(String targetFontFace) {
		this.targetFontFace = targetFontFace;
	}

	public double getTargetFontSize() {
		// Same snapping as the original size: round to one decimal and store it, then map the
		// tenths digit (below 5, 5, above 5) to x.0, x.5 or x+1.
		targetFontSize = new BigDecimal(String.valueOf(targetFontSize)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		String sizeTmp = String.valueOf(targetFontSize);
		String sizeMantissa = sizeTmp.substring(sizeTmp.indexOf(".")+1); //$NON-NLS-1$
		String sizeInteger = sizeTmp.substring(0,sizeTmp.indexOf(".")); //$NON-NLS-1$
		int mantissaInt = Integer.parseInt(sizeMantissa);
		int integerInt = Integer.parseInt(sizeInteger);
		double size = 0;
		if(mantissaInt < 5)
			size = Double.parseDouble(sizeInteger);
		if(mantissaInt == 5) 
			size = Double.parseDouble(sizeInteger + ".5"); //$NON-NLS-1$
		if(mantissaInt > 5)
			size = Double.parseDouble(String.valueOf((integerInt+1)));
		return size;
	}

	public void setTargetFontSize(double targetFontSize) {
		this.targetFontSize = targetFontSize;
	}

	public boolean isRelative() {
		return isRelative;
	}

	public void setRelative(boolean isRelative) {
		this.isRelative = isRelative;
	}
	
	/**
	 * Copies read the fields directly rather than through the getters, so each size is copied
	 * exactly as stored, without the half-step snapping.
	 */
	public NLSFontInfo getInstance() {
		NLSFontInfo instance = new NLSFontInfo();
		instance.setOriginalFontFace(this.originalFontFace);
		instance.setIgnoreSize(this.isIgnoreSize);
		instance.setOriginalFontSize(this.originalFontSize);
		instance.setTargetFontFace(this.targetFontFace);
		instance.setTargetFontSize(this.targetFontSize);
		instance.setRelative(this.isRelative);
		return instance;
	}
}
