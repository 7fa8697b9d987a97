package com.galvizo.trade.crashreport;

import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the crash report as one UTF-8 XML document with a single crash element inside a crashes
 * root.
 */
public final class CrashReportBuilder {
    public static String toCrashXml(String appName, String bundleId, String sysVersion, String model, String logVersion, String appVersion, String userId, String deviceId, String description, String log, String ip, String mac) {
        StringWriter writer = new StringWriter();
        try {
            // If any serializer step throws, the trace is printed and whatever was already written
            // to the writer is returned, which may be partial or empty XML.
            XmlSerializer xmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "crashes");
            xmlSerializer.startTag("", "crash");
            xmlSerializer.startTag("", "applicationname");
            xmlSerializer.text(appName);
            xmlSerializer.endTag("", "applicationname");
            xmlSerializer.startTag("", "bundleidentifier");
            xmlSerializer.text(bundleId);
            xmlSerializer.endTag("", "bundleidentifier");
            xmlSerializer.startTag("", "systemversion");
            xmlSerializer.text(sysVersion);
            xmlSerializer.endTag("", "systemversion");
            xmlSerializer.startTag("", "platform");
            xmlSerializer.text(model);
            xmlSerializer.endTag("", "platform");
            // The platformid element carries the ip argument, not a platform value.
            xmlSerializer.startTag("", "platformid");
            xmlSerializer.text(ip);
            xmlSerializer.endTag("", "platformid");
            // The network element carries the mac argument.
            xmlSerializer.startTag("", "network");
            xmlSerializer.text(mac);
            xmlSerializer.endTag("", "network");
            xmlSerializer.startTag("", "logversion");
            xmlSerializer.text(logVersion);
            xmlSerializer.endTag("", "logversion");
            xmlSerializer.startTag("", "appversion");
            xmlSerializer.text(appVersion);
            xmlSerializer.endTag("", "appversion");
            xmlSerializer.startTag("", "userid");
            xmlSerializer.text(userId);
            xmlSerializer.endTag("", "userid");
            xmlSerializer.startTag("", "deviceid");
            xmlSerializer.text(deviceId);
            xmlSerializer.endTag("", "deviceid");
            xmlSerializer.startTag("", "description");
            xmlSerializer.text(description);
            xmlSerializer.endTag("", "description");
            xmlSerializer.startTag("", "log");
            xmlSerializer.text(log);
            xmlSerializer.endTag("", "log");
            xmlSerializer.endTag("", "crash");
            xmlSerializer.endTag("", "crashes");
            xmlSerializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
}
