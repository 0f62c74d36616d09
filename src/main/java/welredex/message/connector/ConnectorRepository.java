package welredex.message.connector;

import welredex.objrepos.ObjectRepositoryException;

import java.util.Properties;

/**
 * The connectors of the server, by address
 */
public interface ConnectorRepository {
    /**
     * Create and add the connector for an address
     */
    Connector add(String address, Properties props) throws ObjectRepositoryException;

    /**
     * Whether a connector for the address has been added
     */
    boolean exists(String address);

    /**
     * Get all connectors in the order they were added
     */
    Connector[] getAll() throws ObjectRepositoryException;

    /**
     * Flag whether the repository runs in the primary server
     */
    void setInPrimaryServer(boolean inPrimaryServer);

    /**
     * Close every connector except the server connector, which its owner closes last
     */
    void closeAll() throws ObjectRepositoryException;
}
