package welredex.message.server;

import welredex.common.Logger;
import welredex.message.connector.ConnectorRepository;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.repository.MessageEnvironment;

import java.util.Properties;

/**
 * Base class of the helpers that answer a report request with a message
 */
public class ReportHelper {
    protected Logger logger;

    /**
     * Early initialization
     *
     * @param menv  message environment
     * @param cr  connector repository
     */
    public void init(MessageEnvironment menv, ConnectorRepository cr) {
        this.logger = menv.getEnvironment().getLogger();
    }


    /**
     * Make the reply: a text message for the reply address
     */
    public QAMessage makeMessage(QAAddress replyAddr, String text) {
        return new QAMessage(replyAddr, text, new Properties());
    }
}
