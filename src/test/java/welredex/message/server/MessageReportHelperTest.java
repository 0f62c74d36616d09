/*
 * Tests MessageReportHelper on an H2 database holding five queued and two archived messages. Each
 * test builds a MessageRequestInfo with request id r1 and reply address admin, runs createReport,
 * and checks the XML text, mostly through the message ids it lists in order. The cases cover a
 * condition with a property filter, the archive table, a property no message has, a request with
 * no details and an error description.
 */
package welredex.message.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.repository.MessageEnvironment;
import welredex.ml.script.ServerContext;
import welredex.ml.script.StandInServer;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The message details report, over the queue and archive tables
 */
class MessageReportHelperTest {
    /**
     * One flag for each detail, in MessageRequestInfo's order, all set; NONE has all twelve
     * cleared.
     */
    private static final boolean[] ALL = {true, true, true, true, true, true, true, true, true, true, true, true};
    private static final boolean[] NONE = new boolean[12];

    private MessageEnvironment menv;

    @BeforeEach
    void messages() throws Exception {
        // The column list is shared by both inserts; props holds name=value lines, several of them
        // separated by a newline as in m3.
        String row = "(msgid, address, seqno, status, syncstatus, priority, originator, kind, statustime, "
                + "expires, contentsize, props) values ";
        ServerContext host = new StandInServer(TestSupport.database(
                "insert into message_queue " + row
                        + "('m1', 'Xbob', 2, 1, 0, 5, 'alice', 2, '2026-12-01 10:00:00', null, 10, 'color=red'),"
                        + "('m2', 'Xbob', 1, 1, 0, 4, 'alice', 2, null, null, 3, 'color=blue'),"
                        + "('m3', 'Xann', 1, 1, 0, 9, 'carl', 1, null, null, 7, 'shape=round\ncolor=blue'),"
                        + "('m4', 'Xann', 2, 1, 0, 1, 'carl', 2, null, null, 2, 'color=red'),"
                        + "('m5', 'Xcid', 1, 1, 0, 6, 'dora', 2, null, null, 1, null)",
                "insert into message_archive " + row
                        + "('a2', 'Xbob', 2, 3, 1, 5, 'alice', 2, null, null, 4, null),"
                        + "('a1', 'Xbob', 1, 3, 1, 5, 'alice', 2, null, null, 4, null)"));
        menv = new MessageEnvironment(MLEnvironment.createEnvironment(new Properties(), host), true);
    }

    /**
     * error is passed to createReport as its error description, and a non-null one gives no report
     * at all.
     */
    private QAMessage report(String cond, boolean archived, boolean[] details, String[] names,
                             String[] values, String error) throws Exception {
        MessageReportHelper helper = new MessageReportHelper(new MessageRequestInfo(
                "r1", new QAAddress("admin"), cond, archived, details, names, values));
        helper.init(menv, null);
        return helper.createReport("done", error);
    }

    private static String ids(QAMessage report) {
        StringBuilder ids = new StringBuilder();
        // The non-greedy group stops at the first closing tag, so each message id is collected
        // separately, in report order.
        Matcher m = Pattern.compile("<messageId>(.*?)</messageId>").matcher(report.getText());
        while (m.find()) {
            ids.append(m.group(1)).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    void reportListsQueuedMessagesMatchingConditionAndPropertyInAddressOrder() throws Exception {
        // priority > 3 keeps m1, m2, m3 and m5. The property filter then wants color red or shape
        // with any value: m1 has color=red, m3 has shape=round, m2 is blue and m5 has no
        // properties. That leaves m3 (Xann) before m1 (Xbob).
        QAMessage report = report("priority > 3", false, ALL,
                new String[]{"color", "shape"}, new String[]{"red", null}, null);

        assertEquals("admin", report.getAddress().toString());
        assertEquals("m3 m1", ids(report));
        String text = report.getText();
        assertTrue(text.contains("<requestId>r1</requestId>"), text);
        assertTrue(text.contains("<statusDescription>done</statusDescription><messageCount>2</messageCount>"), text);
        // Addresses are stored with a leading X that the report leaves off; kind 2 is written as
        // text, an unset expiry as null, and m1 has a single property.
        assertTrue(text.contains("<message><messageId>m1</messageId><status>1</status>"
                + "<transmissionStatus>0</transmissionStatus><priority>5</priority><address>bob</address>"
                + "<originator>alice</originator><kind>text</kind><statusTime>2026-12-01 10:00:00.0</statusTime>"
                + "<expires>null</expires><contentSize>10</contentSize>"
                + "<property><name>color</name><value>red</value></property><archived>false</archived></message>"),
                text);
        // m3 is the only reported message with kind 1, so the binary kind belongs to it.
        assertTrue(text.contains("<kind>binary</kind>"), text);
    }

    @Test
    void archivedReportReadsTheArchiveTable() throws Exception {
        QAMessage report = report(null, true, ALL, null, null, null);

        // a2 was inserted first, yet a1 is listed first; both are for Xbob and a1 has seqno 1.
        assertEquals("a1 a2", ids(report));
        assertTrue(report.getText().contains("<archived>true</archived>"), report.getText());
    }

    @Test
    void reportBranches() throws Exception {
        // No message has the property: an empty report.
        String text = report(null, false, ALL, new String[]{"size"}, new String[]{null}, null).getText();
        assertTrue(text.contains("<messageCount>0</messageCount>"), text);
        assertFalse(text.contains("<message>"), text);

        // No detail asked for: the count alone.
        text = report(null, false, NONE, null, null, null).getText();
        // With no condition all five queued messages are counted, and nothing is written between
        // the count and the end of the root element.
        assertTrue(text.contains("<messageCount>5</messageCount></MessageDetailsReport>"), text);

        // An error description: no report.
        assertNull(report(null, false, ALL, null, null, "failed"));
    }
}
