package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * The messages of one message table
 */
public class MessageBeanRepository {
    private DataSource ds;
    private String table;

    MessageBeanRepository(DataSource ds, String table) {
        this.ds = ds;
        this.table = table;
    }


    /**
     * Get the messages that match a condition
     *
     * @param condition  SQL condition on the table's columns, run as given, or null for all
     * @param columns  columns to read, or null for all
     * @param orderBy  columns to order by, or null
     * @param maxRows  most messages to return, or -1 for all
     */
    public MessageBean[] getByCondition(String condition, String[] columns, String[] orderBy,
                                        int maxRows) throws ObjectRepositoryException {
        String sql = "select " + (columns == null ? "*" : String.join(", ", columns))
                + " from " + table
                + (condition == null ? "" : " where " + condition)
                + (orderBy == null ? "" : " order by " + String.join(", ", orderBy));
        List<MessageBean> ms = new ArrayList<>();
        try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
            if (maxRows >= 0) {
                st.setMaxRows(maxRows);
            }
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                ms.add(new MessageBean(rs));
            }
        } catch (SQLException e) {
            throw new ObjectRepositoryException(e);
        }
        return ms.toArray(new MessageBean[0]);
    }
}
