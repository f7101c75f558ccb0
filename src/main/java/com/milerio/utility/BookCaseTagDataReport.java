/*
 * Plain record of one EPC in a book case report: its case number plus the strongest and weakest
 * RSSI, each with the antenna and frc value it came with. Only epc, caseNo and maxRSSI can be read
 * back; the other fields only have setters.
 */
package com.milerio.utility;

/**
 * UHF 书柜: 一个 EPC 在各天线上读到的最强/最弱信号, 以及它所在的柜号
 */
public class BookCaseTagDataReport {
    private String epc;
    private int caseNo;
    /**
     * RSSI is stored as a signed byte.
     */
    private byte maxRSSI;
    private byte minRSSI;
    private long maxRSSIAnt;
    private long minRSSIAnt;
    private long maxRSSIFrc;
    private long minRSSIFrc;

    public String getEpc() { return epc; }
    public void setEpc(String epc) { this.epc = epc; }
    public int getCaseNo() { return caseNo; }
    public void setCaseNo(int caseNo) { this.caseNo = caseNo; }
    public byte getMaxRSSI() { return maxRSSI; }
    public void setMaxRSSI(byte maxRSSI) { this.maxRSSI = maxRSSI; }
    public void setMinRSSI(byte minRSSI) { this.minRSSI = minRSSI; }
    public void setMaxRSSIAnt(long maxRSSIAnt) { this.maxRSSIAnt = maxRSSIAnt; }
    public void setMinRSSIAnt(long minRSSIAnt) { this.minRSSIAnt = minRSSIAnt; }
    public void setMaxRSSIFrc(long maxRSSIFrc) { this.maxRSSIFrc = maxRSSIFrc; }
    public void setMinRSSIFrc(long minRSSIFrc) { this.minRSSIFrc = minRSSIFrc; }
}
