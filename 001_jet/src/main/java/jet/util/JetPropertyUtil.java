package jet.util;

import com.mirevo.image.encoder.ImageEncoder;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBytes;
import jet.controls.JetColor;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.export.xml.ExportToXML;
import jet.export.xml.OutputControl;

public class JetPropertyUtil {
  private Canvas canvas = null;
  private MessageDigestMaker digestMaker = null;
  private Hashtable imageNames;
  private String exportPath;
  private Stack createdFiles; 
  private int imageCounter = 1;  
  private OutputControl outputControl;
  // these separators are order by default
  static final char[] separators = new char[] {'\'','|','/','\\',',',';',':','`'};
  private static double epsilon = 0.000005; 
  private static int decimalDigits = 5;
  private char quoteChar = '\''; 

  /** Returns the value of a property as a string.
   * 
   * @param prop a <code>JetProperty</code> value
   * @return a <code>String</code> value
   */
  public String getStringValue(JetProperty prop) {
    String strValue = "";
    Object obj = prop.getObject();

    switch (prop.getPropType()) {
      case 0:
        if (!prop.isNull()) {
          strValue = (prop instanceof JetBytes) ? ((JetBytes)prop).toString() : prop.toString();
          if (strValue != null && strValue.length() > 0 && prop instanceof JetBytes)
            strValue = null;
          else if (prop instanceof JetReferences && strValue != null) {
          	int length = ((JetReferences)prop).getLength();
          	JetObject[] references=(JetObject[])obj;
          	if ( length > 0) {
          		strValue=references[0].getInstName()+"";
          		for (int i = 1; i < length; i++) 
          			strValue+=separators[0]+references[i].getInstName()+"";
          	}
          }
        }
        break;
      case 1: //for float and integer
        if (obj != null) {
          strValue = obj + "";
        }
        break;
      case 2:
        if (obj instanceof Color) {
          strValue = colorToString((Color)obj);
        } else if (obj == null) strValue='T'+"ransparent";
          else strValue=obj+"";
        break;
      case 3:
        strValue = ((JetEnumeration)prop).getCurKey();
        break;
      case 4:
        if (obj instanceof Number) {
          strValue = formatUnit(((Number)obj).intValue());
        } else
          strValue = obj + "";
        break;
      case 5: //for long
        strValue = obj + "";
		break;     
      case 6: //for HTML
        strValue = (String)obj;
		break;
      case 7: //for Image
        if (obj instanceof JetImgProperty) {
          Object btmpObj = ((JetImgProperty)obj).getObject();
          if (btmpObj instanceof Image)
            strValue = addImage((Image)btmpObj, prop.toString());
          else {
            strValue = obj + "";
            JRLog.trace(6,"xml JetImgProperty trace"+prop.getName()) ;
          }
        } else if (obj instanceof Image) {
          strValue = addImage((Image)obj, prop.toString());
        } else if (obj != null) strValue = obj + "";
        break;
      case 8: 
      case 13: 
          byte[] temp = ((JetCustomerProperty)prop).toByteArray();
          strValue = new String(temp);
          break;
      case 9:
        if (obj != null) {
          Vector tmpvec = (Vector)prop.getObject();
          int vecsize = tmpvec.size();
          if( vecsize > 0 )
          	if( vecsize == 1 )
          		strValue = tmpvec.elementAt(0) + "";
          	else {
            char separator = findUnusedSeparator(tmpvec);
            strValue = separator + "";
            // write the number of string
            strValue += vecsize;

            for (int ii = 0; ii < vecsize; ++ii) {
              strValue += separator + (String)tmpvec.elementAt(ii);
            }
          }
        }
        break;
      case 10: 
        if (obj != null) //for enum_set
          strValue = prop + "";
		break;
      case 14: 
    	  byte[] tempMappingTable = ((JetMappingTable)prop).toByteArray();
          strValue = new String(tempMappingTable);
          break;
      default:
        if (obj != null)
          strValue = obj + "";
    }
    return strValue;
  }

  private static char findUnusedSeparator(Vector v) {
    for (int i = 0; i < separators.length; ++i) {
      char c = separators[i];
      int ii = -1;
      for (int j = 0; j < v.size() && ii == -1; ++j) {
        ii = ((String)v.elementAt(j)).indexOf(c);
      }
      if (ii == -1)
        return c;
    }
    return separators[1]; // could not find, return default sep
  }
  /**
   * Converts the integet to the unit inches. converts it to the string value.
   * To round of the value using the accuracy value and decimal digit.
   *
  */
  private static String formatUnit(int value) {
    double val= Unit.convertUnitToInch(value);
    if( Math.abs(val)<epsilon ) return "0"; 
    String valueS=val+epsilon+"";
    int digp=valueS.indexOf('.');
    if(digp>-1 && valueS.length()>digp+decimalDigits) 
      valueS = valueS.substring(0, digp+decimalDigits+1);
    return valueS;
  }
  /**
   * package and add image in export file.
   */
  private String addImage(Image img, String propValue) {
    waitForImage(img);
    if(digestMaker == null) {
      digestMaker = new MessageDigestMaker();
      imageNames = new Hashtable();
    }

    String imgName = null;
    Integer digest = new Integer(0);
    if(img != null) {
      digest = digestMaker.generate(img);
      imgName = (String)imageNames.get(digest);
    }

    if (imgName == null && img != null) {
				
      if(propValue != null && propValue.length()==0) {
        propValue =  null;
      }
      else if(propValue != null) {
				int index = propValue.lastIndexOf(File.separator);
				if(index > -1)
					propValue = propValue.substring(index+1);
        index = propValue.lastIndexOf('.');
        if(index > -1)
          propValue =  propValue.substring(0, index);
      }

      boolean isXml = (outputControl instanceof ExportToXML);

      
      int img_Rtn = -1;
      DataOutputStream dos = null;
      String destImgName = (propValue == null)? ("picture" + imageCounter) : propValue; 
      String destPath = isXml ? exportPath : Env.temporaryPath;
      File f = new File(destPath, destImgName);
      if(f.exists()) f.delete();
      try {
        dos = new DataOutputStream(new FileOutputStream(f));
        img_Rtn = (new ImageEncoder()).encode(img, dos);
        dos.close();
      } catch(IOException ioe) {
        JRLog.error(3, ioe);
      }

      String extendion = null;
      if((img_Rtn & 1) == 1)
        extendion = ".gif";
      else if((img_Rtn & 2) == 2)
        extendion = ".jpg";

      if(extendion != null) {
        String temp = destImgName + extendion;
        File f1 = new File(destPath, temp);
        if(f1.exists()) f1.delete();
        f.renameTo(f1);
        if(f1.exists()){
          imgName = destImgName+extendion;
          if (isXml)
            createdFiles.push(f1.getPath());
          else 
            f1.delete();

          imageCounter++;
          imageNames.put(digest, imgName);
        }
      } 
    }
    return imgName;
  }

  void waitForImage(Image img) {
    if(canvas == null)
      canvas = new Canvas();
    MediaTracker imageTracker = new MediaTracker(canvas);
    if( img != null ){
      imageTracker.addImage(img,0);
      try{
        imageTracker.waitForID(0);
      } catch(InterruptedException e){
        e.printStackTrace();
      }
    }
  }

  /**
   * returns whether a report object can be referred in a template.
   * return 0, object is not templatable
   * return -1, object is templatable but not marked as template
   * return 64 if object can be referred in template.
   */
  public int getObjectType(JetObject template) {
		if (isTemplatable(template)){
			return 64;
		}
		else if (template instanceof DSTemplatible){
			return -1;
		}
		return 0;
	}
  
private boolean isTemplatable(JetObject object) {
	return ((object instanceof DSTemplatible) && ((((DSTemplatible) object).getObjectType() & 0x40) != 0));
}
  /**
   * convert the Color object to the String object, passing value as hex integer.
   */
  private String colorToString(Color c) {
    if (c != null)
      return Integer.toHexString(c.getRGB());
    return "";
  }

  public void setPropValue(JetProperty prop, String strValue, Hashtable delayParseTable) {
		if (strValue.length() > 2
				&& strValue.startsWith("@")
				&& strValue.endsWith("@")) {
			prop
					.setChangeByObject(strValue.substring(1, strValue
							.length() - 1));
			return;
		}
    switch (prop.getPropType()) {
      case 0: 
      {
      	if( prop instanceof JetReferences) {
      		if(strValue.indexOf(quoteChar)>-1) {
            strValue = strValue.replace(quoteChar, "\u0007".charAt(0));
          }
      		((JetReferences)prop).set(strValue);
      	}
      }
        break;
      case 2:
        if(!strValue.equalsIgnoreCase('T'+"ransparent"))
          ((JetColor)prop).set(new Color(Integer.parseInt(strValue.substring(2), 16)));
        break;
      case 3:
        ((JetEnumeration)prop).set(strValue);
        break;
      case 4: //UnitNumber object
        ((JetUnitNumber)prop).setUnitValue( Unit.convertInchToUnit(Double.parseDouble(strValue)) );
        break;
      case 9://String[] object
        if (strValue.trim().length() > 0) {
          // first char is separactor
          if (isSeparator(strValue.charAt(0))) {
            char sep = strValue.charAt(0);
            int pos = strValue.indexOf(sep, 1);
            if (pos > -1) {
              try {
                int sizeStr = Integer.parseInt(strValue.substring(1, pos));
                if (sizeStr > 0) {
                  int num = countOccurrences(strValue, sep);
                  if (num == sizeStr + 1) {
                    strValue = strValue.substring(strValue.indexOf(sep, 1) + 1);
                    strValue = strValue.replace(sep, "\u0007".charAt(0));
                  }
                }
              } catch (NumberFormatException e) {
                JRLog.error(6,e);
              }
            }
          }
        }
        prop.set(strValue);
        break;
        
      case 10://other object, parsed later
        delayParseTable.put(prop, strValue); 
        break;
      default:  
        prop.set(strValue);
    }
  }
  private boolean isSeparator(char c) {
    for (int i = 0; i < separators.length; ++i) {
      if (separators[i] == c)
        return true;
    }
    return false;
  }

  private int countOccurrences(String s, char c) {
    int pos = 0;
    int ii = 0;
    while (ii < s.length() && pos != -1) {
      ii = s.indexOf(c, ii);
      if (ii > -1) {
        ++pos;
        ++ii;
      }
      else
        break;
    }
    return pos;
  }


}
