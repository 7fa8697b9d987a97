// Stand-in for the trade gateway (which can't be had): its side of the field coding, run on loopback by the tests and the launcher.
package standin;

import com.galvizo.trade.util.StockCodeUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The gateway's side of the business bodies: the field definitions of the same
 * res/xml/transbusinessex.xml the app loads (common_request/common_response, and per business its
 * request, request_extend, response and response_extend items), and the coding the app's
 * RequestEncoder writes and ResponseDecoder reads: Byte, Char, Short, Int and I64 (scaled by
 * 10^declen, and by the price rules of StockCodeUtil once a row holds 8467), VChar of a fixed
 * length in GBK, String with a length prefix. Records are field id to text.
 */
final class TradeFields {

	static final Charset GBK = Charset.forName("GBK");

	static final class Field {
		int id;
		String type;
		int len;
		int dec;
		int lenId;
		int dataId;
	}

	static final class Business {
		final List<Field> request = new ArrayList<Field>();
		final List<Field> requestExtend = new ArrayList<Field>();
		final List<Field> response = new ArrayList<Field>();
		final List<Field> responseExtend = new ArrayList<Field>();
	}

	/** A decoded request body: the common header (with request_extend) and the records. */
	static final class Request {
		final Map<Integer, String> header = new HashMap<Integer, String>();
		final List<Map<Integer, String>> records = new ArrayList<Map<Integer, String>>();
		String arg = "";
	}

	final List<Field> commonRequest = new ArrayList<Field>();
	final List<Field> commonResponse = new ArrayList<Field>();
	final Map<Integer, Business> businesses = new HashMap<Integer, Business>();

	/** Businesses whose bodies carry no common header (the app asks for them without one). */
	static boolean headerless(int id) {
		return id == 523 || id == 4010;
	}

	static TradeFields load(Path xml) throws Exception {
		TradeFields fields = new TradeFields();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile()).getDocumentElement();
		fields.read(first(root, "common_request"), fields.commonRequest);
		fields.read(first(root, "common_response"), fields.commonResponse);
		NodeList list = root.getElementsByTagName("business");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			Business business = new Business();
			fields.read(first(element, "request"), business.request);
			fields.read(first(element, "request_extend"), business.requestExtend);
			fields.read(first(element, "response"), business.response);
			fields.read(first(element, "response_extend"), business.responseExtend);
			fields.businesses.put(Integer.parseInt(element.getAttribute("id")), business);
		}
		return fields;
	}

	private static Element first(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private void read(Element section, List<Field> into) {
		if (section == null) {
			return;
		}
		for (Node node = section.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && "item".equals(node.getNodeName())) {
				Element item = (Element) node;
				Field field = new Field();
				field.id = number(item, "value", -1);
				field.type = item.getAttribute("datatype");
				field.len = number(item, "datalen", -1);
				field.dec = number(item, "declen", 0);
				field.lenId = number(item, "len_id", -1);
				field.dataId = number(item, "dataid", -1);
				into.add(field);
			}
		}
	}

	private static int number(Element item, String name, int otherwise) {
		String value = item.getAttribute(name);
		return value.length() == 0 ? otherwise : Integer.parseInt(value.trim());
	}

	Business business(int id) {
		return businesses.get(id);
	}

	// ---- requests (what RequestEncoder wrote) ----

	Request decode(int id, byte[] body) throws IOException {
		Request request = new Request();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		Business business = business(id);
		if (id == 523) {
			Map<Integer, String> record = new HashMap<Integer, String>();
			record.put(8467, String.valueOf(in.readInt()));
			request.records.add(record);
			return request;
		}
		int count = 1;
		if (!headerless(id)) {
			readFields(in, commonRequest, request.header);
			count = parseInt(request.header.get(8389));
		}
		for (int i = 0; business != null && i < count; i++) {
			Map<Integer, String> record = new HashMap<Integer, String>();
			readFields(in, business.request, record);
			request.records.add(record);
		}
		int argLength = in.readInt();
		byte[] arg = new byte[argLength];
		in.readFully(arg);
		request.arg = new String(arg, GBK);
		if (business != null) {
			readFields(in, business.requestExtend, request.header);
		}
		return request;
	}

	private static void readFields(DataInputStream in, List<Field> fields, Map<Integer, String> into) throws IOException {
		for (Field field : fields) {
			String value;
			if ("Byte".equals(field.type) || "Char".equals(field.type)) {
				int b = in.readByte();
				value = b >= 32 && b < 127 ? String.valueOf((char) b) : String.valueOf(b);
			} else if ("Short".equals(field.type)) {
				value = String.valueOf(in.readShort());
			} else if ("Int".equals(field.type)) {
				value = unscale(in.readInt(), field.dec);
			} else if ("I64".equals(field.type)) {
				value = unscale(in.readLong(), field.dec);
			} else if ("VChar".equals(field.type)) {
				byte[] bytes = new byte[field.len];
				in.readFully(bytes);
				value = text(bytes);
			} else {
				continue;
			}
			into.put(field.id, value);
		}
	}

	private static String unscale(long value, int dec) {
		return dec == 0 ? String.valueOf(value) : BigDecimal.valueOf(value, dec).toPlainString();
	}

	static String text(byte[] bytes) {
		int end = bytes.length;
		while (end > 0 && bytes[end - 1] == 0) {
			end--;
		}
		return new String(bytes, 0, end, GBK).trim();
	}

	// ---- replies (what ResponseDecoder reads) ----

	/**
	 * The reply body: the common header (row count 8389, more flag 8390) unless the business has
	 * none, the rows, an int, then response_extend from the header record.
	 */
	byte[] encode(int id, Map<Integer, String> header, List<Map<Integer, String>> rows) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Business business = business(id);
		header.put(8389, String.valueOf(rows.size()));
		if (id == 4010) {
			out.writeShort(0);
			out.writeShort(rows.size());
		} else if (!headerless(id)) {
			writeFields(out, commonResponse, header);
		}
		for (Map<Integer, String> row : rows) {
			writeFields(out, business.response, row);
		}
		out.writeInt(0);
		if (business != null) {
			writeFields(out, business.responseExtend, header);
		}
		return bytes.toByteArray();
	}

	private static void writeFields(DataOutputStream out, List<Field> fields, Map<Integer, String> record) throws IOException {
		// the app scales a row's numbers by the code's price rules once it has read 8467
		Integer code = null;
		for (Field field : fields) {
			String value = record.get(field.id);
			if (value == null) {
				value = "";
			}
			if ("Byte".equals(field.type) || "Char".equals(field.type)) {
				out.writeByte(value.length() == 1 ? value.charAt(0) : parseInt(value));
			} else if ("Short".equals(field.type)) {
				out.writeShort(parseInt(value));
			} else if ("Int".equals(field.type)) {
				out.writeInt((int) scale(value, field, code));
			} else if ("I64".equals(field.type)) {
				out.writeLong(scale(value, field, code));
			} else if ("VChar".equals(field.type)) {
				byte[] fixed = new byte[field.len];
				byte[] text = value.getBytes(GBK);
				System.arraycopy(text, 0, fixed, 0, Math.min(text.length, fixed.length));
				out.write(fixed);
			} else if ("String".equals(field.type) && field.dataId != -1) {
				byte[] text = value.getBytes(GBK);
				if (field.len <= 0) {
					out.writeInt(text.length);
					out.write(text);
				} else {
					byte[] fixed = new byte[field.len];
					System.arraycopy(text, 0, fixed, 0, Math.min(text.length, fixed.length));
					out.write(fixed);
				}
			}
			if (field.id == 8467) {
				code = parseInt(value);
			}
		}
	}

	private static long scale(String value, Field field, Integer code) {
		BigDecimal number = value.length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
		if (field.dec != 0) {
			int dec = field.dec;
			int multi = 0;
			if (code != null) {
				dec = StockCodeUtil.getDecimalPlaces(code);
				multi = (3 - dec) * 10;
			}
			long scaled = number.movePointRight(dec).setScale(0, RoundingMode.HALF_UP).longValue();
			return multi != 0 ? scaled * multi : scaled;
		}
		long plain = number.setScale(0, RoundingMode.HALF_UP).longValue();
		if (code != null && !("Int".equals(field.type) && field.id == 8470)) {
			plain *= StockCodeUtil.getPriceUnit(code);
		}
		return plain;
	}

	static int parseInt(String value) {
		try {
			return value == null || value.length() == 0 ? 0 : new BigDecimal(value.trim()).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<Integer, String> record(Object... pairs) {
		Map<Integer, String> record = new LinkedHashMap<Integer, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			record.put((Integer) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return record;
	}
}
