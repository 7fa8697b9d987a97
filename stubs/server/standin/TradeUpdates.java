// Stand-in for the trade module's update server (which can't be had), run on loopback by the tests and the launcher.
package standin;

import com.galvizo.trade.h.codec.CipherUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;

/**
 * The trade module's update server: update.xml (the site list and, while `publishing`, the
 * published configuration files of the Android item with their versions) and the files, wrapped
 * the way the app's cache.PacketReader opens them: an int length and a 40-byte header (short
 * version, byte type, int body length, the 32-byte body key, byte mode 2) encrypted with the key
 * derived from the packet key, then the zlib-packed file encrypted with the key derived from the
 * header's body key.
 *
 * The published files are named in stubs/data/trade.json ("update": dir, files with name, ver,
 * path). A published res.xml is the classes of stubs/data/trade-update/res.xml (which change or
 * add screens) followed by the app's own res.xml, whose classes they come before.
 */
public final class TradeUpdates {

	private static final byte[] PACKET_KEY = "PACKET_KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);

	private final JSONObject records;
	/** While set, update.xml offers the published files. */
	public volatile boolean publishing = false;
	/** Paths of the files served, in order. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	TradeUpdates(JSONObject records) {
		this.records = records;
	}

	/** update.xml: the site list, and the published files while publishing. */
	String updateXml() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<class ver_debug=\"false\" ui_debug=\"false\">\n<sitelist>\n");
		JSONArray sites = records.getJSONArray("sites");
		for (int i = 0; i < sites.length(); i++) {
			JSONObject site = sites.getJSONObject(i);
			xml.append("<site ip=\"").append(site.getString("ip")).append("\" title=\"").append(site.getString("title")).append("\"/>\n");
		}
		xml.append("</sitelist>\n");
		if (publishing) {
			JSONObject update = records.getJSONObject("update");
			xml.append("<item name=\"Aphone\" platform=\"android\" dir=\"").append(update.getString("dir")).append("\">\n");
			JSONArray files = update.getJSONArray("files");
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				xml.append("<i name=\"").append(file.getString("name")).append("\" ver=\"").append(file.getInt("ver"))
						.append("\" path=\"").append(file.getString("path")).append("\" error=\"").append(file.getString("error"))
						.append("\"/>\n");
			}
			xml.append("</item>\n");
		}
		return xml.append("</class>\n").toString();
	}

	/** The published file at the path (…/dir/file), wrapped; null when there is none. */
	byte[] file(String path) throws Exception {
		JSONObject update = records.getJSONObject("update");
		JSONArray files = update.getJSONArray("files");
		for (int i = 0; publishing && i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			if (path.endsWith("/" + update.getString("dir") + "/" + file.getString("path"))) {
				served.add(path);
				return wrap(published(file).getBytes(StandardCharsets.UTF_8));
			}
		}
		return null;
	}

	/** The published text: the update's classes, then the app's own ones, under the update's version. */
	private static String published(JSONObject file) throws Exception {
		String update = read(Paths.get("stubs", "data", "trade-update", file.getString("path")));
		String own = read(Paths.get("src", "main", "res", "xml", file.getString("path")));
		String classes = own.substring(own.indexOf('>', own.indexOf("<class_all")) + 1, own.lastIndexOf("</class_all>"));
		int end = update.lastIndexOf("</class_all>");
		return update.substring(0, end) + classes + update.substring(end);
	}

	private static String read(Path path) throws Exception {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	/** The file as PacketReader reads it: the encrypted header, then the packed and encrypted body. */
	static byte[] wrap(byte[] text) throws Exception {
		Deflater deflater = new Deflater();
		deflater.setInput(text);
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		byte[] body = packed.toByteArray();
		byte[] bodyKey = new byte[32];
		new java.security.SecureRandom().nextBytes(bodyKey);
		byte[] key = new byte[32];
		CipherUtil.deriveKey(key, bodyKey);
		CipherUtil.encrypt(body, 0, body.length, key);

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(header);
		out.writeShort(1);
		out.writeByte(1);
		out.writeInt(body.length);
		out.write(bodyKey);
		out.writeByte(2);
		byte[] head = header.toByteArray();
		CipherUtil.deriveKey(key, PACKET_KEY);
		CipherUtil.encrypt(head, 0, head.length, key);

		ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
		out = new DataOutputStream(wrapped);
		out.writeInt(head.length);
		out.write(head);
		out.write(body);
		return wrapped.toByteArray();
	}
}
