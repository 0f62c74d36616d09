/*
 * Holds fixed message texts as constants and fills their numbered placeholders on demand through
 * java.text.MessageFormat. The constructor is private, so the only instances are those declared in
 * Keys. Callers such as the logger pass one key plus its arguments to toString to get the final
 * line.
 */
package welredex.message;

import java.text.MessageFormat;

/**
 * A message text of the server, with placeholders {0}, {1}... for its arguments
 */
public class MessageResources {
    private String text;

    private MessageResources(String text) {
        this.text = text;
    }


    /**
     * The text with its placeholders filled from the arguments in order
     */
    public String toString(Object... args) {
        // MessageFormat treats single quotes as escapes, so a text that needs a literal apostrophe
        // must double it; for example PRIMARY_SERVER with "s1" gives "Server s1 is primary".
        return MessageFormat.format(text, args);
    }


    /**
     * The text, for a message without arguments
     */
    public String toString() {
        // Returns the raw text untouched, so any placeholder stays visible as {0}.
        return text;
    }


    /**
     * The server's messages
     */
    public interface Keys {
        MessageResources PRIMARY_SERVER =
                new MessageResources("Server {0} is primary");
        MessageResources USING_DEFAULT_XMIT_RULES =
                new MessageResources("Using the default transmission rules");
        MessageResources XMIT_RULES_FILE_NOT_FOUND =
                new MessageResources("Transmission rules file not found: {0}");
        MessageResources PROBLEM_LOADING_XMIT_RULES_FILE =
                new MessageResources("Problem loading transmission rules file {0}: {1}");
        MessageResources NOTIFIER_MGR_INIT_PROB =
                new MessageResources("Problem initializing the notifier manager: {0}");
        MessageResources SERVER_PROPS_FILE_NOT_FOUND =
                new MessageResources("Server properties file not found: {0}");
        MessageResources PROBLEM_LOADING_SERVER_PROPS_FILE =
                new MessageResources("Problem loading server properties file {0}: {1}");
        MessageResources CONNECTOR_PROPS_FILE_NOT_FOUND =
                new MessageResources("Connector properties file not found: {0}");
        MessageResources PROBLEM_LOADING_CONNECTOR_PROPS_FILE =
                new MessageResources("Problem loading connector properties file {0}: {1}");
    }
}
