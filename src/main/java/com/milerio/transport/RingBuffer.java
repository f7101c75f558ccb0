/*
 * A fixed-size byte ring buffer. New bytes are written at dwFont and read from dwBack, so the
 * stored length is always Offset(dwBack, dwFont). One slot is always left empty, so equal indices
 * mean empty and at most m_size - 1 bytes fit. Readers can peek with GetBufData, scan with
 * SearchByte and SearchWord, or walk with the dwCursor methods without consuming anything. PopData
 * is the only call that frees space, and it leaves dwCursor where it was.
 */
package com.milerio.transport;

public class RingBuffer {
    public static final int ERR_NONE = 0;
    public static final int ERR_SIZE_NOT_ENOUGH = 1;
    public static final int ERR_PUSH_LEN_TOO_SMALL = 2;
    public static final int ERR_BUFFER_IS_NULL = 3;
    public static final int ERR_PUSH_TOO_LARGE = 4;
    public static final int OPER_OK = 1;
    public static final int OPER_FAIL = 0;
    public static final int RB_NULL = -1;

    private byte[] m_pBuffer = null;
    /**
     * Write index: the next pushed byte goes here. Data occupies [dwBack, dwFont), wrapping past
     * the end of the array.
     */
    private int dwFont = 0; // 队伍头
    private int dwBack = 0; // 队伍尾, 数据头

    /**
     * Independent read position inside the stored data, moved only by the Cursor_ methods.
     */
    private int dwCursor = 0;
    private int m_size = 0;
    /**
     * Set only by PushData and cleared by Init; read it through GetLastErrorCode.
     */
    private int m_errCode = ERR_NONE;


    public RingBuffer(int buffLen) {
        m_pBuffer = new byte[buffLen];
        m_size = buffLen;
        dwFont = dwBack = 0;
    }

    public void Init() {
        if (m_pBuffer == null) return;
        dwFont = dwBack = dwCursor = 0;
        m_errCode = ERR_NONE;
    }

    int GetFreeSize() {
        if (m_pBuffer == null) return 0;
        int length = Offset(dwBack, dwFont);
        // The minus one keeps the empty slot that tells a full buffer from an empty one.
        return (m_size - length - 1);
    }

    int PushData(byte[] ptrBuff, int len) {
        if (m_pBuffer == null) {
            m_errCode = ERR_BUFFER_IS_NULL;
            return 0;
        }
        int length = Offset(dwBack, dwFont);
        // Example: with m_size 8 and 5 bytes stored, only 2 more fit, so a len of 3 is rejected
        // with ERR_PUSH_TOO_LARGE.
        if (len > (m_size - length - 1)) {
            m_errCode = ERR_PUSH_TOO_LARGE;
            return 0;
        }
        int pNew = Seek(dwFont, len);
        // Split copy only when the write actually wraps. Example: m_size 8, dwFont 6, len 4 gives
        // pNew 2, so 2 bytes fill [6,8) and 2 fill [0,2). When pNew lands exactly on 0, the single
        // copy below already ends at the array end.
        if (pNew < dwFont && pNew > 0) {
            int nLeftLen = len - pNew;
            System.arraycopy(ptrBuff, 0, m_pBuffer, dwFont, nLeftLen);
            System.arraycopy(ptrBuff, nLeftLen, m_pBuffer, 0, pNew);
        } else {
            System.arraycopy(ptrBuff, 0, m_pBuffer, dwFont, len);
        }
        dwFont = pNew;
        return OPER_OK;
    }

    /**
     * Forward distance from dwStart to dwEnd around the ring. Example: with m_size 8, Offset(6, 2)
     * is -4 + 8 = 4.
     */
    public int Offset(int dwStart, int dwEnd) {
        int dw = dwEnd - dwStart;
        if (dw < 0) {
            dw += m_size;/** 指针长度为0-((size-1)+1) 例:[0-64)=64*/
        }
        return dw;
    }

    /**
     * Moves an index by len, which may be negative, wrapping only once, so |len| is expected to be
     * no more than m_size. Example: with m_size 8, Seek(6, 4) gives 2 and Seek(1, -3) gives 6. An
     * index outside [0, m_size) yields RB_NULL.
     */
    public int Seek(int dw, int len) {
        if (dw > m_size - 1 || dw < 0) return RB_NULL;
        dw += len;
        if (dw > m_size - 1) {/** 越过末尾，回绕到头部 */
            dw -= m_size;
        }
        if (dw < 0) {/** 越过头部，回绕到末尾 */
            dw = m_size - 1 + dw + 1;
        }
        return dw;
    }


    /**
     * True only for indexes holding stored data. When the data wraps, that is [dwBack, m_size)
     * plus [0, dwFont). An empty buffer has no valid index.
     */
    private boolean IsValidPos(int pos) {
        if (dwBack == dwFont) return false;/* 头尾相等 */
        if (dwFont > dwBack) {/* 队头大于队尾 */
            return (pos >= dwBack) && (pos < dwFont);/* 某一个点在 队尾到队头之间 */
        } else {/* 队头小于队尾 */
            if (pos >= dwFont && pos < dwBack) return false;
        }
        return true;
    }

    public int GetLength(int dwStart, int dwEnd) {
        if (dwStart == RB_NULL) dwStart = dwBack;/**起始地址等于数据尾*/
        if (dwEnd == RB_NULL) dwEnd = dwFont;/**结束地址等于数据头*/
        if (false == IsValidPos(dwStart)) return 0;
        // dwEnd may equal dwFont, which is one past the last byte, even though IsValidPos rejects
        // it.
        if (dwEnd != dwFont && false == IsValidPos(dwEnd)) return 0;

        return Offset(dwStart, dwEnd);
    }

    /**
     * Copies up to pDataLen bytes starting iStart past dwStart, clamped to the data left before
     * dwFont. Nothing is consumed. Example: m_size 8, start 6, 4 bytes wanted, dwFont 2: 2 bytes
     * come from [6,8), then Seek(6,4) = 2 bytes come from [0,2) into pData at offset 2.
     */
    public boolean GetBufData(int dwStart, int iStart, int pDataLen, byte[] pData) {
        dwStart = Seek(dwStart, iStart);
        if (!IsValidPos(dwStart)) return false;
        int iLen = GetLength(dwStart, -1);
        if (pDataLen >= iLen) {
            pDataLen = iLen;
        }
        if (dwStart + pDataLen > m_size) {
            int iNewLen = m_size - dwStart;
            System.arraycopy(m_pBuffer, dwStart, pData, 0, iNewLen);

            iNewLen = Seek(dwStart, pDataLen);
            System.arraycopy(m_pBuffer, 0, pData, m_size - dwStart, iNewLen);
        } else {
            System.arraycopy(m_pBuffer, dwStart, pData, 0, pDataLen);
        }
        return true;
    }

    public boolean GetBufData(int dwStart, int pDataLen, byte[] pData) {
        return GetBufData(dwStart, 0, pDataLen, pData);
    }


    /**
     * Removes up to iLen bytes, clamped to the stored length. It copies them out only when pData
     * is non-null, so passing null just discards them. The count actually popped goes to the
     * native SetIntegerValue with the caller's Integer object.
     */
    public int PopData(byte[] pData, int iLen, Integer iOutLen) {
        int iLenTemp = Offset(dwBack, dwFont);
        if (iLen > iLenTemp) {
            iLen = iLenTemp;
        }
        if (pData != null) {
            GetBufData(dwBack, iLen, pData);
        }
        if (iOutLen != null) {
            NdkSupport.SetIntegerValue(iOutLen, iLen);
        }
        dwBack = Seek(dwBack, iLen);
        return OPER_OK;
    }


    public int GetUsedSize() {
        return Offset(dwBack, dwFont);
    }

    /**
     * Returns the absolute array index of the first matching byte at or after dwStart. The scan
     * ends with RB_NULL once GetNewPos would reach dwFont.
     */
    public int SearchByte(int dwStart, byte byt) {
        byte[] ByteValue = new byte[1];
        if (dwStart == RB_NULL) dwStart = dwBack;
        if (!IsValidPos(dwStart)) return RB_NULL;
        //找到返回pos 否则返回RB_NULL
        int index = RB_NULL;
        while ((dwStart != RB_NULL)) {
            ByteValue[0] = 0;
            if (!GetBufData(dwStart, 1, ByteValue)) break;
            if (ByteValue[0] == byt) {
                index = dwStart;
                break;
            }
            dwStart = GetNewPos(dwStart, 1);
        }
        return index;
    }

    /**
     * Returns RB_NULL unless both the start and the moved index hold stored data, so a step
     * landing on dwFont fails.
     */
    public int GetNewPos(int dwStart, int iLen) {
        if (dwStart == RB_NULL) dwStart = dwBack;/**起始地址等于数据尾*/
        int dwNewStart = Seek(dwStart, iLen);

        if (!IsValidPos(dwStart)) return RB_NULL;
        if (!IsValidPos(dwNewStart)) return RB_NULL;

        return dwNewStart;
    }

    /**
     * Matches a 16-bit little-endian value. Bytes 0x34, 0x12 read as 0x1234. It advances one byte
     * at a time, so unaligned matches count, and it stops when fewer than 2 bytes remain.
     */
    public int SearchWord(int dwPos, char word) {
        byte[] wordBuf = new byte[2];
        if (dwPos == RB_NULL) dwPos = dwBack;
        if (!IsValidPos(dwPos)) return RB_NULL;
        int index = RB_NULL;
        while (dwPos != RB_NULL) {
            if (GetLength(dwPos, RB_NULL) < 2) break;
            if (GetBufData(dwPos, 2, wordBuf) != true) break;
            char wordTemp = (char) ((wordBuf[0] & 0x00FF) | ((wordBuf[1] << 8) & 0xFF00));
            if (wordTemp == word) {
                index = dwPos;
                break;
            }
            dwPos = GetNewPos(dwPos, 1);
        }
        return index;
    }




    /**
     * Positions are compared as offsets from dwBack. RB_NULL comes back if either the current or
     * the next index is at or past dwFont.
     */
    public int GoNext(int dwPos) {
        int dwNewPos = Seek(dwPos, 1);
        int iPosOffSet = Offset(dwBack, dwPos);
        int iLen = Offset(dwBack, dwFont);
        int iNewOffSet = Offset(dwBack, dwNewPos);
        if (iPosOffSet >= iLen)
            return RB_NULL;
        if (iNewOffSet >= iLen)
            return RB_NULL;
        return dwNewPos;
    }

    public int GetLastErrorCode() {
        return m_errCode;
    }

    /**
     * Returns 0 when the buffer is empty, otherwise 1, with the cursor on the oldest byte.
     */
    public int Cursor_MoveFist() {  //重置游标到队尾
        dwCursor = dwBack;
        if (Cursor_GetOffset() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    private int Cursor_GetOffset() {
        return Offset(dwCursor, dwFont);
    }

    public int GetCapacity() {
        return m_size;
    }

    /**
     * Refuses to step onto dwFont, so the cursor always stays on a stored byte.
     */
    public int Cursor_MoveNext() {
        int dwPos = Seek(dwCursor, 1);
        if (Offset(dwPos, dwFont) == 0)
            return 0;
        else {
            dwCursor = dwPos;
            return 1;
        }
    }

    public int Cursor_MoveBy(int iLen) {
        // Example: with 5 bytes from cursor to dwFont, MoveBy(4) reaches the last byte but
        // MoveBy(5) is refused.
        if ((Cursor_GetOffset() - 1) < iLen)
            return 0;   //游标至少留在最后一个字节上
        dwCursor = Seek(dwCursor, iLen);
        return 1;
    }

    //游标距队尾的字节数
    public int Cursor_GetMoved() {
        return Offset(dwBack, dwCursor);
    }

    public int Cursor_MoveBackBy(int iLen) {
        if (Cursor_GetMoved() < iLen) return OPER_FAIL;
        dwCursor = Seek(dwCursor, -iLen);
        return OPER_OK;
    }

    public int Cursor_MoveTo(int dwPos){
        // Offsets from dwBack keep the comparison correct across the wrap. dwFont itself and
        // anything beyond it are rejected.
        if(Offset(dwBack,dwPos) >= Offset(dwBack,dwFont))	//位置已超过最大范围
            return OPER_FAIL;
        dwCursor = dwPos;
        return OPER_OK;
    }
}
