/*
 * Static helpers for the Excel export. They compute a result object's y offset relative to its
 * page, section, subreport or table, pack two ints into one long key and unpack them, and encode
 * AWT images as PNG or JPEG bytes. They also strip spaces, reduce colors to 24-bit RGB, clamp
 * negatives, pick font property names by object kind and hash images into keys. The only shared
 * state is the static digestMaker used by genImageKey.
 */
package jet.export.excel;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.udos.JHyperLinkRslt;
import jet.util.JpegEncoder;
import jet.util.MessageDigestMaker;

public class ExcelToolkit{

	private static MessageDigestMaker	digestMaker=new MessageDigestMaker();
	/**
     * 得到对象的y坐标
     *
     * @param parent 要计算y坐标的对象
     * @param deepY  减去的父对象y坐标值
     * @return 对象y坐标
     */
    public static int getY(JRVisiableResult parent, int deepY) {
        int y = 0;
        // An object placed directly on a page keeps its own y unchanged.
        if (parent.getParent() instanceof DSPage) {
            return parent.getY();
        }
        if (parent instanceof DSSection) {
        	JRObjectResult gparent = (JRObjectResult) ((DSSection)parent).getParent();
            // Types 45 and 33 are cast to DSSubReport below, so both must be subreports. Type 33
            // counts only when that subreport has Embedded set. A nonzero start location makes y
            // relative to it, and y is never negative.
            if (gparent.getObjectType() == 45 || (gparent.getObjectType() == 33
             && CCUtil.getBooleanPropertyByName(gparent, "Embedded"))) {
                // With a start location of 100 and a section y of 130 the result is 30; a section
                // y of 80 gives 0.
                if (((DSSubReport) gparent).getStartLocation() != 0) {
                    y = Math.max(0, ((DSSection) parent).getY() - ((DSSubReport) gparent).getStartLocation());
                    return y > 0 ? y : 0;
                }
            }

            // Other sections are measured from deepY, and this result can be negative.
            y = parent.getY() - deepY;
            return y;
        } else if (parent instanceof DSTable){
        	y = parent.getY();
        	return y;
        } else if ( parent.getStartYPos() == 0){
        	y =  parent.getY() - deepY;
        	return y;
        } else {
            // Both outcomes are 0 here, since y is still 0 and sections were already handled
            // above.
            return (parent instanceof DSSection) ? y : 0;
        }
    }

    /**
     * 以两个int生成一个long(key)
     *
     * @param factor1 前一个因子
     * @param factor2 后一个因子
     * @return long
     */
    public static long createKey(int factor1, int factor2) {
        // factor1 fills the high 32 bits and factor2 is added into the low half, e.g. createKey(3,
        // 5) = 3 * 2^32 + 5 = 12884901893.
        long factor1L = ((long) factor1) << 32;
        long factor2L = (long) factor2;
        return factor1L + factor2L;
    }




    public static int getFactor1FromKey(long product) {
        return (int) (product >> 32);
    }

    public static int getFactor2FromKey(long product) {
        // Shifting left and then arithmetically right by 32 keeps the low 32 bits, sign-extended,
        // so createKey(3, 5) reads back as 5.
        long factor2 = product << 32;
        factor2 = factor2 >> 32;
        return (int) factor2;
    }


    public static byte[] encodeImg(Image img) throws IOException {

		ImageEncoder imageEncoder = new ImageEncoder();
		byte[] image = imageEncoder.renderImageToPNG(img);
		return image;

	}


	public static byte[] encodeImg2(Image img) throws IOException {

		ByteArrayOutputStream out=new ByteArrayOutputStream();
		// JPEG quality is fixed at 80 and the bytes go to an in-memory stream, whose close has no
		// effect.
		JpegEncoder encoder = new JpegEncoder(img, 80, out);
		encoder.Compress();
		byte[] image = out.toByteArray();
		out.close();
		return image;

	}




	public static String trimSpace(String exp) {
		int index = 0;

		// Removes every run of plain space characters (tabs and other whitespace stay), e.g. "a  b
		// c" becomes "abc"; index need not advance because the text after the run shifts into its
		// place.
		while (exp.indexOf(' ', index) != -1) {
			index = exp.indexOf(' ', index);

			int spaceLength = 1;

			for (int i = index + 1; i < exp.length(); i++) {
				if (exp.charAt(i) == ' ') {
					spaceLength++;

					continue;
				} else {
					break;
				}
			}

			String first = exp.substring(0, index);
			String last = exp.substring(index + spaceLength);

			exp = first + last;
		}

		return exp;
	}



    public static int calculateColor(Color c) {
        // Drops the alpha byte and keeps 0xRRGGBB, e.g. opaque red 0xFFFF0000 gives 0xFF0000.
        return c.getRGB() & 0xffffff;
    }


    public static int checkIntValue(int value) {
    	return value < 0 ? 0 : value;
    }

    public static String getFontFacePropertyNamebyObject(JRVisiableResult result){
    	// Hyperlink results name their font properties in lower camel case, while other results
    	// use capitalized names, and for bold and italic those names have no Font prefix.
    	if(result instanceof JHyperLinkRslt){
    		return "fontFace";
    	}
    	return "FontFace";
    }
    public static String getFontSizePropertyNamebyObject(JRVisiableResult result){
    	if(result instanceof JHyperLinkRslt){
    		return "fontSize";
    	}
    	return "FontSize";
    }


    public static String getFontBoldPropertyNamebyObject(JRVisiableResult result){
    	if(result instanceof JHyperLinkRslt){
    		return "fontBold";
    	}
    	return "Bold";
    }

    public static String getFontItalicPropertyNamebyObject(JRVisiableResult result){
    	if(result instanceof JHyperLinkRslt){
    		return "fontItalic";
    	}
    	return "Italic";
    }

    public static void waitImage(java.awt.Image image) {
    	ExportUtil.waitImage(image);
	}

    public static int genImageKey(java.awt.Image image){
    	// Math.abs maps digests whose int values differ only in sign to the same key.
    	return Math.abs(digestMaker.generate(image).intValue());
	}

	public static int[] getContainerWH(DSContainer container){
		// The container is not consulted, and the size is always 5000 by 1600.
		int[] wh = new int[2];
		wh[0] = 5000;
		wh[1] = 1600;
		return wh;
	}

}
