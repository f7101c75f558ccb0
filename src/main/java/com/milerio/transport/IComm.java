package com.milerio.transport;

/**
 * 物理链路: 串口、网络、USB、蓝牙等
 */
public interface IComm {
    /**
     * 发送成功返回 0, 失败返回负数
     */
    int Send(byte[] buff, int pos, int size);

    /**
     * 返回收到的字节数; 暂无数据返回 0 (不会一直阻塞), 出错返回负数
     */
    int Receive(byte[] buff, int size);

    int DisConnect();

    /**
     * 丢弃未读的输入
     */
    void ResetInputStream();
}
