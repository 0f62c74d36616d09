package welredex.common;

import javax.sql.DataSource;

/**
 * The environment that the server's parts run in: their logger and their database
 */
public interface ExecutionEnvironment {
    /**
     * Get the logger for this execution environment
     */
    Logger getLogger();

    /**
     * Get the data source for this execution environment
     */
    DataSource getDataSource();

    /**
     * Perform cleanup
     */
    void close();
}
