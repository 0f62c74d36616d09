package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.message.connector.Connector;

import java.util.Properties;

/**
 * The connector for the server's own address. The launcher opens it after the other connectors
 * and closes it after them.
 */
public class ServerConnector extends Connector {
    public ServerConnector(String address, Properties props, ExecutionEnvironment env) {
        super(address, props, env);
    }
}
