/*
 * Feeds XmlResponseParser in-memory XML and checks the item lists it returns. parseActions maps
 * the child elements of each Action to ActionItem fields, and parseActionStatuses pairs the id and
 * status attributes of each int element. Both return an empty list for an empty root element, and
 * parseActions also does so for an empty stream.
 */
package com.drabenex.securitysystem.content;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.Test;

/** The house's XML replies as the model reads them. */
public class XmlResponseParserTest {
    private static ByteArrayInputStream in(String xml) {
        // Uses the default charset; the test XML is plain ASCII, so any usual default gives the
        // same bytes.
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    public void actionsGiveEveryFieldAndUnknownStatus() throws Exception {
        XmlResponseParser parser = new XmlResponseParser();
        List<ActionItem> items = parser.parseActions(in("<?xml version=\"1.0\" encoding=\"utf-8\"?><Actions>\n"
                + " <Action><Index>0</Index><ActionID>9</ActionID><ActionType>0</ActionType><Enable>1</Enable>"
                + "<ActionName>Lamp</ActionName><Description>By the sofa</Description><Delete>0</Delete></Action>\n"
                + " <Action><Index>3</Index><ActionID>20</ActionID><ActionType>1</ActionType><Enable>0</Enable>"
                + "<ActionName>Siren</ActionName><Description></Description><Delete>1</Delete></Action>\n</Actions>"));
        assertEquals(2, items.size());
        ActionItem a = items.get(0), b = items.get(1);
        // All fields are joined with '|' so one assertion covers them. Status is not in the XML
        // and comes back as -1; Delete is not checked.
        assertEquals("9|Lamp|0|-1|By the sofa|0|1", a.id + "|" + a.name + "|" + a.type + "|" + a.status + "|"
                + a.description + "|" + a.index + "|" + a.enable);
        assertEquals("20|Siren|1|-1||3|0", b.id + "|" + b.name + "|" + b.type + "|" + b.status + "|"
                + b.description + "|" + b.index + "|" + b.enable);
        assertEquals(0, parser.parseActions(in("<Actions></Actions>")).size());
        // An empty stream gives an empty list rather than an exception.
        assertEquals(0, parser.parseActions(in("")).size());
    }

    @Test
    public void statusesPairIdAndStatusByAttributeOrder() throws Exception {
        XmlResponseParser parser = new XmlResponseParser();
        List<ActionStatusItem> items = parser.parseActionStatuses(in(
                "<Statuses><int id=\"9\" status=\"1\"/><int id=\"10\" status=\"0\"></int></Statuses>"));
        assertEquals(2, items.size());
        assertEquals("9", items.get(0).getActionId());
        assertEquals(1, items.get(0).getStatus());
        assertEquals("10", items.get(1).getActionId());
        assertEquals(0, items.get(1).getStatus());
        assertEquals(0, parser.parseActionStatuses(in("<Statuses></Statuses>")).size());
    }
}
