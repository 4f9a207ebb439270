/*
 * Value key pairing a name with an integer type code; equals and hashCode both use name and type,
 * so equal pairs always hash alike.
 */
package jet.util;

public class ReferObject{
	String name=null;
	int type=-1;
	public ReferObject(String name, int type){
		this.name=name;
		this.type=type;
	}
	public String getName(){
		return name;
	}
	public int getType(){
		return type;
	}
	public boolean equals(Object o){
		if(o==null || !(o instanceof ReferObject)){
			return false;
		}
		ReferObject ro=(ReferObject)o;
		if(name.equals(ro.name) && type==ro.type){
			return true;
		}
		return false;
	}
	public int hashCode(){
		return name.hashCode()*31+type;
	}
}
