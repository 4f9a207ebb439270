package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

/**
 * Base for the linear barcodes; holds the settings that subclasses copy from paper in init(). The
 * methods here are empty defaults.
 */
public class LinearBarcode extends BarcodeObject
{
   /**The Paper barcode into*/
   public BarcodeConstraints paper;
   
   /**The barcode's height*/
   public short barHeight;
   
   /**The narrowest bar width*/
   public int narrowWidth;
   
   /**The scale mode of barcode*/
   public int scaleMode;
   
   /**The supplement of barcode*/
   public String supplementText;
   
   /**The barcode back color*/
   public Color backColor;
   
   /**The barcode fore color*/
   public Color foreColor;
   
   /**If need barcode check digit*/
   public boolean enableCheckDigit;
   
   /**The font of the human readable text*/
   public Font bottomLabelFont;
   
   /**QuiteZone's width*/
   public int startingQuietZone;
   /**
    * Subclasses shown here read only the starting quiet zone, and count it on both sides when
    * sizing.
    */
   public int trailingQuietZone;
   
   /**The wide to narrow bar ratio*/
   public int wideToNarrowRatio;
   
   /**The Barcode's bounds information*/
    public Dimension barD = new Dimension();
    
    /**Boolean check if will show bottom text*/
    public boolean showBottomText;
    
    /**FontMetrics*/
    public FontMetrics fm;
    
    /**Barcode's width*/
    public int barcodeWidth;
    
    /**Barcode's unit*/
    public float unit;
    
    /**Boolean check if is export to pdf file*/
    public boolean isExPDF;
        
	public void init()
    {}
    
	public void paint()
	{}
	
    public int getBarcodeWidth()
    {
        // Always 0 here; callers get a real width only where a subclass overrides this.
        return 0;
    }
    
    public void locate()
    {}

    public int[] search(int searchx, int searchy)
    {
        return null;
    }

    public Vector toHtml()
    {
        return null;
    }
}
