package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * The properties stored in the message_property table
 */
public class PropertyRepository {
    private DataSource ds;

    PropertyRepository(DataSource ds) {
        this.ds = ds;
    }


    /**
     * Get the properties stored under a client
     */
    public PropertyBean[] getByClient(String client) throws ObjectRepositoryException {
        return getWhere("client", client);
    }


    /**
     * Get the properties stored under a name, whatever their client. The launcher passes
     * welredex.connector.address and takes each client as a connector address.
     */
    public PropertyBean[] getByValue(String name) throws ObjectRepositoryException {
        return getWhere("name", name);
    }


    private PropertyBean[] getWhere(String column, String value) throws ObjectRepositoryException {
        List<PropertyBean> props = new ArrayList<>();
        try (Connection conn = ds.getConnection();
             PreparedStatement ps = conn.prepareStatement(
                     "select client, name, val from message_property where " + column + " = ?")) {
            ps.setString(1, value);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                props.add(new PropertyBean(rs.getString(1), rs.getString(2), rs.getString(3)));
            }
        } catch (SQLException e) {
            throw new ObjectRepositoryException(e);
        }
        return props.toArray(new PropertyBean[0]);
    }
}
