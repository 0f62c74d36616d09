package welredex.message.rules;

/**
 * A transmission rule that cannot be read
 */
public class RuleProcessingException extends Exception {
    public RuleProcessingException(String msg) {
        super(msg);
    }
}
