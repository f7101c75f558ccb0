/*
 * Exchanges framed multicast packets with RF readers over two sockets: one joined to the send
 * group, and one joined to the receive group with a 200 ms timeout. A frame holds a 4-byte marker,
 * a 2-byte little-endian length counting the bytes from offset 4 onward, a packet id, a command, a
 * status byte and the body. GetMulticastCommandBuff builds frames, and AnalysisMulticastRecv
 * checks replies against the expected id and command. SetIp increments multicast_id and sends a
 * modify frame; a worker thread then polls Receive until a matching successful reply arrives or
 * the caller stops it after 10 seconds.
 */
package com.milerio.discoverdevice;

import com.milerio.transport.IComm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class MultiSocket implements IComm{
    boolean isopen=false;
    MulticastSocket sendSocket, recvSocket;
    InetAddress sendgroup,recvgroup;
    int sendPort,recvPort;

    //广播包id 从1开始递增
    public byte multicast_id = 0;
    static byte MULTICAST_QUERY= 0x20;			//搜索
    static byte MULTICAST_IP_MODIFY= 0x21;	//设置 IP

    public void Open(String sendDest ,int sendPort ,String TargetUri,int rcvPort) {
        try {
            this.sendPort = sendPort;
            this.recvPort = rcvPort;

            //==========发送端定义
            sendSocket=new MulticastSocket(11550);
            // The send socket is bound to local port 11550 whatever the arguments; sendPort is
            // used only as the destination port.
            sendgroup = InetAddress.getByName(sendDest);
            sendSocket.setLoopbackMode(true);   //禁止本地回环，避免接收到消息
            sendSocket.setTimeToLive(255);
            sendSocket.joinGroup(sendgroup);

            //==========接收端
            recvSocket=new MulticastSocket(rcvPort);
            recvgroup = InetAddress.getByName(TargetUri);
            recvSocket.setLoopbackMode(true);   //禁止本地回环，避免接收到消息
            recvSocket.setTimeToLive(255);
            // Only the receive socket has a timeout, so Receive returns -2 about every 200 ms when
            // nothing arrives.
            recvSocket.setSoTimeout(200);	//200毫秒
            recvSocket.joinGroup(recvgroup);

            // Set only when every step above succeeded; otherwise SetIp returns false at once.
            isopen = true;
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes both sockets without leaving the groups, and clears isopen.
     */
    private void Close() {
        if(isopen) {
            sendSocket.close();
            recvSocket.close();

            isopen = false;
        }
    }

    @Override
    public int Send(byte[] buff, int offset, int len) {
        // Copies the requested slice so the packet holds exactly len bytes taken from offset.
        byte[] sendata=new byte[len];
        System.arraycopy(buff, offset, sendata,0, len);

        DatagramPacket dp=new DatagramPacket(sendata,len, sendgroup, sendPort);

        try {
            sendSocket.send(dp);
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }

        return 0;
    }

    @Override
    public int Receive(byte[] outbuff, int len) {
        DatagramPacket dp=new DatagramPacket(outbuff,outbuff.length);
        try {
            recvSocket.receive(dp);
            return dp.getLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
    }

    @Override
    public int DisConnect() {
        if(isopen) {
            // A failed leaveGroup is only logged; both sockets are still closed afterwards.
            try {
                sendSocket.leaveGroup(sendgroup);
                recvSocket.leaveGroup(recvgroup);

            } catch (IOException e) {
                e.printStackTrace();
            }

            sendSocket.close();
            recvSocket.close();
         }
        return 0;
    }

    @Override
    public void ResetInputStream() {

    }

    public boolean AnalysisMulticastRecv(byte broadcast_id,byte cmd ,byte[] inbuff, int inbufflen,byte[] recvbuff)//将收到的读写器发送过来的数据进行解析
    {
        if (inbuff.length < 9) {
            // 数据不够长
            return false;
        }
        // The marker bytes 65 69 38 38 assemble little-endian to 0x38386965.
        long dat = ((inbuff[0]) | (inbuff[1] << 8) | (inbuff[2] << 16) | (inbuff[3] << 24));
        if (dat != 0x38386965)  //ei88
        {
            //标识头不一致
            return false;
        }
        long len = (inbuff[4] | (inbuff[5] << 8));
        // The length counts from offset 4, so a frame is len + 4 bytes long; a len below 5 cannot
        // cover the length, id, command and status bytes.
        if( (len +4>inbufflen) || (len<5))
        {
            return false;
        }
        // Example: len 27 gives a 22-byte body, copied from offset 9 into recvbuff at 0, which
        // must hold that many bytes.
        int bodylen = (int) (len - 5);
        // The id and command must equal those of the request being answered, and the status byte
        // must be zero.
        if(inbuff[6] != broadcast_id)
        {
            return false;
        }
        if(inbuff[7] != cmd)
        {
            return false;
        }
        if(inbuff[8] != (byte)0)     //成功标志，非零为失败
        {
            return false;
        }
        if (bodylen>0)
        {
            System.arraycopy(inbuff, 9, recvbuff,0,bodylen);
        }
        return true;
    }

    public byte[] GetMulticastCommandBuff(byte broadcast_id,byte cmd ,byte[] bodybuff, int bodylen)
    {
        byte[] buff;

        buff = new byte[9+bodylen];

        buff[0]=0x65;
        buff[1]=0x69;
        buff[2]=0x38;
        buff[3]=0x38;//ei88

        // Example: a 22-byte body gives a 31-byte frame with buff[4] = 27 and buff[5] = 0.
        buff[4]=(byte) ((5+bodylen) &0xFF); //报文长度
        buff[5]= (byte) (((5+bodylen) &0xFF00) >> 8);
        buff[6]=broadcast_id;  //id广播包ID号
        buff[7]=cmd; //广播包命令字
        buff[8]=0;//成功标志，非零为失败

        if (bodylen > 0)
            System.arraycopy(bodybuff, 0, buff, 9, bodylen);

        return buff;
    }

    public boolean SetIp(byte[] macaddress, byte[] ipstr, byte[] subnetmask, byte[] gatewayaddress, byte[] dns, final READER_DISCOVER_CALLBACK callback) {
        if (!isopen)
            return false;

        // Body layout: MAC at 0-5 (shorter input stays zero-padded, longer is cut to 6), IP at 6,
        // mask at 10, gateway at 14, dns at 18. The last four need at least 4 bytes each.
        byte[] buff1 = new byte[22];

        Integer len1 = macaddress.length > 6 ? 6 : macaddress.length;
        System.arraycopy(macaddress, 0, buff1, 0, len1);

        System.arraycopy(ipstr, 0, buff1, 6, 4);
        System.arraycopy(subnetmask, 0, buff1, 10, 4);
        System.arraycopy(gatewayaddress, 0, buff1, 14, 4);
        System.arraycopy(dns, 0, buff1, 18, 4);

        // The pre-increment gives this request a fresh id, and the worker compares replies against
        // that same value; as a byte it wraps from 127 to -128.
        byte[] buff=GetMulticastCommandBuff((++multicast_id),MULTICAST_IP_MODIFY,buff1,buff1.length);

        //发送广播消息
        Send(buff, 0, buff.length);

        // Reset before the worker starts, so an earlier call's result cannot carry over.
        runSetIP = true;
        setipRes = false;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runSetIP) {
                    byte[] recv_buff = new byte[512];
                    int datalen = Receive(recv_buff, 512);
                    // Covers the -2 timeout result, which lets the loop re-check runSetIP.
                    if (datalen <= 0) {
                        //没收到数据，继续尝试接收
                        continue;
                    }
                    byte[] pkgbuff=new byte[512];
                    // A reply that fails the marker, length, id, command or status check is
                    // ignored, and polling continues.
                    if(AnalysisMulticastRecv(multicast_id, MULTICAST_IP_MODIFY,recv_buff, recv_buff.length,pkgbuff))
                    {
                        runSetIP=false;
                        setipRes=true;
                        break;
                    }
                }
            }
        });
        t.start();

        try {
            // Waits up to 10 s, then clears the flag; the loop exits after at most one 200 ms
            // receive timeout, and the second join waits for that.
            t.join(10000);
            if (t.isAlive()) {
                runSetIP = false;
                t.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

       return setipRes;
    }

    boolean runSetIP =false,setipRes= false;
}
