/*
 * Wraps a JDBC connection and forwards every Connection method to it unchanged, except close. The
 * close type chosen at construction decides whether close reaches the wrapped connection: with 1
 * it does nothing, so code that closes what it gets after each use does not end a connection owned
 * elsewhere. forceClose closes the wrapped connection whatever the type. The synchronization
 * environment relies on this, handing out a type-1 wrapper around the host's connection on each
 * getConnection call.
 */
package welredex.message.server;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection that hands each call on to a vendor connection. With close type 1, closing it
 * leaves the vendor connection open so that a pool can hand it out again.
 */
public class MAConnection implements Connection {
    /**
     * Protected so that subclasses can reach the wrapped connection directly; every forwarding
     * method below uses it, so it must not be null when any of them is called.
     */
    protected Connection conn;
    /**
     * Only the value 1 has a meaning; 0 or any other number gives a wrapper whose close closes the
     * wrapped connection.
     */
    private int closeType;

    /**
     * Constructor
     *
     * @param conn  vendor connection
     * @param closeType  1 keeps the vendor connection open on close; any other value closes it
     */
    public MAConnection(Connection conn, int closeType) {
        this.conn = conn;
        this.closeType = closeType;
    }


    /**
     * With type 1 nothing is done and no flag is set, so the wrapper stays usable after close.
     * Code that closes each connection it gets, as the message repositories do in
     * try-with-resources, therefore leaves a type-1 connection open for later calls.
     */
    public void close() throws SQLException {
        if (closeType != 1) {
            conn.close();
        }
    }


    /**
     * Close the vendor connection whatever the close type
     */
    public void forceClose() throws SQLException {
        // Lets an owner that built a type-1 wrapper end the underlying connection; after it,
        // forwarded calls meet a closed connection.
        conn.close();
    }


    /**
     * Statements are created on the wrapped connection and returned as they are, so a statement's
     * getConnection yields the vendor connection rather than this wrapper.
     */
    public Statement createStatement() throws SQLException {
        return conn.createStatement();
    }
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return conn.prepareStatement(sql);
    }
    public CallableStatement prepareCall(String sql) throws SQLException {
        return conn.prepareCall(sql);
    }
    public String nativeSQL(String sql) throws SQLException {
        return conn.nativeSQL(sql);
    }
    public void setAutoCommit(boolean on) throws SQLException {
        // Transaction settings live on the wrapped connection, so with type 1 an auto-commit or
        // isolation change made here outlives close and carries over to the next user of that
        // connection.
        conn.setAutoCommit(on);
    }
    public boolean getAutoCommit() throws SQLException {
        return conn.getAutoCommit();
    }
    public void commit() throws SQLException {
        conn.commit();
    }
    /**
     * Closing a type-1 wrapper neither commits nor rolls back, so pending work stays open on the
     * shared connection until something commits or rolls it back.
     */
    public void rollback() throws SQLException {
        conn.rollback();
    }
    public boolean isClosed() throws SQLException {
        // Reports the state of the wrapped connection, so a type-1 wrapper still reads as open
        // right after its own close.
        return conn.isClosed();
    }
    public DatabaseMetaData getMetaData() throws SQLException {
        return conn.getMetaData();
    }
    public void setReadOnly(boolean on) throws SQLException {
        conn.setReadOnly(on);
    }
    public boolean isReadOnly() throws SQLException {
        return conn.isReadOnly();
    }
    public void setCatalog(String catalog) throws SQLException {
        conn.setCatalog(catalog);
    }
    public String getCatalog() throws SQLException {
        return conn.getCatalog();
    }
    public void setTransactionIsolation(int level) throws SQLException {
        conn.setTransactionIsolation(level);
    }
    public int getTransactionIsolation() throws SQLException {
        return conn.getTransactionIsolation();
    }
    public SQLWarning getWarnings() throws SQLException {
        return conn.getWarnings();
    }
    public void clearWarnings() throws SQLException {
        conn.clearWarnings();
    }
    public Statement createStatement(int type, int concurrency) throws SQLException {
        return conn.createStatement(type, concurrency);
    }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        return conn.prepareStatement(sql, type, concurrency);
    }
    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
        return conn.prepareCall(sql, type, concurrency);
    }
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return conn.getTypeMap();
    }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        conn.setTypeMap(map);
    }
    public void setHoldability(int holdability) throws SQLException {
        conn.setHoldability(holdability);
    }
    public int getHoldability() throws SQLException {
        return conn.getHoldability();
    }
    public Savepoint setSavepoint() throws SQLException {
        return conn.setSavepoint();
    }
    public Savepoint setSavepoint(String name) throws SQLException {
        return conn.setSavepoint(name);
    }
    public void rollback(Savepoint savepoint) throws SQLException {
        conn.rollback(savepoint);
    }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        conn.releaseSavepoint(savepoint);
    }
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        return conn.createStatement(type, concurrency, holdability);
    }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability)
            throws SQLException {
        return conn.prepareStatement(sql, type, concurrency, holdability);
    }
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability)
            throws SQLException {
        return conn.prepareCall(sql, type, concurrency, holdability);
    }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return conn.prepareStatement(sql, autoGeneratedKeys);
    }
    public PreparedStatement prepareStatement(String sql, int[] keys) throws SQLException {
        return conn.prepareStatement(sql, keys);
    }
    public PreparedStatement prepareStatement(String sql, String[] keys) throws SQLException {
        return conn.prepareStatement(sql, keys);
    }
    public Clob createClob() throws SQLException {
        return conn.createClob();
    }
    public Blob createBlob() throws SQLException {
        return conn.createBlob();
    }
    public NClob createNClob() throws SQLException {
        return conn.createNClob();
    }
    public SQLXML createSQLXML() throws SQLException {
        return conn.createSQLXML();
    }
    public boolean isValid(int timeout) throws SQLException {
        return conn.isValid(timeout);
    }
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        conn.setClientInfo(name, value);
    }
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        conn.setClientInfo(properties);
    }
    public String getClientInfo(String name) throws SQLException {
        return conn.getClientInfo(name);
    }
    public Properties getClientInfo() throws SQLException {
        return conn.getClientInfo();
    }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return conn.createArrayOf(typeName, elements);
    }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return conn.createStruct(typeName, attributes);
    }
    public void setSchema(String schema) throws SQLException {
        conn.setSchema(schema);
    }
    public String getSchema() throws SQLException {
        return conn.getSchema();
    }
    /**
     * abort is forwarded whatever the close type, so unlike close it ends the wrapped connection
     * even for type 1.
     */
    public void abort(Executor executor) throws SQLException {
        conn.abort(executor);
    }
    public void setNetworkTimeout(Executor executor, int millis) throws SQLException {
        conn.setNetworkTimeout(executor, millis);
    }
    public int getNetworkTimeout() throws SQLException {
        return conn.getNetworkTimeout();
    }
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap and isWrapperFor consult only the wrapped connection, so this wrapper never
        // returns itself; the answer is whatever the wrapped connection gives.
        return conn.unwrap(iface);
    }
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return conn.isWrapperFor(iface);
    }
}
