package cn.galvizo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

import com.galvizo.trade.cache.BaseRequest;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.TradePacket;
import com.galvizo.trade.cache.TradeRequest;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.config.XmlConfigLoader;
import com.galvizo.trade.ctrls.packet.HandshakeHandler;
import com.galvizo.trade.ctrls.packet.PacketRegistry;
import com.galvizo.trade.ctrls.packet.RequestEncoder;
import com.galvizo.trade.ctrls.packet.ResponseDecoder;
import com.galvizo.trade.main.CTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trade packets' coding: the app's header, cipher and field coding against the gateway's, both ways. */
@RunWith(RobolectricTestRunner.class)
public class TradeProtocolTest {

	/** The gateway's answer to the request, its header decoded (and decrypted) by the app. */
	private static byte[] exchange(BaseRequest request, TradePacket header) throws Exception {
		byte[] reply = StandIns.trade.answer(request.getData());
		header.decode(reply);
		return reply;
	}

	@Test
	public void headersAndBodiesRoundTripThroughTheGateway() throws Exception {
		StandIns.start();
		CTrade.stockInfo = "device";
		CTrade.packetRegistry = XmlConfigLoader.getInstance(RuntimeEnvironment.getApplication()).getTransBusiness();
		TradeSession.getInstance().keyBytes = null;
		TradeSession.getInstance().token = null;

		// key exchange: the gateway's RSA key, then the client's session key
		TradePacket header = new TradePacket();
		BaseRequest keys = TradeSession.buildKeyExchange();
		byte[] reply = exchange(keys, header);
		assertEquals(1606, header.getModule());
		assertTrue(keys.handleResponse(header, reply, 100, header.getBodyLength()));
		assertEquals(24, TradeSession.getInstance().keyBytes.length);

		// network login: a session (client id) of the gateway's
		header = new TradePacket();
		TradeRequest login = (TradeRequest) TradeSession.buildLoginPacket("0123456789", "guest", "");
		reply = exchange(login, header);
		assertTrue(login.handleResponse(header, reply, 100, header.getBodyLength()));
		assertTrue(TradeSession.getInstance().initialized > 0);

		// account login: the record coded by transbusinessex, encrypted with the RSA-wrapped session key
		DataRecord form = new DataRecord();
		form.putValue(8173, "Z");
		form.putValue(8174, "310000001234");
		form.putValue(8175, "135790");
		Vector records = new Vector();
		records.add(form);
		PacketRegistry registry = CTrade.packetRegistry;
		RequestEncoder encoder = registry.getEncoder(3001, new DataRecord(), records);
		ResponseDecoder decoder = registry.getDecoder(3001);
		HandshakeHandler account = new HandshakeHandler();
		account.setRequestSeq(3001);
		account.send(encoder, decoder, true);
		header = new TradePacket();
		reply = exchange(account, header);
		assertTrue(account.handleResponse(header, reply, 100, header.getBodyLength()));
		assertEquals(0, header.getErrorCode());
		assertEquals("登录成功", account.remark);
		assertEquals(2, decoder.records.size());
		assertEquals(49, decoder.header.parseByte(8390));
		DataRecord first = (DataRecord) decoder.records.get(0);
		assertEquals("A100001234", first.getString(8361));
		assertEquals("张三", first.getString(8863));
		assertEquals(48, first.parseByte(8350));
		assertEquals("0100001234", ((DataRecord) decoder.records.get(1)).getString(8102));
	}
}
