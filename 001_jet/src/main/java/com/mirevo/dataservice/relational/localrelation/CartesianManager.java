package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.cartesian.CartesianRelationData;

import jet.dataengine.api.DSException;

/**
 * 
 * A class to execute operation Cartesian
 * 
 */
public class CartesianManager extends LocalRelationManager
{
	private CartesianRelationData relationData;

	/**
	 * 
	 * @param key
	 *            identify this operation
	 * @param data1
	 *            input relation data 1
	 * @param data2
	 *            input relation data 2
	 * @param relationMetaData
	 *            relational metadata describe input data 1 and data 2
	 * @param env
	 *            runtime enviroment for operation
	 * @throws DSException
	 *             if input was exception or internal error happend
	 */
	public CartesianManager(String key, IRelationData data1, IRelationData data2, JRelationMetaData relationMetaData,
						IExpressionExecutorEnv env)
					throws DSException
	{
		// The product is not materialized here; CartesianRelationData validates metadata now and
		// computes rows lazily on access.
		this.relationData = new CartesianRelationData(key, data1, data2, relationMetaData, env);
		// Registering the data itself means a cancel event sets its cancelled flag, after which
		// metadata, row ids and tuples throw.
		this.registerCancelListener(relationData);
	}

	/**
	 * 
	 * @return operation result
	 * @throws DSException
	 *             if hapends internal error
	 */
	public IRelationData execute()
					throws DSException
	{
		// Returns the same lazily computed relation built in the constructor on every call.
		return relationData;
	}
}
