/*
 * Models an element that stands for a global element of the same name, resolving that element
 * lazily and caching it. isReference() returns true here, so callers can tell references from
 * ordinary elements.
 */
package jet.universe.xml;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.xml.MetadataContainerImpl;

	public class XMLRefElement 
			extends XMLLocalElement
		 
	{ 
		private XMLElement referredElement;
		
		public XMLRefElement(){
			super();
		}
		public XMLRefElement(String name)
		{
			super(name);
		} 

		/**
		 * Also sets edit flag 0 on type, list, delimiter, default and fixed value properties; it
		 * runs from XMLElement's constructor.
		 */
		void initDefaults(){
			super.initDefaults();
			type.setEditFlag(0);
			array.setEditFlag(0);
			arraydelimiter.setEditFlag(0);
			def.setEditFlag(0);
			fix.setEditFlag(0);
		}
		public void setReferdElement(XMLElement globalElement){
			this.referredElement = globalElement;
		}
		
		public XMLElement getReferdElement()throws DSException
		{
			// Walks parents up to the MetadataContainerImpl root and looks up a global element by
			// this element's name. A failed lookup throws DSException code 4095 and caches
			// nothing, so a later call searches again.
			if(referredElement == null ){
				JetContainable temp = this.getParent();
				while(!(temp instanceof MetadataContainerImpl)){
					temp = ((JetObject)temp).getParent();
				}
				referredElement = ((MetadataContainerImpl)temp).getEltNodeByName(getName());
				if(referredElement== null){ 
					throw new DSException(4095,new Object[]{ name.get() });
				}
			}
			return referredElement; 
		}
		public boolean isReference(){  
			return true;
		}
		public String getInstancePrefix(){
			return "XMLRefElement";
		}
	}
