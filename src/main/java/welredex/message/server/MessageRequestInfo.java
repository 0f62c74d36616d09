package welredex.message.server;

import welredex.message.qa.QAAddress;

/**
 * A request for a message details report
 */
public class MessageRequestInfo {
    private String requestID;
    private QAAddress replyAddr;
    private String conditionStr;
    private boolean archived;
    private boolean[] details;
    private String[] msgPropNames;
    private String[] msgPropVals;

    /**
     * Constructor
     *
     * @param requestID  id of the request, repeated in the report
     * @param replyAddr  where the report goes
     * @param conditionStr  SQL condition on the message table's columns, or null for all
     * @param archived  whether the messages come from the archive table rather than the queue
     * @param details  12 flags, one for each detail written: message id, status, transmission
     *                 status, priority, address, originator, kind, status time, expiry, content
     *                 size, properties, archived
     * @param msgPropNames  names of the properties a reported message has one of, or null
     * @param msgPropVals  value for each name, null for any value
     */
    public MessageRequestInfo(String requestID, QAAddress replyAddr, String conditionStr,
                              boolean archived, boolean[] details, String[] msgPropNames,
                              String[] msgPropVals) {
        this.requestID = requestID;
        this.replyAddr = replyAddr;
        this.conditionStr = conditionStr;
        this.archived = archived;
        this.details = details;
        this.msgPropNames = msgPropNames;
        this.msgPropVals = msgPropVals;
    }

    public String getRequestID() {
        return requestID;
    }

    public QAAddress getReplyAddr() {
        return replyAddr;
    }

    public String getConditionStr() {
        return conditionStr;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean[] getDetails() {
        return details;
    }

    public String[] getMsgPropNames() {
        return msgPropNames;
    }

    public String[] getMsgPropVals() {
        return msgPropVals;
    }
}
