package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.ErrorListener;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.ServerContext;
import welredex.objrepos.db.DBProperties;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * Abstract class for the execution environment for MLAnywhere
 */
public abstract class MLEnvironment
        implements ExecutionEnvironment, MessageResources.Keys, ServerConfigProperties, RepositoryConfigProperties,
                   DBProperties, GatewayParameterNames {
    protected Properties props;
    private ErrorListener errorListener;
    private int logLevel;

    /**
     * Constructor
     */
    public MLEnvironment(Properties props) {
        this.props = props;
        // Defaults to 2. The connector key takes precedence over the server key; for example a
        // connector level of 4 and a server level of 1 give 4. An unparsable value leaves the
        // default.
        this.logLevel = 2;
        String level = props.getProperty("welredex.connector.logLevel");
        if (level == null) {
            level = props.getProperty("welredex.qa.server.logLevel");
        }
        if (level != null) {
            try {
                this.logLevel = Integer.parseInt(level);
            } catch (NumberFormatException e) {
            }
        }
    }


    /**
     * Constructor
     */
    public MLEnvironment(Properties props, ErrorListener listener) {
        this(props);
        // This listener is passed to every logger made by getLogger(String).
        this.errorListener = listener;
    }


    /**
     * Create an execution environment for MLAnywhere
     */
    public static MLEnvironment createEnvironment(Properties props, ServerContext sc)
            throws Launcher.LauncherException {
        // Create a server context execution environment
        return new ServerContextEnvironment(props, sc);
    }


    /**
     * Create an execution environment for MLAnywhere
     */
    public static MLEnvironment createEnvironment(Properties props, DBConnectionContext ctx)
            throws Launcher.LauncherException {
        // Create a db connection context execution environment
        return new DBConnectionContextEnvironment(props, ctx);
    }


    /**
     * Create a wrapped environment for MLAnywhere
     */
    public static MLEnvironment createEnvironment(String name, Properties props,
                                                  ExecutionEnvironment env,
                                                  ErrorListener listener) {
        return new WrappedEnvironment(name, props, env, listener);
    }


    /**
     * Get the logger for this execution environment
     */
    public abstract Logger getLogger();


    /**
     * Set the logger for this execution environment
     */
    public abstract void setDefaultLogger(Logger logger);


    /**
     * Get the logger for this execution environment
     */
    public Logger getLogger(String name) {
        // Each call builds its logger with the level and listener held now.
        return Logger.getLogger(name, this.logLevel, this.errorListener);
    }


    /**
     * Get the data source for this execution environment
     */
    public abstract DataSource getDataSource();


    /**
     * Get the execution environment properties
     */
    public Properties getProperties() {
        return props;
    }


    /**
     * Perform cleanup.
     * By default no cleanup is performed by the base class but some
     * derived classes override this method.
     */
    public void close() {
    }


    /**
     * Destructor
     */
    protected void finalize() {
        // close can therefore run more than once, for example from the launcher's shutdown
        // listener and again at collection, so overrides must tolerate repeated calls.
        close();
    }
}
