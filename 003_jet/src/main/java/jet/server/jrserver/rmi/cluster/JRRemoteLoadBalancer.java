/*
 * Exposes a local LoadBalancer over RMI: construction exports the object, and every remote
 * selectMember call goes straight to the wrapped balancer.
 */
package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;

/**
 * RemoteLoadBalancer 接口的实现类.
 *
 */
public class JRRemoteLoadBalancer
        extends UnicastRemoteObject
        implements RemoteLoadBalancer {

    /**
     * Set only by the constructor; every selectMember call is delegated to it.
     */
    private LoadBalancer lb = null;

    /**
     * 产生一个新的实例,并将实现 LoadBalancer 接口的对象的实例传给它
     * @param lb 实现 LoadBalancer 接口的对象的实例
     * @throws RemoteException
     */
    public JRRemoteLoadBalancer(LoadBalancer lb)
            throws RemoteException {
        // Exports on the port CSUtil.parseInt yields from the fixed-port setting; a port of 0 lets
        // UnicastRemoteObject pick any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.lb = lb;
    }

    /**
     * 交给所包装的负载平衡器，从所有成员中选择一个成员
     * @param member 成员
     * @param members 所有成员
     */
    @Override
    public Member selectMember(Member member, Member[] members)
            throws RemoteException {
        // The wrapped balancer's choice goes back to the remote caller unchanged.
        return lb.selectMember(member, members);
    }
}
