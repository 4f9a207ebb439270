/*
 * Extends the default report home lookup so that several deployments on one machine each get their
 * own home. When the base class finds none but a servlet context exists, a key is derived from the
 * hash of the container's temporary directory, and a per-user .jreportrc file under a lock records
 * the home directory for that key.
 */
package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;

import jet.server.util.ResourceLock;

class MultipleInstanceServerEnv extends DefaultServerEnv {

	private static final String INSTANCE_PATH = ".jreport" + File.separator + "instance.";

	public MultipleInstanceServerEnv(Properties conf){
		super(conf);
		if(rptHome == null){
			if(servCtx != null){
				rptHome = resolveInstanceHome(servCtx);
			}
		}
	}
	

	private String resolveInstanceHome(ServletContext sc){
		//work_dir is the container's temporary working directory for this context.
		File work_dir = (File) sc.getAttribute("javax.servlet.context.tempdir");
		if(work_dir == null){
			return null;
		}
		// The key is the hex hash of the absolute temp path, e.g. a hash of 255 gives "ff" and the
		// key jreport.rpthome.ff.
		String key = Integer.toHexString(work_dir.getAbsolutePath().hashCode());
		String jrHomeKey = "jreport.rpthome." + key;
		
		String userHome = System.getProperty("user.home",".");
		File rc_file = new File(userHome, ".jreportrc");
		
		ResourceLock rl = ResourceLock.newResourceLock(rc_file.getAbsolutePath());
		// The lock is held across the whole read and rewrite of .jreportrc so that concurrent
		// instances do not overwrite each other's entries.
		rl.lock();
		if(!rc_file.getParentFile().exists() ){
			rc_file.getParentFile().mkdirs();
		}
		MyProperties properties = new MyProperties();
		// This default is set before the file is loaded, so an entry already saved for this key
		// replaces it and an existing instance keeps its earlier home.
		properties.setProperty(jrHomeKey, new File(userHome, INSTANCE_PATH + key).getAbsolutePath());
		
		if(rc_file.exists()){
			FileInputStream in = null;
			try {
				in = new FileInputStream(rc_file);
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(rc_file);
			// The whole merged set is written back, keeping the entries of other instances along
			// with this one.
			properties.store(out, null);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		rl.destory();
		return properties.getProperty(jrHomeKey);
	}
	
	
}
