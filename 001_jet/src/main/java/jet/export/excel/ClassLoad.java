/*
 * Creates a Chart by class name, trying DyChart first and falling back to NmChart if that load
 * fails.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

class ClassLoad extends ClassLoader{
	Chart load(){
		Class c = null;
		Chart type = null;
		
		try{
			c = loadClass("jet.export.excel.chart.DyChart");
			
			type = (Chart)c.newInstance();
		}catch(Exception e){
			e.printStackTrace();
			
			if (JRLog.isError(2))
				JRLog.error(2, 2402353);
			
			try{
				c = loadClass("jet.export.excel.chart.NmChart");
				
				type = (Chart)c.newInstance();
			}catch(Exception ex){				
			}
			
		}		

		return type;
	}
}
