package welredex.message.qa;

/**
 * The address of a message
 */
public class QAAddress {
    private String address;

    public QAAddress(String address) {
        this.address = address;
    }

    public String toString() {
        return address;
    }
}
