package welredex.message.server;

import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.connector.ConnectorRepository;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class is the base class for all classes that implement logic
 * for handling a message report request.
 */
public class MessageReportHelper
        extends ReportHelper
        implements MessageResources.Keys {
    protected MessageBeanRepository lightRepos;
    protected MessageBeanRepository archiveRepos;

    private MessageRequestInfo request;

    /**
     * Constructor
     */
    public MessageReportHelper() {
        super();
    }


    /**
     * Constructor
     */
    public MessageReportHelper(MessageRequestInfo request) {
        super();
        this.request = request;
    }


    /**
     * Early initialization
     *
     * @param menv  message environment
     * @param cr  connector repository
     */
    public void init(MessageEnvironment menv, ConnectorRepository cr) {
        // The superclass initializes first. Both repositories are kept and each request picks one.
        super.init(menv, cr);

        // Get the message repositories
        this.lightRepos = menv.getLightMessageRepository();
        this.archiveRepos = menv.getArchiveMessageRepository();
    }


    /**
     * Create the message report
     *
     * @param statusDescription  status description
     *
     * @return  the message report message, or null if an error description is given
     */
    public QAMessage createReport(String statusDescription, String errorDescription)
            throws QAMessageException {
        MessageBean[] ms;
        try {
            // When an error description is given, no report is built and null is returned.
            if (errorDescription != null) {
                return null;
            }

            // Condition, order by, projection & range values
            String cond = request.getConditionStr();
            // Messages are sorted by address and then seqno, so report order is stable.
            if (request.isArchived()) {
                // Get messages from archived table
                ms = this.archiveRepos.getByCondition(cond,
                        null,
                        new String[]{"address", "seqno"},
                        -1);
            } else {
                // Get messages from queue table
                ms = this.lightRepos.getByCondition(cond,
                        null,
                        new String[]{"address", "seqno"},
                        -1);
            }

            // Filter messages based on the message properties specified in the request
            ms = filterByProperty(ms, request);

            // Get the request id
            String reqId = request.getRequestID();

            // Get the reply address
            QAAddress replyAddr = request.getReplyAddr();

            // Build the report body
            StringWriter writer = new StringWriter();
            // The report has a MessageDetailsReport root holding requestId followed by the tags
            // from createMessageReport.
            TransformerHandler th = XMLHelper.createTransformerHandler(writer);
            th.startDocument();
            AttributesImpl attrs = new AttributesImpl();
            th.startElement("", "", "MessageDetailsReport", attrs);
            XMLHelper.tagData(th, "requestId", attrs, reqId);

            // Create the report
            createMessageReport(th, attrs, ms, request.getDetails(), statusDescription);

            th.endElement("", "", "MessageDetailsReport");
            th.endDocument();

            // Create the reply
            return makeMessage(replyAddr, writer.toString());
        } catch (SAXException e) {
            // Errors are logged and thrown, so the caller can tell them apart from the error
            // description case.
            this.logger.error(e);
            throw new QAMessageException(e);
        } catch (IOException e) {
            this.logger.error(e);
            throw new QAMessageException(e);
        } catch (ObjectRepositoryException e) {
            this.logger.error(e);
            throw new QAMessageException(e);
        }
    }


    /**
     * Create the message report.
     *
     * @param th  transformer handler
     * @param attrs  attributes (has already been instantiated)
     * @param ms  messages in the report
     * @param details  details to be included in the report
     * @param statusDescription  status description
     */
    protected void createMessageReport(TransformerHandler th,
                                       AttributesImpl attrs,
                                       MessageBean[] ms,
                                       boolean[] details,
                                       String statusDescription)
            throws SAXException, QAMessageException {
        // UTC datetime tag, in the form of Date.toString but in UTC whatever the default zone
        SimpleDateFormat utc = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        XMLHelper.tagData(th, "UTCDatetime", attrs, utc.format(new Date()));

        // Status description tag
        XMLHelper.tagData(th, "statusDescription", attrs, statusDescription);

        // Message count tag
        XMLHelper.tagData(th, "messageCount", attrs, String.valueOf(ms.length));

        // Check if there are any details specified
        boolean found = false;
        // When every flag is false, only the timestamp, status and message count are written.
        for (int i = 0; i < details.length; i++) {
            found = found || details[i];
        }
        if (!found) {
            // No details to report
            return;
        }

        // When any flag is true, details must have at least 12 entries, at indexes 0 to 11, or
        // this throws.
        for (int i = 0; i < ms.length; i++) {
            th.startElement("", "", "message", attrs);

            if (details[0]) {
                XMLHelper.tagData(th, "messageId", attrs, ms[i].getMsgId());
            }

            if (details[1]) {
                XMLHelper.tagData(th, "status", attrs, String.valueOf(ms[i].getStatus()));
            }

            if (details[2]) {
                XMLHelper.tagData(th, "transmissionStatus",
                        attrs, String.valueOf(ms[i].getSyncStatus()));
            }

            if (details[3]) {
                XMLHelper.tagData(th, "priority", attrs, String.valueOf(ms[i].getPriority()));
            }

            if (details[4]) {
                // The first character of the stored address is dropped, so the address must not be
                // empty.
                XMLHelper.tagData(th, "address", attrs,
                        ms[i].getAddress().substring(1));
            }

            if (details[5]) {
                XMLHelper.tagData(th, "originator", attrs, ms[i].getOriginator());
            }

            if (details[6]) {
                // Kind 2 is a text message
                if (ms[i].getKind() == 2) {
                    XMLHelper.tagData(th, "kind", attrs, "text");
                } else {
                    XMLHelper.tagData(th, "kind", attrs, "binary");
                }
            }

            if (details[7]) {
                XMLHelper.tagData(th, "statusTime", attrs, String.valueOf(ms[i].getStatusTime()));
            }

            if (details[8]) {
                XMLHelper.tagData(th, "expires", attrs, String.valueOf(ms[i].getExpires()));
            }

            if (details[9]) {
                XMLHelper.tagData(th, "contentSize", attrs,
                        String.valueOf(ms[i].getContentSize()));
            }

            if (details[10]) {
                // Each property is written as a name and value pair. A null value is written as an
                // empty string so both elements always appear.
                QAMessage qaMsg = QAMessageHelper.toQAMessage(ms[i], false);
                for (Enumeration e = qaMsg.getPropertyNames(); e.hasMoreElements(); ) {
                    String name = (String) e.nextElement();
                    String value = qaMsg.getStringProperty(name);
                    if (value == null) {
                        value = "";
                    }
                    th.startElement("", "", "property", attrs);
                    XMLHelper.tagData(th, "name", attrs, name);
                    XMLHelper.tagData(th, "value", attrs, value);
                    th.endElement("", "", "property");
                }
            }

            if (details[11]) {
                // The value is the same for every message because all of them come from one table.
                XMLHelper.tagData(th, "archived",
                        attrs, String.valueOf(this.request.isArchived()));
            }

            th.endElement("", "", "message");
        }
    }


    /**
     * Filter messages by property
     *
     * @param ms       messages to filter
     * @param request  message report request
     *
     * @return  filtered array of message beans
     */
    protected MessageBean[] filterByProperty(MessageBean[] ms,
                                             MessageRequestInfo request)
            throws QAMessageException {
        String[] name = request.getMsgPropNames();
        String[] value = request.getMsgPropVals();

        // Filtering needs both arrays, and value must be at least as long as name. A message is
        // kept if any pair matches. A null value matches on the presence of the property alone.
        if ((name == null) || (value == null)) {
            // No message property specified
            return ms;
        }

        // Determine which messages contain the specified properties
        int count = ms.length;
        for (int i = 0; i < ms.length; i++) {
            QAMessage qaMsg = QAMessageHelper.toQAMessage(ms[i], false);
            boolean found = false;
            for (int j = 0; j < name.length; j++) {
                if (value[j] == null) {
                    if (qaMsg.propertyExists(name[j])) {
                        // Message contains property of specified name
                        found = true;
                        break;
                    }
                } else {
                    String v = qaMsg.getStringProperty(name[j]);
                    if ((v != null) && v.equals(value[j])) {
                        // Message contains property of specified name and value
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // Non-matching entries are nulled in the caller's array, and count tracks the
                // survivors. For example, 5 messages with 2 matches give count 2 and a 2-element
                // result in the original order.
                ms[i] = null;
                count--;
            }
        }

        // When nothing matches, an empty array is returned, never null, so callers can still use
        // length.
        if (count <= 0) {
            // No message has property of specified name or name/value
            return new MessageBean[0];
        }

        // Create an array of message beans of the specified size
        MessageBean[] ret = new MessageBean[count];
        int index = 0;
        for (int i = 0; i < ms.length; i++) {
            // Copy all non-null beans
            if (ms[i] != null) {
                ret[index] = ms[i];
                index++;
            }
        }

        return ret;
    }
}
