/*
 * Finds network readers over two channels at once, a UDP broadcast socket and a multicast socket,
 * and reports each reply through a static callback. RDRDISCV_Open must run before
 * RDRDISCV_StartSearch, because the four worker threads that StartSearch launches read the static
 * socket fields. RDRDISCV_StopSearch clears the shared runThrd flag and then joins those threads.
 * Each send thread repeats a query on a fixed period, while each receive thread parses replies
 * into MAC, IP, mask and gateway strings for NewDeviceFind. RDRDISCV_SetNewIp parses dotted text
 * into bytes, sends it through both sockets and reports one combined result.
 */
package com.milerio.discoverdevice;

public class ReaderDiscover {
	/**
	 * Read by both receive threads and by SetNewIp; while it is null, found devices and IP-set
	 * results are dropped without notice.
	 */
	private static READER_DISCOVER_CALLBACK m_cb = null;
	static Thread thrdSendBrodcast, thrdRecvBrodcast;
	static Thread thrdSendMulticast, thrdRecvMulticast;
	/**
	 * Loop condition for all four threads. It is set true before they start and false in
	 * RDRDISCV_StopSearch, so each thread finishes its current iteration and then exits.
	 */
	static boolean runThrd = false;
	static final String MULCAST_SEND_IP = "230.57.90.165";
	static final String MULCAST_RECV_IP = "230.57.80.160";
	static final int MULCAST_SEND_PORT = 9800;
	static final int MULCAST_RECV_PORT = 9801;

	static BrodcastSocket brodcastSocket;
	static MultiSocket multiSocket;
	
	/**
	 * Both sockets must exist before searching or setting IPs. The multicast socket sends to one
	 * group and port and listens on another.
	 */
	public static int RDRDISCV_Open() {
		brodcastSocket = new BrodcastSocket();
		brodcastSocket.Open();
		multiSocket = new MultiSocket();
		multiSocket.Open(MULCAST_SEND_IP, MULCAST_SEND_PORT, MULCAST_RECV_IP, MULCAST_RECV_PORT);
		return 0;
	}

	public static int RDRDISCV_Close() {
		brodcastSocket.DisConnect();
		multiSocket.DisConnect();
		return 0;
	}

	public static int RDRDISCV_SetEventHandler(READER_DISCOVER_CALLBACK cb) {
		m_cb = cb;
		return 0;
	}

	public static int RDRDISCV_StartSearch() {
		return InitThrd();
	}

	/**
	 * Builds four threads that all share runThrd and starts them only after all are constructed,
	 * then returns 0.
	 */
	private static int InitThrd() {
		runThrd = true;
		thrdSendBrodcast = new Thread(new Runnable() {
			@Override
			public void run() {
				while (runThrd) {
					byte[] send;
					// Command byte 1 with no payload is broadcast once per second.
					send = brodcastSocket.BuildCommandBuff(
							(byte) 1, null);
					brodcastSocket.Send(send, 0, send.length);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thrdRecvBrodcast = new Thread(new Runnable() {
			@Override
			public void run() {
				while (runThrd) {
					byte[] rev = new byte[512];
					int revLen = brodcastSocket.Receive(rev, rev.length);

					// A reply is parsed only when it is longer than the header and CheckEqual
					// matches it against the discovery identifier.
					if (revLen > brodcastSocket.HDR_LEN
							&& BrodcastSocket.CheckEqual(brodcastSocket.DISC_NAME_IDENTIFIER, rev)) {
						// the reply must carry MAC, IP, mask and gateway after the header
						if (revLen >= brodcastSocket.HDR_LEN + 20) {
							// The last header byte must equal 2; replies with any other value
							// there are ignored.
							if (rev[brodcastSocket.HDR_LEN - 1] == 2) {

								String mac = String.format("%02x-%02x-%02x-%02x-%02x-%02x",
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 1]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 2]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 3]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 4]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 5]));
								
								// Bytes six and seven after the MAC are skipped. IP, mask and
								// gateway follow at four bytes each, which is why the reply needs
								// HDR_LEN + 20 bytes.
								String ip = String.format("%d.%d.%d.%d",
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 8]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 9]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 10]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 11]));

								String mask = String.format("%d.%d.%d.%d",
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 12]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 13]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 14]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 15]));

								String gate = String.format("%d.%d.%d.%d",
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 16]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 17]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 18]),
														BytetoUnsignedInt(rev[brodcastSocket.HDR_LEN + 19]));

								if (m_cb != null)
									m_cb.NewDeviceFind(mac, ip, mask, gate);
							}
						}
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		thrdSendMulticast = new Thread(new Runnable() {
			@Override
			public void run() {
				while (runThrd) {
					// Each query carries a new id, incremented every four seconds; the receive
					// thread passes whatever id is current when a reply arrives.
					multiSocket.multicast_id++;
					byte[] send;
					send = multiSocket.GetMulticastCommandBuff(
							multiSocket.multicast_id,
							MultiSocket.MULTICAST_QUERY, null, 0);
					multiSocket.Send(send, 0, send.length);
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thrdRecvMulticast = new Thread(new Runnable() {
			@Override
			public void run() {
				while (runThrd) {
					byte[] rev = new byte[512];
					int revLen = multiSocket.Receive(rev, rev.length);
					if (revLen > 0) {
						byte rev1[] = new byte[512];
						// On success rev1 holds the payload as MAC (0-5), IP (6-9), mask (10-13)
						// and gateway (14-17) with no gap, unlike the broadcast layout.
						boolean ok = multiSocket.AnalysisMulticastRecv(
								multiSocket.multicast_id,
								MultiSocket.MULTICAST_QUERY, rev, revLen, rev1);

						if (ok) {
							byte mac[] = new byte[6], ip[] = new byte[4], mask[] = new byte[4], gate[] = new byte[4];
							System.arraycopy(rev1, 0, mac, 0, 6);
							System.arraycopy(rev1, 6, ip, 0, 4);
							System.arraycopy(rev1, 10, mask, 0, 4);
							System.arraycopy(rev1, 14, gate, 0, 4);

							if (m_cb != null) {
								// %02x on a Byte formats its two's-complement bits, so 0xA8 stored
								// as -88 still prints "a8" without conversion.
								String mac_str = String.format(
										"%02x-%02x-%02x-%02x-%02x-%02x", mac[0],
										mac[1], mac[2], mac[3], mac[4], mac[5]);

								String ip_str = String
										.format("%d.%d.%d.%d",
												BytetoUnsignedInt(ip[0]),
												BytetoUnsignedInt(ip[1]),
												BytetoUnsignedInt(ip[2]),
												BytetoUnsignedInt(ip[3]));

								String mask_str = String.format(
										"%d.%d.%d.%d",
										BytetoUnsignedInt(mask[0]),
										BytetoUnsignedInt(mask[1]),
										BytetoUnsignedInt(mask[2]),
										BytetoUnsignedInt(mask[3]));
								
								String gate_str = String.format("%d.%d.%d.%d",
										BytetoUnsignedInt(gate[0]),
										BytetoUnsignedInt(gate[1]),
										BytetoUnsignedInt(gate[2]),
										BytetoUnsignedInt(gate[3]));

								
								m_cb.NewDeviceFind(mac_str, ip_str, mask_str, gate_str);
							}
						}
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thrdSendBrodcast.start();
		thrdRecvBrodcast.start();
		thrdSendMulticast.start();
		thrdRecvMulticast.start();
		return 0;
	}

	public static int RDRDISCV_StopSearch() {
		// Threads check the flag only at the top of their loops, so joining can wait up to one
		// send period, about four seconds for the multicast sender, plus any time spent blocked in
		// Receive.
		runThrd = false;
		try {
			if (thrdSendBrodcast.isAlive())
				thrdSendBrodcast.join();
			if (thrdRecvBrodcast.isAlive())
				thrdRecvBrodcast.join();
			if (thrdSendMulticast.isAlive())
				thrdSendMulticast.join();
			if (thrdRecvMulticast.isAlive())
				thrdRecvMulticast.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int RDRDISCV_SetNewIp(String mac, String ip, String mask, String gate, String dnsName) {

		// Eight bytes are allocated; a six-part MAC fills only the first six, and the last two
		// stay zero.
		byte[] newMac = new byte[8];
		byte[] newIp = new byte[4];
		byte[] newMask = new byte[4];
		byte[] newGate = new byte[4];
		byte[] dns = new byte[4];

		String[] macStr = mac.split("-");
		for (int i = 0; i < macStr.length; i++) {
			newMac[i] = (byte) Integer.parseInt(macStr[i], 16);
		}

		String[] ipStr = ip.split("\\.");
		for (int i = 0; i < ipStr.length; i++) {
			newIp[i] = (byte) Integer.parseInt(ipStr[i], 10);
		}

		String[] maskStr = mask.split("\\.");
		for (int i = 0; i < maskStr.length; i++) {
			newMask[i] = (byte) Integer.parseInt(maskStr[i], 10);
		}

		String[] gateStr = gate.split("\\.");
		for (int i = 0; i < gateStr.length; i++) {
			newGate[i] = (byte) Integer.parseInt(gateStr[i], 10);
		}

		String[] dnsStr = dnsName.split("\\.");
		for (int i = 0; i < dnsStr.length; i++) {
			dns[i] = (byte) Integer.parseInt(dnsStr[i], 10);
		}
		
		boolean ret1 = false, ret2 = false;
		if(brodcastSocket != null)
			ret1 = (brodcastSocket.SetIp(newMac, newIp, newMask, newGate, dns, m_cb));
		if(multiSocket != null)
			ret2 = (multiSocket.SetIp(newMac, newIp, newMask, newGate, dns, m_cb));

		// Success is reported if either channel's SetIp returned true; the method itself returns 0
		// in both cases.
		if(ret1 == true || ret2 == true) {
			if (m_cb != null)
				m_cb.NewIPSetResult(true);
		} else {
			if (m_cb != null)
				m_cb.NewIPSetResult(false);
		}
		
		return 0;
	}
	
	/**
	 * Maps a signed byte to 0..255, e.g. -64 + 256 = 192, which matches buff & 0xFF.
	 */
	public static int BytetoUnsignedInt(byte buff){
		if(buff < 0){
			return ((int)buff) + 256;
		}
		return buff;
	}

	/**
	 * Returns 0 without reading any state.
	 */
	public static int RDRDISCV_GetReaderFoundEventData(){
        return 0;
    }
}
