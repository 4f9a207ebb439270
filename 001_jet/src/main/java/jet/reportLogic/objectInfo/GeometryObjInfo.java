/*
 * Describes one drawn shape, such as a line, box or polyline, as a type, an ordered list of attach
 * points, and tables of properties and change marks keyed by name. The names in protectedNames,
 * the attach-position and Coordinates keys, are kept out of both tables by every method that
 * writes to them, so positions live only in the point list. Each point pairs an attached object
 * with an x and a y. Points are matched by that object's identity and both coordinates.
 */
package jet.reportLogic.objectInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class GeometryObjInfo {
	public static final int GEOMETRY_LINE = 5;//jet.report.renderobj.Line
	public static final int GEOMETRY_BOX = 4;//jet.report.renderobj.Box
	public static final int GEOMETRY_ARC = 3;//jet.report.renderobj.Arc
	public static final int GEOMETRY_OVAL = 6;//jet.report.renderobj.Oval
	public static final int GEOMETRY_ROUNDBOX = 7;//jet.report.renderobj.RoundBox
	public static final int GEOMETRY_POLYLINE = 322;
	
	/**
	 * Overwritten by the constructor's type argument.
	 */
	private int geometryType = GEOMETRY_LINE;
	private List gPointInfos = new Vector();//which is List(GPointInfo);
	private Hashtable marks;
	private Hashtable properties;
	
	private String instName=null;
	
	public GeometryObjInfo(int type) {
		marks = new Hashtable();
		properties = new Hashtable();
		this.geometryType = type;
	}
	
	public void appendAttachPos(Object attachedObj, int x, int y) {		
		gPointInfos.add(new GPointInfo(attachedObj, x, y));
	}
	
	public void clearAttachedPoses() {
		gPointInfos.clear();
	}

    public void changeAttachedPoses(Object attachedObj, int oldX, int oldY,
			Object newAttachedObj, int newX, int newY) {
		// The point must already exist with that object and those coordinates; otherwise indexOf
		// returns -1 and get throws. The point is updated in place, so its index stays the same.
		int index = gPointInfos.indexOf(new GPointInfo(attachedObj, oldX, oldY));
		GPointInfo gPointInfo = (GPointInfo)gPointInfos.get(index);
		gPointInfo.reset(newAttachedObj, newX, newY);
	}
	
	public int getGeometryType() {
		return geometryType;
	}

	/**
	 * Returns the live table; writing to it directly bypasses the protected-name check.
	 */
	public Hashtable getMarks() {
		return marks;
	}
	
	public Hashtable getProperties() {
		return properties;
	}
	
	public int getGPointInfoCount() {
		return gPointInfos.size();
	}
	
	public GPointInfo getGPointInfoAt(int index) {
		return (GPointInfo)gPointInfos.get(index);	
	}
	
	/**
	 * Builds new tables from the old ones before merging, so tables obtained earlier from the
	 * getters don't see the change. Incoming entries replace ones of the same name.
	 */
	public void appendProperties(Hashtable newProps, Hashtable newMarks) {
		properties = new Hashtable(properties);
		properties.putAll(newProps);
		marks = new Hashtable(marks);
		marks.putAll(newMarks);
		Iterator it = protectedNames.iterator();
		while(it.hasNext()) {
			Object name = it.next();
			properties.remove(name);
			marks.remove(name);
		}
	}	
	
	public void resetProperties(Hashtable newProps, Hashtable newMarks) {
		properties = new Hashtable();
		properties.putAll(newProps);		
		marks = new Hashtable();
		marks.putAll(newMarks);
		Iterator it = protectedNames.iterator();
		while(it.hasNext()) {
			Object name = it.next();
			properties.remove(name);
			marks.remove(name);
		}
	}
	
	public void setProperty(String name, String value, boolean changed) {
		if(protectedNames.contains(name)==true)
			return;
		properties.put(name,value);
		marks.put(name, Boolean.valueOf(changed));
	}
	
	/**
	 * A mark that is missing counts as false.
	 */
	public boolean isPropertyChangeBy(String name) {
		Boolean val = (Boolean)marks.get(name);
		return val != null && val.booleanValue();
	}
	
	public class GPointInfo {
		public static final int COORD_X = 0;
		public static final int COORD_Y = 1;
		private Object attachedObj;
		private int[] coordinates = new int[2]; 

		public GPointInfo(Object attachedObj, int x, int y) {	
			reset(attachedObj, x, y);
		}
		
		/**
		 * Returns the live two-element array, indexed by COORD_X and COORD_Y.
		 */
		public int[] getCoordinate() {
			return coordinates;
		}
		
		public Object getAttachedObj() {
			return attachedObj;
		}
				
		public void reset(Object attachedObj, int x, int y) {
			this.attachedObj = attachedObj;
			coordinates[COORD_X] = x;
			coordinates[COORD_Y] = y;
		}
		
		/**
		 * @see Object#equals(Object)
		 */
		public boolean equals(Object obj) {
			if (obj == this){
				return true;
			}			
			if(obj instanceof GPointInfo){
				GPointInfo refer = (GPointInfo)obj;
				// The attached object is compared with ==, not equals.
				return refer.coordinates[COORD_X] == coordinates[COORD_X] && 
					   refer.coordinates[COORD_Y] == coordinates[COORD_Y] && 
					   refer.attachedObj == attachedObj; 
			}
			return false;
		}
	}
	

	private static HashSet protectedNames = new HashSet();
	static {
		protectedNames.add("TopAttachPosX");
		protectedNames.add("TopAttachPosY");
		protectedNames.add("BottomAttachPosX");
		protectedNames.add("BottomAttachPosY");
		protectedNames.add("Coordinates");
	}

    public void setInstName(String instName){
    	this.instName=instName;
    }
    
	public String getInstName(){
		return this.instName;
	}
}
