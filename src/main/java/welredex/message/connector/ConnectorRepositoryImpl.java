/*
 * Keeps connectors in memory by address, creating each one by reflection from a class named in its
 * properties and giving it its own execution environment. A LinkedHashMap keeps insertion order,
 * so getAll and closeAll visit connectors in the order they were added. The methods that touch the
 * map synchronize on the repository.
 */
package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.message.server.MLEnvironment;
import welredex.message.server.ServerConnector;
import welredex.objrepos.ObjectRepositoryException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The connector repository held in memory
 */
public class ConnectorRepositoryImpl implements ConnectorRepository {
    private ExecutionEnvironment env;
    /**
     * Adding a second connector for an address replaces the first in the map but keeps the first
     * one's position in the order.
     */
    private Map<String, Connector> connectors = new LinkedHashMap<>();
    private boolean inPrimaryServer;

    /**
     * Constructor
     *
     * @param env  environment the connectors' own environments wrap
     */
    public ConnectorRepositoryImpl(ExecutionEnvironment env) throws ObjectRepositoryException {
        this.env = env;
    }


    public synchronized Connector add(String address, Properties props)
            throws ObjectRepositoryException {
        // Each connector gets an environment named by its address, so it logs under that name and
        // at the level its own properties set.
        ExecutionEnvironment cenv = MLEnvironment.createEnvironment(address, props, env, null);
        String cls = props.getProperty("welredex.connector.nativeConnection",
                Connector.class.getName());
        try {
            // The class must have a public constructor taking (String, Properties,
            // ExecutionEnvironment); a missing class, a missing constructor, or a constructor that
            // throws ends up as an ObjectRepositoryException.
            Connector c = (Connector) Class.forName(cls)
                    .getConstructor(String.class, Properties.class, ExecutionEnvironment.class)
                    .newInstance(address, props, cenv);
            connectors.put(address, c);
            return c;
        } catch (ReflectiveOperationException e) {
            throw new ObjectRepositoryException(e);
        }
    }


    public synchronized boolean exists(String address) {
        return connectors.containsKey(address);
    }


    public synchronized Connector[] getAll() {
        return connectors.values().toArray(new Connector[0]);
    }


    public void setInPrimaryServer(boolean inPrimaryServer) {
        this.inPrimaryServer = inPrimaryServer;
    }


    public synchronized void closeAll() {
        for (Connector c : connectors.values()) {
            if (!(c instanceof ServerConnector)) {
                c.close();
            }
        }
    }
}
