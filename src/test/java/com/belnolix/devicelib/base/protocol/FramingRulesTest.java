/*
 * Tests rules of the transport and app framing layers directly, with no connection. none() builds
 * a proxy that answers true for boolean methods, the given string for String methods and null
 * otherwise. The ack test queues one container, captures the packet sent, then feeds back an ack
 * and checks that the send finished. The other tests check how much one container may hold and the
 * layout of the old scale's user frame.
 */
package com.belnolix.devicelib.base.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnolix.devicelib.base.control.interfaces.ControllerOperation;
import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.applayer.AppLayerGroupData;
import com.belnolix.devicelib.base.protocol.entity.ReceiveDataContainer;
import com.belnolix.devicelib.base.protocol.entity.SendDataContainer;
import com.belnolix.devicelib.base.protocol.transportlayer.TransLayerDataProcess;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.scale.protocol.protocol.ScaleProtocolDecode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubdevice.ble.BlePeer;
import stubdevice.ble.FramedPeer;

/** Rules of the framing: transport acks, container size, the old scale's user frame. */
@RunWith(RobolectricTestRunner.class)
public class FramingRulesTest {

	private static final String MAC = "C8:B2:1E:00:00:09";

	@SuppressWarnings("unchecked")
	private static <T> T none(Class<T> type, Object answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) ->
				m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == String.class ? answer : null);
	}

	/** A container whose sequence has its low byte >= 0x80 is acked like any other. */
	@Test
	public void ackOfSequence0x0180ClearsTheContainer() {
		List<byte[]> out = new ArrayList<>();
		List<Integer> events = new ArrayList<>();
		// Captures every packet the transport layer hands to the link and reports each send as
		// successful.
		DataChangeCallBack link = (DataChangeCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{DataChangeCallBack.class}, (p, m, a) -> {
					if (m.getName().equals("onDataToDevice")) {
						out.add((byte[]) a[0]);
						return true;
					}
					return null;
				});
		// The controller proxy answers every String query with MAC.
		TransLayerDataProcess t = new TransLayerDataProcess(link, none(ControllerOperation.class, MAC));
		t.setAppLayerCallback(new TransLayerDataProcess.AppLayerCallback() {
			@Override
			public void appLayerTxEventHandle(int taskID, boolean isNrt) {
				events.add(taskID);
			}

			@Override
			public void appLayerRxDatHandle(String mac, int taskID) {
			}
		});
		t.setMac(MAC);
		SendDataContainer c = new SendDataContainer();
		// The first two bytes hold the sequence 0x0180, whose low byte 0x80 is negative as a Java
		// byte.
		byte[] container = {0x01, (byte) 0x80, 0x05, 0x10, 0x01, 0x01, 0x02, 0x08, 0x01};
		for (byte b : container) {
			c.getByteList().add(b);
		}
		c.setNeedAck(true);
		assertTrue(t.transLayerReceiveAppLayerData(c));
		// The single packet sent must match the one FramedPeer builds from the same container.
		t.transLayerSendData(false);
		assertEquals(BlePeer.hex(FramedPeer.packets(container).get(0)), BlePeer.hex(out.get(0)));

		byte[] ack = BlePeer.bytes("FF2006018000");
		// Byte 5 is replaced with the value FramedPeer.sum gives for the first five bytes, so the
		// ack carries a valid checksum.
		ack[5] = (byte) FramedPeer.sum(ack, 5);
		// The packet is padded with zeros to 20 Byte objects.
		Byte[] pkt = new Byte[20];
		Arrays.fill(pkt, (byte) 0);
		for (int i = 0; i < ack.length; i++) {
			pkt[i] = ack[i];
		}
		t.transLayerRecieveBlePkt(MAC, pkt);
		ReceiveDataContainer rx = new ReceiveDataContainer();
		rx.setMac(MAC);
		// Pulling the received data processes the ack that has been queued.
		t.transLayerPullDat(MAC, rx);
		assertTrue(events.contains(TransLayerDataProcess.TRANS_TX_SEND_DAT_SUCCESS_REPLY_ACK_OK));
		// Once acked, no container is left waiting to be sent.
		assertNull(t.getTxDataContainer());
	}

	/** Frames of one command share a container only while it stays within 100 bytes. */
	@Test
	public void containerHoldsAtMost100Bytes() {
		AppLayerGroupData app = new AppLayerGroupData();
		// Only bytes 0, 1 and 3 are set; the rest stay 0.
		byte[] frame = new byte[60];
		frame[0] = 0x06;
		frame[1] = 0x10;
		frame[3] = 0x01;
		app.appLayerEncodeDat(frame, frame.length);
		// A second 60-byte frame would take the container to 122 bytes, over 100, so it is not
		// added to it.
		app.appLayerEncodeDat(frame, frame.length);
		// The container holds the 60 frame bytes plus 2 more.
		assertEquals(2 + 60, app.getAppLayerData().getByteList().size());
		assertEquals(2 + 60, app.getAppLayerData().getByteList().size());
	}

	/** The old scale's user frame: FE 11 02 quantity, at most three [id height age sex], sum. */
	@Test
	public void oldScaleUserFrameCarriesQuantityAndAtMostThreeUsers() {
		List<BUserInfo> users = new ArrayList<>();
		// Four users with heights 171 to 174 and ages 31 to 34 are built, one more than the frame
		// may carry.
		for (int i = 1; i <= 4; i++) {
			BUserInfo u = new BUserInfo(170 + i, 30 + i, 1);
			u.setId(i);
			users.add(u);
		}
		List<byte[]> frames = ScaleProtocolDecode.protocol_1_2_synUserInfo(users);
		assertEquals(1, frames.size());
		// After FE 11 02 comes quantity 03, then 01 AB 1F 01 (id 1, height 171, age 31, sex 1), 02
		// AC 20 01 and 03 AD 21 01; user 4 is left out, and 32 hex digits cover bytes 0 to 15.
		assertEquals("FE11020301AB1F0102AC20010"
				+ "3AD2101", BlePeer.hex(frames.get(0)).substring(0, 32));
		// Byte 16 is the checksum FramedPeer.sum gives for bytes 0 to 15, compared as an unsigned
		// value.
		assertEquals(FramedPeer.sum(frames.get(0), 16), frames.get(0)[16] & 0xFF);
	}
}
