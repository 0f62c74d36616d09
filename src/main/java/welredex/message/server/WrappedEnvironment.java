package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.connector.ErrorListener;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * A named execution environment over another one: it logs under its own name, at the level of
 * its own properties, and uses the database of the one under it.
 */
public class WrappedEnvironment extends MLEnvironment {
    private ExecutionEnvironment env;
    private Logger logger;

    /**
     * Constructor
     *
     * @param name  name of the environment's logger
     * @param props  properties of the environment
     * @param env  environment under this one
     * @param listener  told of each error logged here, or null
     */
    public WrappedEnvironment(String name, Properties props, ExecutionEnvironment env,
                              ErrorListener listener) {
        super(props, listener);
        this.env = env;
        this.logger = getLogger(name);
    }


    public Logger getLogger() {
        return logger;
    }

    public void setDefaultLogger(Logger logger) {
        this.logger = logger;
    }

    public DataSource getDataSource() {
        return env.getDataSource();
    }

    // close() stays the base class's: the environment under this one belongs to its owner.
}
