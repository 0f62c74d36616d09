package welredex.message.server;

import welredex.common.Logger;
import welredex.ml.script.ServerContext;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * The execution environment of the server, over a pool of connections that the host makes
 */
public class ServerContextEnvironment extends MLEnvironment {
    private MLDataSource dataSource;
    private Logger logger;

    /**
     * Constructor
     */
    public ServerContextEnvironment(Properties props, ServerContext sc) {
        // The host makes the connections, so neither vendor nor URL is known here, and
        // MLDataSource does not bound its pool.
        this(props, "server", new MLDataSource(sc, 0, null, 0));
    }


    /**
     * Constructor for an environment whose connections come from elsewhere
     */
    protected ServerContextEnvironment(Properties props, String name, MLDataSource dataSource) {
        super(props);
        this.dataSource = dataSource;
        this.logger = getLogger(name);
    }


    public Logger getLogger() {
        return logger;
    }

    public void setDefaultLogger(Logger logger) {
        this.logger = logger;
    }

    public DataSource getDataSource() {
        return dataSource;
    }


    /**
     * Close the idle pooled connections. A second call finds none left.
     */
    public void close() {
        dataSource.reset();
    }
}
