/*
 * Reuses the M201 driver, but switches reader power through a serial-port helper: OpenCom turns
 * power on before connecting, and Close turns it off only after a successful disconnect.
 */
package com.milerio.reader;

import cn.pda.serialport.SerialPort;

import java.io.IOException;

public class DriverAH2202 extends DriverM201{
    SerialPort mPort = null;
    @Override
    public int OpenCom(String paramString, int paramInt1, String paramString2, byte paramByte)
    {
        try {
            // Port 13 is opened only to switch power and is closed at once; exceptions are printed
            // and the connection is still tried, and if the constructor throws, mPort stays null
            // and Close skips power-off.
            mPort = new SerialPort(13,38400,0);
            mPort.power3v3on();
            mPort.rfidPoweron();
            mPort.close(13);
        } catch (SecurityException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        int res = m_transport.connectCom(paramString,paramInt1,paramString2,paramByte);
        if(res == 0)
            try{Thread.sleep(500);}catch(InterruptedException ex){}
        return res;

    }

    @Override
    public int Close(){
        int res = m_transport.disConnect();
        if(res == 0)
        {
            if(mPort != null)
            {
                mPort.rfidPoweroff();
                mPort.power3v3off();
            }
        }
        return res;
    }

    @Override
    public String GetDeviceName() {
        return "AH2202";
    }
}
