/*
 * Turns a list of parsed report formulas into one generated Java source file, then compiles it by
 * running an external javac process. compileFormulas drives the flow. First, translate writes
 * tmpDir + id + ".java" through a FormulatoJava generator and hands any syntax errors to the
 * listener. Then compileJava finds javac, builds a classpath, runs the compiler and returns the
 * path of the .class file, or null. The classpath is made from the referenced UDF classes, the
 * library's own modules and a filtered copy of the JVM classpath. checkFormulas runs the same
 * two-pass parse without writing any code, and loadJavaFormula turns compiled bytes back into an
 * instance.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jet.ReportEnv;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.FullClassPath;

/**
 * 公式编译器. 将公式转换成java代码，并编译.
 *
 */
public class FormulaCompiler {
	private static JRLogger logger = JRLogger.getLogger(FormulaCompiler.class.getName());

	/**
	 * May be null; translate notifies it only when it is set.
	 */
	protected FormulaCompilerListener compilerListener;
	protected String tmpDir = null;

	public FormulaCompiler(FormulaCompilerListener l) {
		compilerListener = l;
		tmpDir = ReportEnv.temporaryPath;
		// A null ReportEnv.temporaryPath becomes an empty prefix, so the generated files then land
		// in the working directory.
		tmpDir = tmpDir == null ? "" : tmpDir;
	}

	/*
	 * 将公式转换成java代码，并存储到文件中
	 */
	protected String translate(Vector parsedFormula, String classSuffix, VarsTable gvar){ 
		assert(tmpDir != null): "tmpDir should not be null";
		// tmpDir is joined with no separator, so it must end with one: tmpDir "/tmp/" and suffix
		// "F1" give /tmp/F1.java.
		String javaPath = tmpDir + classSuffix + ".java";

		Vector syntaxErrors = new Vector();

		PrintStream out = null;
		try { 
			out = new PrintStream(new FileOutputStream(javaPath));
		} catch (FileNotFoundException fnfe) {
			logger.error("Can not open printStream: " + javaPath, fnfe);
			// A file that cannot be opened yields null, and compileFormulas treats null as
			// failure.
			return null;
		}

		//公式转换使用的Java代码生成器
		FormulatoJava ftoj = new FormulatoJava(classSuffix, out);
		
		// 构造公式类代码
		ftoj.FormulaClass();

		// 解析公式，最多扫描两遍
		boolean formulaReady = true;
		// Pass 0 only records that something failed. If anything did, pass 1 parses every formula
		// again, and only that pass's errors are kept. A formula that fails in pass 0 but succeeds
		// in pass 1 is therefore not reported.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < parsedFormula.size(); j++) {
				JetRptFormula formula = (JetRptFormula) parsedFormula.elementAt(j);
				
				// 解析公式
				try {
					formula.parseFormula(ftoj);
				} catch (FormulaSyntaxErrorException ex) {
					if (i == 0) {//第一遍扫描时出错，第二遍还要再扫描
						formulaReady = false;
					}
					else {
						syntaxErrors.addElement(ex);
					}
				} 
			}
			if (formulaReady) {//所有公式都已经构造好了
				break;
			}
		}
		// 声明各种变量
		ftoj.declareVar(gvar);
		ftoj.declareField();
		ftoj.declareAggDesc();
		ftoj.declareTempVar(gvar);
		
		ftoj.schedule(parsedFormula);

		// 公式类构造结束
		ftoj.CodeEnd();
		out.close();
		
		// Syntax errors go only to the listener and are not thrown, so the path is still returned
		// and compileFormulas still compiles it.
		if (compilerListener != null) {
			compilerListener.translateComplete(syntaxErrors);
		}
		
		if (!(new File(javaPath)).exists())
			return null;
		else
			return javaPath;
	}

	/**
	 * 分析出公式引用的UDF类
	 * @param parsedFormula Vector
	 * @return Vector
	 */
	protected Vector parseRefUDFName(Vector parsedFormula) {
		Vector udfNames = new Vector();
		for (int i = 0; i < parsedFormula.size(); i++) {
			JetRptFormula formula = (JetRptFormula) parsedFormula.elementAt(i);
			// Formulas whose parse failed contribute nothing. The result keeps names in first-seen
			// order and skips duplicates and empty names.
			if (!formula.isparsedOK())
				continue;
			Vector refUdfs = formula.formulainfo.refUDFClass;
			for (int j = 0; j < refUdfs.size(); j++) {
				String udfName = (String) refUdfs.elementAt(j);
				if (udfNames.contains(udfName))
					continue;
				if (udfName.length() > 0)
					udfNames.add(udfName);
			}
		}
		return udfNames;
	}

	/**
	 * 获取class文件对应的classpath.
	 * @param classLoader ClassLoader
	 * @param clazz Class
	 * @return String
	 */
	protected String reflectClasspath(ClassLoader classLoader, Class clazz) {
		String resName = clazz.getName().replace('.', '/') + ".class";
		URL classUrl = classLoader.getResource(resName);
		// Escapes such as %20 are decoded back to characters before the path is cut apart.
		String classLocation = URLDecoder.decode(classUrl.getPath());
		String protocol = classUrl.getProtocol();
		String classpath = "";
		// An archive URL path looks like "file:/C:/lib/a.jar!/jet/X.class". Index 7 is ':' there,
		// so the cut at 6 gives "C:/lib/a.jar!..."; "file:/usr/a.jar!..." is cut at 5 to
		// "/usr/a.jar!...". Everything before '!' is the archive path.
		if (protocol.equals("jar") || protocol.equals("wsjar") || protocol.equals("zip")) {
			if (classLocation.startsWith("file:")) {
				int driverIndex = 7;
				if (classLocation.charAt(driverIndex) == ':')
					classLocation = classLocation.substring(driverIndex - 1);
				else
					classLocation = classLocation.substring(driverIndex - 2);
			}
			classpath = classLocation.substring(0, classLocation.indexOf('!'));
			classpath = classpath.replace('/', File.separatorChar);
		} else {
			// A directory path such as "/C:/classes/jet/X.class" loses its leading slash. The
			// resource name "jet/X.class" is then trimmed off the end, leaving "C:/classes/".
			if (classLocation.length() >= 3 && classLocation.charAt(0) == '/' && classLocation.charAt(2) == ':')
				classLocation = classLocation.substring(1);
			//去掉最后的类路径。
			classpath = classLocation.substring(0, classLocation.length() - resName.length());
			classpath = classpath.replace('/', File.separatorChar);
		}
		return classpath;
	}
	
	/**
	 * 判断zip或jar文件含有某个entry
	 * @param archive File
	 * @param moduleName String
	 * @return boolean
	 */
	private boolean containsEntry(File archive, String moduleName){
		boolean exist = false;
		// Any failure while opening or reading the archive leaves the result false.
		if (archive.exists() && archive.isFile()) {
			ZipFile zFile = null;
			try {
				zFile = new ZipFile(archive);
				if (zFile.getEntry(moduleName) != null)
					exist = true;
			} catch (ZipException e) {
			} catch (IOException e) {
			} catch (Throwable e) {
			} finally {
				try {
					zFile.close();
				} catch (Throwable ex) {
					if (logger.isDebugEnabled())
						logger.debug(ex);
				}
			}
		}
		return exist;
	}

	/**
	 * 将不必要classpath过滤掉.
	 * @return String
	 */
	protected String filterClassPath() {
		String classpath = "";
		
		String javaHome = System.getProperty("java.home");
		String fullClassPath = FullClassPath.getFullClassPath();
		
		StringTokenizer st = new StringTokenizer(fullClassPath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String cp = st.nextToken();
			// The last four characters of java.home are dropped. For example, "C:\jdk\jre" becomes
			// "C:\jdk\", so every entry under the JDK directory is skipped.
			if (cp.indexOf(javaHome.substring(0, javaHome.length() - 4)) >= 0)
				continue;
			
			// Directories and other non-archive entries are kept as they are. Archives are kept
			// only if they contain an entry named "jet".
			if (!cp.endsWith(".zip") && !cp.endsWith(".jar")) {
				classpath += cp + File.pathSeparator;
			} else {
				File archive = new File(cp);
				if (archive.exists() && archive.isFile() && containsEntry(archive, "jet")) {
					classpath += cp +File.pathSeparator;
				}
			}
				
		}
		return classpath;
	}
	
	/**
	 * 构造编译公式所需的classpath.
	 * @param udfs Vector
	 * @return String
	 */
	protected String constructClassPath(Vector udfs) {
		String classpath = "";

		String udfClassName[] = new String[udfs.size()];
		for (int i = 0; i < udfs.size(); i++) {
			udfClassName[i] = (String) udfs.elementAt(i);
			// A bare UDF name is placed in the default package: "MyUdf" becomes
			// "jet.formula.javaformula.MyUdf".
			if (udfClassName[i].indexOf('.') < 0) {
				udfClassName[i] = "jet.formula.javaformula." + udfClassName[i];
			}
		}

		//添加用户UDF及上传模块。
		DynamicClassManager clsMgr = DynamicClassManager.getInstance();
		// The locations that DynamicClassManager reports for the UDF classes come first on the
		// classpath.
		String[] moduleNames = clsMgr.getResourceName(udfClassName);
		for (int i = 0; i < moduleNames.length; i++) { 
			// Entries are joined with a separator unless the string already ends with one. Because
			// classpath starts empty, the result begins with a separator, e.g. ":a.jar" on Unix.
			if (classpath.endsWith(File.pathSeparator))
				classpath = classpath + moduleNames[i];
			else
				classpath = classpath + File.pathSeparator + moduleNames[i];
		}

		for (int i = 0; i < udfClassName.length; i++) { 
			try {
				// A UDF class that Class.forName cannot load is logged and left out; its location
				// otherwise comes from its own class loader.
				Class udfCls = Class.forName(udfClassName[i]);
				//通过类加载器获取classpath。
				String clsPath = reflectClasspath(udfCls.getClassLoader(), udfCls);
				if (classpath.endsWith(File.pathSeparator))
					classpath = classpath + clsPath;
				else
					classpath = classpath + File.pathSeparator + clsPath;
			} catch (ClassNotFoundException e) {
				if (logger.isErrorEnabled())
					logger.error(e);
			}
		}

		//自身代码
		String javaClasses[] = {"jet.formula.FormulaClassLoader", "jet.util.FullClassPath", "jet.connect.DbQuery"};
		String selfModuleNames[] = clsMgr.getResourceName(javaClasses);
		for (int i = 0; i < selfModuleNames.length; i++) {
			if (classpath.endsWith(File.pathSeparator))
				classpath = classpath + selfModuleNames[i];
			else
				classpath = classpath + File.pathSeparator + selfModuleNames[i];
		}

		// The filtered JVM classpath goes last; when it is not empty it already ends with a
		// separator.
		if (classpath.endsWith(File.pathSeparator)) {
			classpath += filterClassPath();
		} else {
			classpath = classpath + File.pathSeparator + filterClassPath();
		}

		return classpath;
	}
	
	protected String scanDir4Javac(String start_path){
		if (!start_path.endsWith(File.separator))
			start_path += File.separator;
		String[] list = new File(start_path).list();
		for (int i = 0; i < list.length; i++){
			String file = list[i];
			File temp = new File(start_path + file);
			if (temp.isDirectory()){
				String result = scanDir4Javac(temp.getAbsolutePath());
				if (result != null){
					return result;
				}
			} else {
				if (file.indexOf('.') > 0){
					String name_prefix = file.substring(0, file.indexOf('.'));
					if (name_prefix.equalsIgnoreCase("javac")){
						return start_path + file;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 根据java.home推算javac程序的路径。
	 * @return javac路径，无法确定时返回null
	 */
	protected String scan4Javac(){
		String javaHome = System.getProperty("java.home");
		String javacPath="";
		if (logger.isDebugEnabled())
			logger.info("scan4Javac #1: java.home = "+javaHome);
		// Since Java 9 java.home is the JDK itself, with javac in its bin folder.
		File jdkJavac = new File(javaHome, "bin" + File.separator + "javac");
		// The first candidate is a javac file directly under java.home/bin.
		if (jdkJavac.isFile()) return jdkJavac.getPath();
		try {
			// Fallback cases: "/opt/jdk/jre" becomes "/opt/jdk/bin/". "/usr/java" becomes
			// "/usr/java/bin/". "/usr/java8/x" is cut after the first "java", giving
			// "/usr/java/bin/". Any other value gives null.
			if (!javaHome.endsWith("java")) {
				if (javaHome.endsWith("jre")) {
					javaHome = javaHome.substring(0, javaHome.length() - 3);
					javaHome += "bin" + File.separator;
				} else
				if (javaHome.indexOf("java") != -1) {					
					javaHome = javaHome.substring(0, javaHome.indexOf("java") + 4);
					javaHome += File.separator + "bin" + File.separator;	
				}
				else {
					if (logger.isDebugEnabled())
						logger.info("scan4Javac #2: Java Home get error.");
					throw new Exception("Java Home get error");
				}
			} else
				javaHome = javaHome + File.separator + "bin" + File.separator;
			
			// The fallback path is not checked for existence. If nothing is there, exec in
			// compileJava throws, and that call returns null.
			javacPath = javaHome + "javac";
			if (logger.isDebugEnabled())
				logger.info("scan4Javac #3: "+"javacPath = "+javacPath);
		}
		catch (Exception e) {
			logger.error(e);
			return null;
		}
		return javacPath;
	}
	
	protected String compileJava(String javaPath, Vector udfs) {
		// The javac_path system property, when set, replaces the lookup.
		String javacPath = System.getProperty("javac_path");
		if (javacPath == null) javacPath = scan4Javac();
		if (javacPath == null) {
			logger.error("Unable to find command line compiler 'javac'.");
			return null;
		}
		
		// The formulas themselves are passed in so their referenced UDF classes can be collected.
		Vector udfClassNames = parseRefUDFName(udfs);
		String classpath = constructClassPath(udfClassNames);
		
		//编译Java代码
		String[] cmd = new String[9];
		cmd[0] = javacPath;
		cmd[1] = "-source";
		cmd[2] = "1.8";
		cmd[3] = "-target";
		cmd[4] = "1.8";
		cmd[5] = "-nowarn";
		cmd[6] = "-classpath";
		cmd[7] = classpath;
		cmd[8] = javaPath;
		
		if (logger.isDebugEnabled()) {
			String cmdShow = "The compile cmd:";
			for (int i = 0; i < cmd.length; i++) {
				cmdShow += " " + cmd[i];
			}
			logger.debug(cmdShow);
		}

		Process proc = null;
		
		String classPath = null;
		
		try {
			proc = Runtime.getRuntime().exec(cmd);
			 // any error message?
            StreamGobbler errorGobbler = new 
                StreamGobbler(proc.getErrorStream(), true);            
            
            // any output?
            StreamGobbler outputGobbler = new 
                StreamGobbler(proc.getInputStream(), false);
           
            
            // kick them off
            errorGobbler.start();
            // Both gobblers are started before waitFor blocks, so javac's error and output streams
            // are handed to them while it runs.
            outputGobbler.start();
            
            // any error???
            int exitVal = proc.waitFor();
            logger.info("Compiling process returns: " + exitVal);
            
            // The class path is derived from the source path: "/tmp/F1.java" gives
            // "/tmp/F1.class".
            classPath = javaPath.substring(0,javaPath.indexOf(".java")) + ".class";
            if(!(new File(classPath)).exists())
            	classPath = null;
            // A non-zero exit discards the path even if a .class file from an earlier run exists
            // there.
            if (exitVal != 0)
            	classPath = null;
		} catch (Exception e) {
			logger.error("Get exception when compiling java: ", e);
			classPath = null;
		}
		
		return classPath;
	}
	

	/*
	 * 编译公式
	 *
	 *  假设：
	 *  1. formulas全是JetRptFormula。
	 */
	public String compileFormulas(Vector formulas, String id, FormulaContainer cont){
		// Behaves like the VarsTable overload, using the container's global variable table.
		return compileFormulas(formulas, id, cont.getGVarTable());
	}
	
	/*
	 * 编译公式
	 *
	 *  假设：
	 *  1. formulas全是JetRptFormula。
	 */
	public String compileFormulas(Vector formulas, String id, VarsTable gvar){		
		//编译成Java文件
		String javaPath = translate(formulas, id, gvar);
		if (javaPath == null) {
			logger.error("==##==> the java file is null");
			return null;
		}

		// Returns the compiled .class path, or null if compiling failed.
		return compileJava(javaPath, formulas);
	}

	
	/**
	 * 只判断公式的语法
	 * 
	 * @param formulas
	 *            Vector
	 * @throws ParseFormulaFailedException
	 *             存在语法错误时
	 */
	public void checkFormulas(Vector formulas) throws ParseFormulaFailedException{
        //公式转换使用的Java代码生成器
        FormulatoJava ftoj = new FormulatoJava("tempClass", null);

        Vector syntaxErrors = new Vector();

        // 解析公式，最多扫描两遍
        boolean formulaReady = true;
        // Uses the same two-pass parse as translate, but with a generator that has a null stream
        // and no declarations, so no file is written. All second-pass errors are thrown together.
        for (int i = 0; i < 2; i++) {
                for (int j = 0; j < formulas.size(); j++) {
                        JetRptFormula formula = (JetRptFormula) formulas
                                        .elementAt(j);

                        // 解析公式
                        try {
                                formula.parseFormula(ftoj);
                        } catch (FormulaSyntaxErrorException ex) {
                                if (i == 0) {// 第一遍扫描时出错，第二遍还要再扫描
                                        formulaReady = false;
                                } else {
                                        syntaxErrors.addElement(ex);
                                }
                        }
                }
                if (formulaReady) {// 所有公式都已经构造好了
                        break;
                }
        }
        if (syntaxErrors.size() > 0) {
            throw new ParseFormulaFailedException(syntaxErrors);
        }
	}

	/**
	 * 由字节码加载类，并初始化Java公式实例

	 * @param fullname String
	 * @param byteCode byte[]
	 * @throws InstantiationException if an error occurs
	 * @throws IllegalAccessException if an error occurs
	 * @throws ClassNotFoundException
	 * @throws LoadJavaFormulaException
	 * @return Object
	 */
	public Object loadJavaFormula(String fullname, byte[] byteCode) throws
		InstantiationException, IllegalAccessException, ClassNotFoundException, LoadJavaFormulaException{
		// DynamicClassManager defines the class from the bytes, and it is then instantiated
		// through its no-argument constructor.
		Class cls = DynamicClassManager.getInstance().bytesToClass(fullname, byteCode);
		Object obj = null;
		try {
			obj = cls.newInstance();
		}
		catch (NoClassDefFoundError err) {
			logger.error(err);
			// A NoClassDefFoundError during instantiation is rethrown as LoadJavaFormulaException
			// with the error attached as its cause; other failures propagate as declared.
			LoadJavaFormulaException e = new LoadJavaFormulaException(1);
			e.initCause(err);
			throw e;
		}
        return obj;
	}
}
