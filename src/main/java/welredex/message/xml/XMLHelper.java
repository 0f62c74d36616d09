package welredex.message.xml;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Writing XML through SAX events
 */
public class XMLHelper {
    /**
     * Create a handler that writes the XML of the events it receives to a writer
     */
    public static TransformerHandler createTransformerHandler(Writer writer) throws IOException {
        try {
            TransformerHandler th =
                    ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            th.setResult(new StreamResult(writer));
            return th;
        } catch (TransformerConfigurationException e) {
            // Without a working transformer nothing can be written to the writer.
            throw new IOException(e);
        }
    }


    /**
     * Write an element holding a text; a null text gives an empty element
     */
    public static void tagData(TransformerHandler th, String name, Attributes attrs, String value)
            throws SAXException {
        th.startElement("", "", name, attrs);
        if (value != null) {
            th.characters(value.toCharArray(), 0, value.length());
        }
        th.endElement("", "", name);
    }
}
