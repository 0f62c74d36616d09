package welredex.common;

import welredex.message.MessageResources;
import welredex.message.connector.ErrorListener;

/**
 * A named logger writing one line an entry to standard output, which is the host's log
 */
public class Logger {
    private String name;
    private int level;
    private ErrorListener listener;

    private Logger(String name, int level, ErrorListener listener) {
        this.name = name;
        this.level = level;
        this.listener = listener;
    }


    /**
     * Get a logger
     *
     * @param name  name written on each line
     * @param level  errors are written from level 1, info from level 2
     * @param listener  told of each error, or null
     */
    public static Logger getLogger(String name, int level, ErrorListener listener) {
        return new Logger(name, level, listener);
    }


    /**
     * Log an informational message
     */
    public void info(String msg) {
        if (level >= 2) {
            System.out.println("I. [" + name + "] " + msg);
        }
    }


    /**
     * Log the text of a message key filled with one argument
     */
    public void info(MessageResources key, Object arg) {
        info(key.toString(arg));
    }


    /**
     * Log an error
     */
    public void error(Throwable t) {
        if (level >= 1) {
            System.out.println("E. [" + name + "] " + t);
        }
        // The listener hears of the error whatever the level, since it acts on it rather than
        // logging it.
        if (listener != null) {
            listener.errorOccurred(t);
        }
    }
}
