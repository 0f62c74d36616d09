package welredex.message.qarepository;

import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Turns stored messages into messages
 */
public class QAMessageHelper {
    /**
     * Make a message from a stored one
     *
     * @param bean  stored message
     * @param withContent  whether the message text is the stored content; without it the text is
     *                     null, for callers that read only the properties
     */
    public static QAMessage toQAMessage(MessageBean bean, boolean withContent)
            throws QAMessageException {
        Properties props = new Properties();
        if (bean.getProperties() != null) {
            try {
                props.load(new StringReader(bean.getProperties()));
            } catch (IOException e) {
                throw new QAMessageException(e);
            }
        }
        return new QAMessage(new QAAddress(bean.getAddress()),
                withContent ? bean.getContent() : null, props);
    }
}
