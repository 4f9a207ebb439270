/*
 * Base for message lookups read from a per-language properties file. Each subclass names the file
 * and how to find a sibling factory for another language. Messages are loaded lazily, once per
 * languagePath, either from the classpath or from a directory on disk. Lookups are formatted with
 * MessageFormat for the factory's locale, and getDefaultMessage falls back to the base language
 * and then to English.
 */
package jet.server.util.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.server.util.ClassUtils;

public abstract class PropertyMessageResourcesFactory{
	
	protected static Locale defalutLocale=java.util.Locale.ENGLISH;
	/**
	 * 当前资源集合，Map，key=资源名称，val=资源值
	 */
	protected Map messages=new HashMap();
	/**
	 * 语言资源文件所在的路径
	 */
	protected String languagePath;
	
	protected boolean inited=false;
	
	/**
	 * MessageFormat中的Locale
	 */
	protected Locale locale;
	
	protected String localeDir;

	/**
	 * "zh-tw" gives Locale("zh","tw") and localeDir "zh-tw"; "en" has no second part and gives
	 * Locale("en"). The directory name always uses '-'.
	 */
	protected PropertyMessageResourcesFactory(String language){
		String[] parts=language.replace('-','_').split("_",2);
		this.locale=parts.length>1&&parts[1].length()>0?new Locale(parts[0],parts[1]):new Locale(language);
		this.localeDir=language.replace('_','-');
	}
	
	/**
	 * Synchronized so concurrent first lookups load the file once; setLanguagePath clears inited
	 * to force a reload.
	 */
	protected synchronized void init(){
		if(inited)return;
		String resourceDir="resources"+File.separator+"server"+File.separator+"languages"+File.separator;
		if(languagePath!=null&&languagePath.trim().length()>0){
			resourceDir=languagePath;
			if(!resourceDir.endsWith("/")&&!resourceDir.endsWith("\\")){
				resourceDir=resourceDir+File.separator;
			}
		}
		Properties prop = null;
		// A localeDir with a path separator, a NUL, "." or ".." is not used as a directory name;
		// no file is read and messages stay empty.
		if(isLocaleDirName(localeDir)){
			String commonResourceFile=resourceDir+localeDir.toLowerCase()+File.separator+"properties"+File.separator;
			// Without a languagePath, the relative name is looked up on the classpath; with one,
			// it is opened as a file.
			prop = loadResources(commonResourceFile+getFileName(),languagePath==null||languagePath.trim().length()==0);
		}
		if(prop!=null){
			for (Iterator iter = prop.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				String val = prop.getProperty(name);
				messages.put(name, val);
			}
		}
	
		inited=true;
	}

	private static boolean isLocaleDirName(String dir){
		return dir!=null&&dir.length()>0&&dir.indexOf('/')<0&&dir.indexOf('\\')<0
				&&dir.indexOf(File.separatorChar)<0&&dir.indexOf('\0')<0
				&&!dir.equals(".")&&!dir.equals("..");
	}

	/**
	 * Any failure to open or read gives null, and a failure to close also gives null. A classpath
	 * resource that is not found gives empty Properties instead.
	 */
	protected static Properties loadResources(String file,boolean webInfPath) {
	 
		Properties proper = new Properties();
		InputStream inputStream = null;
		try {
			if(!webInfPath){
				inputStream=new FileInputStream(new File(file));
			}else{
				inputStream = ClassUtils.getDefaultClassLoader().getResourceAsStream(file.replace('\\','/')); 
			}
			if(inputStream!=null)proper.load(inputStream);
			return proper;
		} catch (Throwable e) {
			return null;
		} finally{
			try{
				if(inputStream!=null)inputStream.close();
			}catch(IOException e){
				return null;
			}
		}
	}

	public String getMessage(String key) {
		return getMessage(key, new Object[]{});
	}
	
	protected abstract PropertyMessageResourcesFactory findFactory(String language);

	public String getMessage(String key, Object[] args) {
		this.init();
		String message = (String) messages.get(key); 
		// Unknown keys format as "", which the subclasses and callers treat as not found.
		if (message==null)message="";
		MessageFormat format = new MessageFormat(escape(message));
		format.setLocale(locale);
		return format.format(args);
	}
	
	/**
	 * A locale with a country, such as zh_tw, falls back to the "zh" factory. A language-only
	 * locale other than English falls back to "en". English with no match returns "???key???".
	 */
	protected String getDefaultMessage(String key, Object[] args) {
		String message = null;
		if(locale.getCountry()!=null&&locale.getCountry().trim().length()>0){
			PropertyMessageResourcesFactory factory=findFactory(locale.getLanguage());
			factory.setLanguagePath(languagePath);
			message= factory.getMessage(key,args);
		}else if(!locale.equals(defalutLocale)){
			PropertyMessageResourcesFactory factory=findFactory(defalutLocale.toString());
			factory.setLanguagePath(languagePath);
			message= factory.getMessage(key,args);
		}
		if(message==null||message.trim().length()==0)message="???"+key+"???";
		return message;
		
	}

	protected abstract String getFileName();
	
	/**
	 * Each apostrophe is doubled so MessageFormat keeps it as literal text: "don't {0}" becomes
	 * "don''t {0}" and formats to "don't x".
	 */
	protected static String escape(String val){
		if(val==null||val.indexOf('\'')<0)return val;
		int len=val.length();
		StringBuffer b=new StringBuffer(len);
		for(int i=0;i<len;i++){
			char c=val.charAt(i);
			if(c=='\'')b.append('\'');
			b.append(c);
		}
		return b.toString();
	}

	public String getLanguagePath() {
		return this.languagePath;
	}

	/**
	 * The reload flag is cleared only when the path really changes; passing the same path, or null
	 * when already null, keeps the loaded messages.
	 */
	public void setLanguagePath(String languagePath) {
		//no change
		if (languagePath!=null&&languagePath.equals(this.languagePath))return;
		if (languagePath==null&&this.languagePath==null)return;
		//changed
		this.languagePath=languagePath;
		this.inited=false;
	}
	
}
