package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.JetCWriter;
import jet.jetc.JetRptReportIOException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptReportPanel;
import jet.util.Propertiable;

import timer.Clocker;

public class XSDToObject extends OutputControl {

	private XSSerializer xsSerializer;
	private String rootName;
	private String fileName;
	private JetObject rootObject;
	private Hashtable instanceNames = new Hashtable(6);
	private boolean convertInchToUnit = true;
	
	private static JRLogger logger = JRLogger.getLogger(XSDToObject.class.getName());
	
	public XSDToObject(String fileName)throws LoadXSDException{
		Clocker clocker = new Clocker();
		try{
		  XSSerializer xse = XSSerializer.setExistXSFile(fileName, false);
		  if(xse == null){
			throw new LoadXSDException(200020,new String[]{fileName},null);
		  }
		  String notation=xse.getNotation();
		  this.fileName= fileName;
		
		  this.report = new OutputReport(this);
				
		  if(notation==null){
			throw new LoadXSDException(200017,new String[]{fileName,notation},null);
		  }
		
		  XSElement rootElement = null;
		  String typeName;
		  if (notation.equalsIgnoreCase(CLSToXML.reportName)) {
			typeName = this.report.getTag("report", false);
			rootElement = xse.findElementByName(typeName);
			if(rootElement!=null){
				this.rootName=rootElement.getName();
			}
		  } else if(notation.equalsIgnoreCase(CATToXML.catalogName)) {
			typeName = this.report.getTag("Catalog", false);
			rootElement = xse.findElementByName(typeName);
			XSComplexType catTypes = xse.getComplexType(this.report.getTag("Catalog", false));
			if(catTypes!=null){
				this.rootName=catTypes.getValue(this.report.getTag("name",true));
			}
		  }
		
		  if(rootElement==null) {
			throw new LoadXSDException(200016,new String[]{fileName},null);
		  }
		  this.xsSerializer = xse;
		  this.outputs =  new Stack();
		
		  this.rootObject = this.buildObject(null,rootElement);
		  this.rootObject.createNamingSystem(); 
		
		  if(this.instanceNames.size()>0){
		    Enumeration alls = this.instanceNames.keys();
		    while(alls.hasMoreElements()){           
			  JetReference jr = (JetReference)alls.nextElement();       
	          jr.setInstanceName( (String)this.instanceNames.get(jr));
		    }
		  }
		
		}catch(IOException ioe){
			throw new LoadXSDException(200020,new String[]{fileName},ioe);
		}
		
		clocker.output(fileName+" to Object :");
		
	}
	private JetObject getRootObject(){
		return this.rootObject;
	}
	
	private JetObject buildObject(JetContainable parent,XSElement element) throws LoadXSDException {
			
	    XSSerializer xs = this.xsSerializer;
		String typeName = element.getAttDefault("Catalog");
		
		JetObject newObj = null;		
		newObj = XSDToObject.createObject(typeName);
		
		newObj.setInstName(XSDToObject.lastSegment(element.getName()));		
		
        if(newObj!=null){
        	Hashtable ht = newObj.getProperties();
        	Object[] keys = XSSerializer.sortPropKey(ht,false);
        	XSComplexType complexType = xsSerializer.getComplexType(element.getType());		
            
            for(int i=0;i<keys.length;i++){
            	String propName = (String)keys[i];
			    String tNoAttag = this.report.getTag(propName, true);
			
			    String attValue = null;
			    String trimTag;
		        if(tNoAttag != null) {
		    	  boolean isAtt = false;
		    	
		    	  if(this.report.isAttStartTag(tNoAttag)){
		    	    isAtt = true;
		    	    trimTag = this.report.trimHeader(tNoAttag);
		    	  }else
		    		trimTag = tNoAttag;
		    	
		    	  if(isAtt){
		    	    attValue = complexType.getAttDefault(trimTag);
		    	  } else {
		    	    attValue=complexType.getValue(trimTag);
		    	  }
		    	
		    	  Propertiable prop = (Propertiable)ht.get(propName);
		    	  int objType = 1;
                
		    	  // the first enumeration property is resolved against the object's type
		    	  if(convertInchToUnit){
		    	    if(prop.getPropType() == 3 && 
		    		   propName.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0]) ){
		    		  objType = report.getObjectType(newObj);
		    	    }
		    	  }
						    		  
		    	  if(attValue==null){   			  
			        XSSimpleElement simpleType = complexType.getSimpleElement(propName);
			        if(simpleType!=null && simpleType.getType()==null){
			          String valueBy = simpleType.getAttDefault(XSSerializer.conditionFormulaName);
			          if(valueBy!=null && valueBy.trim().length()>0){
			    		prop.setChangeByObject(valueBy.trim());    			      
			    	  }
				    }    			  
		    	  }
			
		    	  if(attValue !=null && attValue.length() > 0) { 
			        this.setPropertyValue(attValue, propName, prop, objType);	
			        if(prop.isChangeByOther()){
			          if(logger.isErrorEnabled()) logger.error("ASSERT\n"+propName+" is Changed by "+prop.getObject());
			        }
		          }
		        }
			  }//end for
			
	          Vector refs = element.getRefElements();
	          if(refs != null) {
	            for(int i = 0; i < refs.size(); i++) { 
	              RefElement refE = (RefElement)refs.elementAt(i);
	              XSElement refEle = xsSerializer.getElement(refE.getName());
	              this.buildObject((JetContainable)newObj,refEle);
	            }
	          }
		 }//end obj != null
		
		 if(newObj!=null && parent!=null){   		
		   parent.add(newObj);    			
		 }
		 return newObj;

	}
	private void setPropertyValue(String value, String propName, Propertiable prop, int objType){
				
		switch (prop.getPropType()) {
         case 0:
        	 if (prop instanceof JetReferences) {
        		if(value.indexOf('\'')>-1){
        			value=value.replace('\'', '\u0007');
        		}
                ((JetReferences)prop).set(value);
        	 }
         default:
           prop.set(value);
           break;
     	 case 2:
           if(!value.equalsIgnoreCase("Transparent")) {
     	     int color1 = Integer.parseInt(value.substring(2),16);
             ((JetColor)prop).set(new Color(color1));
     	   }
           break;
         case 4 :
		   double newValue = Unit.convertInchToUnit(Double.parseDouble(value)); 
		   ((JetUnitNumber)prop).setUnitValue((int)(newValue+0.5));
		   break;
		 case 9 :
		  if(OutputReport.isDelimiter(value.charAt(0))){
		      char delter = value.charAt(0);
		      int dl = value.indexOf(delter,1);
		      if(dl>-1){
		    	 try{
		    	   int placeHolders = Integer.parseInt(value.substring(1,dl));
		    	   if(placeHolders>0){
		    		 int find_dl=countOccurrences(value,delter);
				     if( find_dl == placeHolders+1){
				       value = value.substring(value.indexOf(delter,1)+1);
				       value=value.replace(delter,'\u0007');
				     }
		    	   }
		    	 }catch(NumberFormatException nfe){}
		      }
		    }
		    prop.set(value);
		    break;	
		 case 3:
		 Object enumValue = PropertyValue.getInterValue(propName,value,objType);
		 if(!enumValue.equals(((JetEnumeration)prop).get())){
		   ((JetEnumeration)prop).set(enumValue);
		 }
		 break;
		 case 10 :
		   this.instanceNames.put(prop,value);
		 break;
	    }	
	
	}
	private static int countOccurrences(String src, char delter){
		int dl=0;
		for(int i=0;i<src.length() && i!=-1;i++){			
			i=src.indexOf(delter,i);
			if(i>-1){        	
		      dl++;
			}else
			  break;
		}	
		return dl;
	}
	private static String lastSegment(String src){
    	int lastPeriod = src.lastIndexOf('_');
        if(lastPeriod >-1) {
          return src.substring(lastPeriod+1);
        } 
        return src;
	}
	
	final static Hashtable classNames= new Hashtable(); 
    static {
	  for(int i=0; i<ClassType.ClassTag.length; i++) {
        classNames.put(ClassType.ClassTag[i], ClassType.getClassNameByClassTag(ClassType.ClassTag[i]));
	  }
	  classNames.put("WherePortion", "jet.universe.JetUWherePortion");
    }
	
    public static JetObject createObject(String className) throws LoadXSDException {
      String objName = (String)classNames.get(className);
      if(objName !=null) {
        try {
    	  Class objClass = Class.forName(objName);
		  return (JetObject)objClass.newInstance();
 		} catch(ClassNotFoundException cne) {
          throw new LoadXSDException(200010,new String[]{cne.getClass().getName()},cne);
		} catch(InstantiationException ie) {
    	  throw new LoadXSDException(200010,new String[]{ie.getClass().getName()},ie);
		} catch(IllegalAccessException iae) {
          throw new LoadXSDException(200010,new String[]{iae.getClass().getName()},iae);
        }
      } else {    	  
          throw new LoadXSDException(200011,new String[]{className},null);
      } 
	}
        
	private void writeToFile(String outputDir, String outputExtName)throws WriteFailureException { 
		Clocker clocker = new Clocker();
	    String fileEx = (outputExtName==null||outputExtName.trim().length()==0)?getFileSuffix(this.fileName):outputExtName;			
		if(!fileEx.startsWith(".")){
		  fileEx='.'+fileEx;
		}
        
		String newFilePath = null;
        File f = new File(outputDir);
		if(f.isDirectory()){
		  newFilePath=outputDir;		  
		}else{
		  newFilePath=new File(outputDir).getParent();
		}
		
		File outputFile = new File(newFilePath,this.rootName+fileEx);
		JetCWriter xsm = new JetCWriter();					
		xsm.write(this.rootObject,outputFile.getAbsolutePath(),this.rootName);
		this.outputs.push(outputFile.getAbsolutePath());
		
        clocker.output("XML Write to file : "+outputFile+" : ");
		
	}

	private static String getFileSuffix(String fileName){
		String extName = fileName,fileSuffix=".cls";  
		int beginJRSuffix ;
		File file = new File(fileName);
		fileName=file.getName();		
		beginJRSuffix=fileName.lastIndexOf('_');		
		if(beginJRSuffix>-1){
		  fileSuffix=(fileName.substring(beginJRSuffix+1));
		  int endJRSuffix=fileSuffix.lastIndexOf('.');
		  if(endJRSuffix>-1){
		    fileSuffix=(fileSuffix.substring(0,endJRSuffix));
		  }
		}			
		return fileSuffix;
	}
	
	public static JetObject toObject(String fileName) throws LoadXSDException{
		return new XSDToObject(fileName).getRootObject();
	}
	public static Vector toObject(String fileName,String outputDir)throws JetRptReportIOException{
		return toObject(fileName,outputDir,null);
	}
	public static Vector toObject(String fileName,String outputDir, String outputExtName)throws JetRptReportIOException{	
		XSDToObject xdo = new XSDToObject(fileName);
	    xdo.writeToFile(outputDir,outputExtName);
		return xdo.getOutputs();
	}
	public static String getRptCatName(String xsdFileName) throws LoadXSDException{
		XSDToObject xdo = new XSDToObject(xsdFileName);
		JetObject rootObj = xdo.getRootObject();
		if(rootObj instanceof JetRptReportPanel){
	     XSComplexType rootType = xdo.xsSerializer.getComplexType(xdo.rootName);
	     return rootType.getValue("CatalogName");
		}else
		  return null;		
	}
	
	public static JetObject toObject(InputStream xsdInPutStream) throws LoadXSDException{
		return new XSDToObject(xsdInPutStream).getRootObject();
	}
	
	private XSDToObject(InputStream xsdInputStream)throws LoadXSDException{
		Clocker clocker = new Clocker();
		try{
		  XSSerializer xse = XSSerializer.setExistXSInputStream(xsdInputStream,false);
		  if(xse == null){
			throw new LoadXSDException(200020,new String[]{"<UNKOWN INPUTSTREAM>"},null);
		  }
		  String notation=xse.getNotation();
		
		  this.report = new OutputReport(this);
				
		  if(notation==null){
			throw new LoadXSDException(200017,new String[]{"<UNKOWN INPUTSTREAM>",notation},null);
		  }
		
		  XSElement rootElement = null;
		  String typeName;
		  if (notation.equalsIgnoreCase(CLSToXML.reportName)) {
			typeName = this.report.getTag("report", false);
			rootElement = xse.findElementByName(typeName);
			if(rootElement!=null){
				this.rootName=rootElement.getName();
			}
		  } else if(notation.equalsIgnoreCase(CATToXML.catalogName)) {
			typeName = this.report.getTag("Catalog", false);
			rootElement = xse.findElementByName(typeName);
			XSComplexType catTypes = xse.getComplexType(this.report.getTag("Catalog", false));
			if(catTypes!=null){
				this.rootName=catTypes.getValue(this.report.getTag("name",true));
			}
		  }
		
		  if(rootElement==null) {
			throw new LoadXSDException(200016,new String[]{"<UNKOWN INPUTSTREAM>"},null);
		  }
		  this.xsSerializer = xse;
		  this.outputs =  new Stack();
		
		  this.rootObject = this.buildObject(null,rootElement);
		  this.rootObject.createNamingSystem(); 
		
		  if(this.instanceNames.size()>0){
		    Enumeration alls = this.instanceNames.keys();
		    while(alls.hasMoreElements()){           
			  JetReference jr = (JetReference)alls.nextElement();       
	          jr.setInstanceName( (String)this.instanceNames.get(jr));
		    }
		  }
		
		}catch(IOException ioe){
			throw new LoadXSDException(200020,new String[]{"<UNKOWN INPUTSTREAM>"},ioe);
		}
		clocker.output("<INPUTSTREAM> to Object :");
	}
	
}
