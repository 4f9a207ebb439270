/*
 * Client-side proxy for RemoteClusterService. Each interface method forwards its call through the
 * inherited RemoteRef ref and casts or reads back the result. A static initializer decides once,
 * at class load, which of two call paths every method takes. If RemoteRef has invoke(Remote,
 * Method, Object[], long), methods pass a reflected Method and a per-method long hash. Otherwise
 * they use newCall, invoke and done with an index into operations and interfaceHash, and write
 * arguments and read results themselves. Runtime, remote and declared cluster exceptions pass
 * through, and other checked exceptions are wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi.cluster;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;

/**
 * RemoteClusterService 的客户端存根对象.
 *
 */
public final class JRRemoteClusterService_Stub
		extends RemoteStub
		implements RemoteClusterService, Remote {

	/**
	 * Signatures used by the fallback path. Each method passes its position in this array to
	 * newCall, so the order must match the indexes 0 to 10 below; for example, isTaskQueueFull
	 * passes 7, and the entry at 7 is "boolean isTaskQueueFull(int)".
	 */
	private static final java.rmi.server.Operation[] operations = {
		new java.rmi.server.Operation(
				"jet.server.api.cluster.Member getAdminMember()"),
		new java.rmi.server.Operation(
				"jet.server.api.cluster.Member getAllMembers()[]"),
		new java.rmi.server.Operation("java.lang.String getClusterName()"),
		new java.rmi.server.Operation(
				"jet.server.api.rmi.cluster.RemoteLoadBalancer getDefaultLoadBalancer()"),
		new java.rmi.server.Operation(
				"jet.server.api.cluster.Member getLocalMember()"),
		new java.rmi.server.Operation(
				"jet.server.api.cluster.Member getMember()"),
		new java.rmi.server.Operation("boolean isAdminServerCrashed()"),
		new java.rmi.server.Operation("boolean isTaskQueueFull(int)"),
		new java.rmi.server.Operation("void registerLocalMember()"),
		new java.rmi.server.Operation("void removeLocalMember()"),
		new java.rmi.server.Operation(
				"void setDefaultLoadBalancer(jet.server.api.rmi.cluster.RemoteLoadBalancer)")
	};

	/**
	 * Sent with every fallback newCall together with an operations index; the reflective path does
	 * not use it and sends a per-method hash instead.
	 */
	private static final long interfaceHash = -1178319211808941514L;

	private static final long serialVersionUID = 2;

	/**
	 * Set once in the static block, and true only when the four-argument RemoteRef.invoke and all
	 * eleven interface methods were found; every method reads it to choose its call path.
	 */
	private static boolean useNewInvoke;
	/**
	 * Handed to the four-argument invoke and filled only by the static block. If a lookup fails,
	 * some may stay null, but then useNewInvoke is false and none of them is read.
	 */
	private static java.lang.reflect.Method $method_getAdminMember_0;
	private static java.lang.reflect.Method $method_getAllMembers_1;
	private static java.lang.reflect.Method $method_getClusterName_2;
	private static java.lang.reflect.Method $method_getDefaultLoadBalancer_3;
	private static java.lang.reflect.Method $method_getLocalMember_4;
	private static java.lang.reflect.Method $method_getMember_5;
	private static java.lang.reflect.Method $method_isAdminServerCrashed_6;
	private static java.lang.reflect.Method $method_isTaskQueueFull_7;
	private static java.lang.reflect.Method $method_registerLocalMember_8;
	private static java.lang.reflect.Method $method_removeLocalMember_9;
	private static java.lang.reflect.Method $method_setDefaultLoadBalancer_10;
	
	/**
	 * Filled on first use inside the static block; the null checks mean classForName is called for
	 * a name only while its field is still empty.
	 */
	static Class remoteRefClass; // RemoteRef 类型
	static Class remoteClass; // Remote 类型
	static Class methodClass; // Method 类型
	static Class objectArrayClass; // Object[] 类型
	static Class remoteClusterServiceClass; // RemoteClusterService
	static Class remoteLoadBalancerClass ; // RemoteLoadBalancer

	static {
		// Probes for RemoteRef.invoke(Remote, Method, Object[], long); if it is absent,
		// NoSuchMethodException jumps to the catch and every call takes the fallback path.
		try {
			Class clazz = remoteRefClass!=null?remoteRefClass:(remoteRefClass = classForName("java.rmi.server.RemoteRef"));
			// 使用反射寻找 RemoteRef.invoke() 方法
			java.lang.reflect.Method method = clazz.getMethod("invoke",
					new Class[] {
								remoteClass!=null?remoteClass:(remoteClass = classForName("java.rmi.Remote")),
								methodClass!=null?methodClass:(methodClass = classForName("java.lang.reflect.Method")),
								objectArrayClass!=null?objectArrayClass:(objectArrayClass = classForName("[Ljava.lang.Object;")),
								long.class });
			useNewInvoke = true;
			// useNewInvoke is already true here, so a missing interface method below also lands in
			// the catch and turns it back to false.
			Class clz = remoteClusterServiceClass!=null?remoteClusterServiceClass:(remoteClusterServiceClass = classForName("jet.server.api.rmi.cluster.RemoteClusterService"));
			$method_getAdminMember_0 = clz.getMethod("getAdminMember", new Class[] {});
			$method_getAllMembers_1 = clz.getMethod("getAllMembers", new Class[] {});
			$method_getClusterName_2 = clz.getMethod("getClusterName", new Class[] {});
			$method_getDefaultLoadBalancer_3 = clz.getMethod("getDefaultLoadBalancer", new Class[] {});
			$method_getLocalMember_4 = clz.getMethod("getLocalMember", new Class[] {});
			$method_getMember_5 = clz.getMethod("getMember", new Class[] {});
			$method_isAdminServerCrashed_6 = clz.getMethod("isAdminServerCrashed", new Class[] {});
			// Only isTaskQueueFull and setDefaultLoadBalancer are looked up with parameter types;
			// the other nine take none.
			$method_isTaskQueueFull_7 = clz.getMethod("isTaskQueueFull", new Class[] { int.class });
			$method_registerLocalMember_8 = clz.getMethod("registerLocalMember", new Class[] {});
			$method_removeLocalMember_9 = clz.getMethod("removeLocalMember", new Class[] {});
			$method_setDefaultLoadBalancer_10 = clz.getMethod("setDefaultLoadBalancer", new Class[] { remoteLoadBalancerClass!=null?remoteLoadBalancerClass:(remoteLoadBalancerClass = classForName("jet.server.api.rmi.cluster.RemoteLoadBalancer")) });
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	/**
	 * 产生一个新的实例
	 */
	public JRRemoteClusterService_Stub() {}

	/**
	 * 产生一个新的实例，并将指定的远程引用传给父类的构造函数
	 * @param ref 远程引用
	 */
	public JRRemoteClusterService_Stub(RemoteRef ref) {
		// Every method calls through the inherited ref, so a stub built with the no-argument
		// constructor needs ref set before any call.
		super(ref);
	}

	static Class classForName(String cname) {
		try {
			return Class.forName(cname);
		} catch (ClassNotFoundException e) {
			// NoClassDefFoundError is an Error, so the static block's NoSuchMethodException
			// handler does not catch it, and class initialization fails.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * 返回管理成员
	 */
	public Member getAdminMember()
			throws java.rmi.RemoteException, ClusterException {
		try {
			if (useNewInvoke) {
				// Reflective path: the method takes no arguments, so null is passed as the
				// argument array. The long is this method's hash, and ref.invoke returns the
				// already unmarshalled result for the cast.
				Object $result = ref.invoke(this, $method_getAdminMember_0, null,
						-2440622095001601128L);
				return ((Member) $result);
			} else {
				// Fallback path: index 0 selects getAdminMember in operations. The call is sent by
				// invoke before its result stream is read.
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return ((Member) inputstream.readObject());
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch (ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					// In finally, so the call is released whether reading the result succeeds or
					// throws.
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			// RuntimeException and RemoteException, including the UnmarshalException built above,
			// pass through unchanged. ClusterException is declared here, so it passes too.
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (ClusterException ex) {
			throw ex;
		} catch (Exception ex) {
			// Only a checked exception the signature does not declare reaches this clause and is
			// wrapped.
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回所有成员
	 */
	public Member[] getAllMembers()
			throws java.rmi.RemoteException, ClusterException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getAllMembers_1, null,
						7486293510787968670L);
				// The result comes back as one Member[] object; on the fallback path the whole
				// array is read with a single readObject.
				return ((Member[]) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return ((Member[]) inputstream.readObject());
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch (ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (ClusterException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回集群名称
	 */
	public String getClusterName() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterName_2, null,
						1610120848682855755L);
				return ((String) $result);
			} else {
				// Index 2 matches "java.lang.String getClusterName()" in operations.
				RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return ((String) inputstream.readObject());
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch (ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			// ClusterException is not declared by this method, so unlike in getAdminMember it
			// reaches this clause and is wrapped in UnexpectedException.
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回缺省的负载平衡器
	 */
	public RemoteLoadBalancer getDefaultLoadBalancer()
			throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getDefaultLoadBalancer_3,
						null, -5383502991544130103L);
				// The returned balancer is cast to the RemoteLoadBalancer interface, whatever
				// class RMI delivered.
				return ((RemoteLoadBalancer) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return ((RemoteLoadBalancer) inputstream.readObject());
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch (ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回本地成员
	 */
	public Member getLocalMember() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getLocalMember_4, null,
						-6612591870598139215L);
				return ((Member) $result);
			} else {
				// Index 4 selects getLocalMember; getMember below uses 5, matching the order of
				// operations.
				RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return ((Member) inputstream.readObject());
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch (ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回成员
	 */
	public Member getMember() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getMember_5, null,
						9179621814368356550L);
				return ((Member) $result);
			} else {
				RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return ((Member) inputstream.readObject());
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch (ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回管理服务器是否已崩溃
	 */
	public boolean isAdminServerCrashed() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isAdminServerCrashed_6, null,
						-4364679295335653900L);
				// The reflective path returns a boolean boxed as Boolean, which is unboxed here.
				// The fallback uses readBoolean, which cannot throw ClassNotFoundException, so
				// only IOException is mapped there.
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					return inputstream.readBoolean();
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 返回任务队列是否已满
	 */
	public boolean isTaskQueueFull(int index)
			throws java.rmi.RemoteException, ClusterException {
		try {
			if (useNewInvoke) {
				// The int must be boxed to fit the Object[] argument array; for example, index 3
				// is sent as Integer 3.
				Object $result = ref.invoke(this, $method_isTaskQueueFull_7, new Object[] {
							new Integer(index)
						}, 3317702356665547768L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
				try {
					ObjectOutput outputstream = call.getOutputStream();
					// On the fallback path, arguments are written before ref.invoke sends the
					// call, and a write failure becomes MarshalException before invoke is reached.
					outputstream.writeInt(index);
				} catch (IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					ObjectInput inputstream = call.getInputStream();
					// Read only after invoke, because the return stream exists only once the call
					// has been sent.
					return inputstream.readBoolean();
				} catch (IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (ClusterException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 将本地成员注册到所有成员列表中去
	 */
	public void registerLocalMember()
			throws java.rmi.RemoteException, ClusterException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_registerLocalMember_8, null,
						-9020906257148778546L);
			} else {
				// Index 8: no arguments and no result, so the call is sent and then released with
				// nothing written or read; removeLocalMember below does the same with index 9.
				RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (ClusterException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 将本地成员从所有成员列表中去除
	 */
	public void removeLocalMember()
			throws java.rmi.RemoteException, ClusterException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_removeLocalMember_9, null,
						4457728955053905961L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (ClusterException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * 设置缺省的负载平衡器
	 */
	public void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer)
			throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_setDefaultLoadBalancer_10,
						new Object[] { loadBalancer }, -3079580368844149924L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
				try {
					ObjectOutput outputstream = call.getOutputStream();
					// When RMI writes an exported remote object, it sends that object's stub in
					// its place.
					outputstream.writeObject(loadBalancer);
				} catch (IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}
}
