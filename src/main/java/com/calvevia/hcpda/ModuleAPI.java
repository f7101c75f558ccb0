/*
 * Gives callers one shared instance through which they reach native serial-port open, receive,
 * send and close routines and a CRC routine, all implemented in the ModuleAPI native library.
 */
package com.calvevia.hcpda;

public class ModuleAPI {
    //构造函数设置为私有的以保证单例
    private ModuleAPI() {}
    private static ModuleAPI moduleAPI = new ModuleAPI();
    //唯一一个单例
    public static ModuleAPI getInstance()
    {
        return moduleAPI;
    }
    static {
        // Runs once when the class is initialized; none of the native methods can be called until
        // this load succeeds.
        System.loadLibrary("ModuleAPI");
    }
    public native int SerailOpen(String com, int baurate, int data, int stop, int check);
    public native int SerailReceive(int fd, byte[] rxBuf, int Length);
    public native int SerailSendData(int fd, byte[] sendBuf, int Length);
    public native int SerailClose(int fd);
    public native int CalcCRC(byte[] pIn, int Length, byte[] Out);
}
