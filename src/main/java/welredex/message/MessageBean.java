/*
 * Reads one row of a message table into a holder whose fields are only read back through getters.
 * The constructor matches each column label of the row against the known column names whatever
 * their case, so a query may select any subset of columns in any order. Fields whose column is not
 * selected keep their Java defaults: null, or 0.
 */
package welredex.message;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * A message as stored in the queue or archive table
 */
public class MessageBean {
    private String msgId;
    private String address;
    private int status;
    private int syncStatus;
    private int priority;
    private String originator;
    private int kind;
    private Timestamp statusTime;
    private Timestamp expires;
    private long contentSize;
    private String properties;
    private String content;

    /**
     * Constructor
     *
     * @param row  the current row of a query on a message table; only the columns it holds are read
     */
    public MessageBean(ResultSet row) throws SQLException {
        // Columns are matched by label, not by position, so an alias in the select list must equal
        // one of the names below to be read; any other label falls to the default branch and is
        // skipped.
        ResultSetMetaData md = row.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            // Locale.ROOT keeps the lower-casing independent of the default locale, so a label
            // such as STATUS matches under any locale.
            switch (md.getColumnLabel(i).toLowerCase(Locale.ROOT)) {
                case "msgid": msgId = row.getString(i); break;
                case "address": address = row.getString(i); break;
                // getInt returns 0 for SQL NULL, so a null status reads the same as status 0.
                case "status": status = row.getInt(i); break;
                case "syncstatus": syncStatus = row.getInt(i); break;
                case "priority": priority = row.getInt(i); break;
                case "originator": originator = row.getString(i); break;
                case "kind": kind = row.getInt(i); break;
                case "statustime": statusTime = row.getTimestamp(i); break;
                case "expires": expires = row.getTimestamp(i); break;
                case "contentsize": contentSize = row.getLong(i); break;
                // The column is props, not properties; its text is later parsed in the Properties
                // file format by the message helper.
                case "props": properties = row.getString(i); break;
                case "content": content = row.getString(i); break;
                default: break;
            }
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public int getPriority() {
        return priority;
    }

    public String getOriginator() {
        return originator;
    }

    /**
     * 2 for a text message, else binary
     */
    public int getKind() {
        return kind;
    }

    public Timestamp getStatusTime() {
        return statusTime;
    }

    public Timestamp getExpires() {
        return expires;
    }

    public long getContentSize() {
        return contentSize;
    }

    /**
     * The message properties, one name=value a line, or null
     */
    public String getProperties() {
        return properties;
    }

    public String getContent() {
        return content;
    }
}
