/*
 * Holds one client, name and value row of the message_property table, as the property repository
 * reads it; only the constructor sets the fields.
 */
package welredex.message.repository;

/**
 * A property stored under a client
 */
public class PropertyBean {
    private String client;
    private String name;
    private String value;

    public PropertyBean(String client, String name, String value) {
        this.client = client;
        this.name = name;
        this.value = value;
    }

    public String getClient() {
        return client;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
