/*
 * Sends and receives UDP broadcasts on port 6010 to find RF readers and change their IP settings.
 * Open must run first: it binds the socket, enables broadcast and sets a 100 ms receive timeout,
 * and Send, Receive and SetIp all use that socket. Each packet starts with the 8-byte identifier,
 * three more header bytes and a command byte at index 11, followed by a body. SetIp sends a modify
 * request, then a worker thread polls Receive until a modify ack carrying the same MAC arrives or
 * the caller stops it after 10 seconds; the two boolean fields are shared between caller and
 * worker.
 */
package com.milerio.discoverdevice;

import com.milerio.transport.IComm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class BrodcastSocket implements IComm{
	DatagramSocket socket = null;
	public boolean isOpen = false;
    final static int DEFAULT_PORT = 6010;

    static final String DST_IP = "255.255.255.255"; // 广播地址

    // 广播包均以此标识开始，标识之后为4字节（最后一字节为命令字），可用于判别广播包是否合法。
    public static byte[] DISC_NAME_IDENTIFIER= {0x67, 0x7A, 0x61,0x6E,0x64,0x65,0x61,0x2E};

    /**
     * 12 bytes: the 8 identifier bytes plus 4, so the command byte sits at index 11.
     */
    public static byte HDR_LEN = (byte) (DISC_NAME_IDENTIFIER.length+4);
    /*
    报文命令字，置于报文头的最后一个字节， 共定义四个广播命令
    1 读取rf读写器的基本信息，用于局域网中rf读写器的搜索
    2 读取rf读写器的基本信息的应答，携带rf读写器的基本信息
    3 配置rf读写器的ip等参数
    4 配置rf读写器的ip等参数的应答
    */
    public final static byte DISCMD_QUERY      = 1;
    public final static byte DISCMD_QUERY_ACK  = 2;
    public final static byte DISCMD_IP_MODIFY      = 3;
    public final static byte DISCMD_IP_MODIFY_ACK  = 4;

    /**
     * 24 bytes: an 8-byte MAC slot followed by four 4-byte fields for IP, mask, gateway and DNS.
     */
    public static byte SIZE_OF_MODIFY_ACK_BODY_LEN             = 8+4*4;

    public void Open() {
        try {
            // Binds local port 6010, the same port Send targets; if any step throws, isOpen stays
            // false and SetIp returns false at once.
            socket=new DatagramSocket(DEFAULT_PORT);
            socket.setBroadcast(true);
            // The 100 ms timeout makes Receive return -2 regularly, so the SetIp worker loop gets
            // to re-check runSetIP.
            socket.setSoTimeout(100);
            isOpen=true;
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void ResetInputStream() {

    }


    @Override
    public int Send(byte[] buff, int offset, int len) {
        // The broadcast address is resolved on every call; a resolve or send failure returns -2,
        // and success returns 0.
        InetAddress host = null;
        try {
            host=InetAddress.getByName(DST_IP);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            return -2;
        }
        DatagramPacket dp=new DatagramPacket(buff,offset,len, host,DEFAULT_PORT);

        try {
            socket.send(dp);
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }

        return 0;
    }

    @Override
    public int Receive(byte[] outbuff, int len) {
        // Returns the received byte count, or -2 on timeout or error.
        DatagramPacket dp=new DatagramPacket(outbuff,len);
        try {
            socket.receive(dp);
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return dp.getLength();
    }

    @Override
    public int DisConnect() {
        if (isOpen) {
            socket.close();
            isOpen=false;
        }
        return 0;
    }

    /**
     * Example: cmd 1 with a null body gives 12 bytes (the identifier, three zero bytes, then 1 at
     * index 11); a body is appended from index 12.
     */
    public byte[] BuildCommandBuff(byte cmd, byte[] buffvalue)
	{
		byte[] buff;		

		if (buffvalue != null)
			buff= new byte[DISC_NAME_IDENTIFIER.length + 4 + buffvalue.length];			
		else
			buff= new byte[DISC_NAME_IDENTIFIER.length + 4];			
		
		System.arraycopy(DISC_NAME_IDENTIFIER, 0, buff, 0, DISC_NAME_IDENTIFIER.length);		
        buff[DISC_NAME_IDENTIFIER.length + 4 - 1] = cmd;
        
        if (buffvalue != null)
           System.arraycopy(buffvalue, 0, buff, DISC_NAME_IDENTIFIER.length + 4, buffvalue.length);					
				
		return buff;
	}

    //DISCMD_IP_MODIFY          3     修改 IP
    //DISCMD_IP_MODIFY_ACK  4    修改 IP 的应答
    public boolean SetIp(byte[] macaddress, byte[] ipstr, byte[] subnetmask, byte[] gatewayaddress, byte[] dns, final READER_DISCOVER_CALLBACK callback)
    {
        if(!isOpen)
            return false;

        // The request is 36 bytes: MAC at 12, IP at 20, mask at 24, gateway at 28, DNS at 32; each
        // array has to fit its slot, and arraycopy throws if one runs past the end.
        byte[] buff= new byte[DISC_NAME_IDENTIFIER.length + 4 + SIZE_OF_MODIFY_ACK_BODY_LEN];
        System.arraycopy(DISC_NAME_IDENTIFIER, 0, buff, 0, DISC_NAME_IDENTIFIER.length);
        buff[DISC_NAME_IDENTIFIER.length + 4 - 1] = 3;

        System.arraycopy(macaddress, 0, buff, DISC_NAME_IDENTIFIER.length + 4, macaddress.length);
        System.arraycopy(ipstr, 0, buff, DISC_NAME_IDENTIFIER.length + 4 + 8, ipstr.length);
        System.arraycopy(subnetmask, 0, buff, DISC_NAME_IDENTIFIER.length + 4 + 8+4, subnetmask.length);
        System.arraycopy(gatewayaddress, 0, buff, DISC_NAME_IDENTIFIER.length + 4 + 8+4+4, gatewayaddress.length);
        System.arraycopy(dns, 0, buff, DISC_NAME_IDENTIFIER.length + 4 + 8+4+4+4, dns.length);
        Send(buff, 0, buff.length);

        final byte[] macaddress_ok = macaddress;

        // Reset before the worker starts, so a result from an earlier call cannot carry into this
        // one.
        runSetIP = true;
        setipRes = false;


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runSetIP) {
                    byte[] recv_buff = new byte[512];
                    int datalen = Receive(recv_buff, 512);
                    // Also skips the -2 timeout result, which keeps the loop polling until
                    // runSetIP is cleared.
                    if (datalen <= HDR_LEN)
                        continue;

                    if(CheckEqual(recv_buff, DISC_NAME_IDENTIFIER) &&
                            recv_buff[HDR_LEN -1] == DISCMD_IP_MODIFY_ACK) {
                        if(datalen >=(HDR_LEN +SIZE_OF_MODIFY_ACK_BODY_LEN)) {
                            byte[] tmp = new byte[8];
                            System.arraycopy(recv_buff, HDR_LEN, tmp, 0, 8);

                            // CheckEqual compares only the shorter length, so a 6-byte MAC is
                            // matched against the first 6 bytes of the 8-byte slot.
                            if(!CheckEqual(macaddress_ok, tmp))
                                continue;
                            setipRes = true;
                            runSetIP = false;
                            break;
                        }
                    }

                }//while

            }
        });
        t.start();

        try {
            // Waits up to 10 s; if the worker is still running, clearing the flag ends its loop
            // within about one 100 ms receive timeout, and the second join waits for that.
            t.join(10000);
            if(t.isAlive())
            {
                runSetIP =false;
                t.join();
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
        return setipRes;
    }

    /**
     * Returns true when the common prefix matches, so an empty array matches anything.
     */
    public static boolean CheckEqual(byte[] a, byte[] b)
    {
        for(int i= 0; i< a.length && i< b.length ; i++)
        {
            if(a[i] != b[i])
                return false;
        }
        return true;
    }
    boolean runSetIP =false,setipRes= false;

}
