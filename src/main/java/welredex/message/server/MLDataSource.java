package welredex.message.server;

import welredex.common.sql.MADataSource;
import welredex.ml.script.FatalException;
import welredex.ml.script.ServerContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Stack;

/**
 * A pooled data source for use with MobiLink.
 *
 */
public class MLDataSource extends MADataSource {
  protected ServerContext sc;
  
  private int                     connPoolSize = 0;
  private int                     maxConnPoolSize;
  private Stack                   availableConn = new Stack();
  
  public MLDataSource(ServerContext sc, int vendor, String url, int maxConnPoolSize) {
    super(vendor, url);
    this.sc = sc;
    this.maxConnPoolSize = maxConnPoolSize;
  }
  
  /**
   * Returns a pooled connection if an open one is available; otherwise
   * creates a new connection. Closing a connection obtained from this
   * data source returns it to the pool.
   */
  public synchronized Connection getConnection() throws SQLException {
    // The pool is last in, first out. A popped connection that is already closed is discarded, and
    // a fresh one is made without trying further pooled entries.
    if (!availableConn.empty()) {
      Connection conn = (Connection)availableConn.pop();
      if (!conn.isClosed())
        return conn;
    }
    
    Connection vendorConn = null;
    try
    {
      vendorConn = sc.makeConnection();
      // Vendor-specific SQL runs on every new connection before it is wrapped. A FatalException
      // from the server context becomes a SQLException; a connection whose SQL fails is closed.
      DBMSProperties.execVendorSpecificSQL( vendorConn );
    }
    catch (SQLException e) { if (vendorConn != null) vendorConn.close(); throw e; }
    catch (FatalException fe) { throw new SQLException(fe.getMessage()); }
    
    vendorConn.setAutoCommit(true);

    // Closing the wrapper returns it to the pool under the data source lock, the same lock
    // getConnection and reset hold, so stack access is serialized. A wrapper already in the pool
    // is not pushed again, so a second close cannot hand it to two callers.
    Connection rv = new MAConnection(vendorConn, 1) {
        public void close() throws SQLException {
            synchronized (MLDataSource.this) { if (!availableConn.contains(this)) availableConn.push(this); }
            super.close();
        }
    };

    connPoolSize++;
    return rv;
  }
  

  /**
   * Resets the data source (ie., closes
   * connections). This can be called if
   * it is suspected that the data source
   * connections are no longer valid.
   */
  public synchronized void reset() {
    // Only idle pooled connections are closed. connPoolSize is reduced once per connection closed,
    // and close errors are ignored so the remaining connections are still closed.
    while (!availableConn.empty()) {
      MAConnection conn = (MAConnection)availableConn.pop();
      connPoolSize--;
      try { conn.forceClose(); }
      catch (SQLException ignore) { /* do nothing */ }
    }
  }


  public Connection getConnection(String userName, String password) throws SQLException {
      // Only the no-argument getConnection is supported.
      throw new UnsupportedOperationException();
  }

  public java.io.PrintWriter getLogWriter() throws SQLException {
      throw new UnsupportedOperationException();
  }

  public void setLogWriter(java.io.PrintWriter out) throws SQLException {
      throw new UnsupportedOperationException();
  }

  public void setLoginTimeout(int seconds) throws SQLException {
      throw new UnsupportedOperationException();
  }

  public int getLoginTimeout() throws SQLException {
      throw new UnsupportedOperationException();
  }

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new UnsupportedOperationException();
	}
}
