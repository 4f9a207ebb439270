/*
 * Business-logic exception that passes its local type plus 100000 to JRException, so type 1 gives
 * code 100001.
 */
package jet.universe.businesslogic;

import jet.JRException;

/**
 * business logic  Exception  for all  exception
 */
public class BLException  extends JRException {

	private static final long serialVersionUID = 8619276736921183561L;

	public BLException(int type,Object[] args){
		super(100000+type,args,null);
	}

	public BLException(int type){
		this(type,null);
	}
}
