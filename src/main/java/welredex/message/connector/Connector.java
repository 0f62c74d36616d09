package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;

import java.util.Properties;

/**
 * A connector between the message server and one address
 */
public class Connector {
    private String address;
    private Properties props;
    private Logger logger;
    private boolean inPrimaryServer;
    private boolean open;

    /**
     * Constructor; the repository calls it by reflection for the class that a connector's
     * welredex.connector.nativeConnection property names.
     *
     * @param address  address of the connector
     * @param props  connector properties
     * @param env  environment of this connector
     */
    public Connector(String address, Properties props, ExecutionEnvironment env) {
        this.address = address;
        this.props = props;
        this.logger = env.getLogger();
    }


    /**
     * Get the address of the connector
     */
    public String getAddress() {
        return address;
    }


    /**
     * Get the startup type; 1 opens the connector when the server becomes primary
     */
    public int getStartupType() {
        return Integer.parseInt(props.getProperty("welredex.connector.startupType", "1"));
    }


    /**
     * Flag whether the connector runs in the primary server
     */
    public void setInPrimaryServer(boolean inPrimaryServer) {
        this.inPrimaryServer = inPrimaryServer;
    }


    /**
     * Open the connector
     */
    public synchronized void open() {
        open = true;
        logger.info("Connector " + address + " opened");
    }


    /**
     * Close the connector. Closing one that is not open does nothing, so the shutdown may close
     * the server connector after the repository closed the others.
     */
    public synchronized void close() {
        if (!open) {
            return;
        }
        open = false;
        logger.info("Connector " + address + " closed");
    }
}
