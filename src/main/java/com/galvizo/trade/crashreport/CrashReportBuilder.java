/*
 * Builds a one-entry crash report as an XML string: a crashes root holding one crash element whose
 * children carry the app, device, user and log values passed in. The XmlPullParser serializer
 * writes into a StringWriter, and nonNull turns each null argument into an empty string, so a null
 * argument yields an empty element instead of a missing one.
 */
package com.galvizo.trade.crashreport;

import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class CrashReportBuilder {
    /**
     * Child order in the output is fixed by the call sequence below, not by the parameter order:
     * ip and mac are written right after model, as platformid and network.
     */
    public static String toCrashXml(String appName, String bundleId, String sysVersion, String model, String logVersion, String appVersion, String userId, String deviceId, String description, String log, String ip, String mac) {
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer xmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
            xmlSerializer.setOutput(writer);
            // Declares UTF-8 and standalone="yes" in the XML prolog; a StringWriter holds
            // characters, not bytes, so the encoding name is only text in the prolog.
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "crashes");
            xmlSerializer.startTag("", "crash");
            xmlSerializer.startTag("", "applicationname");
            xmlSerializer.text(nonNull(appName));
            xmlSerializer.endTag("", "applicationname");
            xmlSerializer.startTag("", "bundleidentifier");
            xmlSerializer.text(nonNull(bundleId));
            xmlSerializer.endTag("", "bundleidentifier");
            xmlSerializer.startTag("", "systemversion");
            xmlSerializer.text(nonNull(sysVersion));
            xmlSerializer.endTag("", "systemversion");
            xmlSerializer.startTag("", "platform");
            xmlSerializer.text(nonNull(model));
            xmlSerializer.endTag("", "platform");
            xmlSerializer.startTag("", "platformid");
            xmlSerializer.text(nonNull(ip));
            xmlSerializer.endTag("", "platformid");
            xmlSerializer.startTag("", "network");
            xmlSerializer.text(nonNull(mac));
            xmlSerializer.endTag("", "network");
            xmlSerializer.startTag("", "logversion");
            xmlSerializer.text(nonNull(logVersion));
            xmlSerializer.endTag("", "logversion");
            xmlSerializer.startTag("", "appversion");
            xmlSerializer.text(nonNull(appVersion));
            xmlSerializer.endTag("", "appversion");
            xmlSerializer.startTag("", "userid");
            xmlSerializer.text(nonNull(userId));
            xmlSerializer.endTag("", "userid");
            xmlSerializer.startTag("", "deviceid");
            xmlSerializer.text(nonNull(deviceId));
            xmlSerializer.endTag("", "deviceid");
            xmlSerializer.startTag("", "description");
            xmlSerializer.text(nonNull(description));
            xmlSerializer.endTag("", "description");
            xmlSerializer.startTag("", "log");
            // The serializer escapes markup characters in text, so a log containing < or & still
            // yields well-formed XML.
            xmlSerializer.text(nonNull(log));
            xmlSerializer.endTag("", "log");
            xmlSerializer.endTag("", "crash");
            xmlSerializer.endTag("", "crashes");
            xmlSerializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
