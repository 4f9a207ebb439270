/*
 * Adds pica, point, millimetre and twip conversions to the unit helpers of Unit, using 6 picas, 72
 * points, 25.4 mm and 1440 twips per inch and 2.54 cm per inch. The ToUnit methods convert to
 * inches or centimetres first and then call the inherited converter.
 */
package jet.util;

import guitools.toolkit.Unit;

public class ValueToUnit extends Unit{
    
    /* Pica */
    public static double convertPicaToUnit(double sourceValue) {
        return convertInchToUnit(convertPicaToInch(sourceValue));
    }
    
    public static double convertPicaToInch(double sourceValue) {
        return sourceValue / 6.0;
    }

    public static double convertPicaToCentimeter(double sourceValue) {
        // Example: 3 picas = 0.5 in = 1.27 cm.
        return sourceValue * 2.54 / 6.0;
    }
    
    public static double convertPointToUnit(double sourceValue) {
        return convertInchToUnit(convertPointToInch(sourceValue));
    }
    
    public static double convertPointToInch(double sourceValue) {
        return sourceValue / 72.0;
    }
    
    public static double convertPointToCentimeter(double sourceValue) {
        // Example: 36 points = 0.5 in = 1.27 cm.
        return sourceValue * 2.54 / 72.0;
    }
    
    /* Millimeter */
    public static double convertMillimeterToUnit(double sourceValue) {
        // Goes through centimetres rather than inches, so 25.4 mm reaches convertCentimeterToUnit
        // as 2.54.
        return convertCentimeterToUnit(convertMillimeterToCentimeter(sourceValue));
    }

    public static double convertMillimeterToInch(double sourceValue) {
        return sourceValue / 25.4;
    }
    
    public static double convertMillimeterToCentimeter(double sourceValue) {
        return sourceValue / 10.0;
    }
    
    /* Twip */
	public static double convertTwipToInch(double sourceValue) {
		return sourceValue / 1440.0;
	}
	
	public static double convertTwipToUnit(double sourceValue) {
		return convertInchToUnit(convertTwipToInch(sourceValue));
	}
	
	public static double convertTwipToCentimeter(double sourceValue) {
		// Example: 1440 twips = 1 in = 2.54 cm.
		return sourceValue / 1440.0 * 2.54;
	}

}
