package welredex.common.sql;

import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;

/**
 * Base class of the server's data sources
 */
public abstract class MADataSource implements DataSource {
    protected int vendor;
    protected String url;

    /**
     * Constructor
     *
     * @param vendor  database vendor
     * @param url  database URL, or null when the connections come from elsewhere
     */
    public MADataSource(int vendor, String url) {
        this.vendor = vendor;
        this.url = url;
    }


    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Logging goes to the host's log, not to java.util.logging.
        throw new SQLFeatureNotSupportedException();
    }
}
