// Stand-in for U&Me's chat server (which can't be had), run on loopback by the tests and the launcher.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for U&Me's chat server, which can't be had: an HTTP server on loopback that speaks the
 * chat server's third-party HTTP client protocol (cn.galvizo.uandme). A client first registers its
 * client id with a form POST to request_inithttpclient.jsp (answer: "success"); then each form POST
 * to request_sendpacket.jsp carries clientid and content, an
 * <ucsocket><iq ...><action>ucstar.third.X</action><body>...</body></iq></ucsocket> packet, and is
 * answered with the iq's body: code 1 (done) or 0 (refused), and for some actions data/x.
 *
 * It keeps the customers (user name and password) and the organisation's groups of customer
 * service members from stubs/data/ume.json, who is logged in, the sessions between a customer and
 * a member, and each user's undelivered messages: login checks the password and the domain, getorg
 * lists the groups with each member's status, messagesession starts a session with the member (or
 * the group's next member online) and ends it, sendmessage stores the message for the session's
 * other party, httpclientrec hands a user the messages stored for him, logout ends the user's
 * sessions. A test sends and reads as a member with say() and take().
 */
public final class UMeServer {

	/** A customer service member. */
	public static final class Member {
		public final String username;
		public final String name;
		final String sex;
		final String mobile;
		final String group;
		public volatile boolean online;

		Member(JSONObject record, String group) throws Exception {
			username = record.getString("username");
			name = record.getString("name");
			sex = record.getString("sex");
			mobile = record.getString("mobile");
			online = record.getBoolean("online");
			this.group = group;
		}
	}

	/** A session between a customer and the member serving him (null while nobody is online). */
	public static final class Session {
		public final String id;
		public final String customer;
		public final String service;

		Session(String id, String customer, String service) {
			this.id = id;
			this.customer = customer;
			this.service = service;
		}
	}

	private final HttpServer server;
	final String domain;
	/** Customers' passwords by user name. */
	final Map<String, String> passwords = new HashMap<String, String>();
	/** Groups' names, in the records' order. */
	final List<String> groups = new ArrayList<String>();
	/** Members by user name, in the records' order. */
	public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** Client ids registered by request_inithttpclient.jsp. */
	final Set<String> clients = ConcurrentHashMap.newKeySet();
	/** Users logged in. */
	public final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
	/** Open sessions by id. */
	public final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** Each user's messages not yet handed to him: {sender, text}. */
	final Map<String, List<String[]>> inboxes = new ConcurrentHashMap<String, List<String[]>>();
	/** The actions received ("login", "getorg", ...), in order. */
	public final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger sessionIds = new AtomicInteger(1000);

	private UMeServer() throws Exception {
		JSONObject records = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "ume.json")), StandardCharsets.UTF_8));
		domain = records.getString("domain");
		JSONArray customers = records.getJSONArray("customers");
		for (int i = 0; i < customers.length(); i++) {
			passwords.put(customers.getJSONObject(i).getString("username"), customers.getJSONObject(i).getString("password"));
		}
		JSONArray list = records.getJSONArray("groups");
		for (int i = 0; i < list.length(); i++) {
			String group = list.getJSONObject(i).getString("name");
			groups.add(group);
			JSONArray people = list.getJSONObject(i).getJSONArray("members");
			for (int m = 0; m < people.length(); m++) {
				Member member = new Member(people.getJSONObject(m), group);
				members.put(member.username, member);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static UMeServer start() throws Exception {
		return new UMeServer();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	// ---- what a member does (the tests' calls) ----

	/** The member sends the text to the customer in their open session; false when they have none. */
	public boolean say(String member, String customer, String text) {
		return deliver(member, customer, text);
	}

	/** The messages stored for the user (a member) since he last asked, taken from his inbox. */
	public List<String> take(String username) {
		List<String> texts = new ArrayList<String>();
		for (String[] message : drain(username)) {
			texts.add(message[1]);
		}
		return texts;
	}

	// ---- the protocol ----

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Map<String, String> form = form(new String(QuoteStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			String path = exchange.getRequestURI().getPath();
			String client = form.get("clientid");
			if (path.endsWith("/request_inithttpclient.jsp")) {
				if (client != null && client.length() > 0) {
					clients.add(client);
				}
				reply = client != null && client.length() > 0 ? "success" : "failure";
			} else if (path.endsWith("/request_sendpacket.jsp") && client != null && clients.contains(client)) {
				reply = packet(client, form.get("content"));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** Answers one packet: the iq with the action's result in its body. */
	private String packet(String client, String content) throws Exception {
		Element iq = DocumentHelper.parseText(content).getRootElement().element("iq");
		String action = iq.elementTextTrim("action").replace("ucstar.third.", "");
		Element body = iq.element("body");
		actions.add(action);
		Element reply = DocumentHelper.createElement("ucsocket");
		Element answer = reply.addElement("iq").addAttribute("type", "result").addAttribute("from", "server")
				.addAttribute("to", client).addAttribute("id", iq.attributeValue("id"));
		answer.addElement("action").setText(iq.elementTextTrim("action"));
		Element out = answer.addElement("body");
		Element code = out.addElement("code");
		code.setText(answer(action, body, out) ? "1" : "0");
		return reply.asXML();
	}

	private boolean answer(String action, Element body, Element out) {
		String user = body.elementTextTrim("username");
		if ("login".equals(action)) {
			String password = passwords.get(user);
			if (password == null || !password.equals(body.elementText("password")) || !domain.equals(body.elementTextTrim("serverdomain"))) {
				out.addElement("message").setText("用户名或密码错误");
				return false;
			}
			loggedIn.add(user);
			return true;
		}
		String sender = "sendmessage".equals(action) ? body.elementTextTrim("sender") : user;
		if (sender == null || !loggedIn.contains(sender)) {
			out.addElement("message").setText("用户未登录");
			return false;
		}
		if ("getorg".equals(action)) {
			Element x = out.addElement("data").addElement("x");
			for (String group : groups) {
				Element node = x.addElement("group").addAttribute("name", group);
				for (Member member : members.values()) {
					if (member.group.equals(group)) {
						node.addElement("user").addAttribute("username", member.username).addAttribute("name", member.name)
								.addAttribute("status", member.online ? "1" : "0").addAttribute("sex", member.sex)
								.addAttribute("mobile", member.mobile);
					}
				}
			}
			return true;
		} else if ("messagesession".equals(action) && "startsession".equals(body.elementTextTrim("method"))) {
			Member asked = members.get(body.elementTextTrim("receiver"));
			if (asked == null) {
				return false;
			}
			// the member asked for, or else the next member of his group who is online
			Member service = asked.online ? asked : null;
			int online = 0;
			for (Member member : members.values()) {
				if (member.group.equals(asked.group) && member.online) {
					online++;
					service = service == null ? member : service;
				}
			}
			Session session = new Session("s" + sessionIds.incrementAndGet(), user, service == null ? null : service.username);
			sessions.put(session.id, session);
			Element x = out.addElement("data").addElement("x");
			x.addElement("sessionid").setText(session.id);
			if (service != null) {
				x.addElement("service").setText(service.username + "@" + domain);
			}
			x.addElement("onlineusers").setText(String.valueOf(online));
			return true;
		} else if ("messagesession".equals(action) && "endsession".equals(body.elementTextTrim("method"))) {
			Session session = sessions.get(body.elementTextTrim("sessionid"));
			if (session != null && !session.customer.equals(user)) {
				return false;
			}
			// a session already gone is ended as well
			sessions.remove(body.elementTextTrim("sessionid"));
			return true;
		} else if ("sendmessage".equals(action)) {
			Session session = sessions.get(body.elementTextTrim("sessionid"));
			String receiver = body.elementTextTrim("receiver");
			return session != null && session.customer.equals(sender) && receiver.equals(session.service)
					&& deliver(sender, receiver, body.elementText("msgbody"));
		} else if ("httpclientrec".equals(action)) {
			Element data = out.addElement("data");
			for (String[] message : drain(user)) {
				Element node = data.addElement("message").addAttribute("from", message[0] + "@" + domain)
						.addAttribute("to", user + "@" + domain).addAttribute("type", "chat");
				node.addElement("body").setText(message[1]);
			}
			return true;
		} else if ("logout".equals(action)) {
			loggedIn.remove(user);
			sessions.values().removeIf(session -> session.customer.equals(user));
			return true;
		}
		return false;
	}

	/** Stores the text for the receiver when the two share an open session. */
	private synchronized boolean deliver(String sender, String receiver, String text) {
		for (Session session : sessions.values()) {
			if (session.service != null && (session.customer.equals(sender) && session.service.equals(receiver)
					|| session.service.equals(sender) && session.customer.equals(receiver))) {
				inboxes.computeIfAbsent(receiver, name -> Collections.synchronizedList(new ArrayList<String[]>()))
						.add(new String[] { sender, text });
				return true;
			}
		}
		return false;
	}

	private synchronized List<String[]> drain(String user) {
		List<String[]> inbox = inboxes.remove(user);
		return inbox == null ? new ArrayList<String[]>() : inbox;
	}
}
