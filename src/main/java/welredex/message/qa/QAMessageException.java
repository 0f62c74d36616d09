package welredex.message.qa;

/**
 * A message that cannot be made or read
 */
public class QAMessageException extends Exception {
    public QAMessageException(Throwable cause) {
        super(cause);
    }
}
