/*
 * Saves a string map as keychain XML and reads such XML back into a map. saveKeyChain writes one
 * item element per entry, with the key as an attribute and the value as text. getKeyChain walks
 * the parser events and collects each item's key and text. Both methods close the stream they are
 * given, even on failure.
 */
package com.jalnoren.bbmodule.plugin.box.service;

import android.util.Xml;

import com.jalnoren.bbmodule.plugin.box.po.BBKeyChainPo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the keychain as XML, &lt;keychain&gt;&lt;item key="k"&gt;v&lt;/item&gt;...&lt;/keychain&gt;, and
 * reads it back with a pull parser.
 */
public class PullBBUserDefaultService {

    private static final String ROOT = "keychain";
    private static final String ITEM = "item";
    private static final String KEY = "key";

    public static void saveKeyChain(BBKeyChainPo po, OutputStream out) throws Exception {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, ROOT);
            // getInfos() must be non-null; entries are written in the map's iteration order.
            for (Map.Entry<String, String> entry : po.getInfos().entrySet()) {
                serializer.startTag(null, ITEM);
                serializer.attribute(null, KEY, entry.getKey());
                // A null value is written as empty text and reads back as "", not null.
                serializer.text(entry.getValue() == null ? "" : entry.getValue());
                serializer.endTag(null, ITEM);
            }
            serializer.endTag(null, ROOT);
            serializer.endDocument();
        } finally {
            out.close();
        }
    }

    public static BBKeyChainPo getKeyChain(InputStream in) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            HashMap<String, String> infos = new HashMap<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && ITEM.equals(parser.getName())) {
                    // An item without a key attribute is stored under null, and a repeated key
                    // keeps the last value read.
                    String key = parser.getAttributeValue(null, KEY);
                    // nextText returns the item's text and leaves the parser at its end tag, so
                    // <item key="a">1</item> puts a=1.
                    infos.put(key, parser.nextText());
                }
            }
            BBKeyChainPo po = new BBKeyChainPo();
            po.setInfos(infos);
            return po;
        } finally {
            in.close();
        }
    }
}
