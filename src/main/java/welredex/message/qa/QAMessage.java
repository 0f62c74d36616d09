package welredex.message.qa;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A message: its address, its text and its properties
 */
public class QAMessage {
    private QAAddress address;
    private String text;
    private Properties properties;

    /**
     * Constructor
     *
     * @param address  where the message goes
     * @param text  the text of the message, or null
     * @param properties  the message properties
     */
    public QAMessage(QAAddress address, String text, Properties properties) {
        this.address = address;
        this.text = text;
        this.properties = properties;
    }

    public QAAddress getAddress() {
        return address;
    }

    public String getText() {
        return text;
    }

    public Enumeration<?> getPropertyNames() {
        return properties.propertyNames();
    }

    /**
     * The value of a property, or null when the message has none of that name
     */
    public String getStringProperty(String name) {
        return properties.getProperty(name);
    }

    public boolean propertyExists(String name) {
        return properties.containsKey(name);
    }
}
