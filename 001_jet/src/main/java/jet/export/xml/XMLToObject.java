package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.RefElement;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.jetc.InvalidJetCVersionException;
import jet.jetc.InvalidPropertyValueException;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptArea;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.LinkPar;
import jet.util.Propertiable;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timer.Clocker;

public class XMLToObject extends OutputControl{

	private XSSerializer serializer;
	private String className;
	private String sourcePath;
	private JetObject rootObject;
	private Hashtable pendingRefNames = new Hashtable(6);//JetReference => 引用的实例名
	private boolean useTypeHints = true;
	private Document document = null;
	
	private static JRLogger logger = JRLogger.getLogger(XMLToObject.class.getName());
	
	boolean upgraded = false; 	
	boolean appendLink = false;

	public XMLToObject(String xmlPath) throws ReadFailureException, LoadXSDException {
		if( !ReportEnv.getTextFile()){
			throw new ReadFailureException(200073,new String[]{JResource.getMessage("XMLOPEN_RESTRICT")}, null);
		}
		String msg = null;		
		try {
			document = XMLTools.getDocument(xmlPath);
		} catch (IOException e) {
			e.getMessage();
			throw new ReadFailureException(200074,e);
		}
		if (document == null) {
			if(logger.isErrorEnabled())logger.error("XMLToObject\n"+(msg == null ? "Fail to parse XML Document!" : msg));
			throw new LoadXSDException(200084);
		}
		//处理版本号
		int version =0;
		Attr entry = document.getDocumentElement().getAttributeNode("Serial");
		if(entry != null){
			String mir = entry.getValue();

			try{
				version = Integer.parseInt(mir);
			}catch(NumberFormatException nfe){
				version = 0 ;
			}
		}else
			version =0;
		serial=version;
		if(version > 65553)
		{
			Exception exa = new InvalidJetCVersionException(200040,new String[]{String.valueOf(serial>>16),String.valueOf(serial&0x0000FFFF)}, null);
			if(JRLog.isError(1))JRLog.error(1, xmlPath, exa);
			throw new ReadFailureException(200034,new String[]{(xmlPath),exa.getClass().getName(),exa.getMessage()},exa);
		}

		upgraded = version < 65553;//转入标志:升级了

		String fullPathXSD = "";
		//解析schema位置属性的值,并根据xsd取到序列化器
		boolean isNamedXsd = false;
		Attr schemaNode = document.getDocumentElement().getAttributeNode(
				"xsi"+XSSerializer.nsSeparator+SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
		if(schemaNode!=null){
			String schemaLocation = schemaNode.getValue();//取到schemaLocation的值
			if (schemaLocation!=null && schemaLocation.trim().length()>0) {
				int idx=schemaLocation.lastIndexOf('/');
				if(idx==-1){
					idx=schemaLocation.lastIndexOf('\\');
				}
				if (idx!=-1) {//xsd含有全路径名
					fullPathXSD=schemaLocation;
				}else {
					fullPathXSD=Env.templatePath+schemaLocation;
				}
				File f= new File(fullPathXSD);//利用全路径名得到xsd文件
				if(f.exists()){//xsd文件存在
					Exception exa = null;
					try {
						serializer = loadSerializer(fullPathXSD);
						isNamedXsd = true;	
					} catch (NullPointerException e) {
						throw new LoadXSDException(200084);
					}
				}
			}
		}
		

		if (!isNamedXsd) {//非命名 的xsd
			if (xmlPath.toLowerCase().endsWith(".cls.xml")) {
				serializer = loadResourceSerializer("resource/images/XReport.gif");
			}
			if (xmlPath.toLowerCase().endsWith(".cat.xml")) {
				serializer = loadResourceSerializer("resource/images/XCatalog.gif");
			}else if (xmlPath.toLowerCase().endsWith(".acl.xml")) {
				serializer = loadResourceSerializer("resource/images/xAcl.gif");
			}else if (xmlPath.toLowerCase().endsWith(".pre.xml")) {
				serializer = loadResourceSerializer("resource/images/XJetUPrejoins.gif");
			}
		}
		
		if (serializer == null) {
			throw new LoadXSDException(200018,new String[] { xmlPath }, null);
		}else{
			String notation = serializer.getNotation();
			sourcePath = xmlPath;
			report = new OutputReport(this);//提供 report.getTag();
			if (notation == null){//没有notation不能转
				throw new LoadXSDException(200017,new String[] { serializer.getExistFullPath(), notation }, null);
			}
			XSElement ele = null;
			if (notation.equalsIgnoreCase("ReportToXML")) {
				NodeList nodeList = document.getElementsByTagName(report.getTag(
						"ReportSet", false));
				if(nodeList == null ||nodeList.getLength()<=0){
					nodeList = document.getElementsByTagName(report.getTag(
							"Report", false));
				}
				if (nodeList != null && nodeList.getLength() > 0 ) {
					Node node2 = nodeList.item(0).getAttributes().getNamedItem(
							report.getTag("Name", false));
					if (node2 != null)
						className = node2.getNodeValue();
				}
			}else if (notation.equalsIgnoreCase("CatalogToXML")) {
				if(serializer.isOldVersion()){
					ele = serializer.findElementByName(report.getTag(
							"Catalog", false));
					XSComplexType compType = serializer.getComplexType(report.getTag(
							"Catalog", false));
					if (compType != null)
						className = compType.getValue(report.getTag("name", true));
				}else{
					NodeList nodeList = document.getElementsByTagName(report.getTag("Name", false));
					if (nodeList != null && nodeList.getLength() > 0) {
						className = nodeList.item(0).getFirstChild().getNodeValue();
					}
				}
				useTypeHints = false;
			}else if (notation.equalsIgnoreCase("PreJoinsToXML")) {
				ele = serializer.findElementByName(report.getTag("UPrejoins", false));
				className = "JetUPrejoins";
			}else if (notation.equalsIgnoreCase("ACLToXML")) {
				ele = serializer.findElementByName(report.getTag("ACL", false));
				className = "JetAcl";
			}else{
				throw new LoadXSDException(200015,new String[] { xmlPath,notation }, null);
			}
			if (ele == null&&serializer.isOldVersion()){
				throw new LoadXSDException(200016,new String[] { serializer.getExistFullPath()}, null);
			}
			
			try{
	    		serializer=serializer;
	    		//旧版本按xsd元素定义读取,新版本按文档节点读取
	    		if(serializer.isOldVersion()){
	    			rootObject= readElement(null,ele);
				}else{
					rootObject= buildObject(null,document.getDocumentElement());
				}

	    		rootObject.createNamingSystem(true);
				//命名系统建立后再设置引用的实例名
				if (pendingRefNames.size() > 0) {
					Enumeration ref = pendingRefNames.keys();
					while (ref.hasMoreElements()) {
						JetReference r = (JetReference)ref.nextElement();
						String instName = (String)pendingRefNames.get(r);
						r.setInstanceName( instName);
					}
				}

				JetObject.afterNewTree(rootObject);
	    		if (isNamedXsd) {
	    			rootObject.schemaLocation = fullPathXSD;
				}
	    	} catch(Throwable t){
    			throw new ReadFailureException(200101,new String[] {xmlPath},t);
    		}
		}
	}

	private XSSerializer loadSerializer(String xsdFullName)throws LoadXSDException {
		XSSerializer serializer = null;
		if (xsdFullName != null && xsdFullName.length() > 0) {
			try {
				serializer = XSSerializer.setExistXSFile(xsdFullName,false);
				if(xsdFullName.endsWith("Catalog.xsd")){//只有Catalog.xsd需要设定xsd所在路径
					ObjectToXML.setXSDLocate(xsdFullName.substring(0, xsdFullName.length()-"Catalog.xsd".length()));
				}
			} catch (IOException e) {
				throw new LoadXSDException(200020,new String[] { xsdFullName }, e);
			}
		}
		return serializer;
	}

	/**加载默认xsd资源
	 * */
	private XSSerializer loadResourceSerializer(String fileStr) throws LoadXSDException{
		XSSerializer serial = null ;
        java.io.InputStream input = null ;

        ClassLoader loader = getClass().getClassLoader();
        if(loader==null) loader = Thread.currentThread().getContextClassLoader();
        input = loader.getResourceAsStream(fileStr);
        
		try {
			serial = XSSerializer.setExistXSInputStream(  input,false);
		} catch (IOException e) {
			throw new LoadXSDException(200070,e);
		}
		return serial;
	}
	
	private JetObject getRootObject(){
		return rootObject;
	}
	
	private JetObject readElement( JetContainable container , XSElement element) throws LoadXSDException{
    	String catalog = element.getAttDefault("Catalog");
		JetObject curObj = null;
		curObj= createObject(catalog);
		curObj.setEditable();
		curObj.setInstName(stripPrefix(element.getName()));
		if(curObj!=null){
			boolean isReportArea = upgraded&&curObj instanceof JetRptArea ;
			
			Hashtable attrs=curObj.getProperties();
			Object[] attrKeys=XSSerializer.sortPropKey(attrs,false);
			XSComplexType compType = serializer.getComplexType(element.getType());
			for (int i=0; i<attrKeys.length;i++ ) {
				String key=(String)attrKeys[i];
				String tag = report.getTag(key,true);
				boolean att=false;
				if(tag != null){
        			if(report.isAttStartTag(tag)){
        				tag = OutputReport.trimHeader(tag);
        				att=true;
        			}
					appendLink = isReportArea && key.equals("Link") ? true : false ;

					String value = att?compType.getAttDefault(tag):compType.getValue(tag);
					Propertiable pro=(Propertiable)attrs.get(key);
        		    int featureType = (useTypeHints)? -1:0;
					if(useTypeHints&&pro.getPropType()==3  && key.equalsIgnoreCase((String)(PropertyValue.enumPropNames[0][0]))){
						featureType = report.getObjectType(curObj);
					}
					if(value != null && value.length()>0){
        				if(value.length()>2
            			&&value.startsWith(serializer.wildcardChar)
                		&&value.endsWith(serializer.wildcardChar)){
                			value = value.substring(1,value.length()-1);//去掉首尾通配符
	    						if(value.indexOf(OutputReport.delimiters[1])>=0){
    							value = value.replace(OutputReport.delimiters[1], "\u0007".charAt(0));
    						}
							if(appendLink)	 
								pro.set("1:<0><"+value.trim().toUpperCase()+LinkPar.BL_DELIM+">");
							else
        						pro.loadFullChangeBy(value);
        				}else{
					        try{
    					    	setPropertyValue(value,key,pro,featureType);
				        	}catch(InvalidPropertyValueException expv){
				    			throw new LoadXSDException(200075, expv);
							}	        				
        				}
					}
	        	}
			}
			//读入关联的子元素
			Vector vecRefs = element.getRefElements();
			if (vecRefs!=null) {
				for(int i=0;i<vecRefs.size();i++){
					RefElement refEle= (RefElement)vecRefs.elementAt(i);
					String refEleName = refEle.getName();
					XSElement xe = serializer.getElement(refEleName);
					readElement((JetContainable)curObj,xe);
				}
			}
	    }
	    //报表树加入subNode
    	if(curObj!=null && container!=null)
    		container.add(curObj);
    	return curObj;    	
    }


	private JetObject buildObject( JetContainable container , Element node) throws LoadXSDException,ReadFailureException{
		JetObject obj = null; 
    	String nodeName = node.getNodeName();
    	XSComplexType compType = serializer.getComplexType(nodeName);
    	
		obj= createObject(nodeName);
		obj.setEditable();
		
		setProperty(obj,compType);
    	String instName = getNameAttribute(node);
    	if (null != instName)
			obj.setInstName(instName);	
    	if(obj!=null) {
    		setProperty(obj,node);
	    	XSElement ele = serializer.getElement(nodeName);
			Vector vecRefs = ele.getRefElements();
			if(vecRefs!=null){
				NodeList children = node.getChildNodes();
				HashSet refTags=new HashSet();
				for(int i=0; i<vecRefs.size(); i++){
					RefElement refEle = (RefElement)(vecRefs.elementAt(i));
					String refEleName = refEle.getName();
					refTags.add(refEleName);
				}
				JetObject subObj = null;
				for(int i=0; i<children.getLength(); i++){
					Node child = children.item(i);
					String nm = child.getNodeName();
					if(refTags.contains(nm)){
						buildObject((JetContainable)obj,(Element)child);
					}
				}				
			}
	    }
	    //报表树加入subNode
    	if(obj!=null && container!=null)
    		container.add(obj);
    	return obj;    	
    }


	private Vector toVector(NodeList list){
		int count=list.getLength();
		Vector vector=new Vector(count);
		for(int i=0; i<count; i++)
			vector.add(list.item(i));
		return vector;
	}

	private Vector filterNodesByName(Vector nodes,String name){
		Vector retVector=new Vector();
		for(int i=nodes.size()-1; i>-1; i--){
			Node node= (Node)nodes.get(i);
			if(node !=null){
				if(name.equalsIgnoreCase("position"))
				{
					if(node.getNodeName().equals(name)){
						retVector.insertElementAt(node,0);
					}
				}
				else if(node!=null && node.getNodeName().equalsIgnoreCase(name)){
					retVector.insertElementAt(node,0);
				}
			}
		}
		return retVector;
	}

	private void setProperty(JetObject obj,XSComplexType complexType) throws LoadXSDException{
		if(obj!=null){
			boolean isReportArea = upgraded&&obj instanceof JetRptArea ;
			Hashtable attrs= obj.getProperties();
			Object[] attrKeys=XSSerializer.sortPropKey(attrs,false);
			for (int i =0;i<attrKeys.length; i++) {
				String key = (String)attrKeys[i];
				String tag = report.getTag(key,true);
				boolean isAttr = false;
				if(tag == null)
					continue;
				
				if(report.isAttStartTag(tag)){
					tag = OutputReport.trimHeader(tag);
					isAttr=true;
				}
				appendLink = isReportArea && key.equals("Link") ? true : false ;
				String src = isAttr? complexType.getAttDefault(tag) : complexType.getValue(tag);
				Propertiable pro= (Propertiable)attrs.get(key);
		    	int featureType = (useTypeHints)? -1:0;
				if(useTypeHints&&pro.getPropType()==3)
				   featureType = report.getObjectType(obj);
	
				if(src != null && src.length()>0){
					if(src.length()>2
					&&src.startsWith(serializer.wildcardChar)
					&&src.endsWith(serializer.wildcardChar)){
						src = src.substring(1,src.length()-1);//去掉首尾通配符
						if(src.indexOf(OutputReport.delimiters[1]) >= 0){
							src = src.replace(OutputReport.delimiters[1], "\u0007".charAt(0));
						}
						if(appendLink)
							pro.set("1:<0><"+src.trim().toUpperCase()+LinkPar.BL_DELIM+">");
						else
							pro.loadFullChangeBy(src);
					}else{
					    try{
				    		setPropertyValue(src,key,pro,featureType);
				    	}catch(InvalidPropertyValueException expv){
		    				throw new LoadXSDException(200012,new String[]{src,key,featureType + ""},expv);
						}
					}
				}
			}
		}
	}	
	
	private void setProperty(JetObject obj,Element node) throws ReadFailureException{
		if(obj!=null){
			boolean isReportArea = upgraded&&obj instanceof JetRptArea ;
			Hashtable attrs= obj.getProperties();
			Object[] attrKeys=XSSerializer.sortPropKey(attrs,false);
			for (int i =0;i<attrKeys.length; i++) {
				String key = (String)attrKeys[i];
				String tag = report.getTag(key,true);
				boolean isAttr = false;
				if(tag == null)
					continue;
				
				if(report.isAttStartTag(tag)){
					tag = OutputReport.trimHeader(tag);
					isAttr=true;
				}
				appendLink = isReportArea && key.equals("Link") ? true : false ;
				String src = null;
				if(isAttr){
					Attr a = node.getAttributeNode(tag);
					if(a != null )
						src = a.getValue();
				}
				else{
					Vector vecNodes=filterNodesByName(toVector(node.getChildNodes()),tag);
					if ( vecNodes.size()>0) {
						if(((Node)vecNodes.get(0)).getFirstChild()==null)
							src="";//无属性 值:<keywords />
						else
							src = ((Node)vecNodes.get(0)).getFirstChild().getNodeValue();
					}
				}
				Propertiable pro= (Propertiable)attrs.get(key);
		    	int featureType = (useTypeHints)? -1:0;
				if(useTypeHints&&pro.getPropType()==3)
				   featureType = report.getObjectType(obj);
	
				if(src != null){
					if(src.length()>=2
					&&src.startsWith(serializer.wildcardChar)
					&&src.endsWith(serializer.wildcardChar)){
						src = src.substring(1,src.length()-1);//去掉首尾通配符
						if(src.indexOf(OutputReport.delimiters[1]) >= 0){
							src = src.replace(OutputReport.delimiters[1], "\u0007".charAt(0));
						}
						if(appendLink)
							pro.set("1:<0><"+src.trim().toUpperCase()+LinkPar.BL_DELIM+">");
						else
							pro.loadFullChangeBy(src);
					}else{
					    try{
				    		setPropertyValue(src,key,pro,featureType);
				    	}catch(InvalidPropertyValueException expv){
		    				throw new ReadFailureException(200014,new String[]{src,key,featureType + ""},expv);
						}
					}
				}
			}
		}
	}

	private void setPropertyValue(String value, String key, Propertiable pro, int featureType) throws InvalidPropertyValueException{
		//部分case有意落入下一个case
		switch (pro.getPropType()) {
		case 0:
			if(pro instanceof JetReferences){
				if(value.indexOf('\'')>-1)value=value.replace('\'',"\u0007".charAt(0));
				((JetReferences)pro).set(value);
			}
		case 7:
			{
			URL url = null;
			try{
				url = new URL(value);
			}catch(MalformedURLException mlfe){
			}
			if(url != null && (url.toString().startsWith("file://")
			||url.toString().startsWith("FILE://")) && url.getAuthority().indexOf(":") != -1){
				value = url.getAuthority() + url.getFile();
			}
			pro.set(value);
			}
		case 13:
			if(appendLink){
				pro.set("1:<-1><"+LinkPar.BL_DELIM+">"+value);
				break;
			}
		case 8:
			if(value.indexOf("~@PAR~") != -1)
				value = value.replaceAll("~@PAR~",new String(LinkPar.DELIM));
			pro.set(value);
		default:
			if(pro instanceof JetString && value.indexOf("~@CR7~") != -1) //处理换行
    			value = value.replaceAll("~@CR7~",new String("\u0007"));
			pro.set(value);
			break;
		case 2:
			if(value.length()==0)
				break;
			if(!value.equalsIgnoreCase("Transparent")){
			  ((JetColor)pro).set(new Color(Integer.parseInt(value.substring(2),16)));
			  break;
			}
			((JetColor)pro).set("Transparent");
			break;
		case 14:
			if(value.length()>0 && OutputReport.isDelimiter(value.charAt(0))){
				//格式: 分隔符+个数+分隔符+以分隔符隔开的各项
				char ch = value.charAt(0);
				int startIdx = value.indexOf(ch,1);
				if(startIdx>-1){
					try{
						String numStr = value.substring(1,startIdx);
						int rs = Integer.parseInt(numStr);
						if(rs>0&&countOccurrences(value,ch)==rs+1){
							value= value.substring(value.indexOf(ch,1)+1);
							value= value.replace(ch,"\u0007".charAt(0));
						}
					}catch(NumberFormatException ne){
						JRLog.trace(6, 6200000, ne);
					}
				}
			}
			pro.set(value);
		case 3:
			pro.set(value);
			break;
		case 4:
			if(value.length()==0)
				break;
			JetUnitNumber jun=(JetUnitNumber)pro;
			jun.setUnitValue(Unit.convertInchToUnit(Double.parseDouble(value)));
			break;
		case 9:
		case 12:
			if(value.length()>0 && OutputReport.isDelimiter(value.charAt(0))){
				//格式: 分隔符+个数+分隔符+以分隔符隔开的各项
				char ch = value.charAt(0);
				int startIdx = value.indexOf(ch,1);
				if(startIdx>-1){
					try{
						String numStr = value.substring(1,startIdx);
						int rs = Integer.parseInt(numStr);
						if(rs>0&&countOccurrences(value,ch)==rs+1){
							value= value.substring(value.indexOf(ch,1)+1);
							value= value.replace(ch,"\u0007".charAt(0));
						}
					}catch(NumberFormatException ne){
						JRLog.trace(6, 6200000, ne);
					}
				}
			}
			pro.set(value);
			break;
		case 10:
			{
			   //引用在命名系统建立后再赋值
			   pendingRefNames.put(pro, value);
			}
			break;
		}

	}

	private static int countOccurrences(String value,char findChar){
		int occurrence=0;
		for(int i=0;i<value.length()&&i!=-1;i++){
			i=value.indexOf(findChar,i);
			if(i>-1){
				occurrence++;
			}
			else
				break;
		}
		return occurrence;
	}
	private static String stripPrefix(String name){
		String Name=name;
		int index=Name.lastIndexOf('_');
		if(index>-1)
			name=Name.substring(index+1);
		return name;
	}

	private static String getNameAttribute(Element node){
		String name=null;
		NamedNodeMap  attrs= node.getAttributes();
		for (int i =0;i<attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			if ( attr.getNodeName().equalsIgnoreCase("Name")) {
				name = attr.getNodeValue();
				break;
			}
		}
		return name;
	}

	public final static Hashtable mapping = new Hashtable();
	static{
		//XML标签 => 类名
		for (int i = 0; i < ClassType.ClassTag.length; i++) {
			mapping.put(getTag(ClassType.ClassTag[i]),ClassType.getClassNameByClassTag(ClassType.ClassTag[i]));
		}
		mapping.put(getTag("WherePortion"), "jet.universe.JetUWherePortion");
	}
	public static String getTag(String orKey){
		String key = JResource.getXMLTag(orKey);
		if(key== null){
			//xml有可能包含无效字符;
			key = (CharTools.isValidName(orKey))?orKey : CharTools.getValidName(orKey);
		}
		return key.trim();
	}
	/**
	 * 通过反射生成JetObject
	 * @param orCls XML标签名
	 */
	public static JetObject createObject(String orCls)throws LoadXSDException{
		String cls = (String)mapping.get(orCls);
		if(cls != null)
			try {
				return (JetObject)Class.forName(cls).newInstance();
			} catch (ClassNotFoundException e) {
				throw new LoadXSDException(200010,new String[]{cls},e);
			}catch (InstantiationException e) {
				throw new LoadXSDException(200076,new String[]{cls},e);
			}catch (IllegalAccessException e) {
				throw new LoadXSDException(200077,new String[]{cls},e);
			}
		throw new LoadXSDException(200011,new String[]{orCls}, null);
	}
	
	private void writeFile(String outputFile) throws WriteFailureException {
		Clocker clocker = new Clocker();
		String sourceExt=getFileExtension(sourcePath);
		if(!sourceExt.startsWith("."))sourceExt="."+sourceExt;
		String savePath=null;
		if(new File(outputFile).isDirectory())
			savePath=outputFile;
		else 
			savePath=new File(outputFile).getParent();
		File fileout=new File(savePath,new File(className+sourceExt).getName());
		if(rootObject instanceof jet.universe.JetUUniverse){
			((jet.universe.JetUUniverse)rootObject).PrepareBeforeSaveForXMLCat();
		}
        new JetCWriter().write(rootObject, fileout.getAbsolutePath(),className);
        outputs.push(fileout.getAbsolutePath());
		clocker.output("XML Write to file : " + fileout + " : ");
	}

	private static String getFileExtension(String xml){
		String ext=".cls";
		if(xml.toLowerCase().endsWith(".xml")){
			int idx=xml.lastIndexOf('.');
			xml=xml.substring(0,idx);
		}
		int idx=xml.lastIndexOf('.');
		if(idx>-1)
			ext=xml.substring(idx+1);
		return ext;
	}



	/*
	 * 将XML文件转换为对象
	 * */
	public static JetObject toObject(String xmlPath) throws ReadFailureException,LoadXSDException{
		XMLToObject xto = new XMLToObject(xmlPath);	    
		return xto.getRootObject();
	}	

	/*
	 * 将XML文件转换为对象并写入指定目录
	 * */
	public static Vector toObject(String xmlPath,String saveParentPath) 
		throws ReadFailureException,LoadXSDException,WriteFailureException{
		XMLToObject xto = new  XMLToObject(xmlPath);
		xto.writeFile(saveParentPath);
		return xto.getOutputs();
	}

	//获得报表所引用的目录名称
	public static String getRptCatName(String xmlPath) throws ReadFailureException,LoadXSDException {
		XMLToObject xto = new  XMLToObject(xmlPath);
		if(xto.getRootObject() instanceof JetRptReportPanel)
		{
			XSComplexType ct = xto.serializer.getComplexType(xto.className);
			return ct.getValue("CatalogName");
		}
		else
			return null;
	}

	public static JetObject toObject(InputStream ins,int tag) throws ReadFailureException,LoadXSDException{
		XMLToObject xto = new XMLToObject(ins,tag);	    
		return xto.getRootObject();
	}	

	private XMLToObject(InputStream ips,int sqltag) throws ReadFailureException,LoadXSDException{
		if( !ReportEnv.getTextFile()){
			throw new ReadFailureException(200073,new String[]{JResource.getMessage("XMLOPEN_RESTRICT")}, null);
		}
		String msg = null;		
		try {
			document = XMLTools.getDocument(ips);
		} catch (IOException e) {
			e.getMessage();
			throw new ReadFailureException(200074,e);
		}
		if (document == null) {//创建失败
			if(logger.isErrorEnabled())logger.error("XMLToObject\n"+(msg == null ? "Fail to parse XML Document!" : msg));
			throw new LoadXSDException(200084);
		}
	
		String fullPathXSD = "";
		//解析schema位置属性的值,并根据xsd取到序列化器
		boolean isNamedXsd = false;
		Attr schemaNode = document.getDocumentElement().getAttributeNode(
				"xsi"+XSSerializer.nsSeparator+SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
		if(schemaNode!=null){
			String schemaLocation = schemaNode.getValue();//取到schemaLocation的值
			if (schemaLocation!=null && schemaLocation.trim().length()>0) {
				int idx=schemaLocation.lastIndexOf('/');
				if(idx==-1){
					idx=schemaLocation.lastIndexOf('\\');
				}
				if (idx!=-1) {//xsd含有全路径名
					fullPathXSD=schemaLocation;
				}else {
					fullPathXSD=Env.templatePath+schemaLocation;
				}
				File f= new File(fullPathXSD);//利用全路径名得到xsd文件
				if(f.exists()){//xsd文件存在
					Exception exa = null;
					try {
						serializer = loadSerializer(fullPathXSD);
						isNamedXsd = true;	
					} catch (NullPointerException e) {
						throw new LoadXSDException(200084);
					}
				}
			}
		}
		

		if (!isNamedXsd) {//非命名 的xsd
			switch (sqltag) {
			case 9:
				serializer = loadResourceSerializer("resource/images/XReport.gif");
				break;
			case 2:
				serializer = loadResourceSerializer("resource/images/XCatalog.gif");
				break;
			case 5:
				serializer = loadResourceSerializer("resource/images/XJetUPrejoins.gif");
				break;
			case 4:
				serializer = loadResourceSerializer("resource/images/xAcl.gif");
				break;
			}
		}
		
		if (serializer == null) {
			throw new LoadXSDException(200018,new String[] { "<UNKOWN INPUTSTREAM>" }, null);
		}else{
			String notation = serializer.getNotation();
			report = new OutputReport(this);//提供 report.getTag();
			if (notation == null){//没有定义notation无法转换
				throw new LoadXSDException(200017,new String[] { serializer.getExistFullPath(), notation }, null);
			}
			XSElement ele = null;
			if (notation.equalsIgnoreCase("ReportToXML")) {
				NodeList nodeList = document.getElementsByTagName(report.getTag("Report", false));
				if (nodeList != null && nodeList.getLength() > 0 ) {
					Node node2 = nodeList.item(0).getAttributes().getNamedItem(
							report.getTag("Name", false));
					if (node2 != null)
						className = node2.getNodeValue();
				}
			}else if (notation.equalsIgnoreCase("CatalogToXML")) {
				if(serializer.isOldVersion()){
					ele = serializer.findElementByName(report.getTag(
							"Catalog", false));
					XSComplexType compType = serializer.getComplexType(report.getTag(
							"Catalog", false));
					if (compType != null)
						className = compType.getValue(report.getTag("name", true));
				}else{
					NodeList nodeList = document.getElementsByTagName(report.getTag("Name", false));
					if (nodeList != null && nodeList.getLength() > 0) {
						className = nodeList.item(0).getFirstChild().getNodeValue();
					}
				}
				useTypeHints = false;
			}else if (notation.equalsIgnoreCase("PreJoinsToXML")) {
				ele = serializer.findElementByName(report.getTag("UPrejoins", false));
				className = "JetUPrejoins";
			}else if (notation.equalsIgnoreCase("ACLToXML")) {
				ele = serializer.findElementByName(report.getTag("ACL", false));
				className = "JetAcl";
			}else{
				throw new LoadXSDException(200015,new String[] { sourcePath,notation }, null);
			}
			if (ele == null && serializer.isOldVersion()){
				throw new LoadXSDException(200016,new String[] { serializer.getExistFullPath()}, null);
			}
			
			try{
	    		//旧版本按xsd元素定义读取,新版本按文档节点读取
	    		if(serializer.isOldVersion()){
	    			rootObject= readElement(null,ele);
				}
				else{
					rootObject= buildObject(null,document.getDocumentElement());
				}
	    		rootObject.createNamingSystem(true);
				//命名系统建立后再设置引用的实例名
				if (pendingRefNames.size() > 0) {
					Enumeration ref = pendingRefNames.keys();
					while (ref.hasMoreElements()) {
						JetReference r = (JetReference)ref.nextElement();
						String instName = (String)pendingRefNames.get(r);
						r.setInstanceName( instName);
					}
				}

				JetObject.afterNewTree(rootObject);

	    		if (isNamedXsd) {
	    			rootObject.schemaLocation = fullPathXSD;
				}
	    	} catch(Throwable t){
    			throw new ReadFailureException(200101,new String[] {""},t);
    		}
		}
	}
	
	
}
