/*
 * Pull-parses UTF-8 XML response streams into lists of action items and action status items. Each
 * method walks the events in order: it creates the list at the start of the document, starts an
 * item on its opening element, fills it from child elements or attributes, and appends it on its
 * closing element. Each call makes a new parser, so an instance keeps no state between calls.
 */
package com.drabenex.securitysystem.content;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.drabenex.securitysystem.util.AppUtil;

/**
 * XML响应内容解析器类
 *
 */
public class XmlResponseParser {

    /**
     * 解析安防状态操作项
     *
     * @param is 配置文档流
     *
     * @return 解析安防状态操作项
     */
    public ArrayList parseActions(ByteArrayInputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(is, "utf-8");

        ArrayList<ActionItem> items = null;
        ActionItem item = null;

        // A new parser reports START_DOCUMENT first, so the list exists before any item, and an
        // input with no Action elements yields an empty list.
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    items = new ArrayList<ActionItem>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("Action".equals(parser.getName())) {
                        item = new ActionItem();
                        // No child element sets the status, so -1 stays as the item's default.
                        item.setStatus(-1);
                    } else if ("Index".equals(parser.getName())) {
                        // This moves to the element's text; the outer loop's next() then passes
                        // its closing tag, which no case handles.
                        parser.next();
                        item.setIndex(AppUtil.parseInt(parser.getText()));
                    } else if ("ActionID".equals(parser.getName())) {
                        parser.next();
                        item.setActionId(AppUtil.parseString(parser.getText()));
                    } else if ("ActionType".equals(parser.getName())) {
                        parser.next();
                        item.setActionType(AppUtil.parseInt(parser.getText()));
                    } else if ("Enable".equals(parser.getName())) {
                        parser.next();
                        item.setEnable(AppUtil.parseInt(parser.getText()));
                    } else if ("ActionName".equals(parser.getName())) {
                        parser.next();
                        item.setActionName(AppUtil.parseString(parser.getText()));
                    } else if ("Description".equals(parser.getName())) {
                        parser.next();
                        item.setDescription(AppUtil.parseString(parser.getText()));
                    } else if ("Delete".equals(parser.getName())) {
                        parser.next();
                        item.setDelete(AppUtil.parseInt(parser.getText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("Action".equals(parser.getName())) {
                        // The item is added only at the closing Action tag, so it already holds
                        // every field read inside that element.
                        items.add(item);
                        item = null;
                    }
                    break;
            }

            eventType = parser.next();
        }

        return items;
    }

    /**
     * 解析安防状态操作项有效值
     *
     * @param is 配置文档流
     *
     * @return 解析安全状态项
     */
    public ArrayList parseActionStatuses(ByteArrayInputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(is, "utf-8");

        ArrayList<ActionStatusItem> items = null;
        ActionStatusItem item = null;

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    items = new ArrayList<ActionStatusItem>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("int".equals(parser.getName())) {
                        item = new ActionStatusItem();
                        // Attributes are read by position, not by name: the first is the action id
                        // and the second the status. For example, <int id="A1" value="2"/> gives
                        // id A1 and status 2, and swapping the attribute order swaps the fields.
                        item.setActionId(AppUtil.parseString(parser.getAttributeValue(0)));
                        item.setStatus(AppUtil.parseInt((parser.getAttributeValue(1))));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("int".equals(parser.getName())) {
                        // A self-closing int element still produces a start event and an end
                        // event, so it is added too.
                        items.add(item);
                        item = null;
                    }
                    break;
            }

            eventType = parser.next();
        }

        return items;
    }

}
