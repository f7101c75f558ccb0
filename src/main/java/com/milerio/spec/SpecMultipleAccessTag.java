/*
 * Spec holding a tag UID, an antenna table and connection settings, plus a doubly linked chain of
 * at most seven SpecTagAccess commands. pTagAccessCommand acts as a cursor into that chain.
 * AddCommand appends at the tail and leaves the cursor there, the Move methods walk the cursor
 * along m_prev and m_next, and DeleteAllCommand resets it to null. m_idx_cmd maps each command's
 * add order to the command so that it can be looked up by index.
 */
package com.milerio.spec;

import android.util.ArrayMap;

import com.milerio.transport.BufferPack;

import java.util.Map;

public class SpecMultipleAccessTag extends Spec {
    public byte[] m_uid = new byte[8];
    public byte[] mAntennas = new byte[128];
    public byte aip_type = 1;
    public long mTagType;
    public boolean inheritTagType = false;
    public boolean inheritAnt = false;
    public boolean inhertCmdSet = false;
    public boolean bKeepCommand;
    public byte connect_mode;
    public BufferPack connectParameters;
    /**
     * Keys are the decimal string of m_CommandCount at add time, so "0" is the first command
     * added.
     */
    private Map<String, SpecTagAccess> m_idx_cmd = new ArrayMap<>();
    public int m_TagIndex = 0;
    public SpecTagAccess pTagAccessCommand = null;
    public int m_CommandCount = 0;
    public byte mAntennaCout = 1;
    private int MAX_CMD_NUM;

    public static SpecMultipleAccessTag create() {
        return new SpecMultipleAccessTag();
    }

    public SpecMultipleAccessTag() {
        MAX_CMD_NUM = 7;
        for (int i = 0; i < mAntennas.length; i++) {
            mAntennas[i] = 0;
        }
        // Only the first antenna entry starts as 1; all the others stay 0.
        mAntennas[0] = 1;
        bKeepCommand = false;
        connect_mode=0;
        for (int i = 0; i < m_uid.length; i++) {
            m_uid[i] = 0;
        }
    }

    public void DeleteAllCommand() {
        m_CommandCount = 0;
        // With no cursor there is no chain to walk, so only the index map is cleared.
        if (!MoveFirstCommand()) {
            m_idx_cmd.clear();
            return;
        }
        // The walk ends with the cursor at null; the links between the commands themselves are
        // left as they are.
        while (pTagAccessCommand != null) {
            pTagAccessCommand = (SpecTagAccess) pTagAccessCommand.m_next;
        }
        pTagAccessCommand = null;
        m_idx_cmd.clear();
    }

    public SpecTagAccess GetCurrentCommand() {
        return pTagAccessCommand;
    }

    /**
     * Rewinds the cursor along m_prev to the head; it returns false only when no command is held.
     */
    public boolean MoveFirstCommand() {
        if (pTagAccessCommand == null) {
            return false;
        }
        while (pTagAccessCommand.m_prev != null) {
            pTagAccessCommand = (SpecTagAccess) pTagAccessCommand.m_prev;
        }
        return true;
    }

    public boolean MoveNextCommand() {
        // At the tail, or with no commands, the cursor stays where it is and false is returned.
        if (pTagAccessCommand == null || pTagAccessCommand.m_next == null) {
            return false;
        } else {
            pTagAccessCommand = (SpecTagAccess) pTagAccessCommand.m_next;
        }
        return pTagAccessCommand != null;
    }

    public boolean MoveLastCommand() {
        if (pTagAccessCommand == null) {
            return false;
        }
        while (pTagAccessCommand != null && pTagAccessCommand.m_next != null) {
            pTagAccessCommand = (SpecTagAccess) pTagAccessCommand.m_next;
        }
        return true;
    }

    public int GetCommandCount() {
        return m_CommandCount;
    }

    /**
     * pTagCommand must not be null, since it is dereferenced. Each added command gets m_ErrorCode
     * -17, and the cursor ends on it.
     */
    public int AddCommand(SpecTagAccess pTagCommand) {

        // Once seven commands are held, the add is refused with -9 and nothing changes.
        if (m_CommandCount >= MAX_CMD_NUM) {
            return -9;
        }
        if (pTagAccessCommand == null) {
            pTagAccessCommand = pTagCommand;
        } else {
            // After Move calls the cursor may sit anywhere, so it is moved to the tail before
            // linking.
            MoveLastCommand();
            pTagAccessCommand.m_next = pTagCommand;
            pTagCommand.m_prev = pTagAccessCommand;
            pTagAccessCommand = pTagCommand;
        }
        if (!m_idx_cmd.containsKey(m_CommandCount + "")) {
            m_idx_cmd.put(m_CommandCount + "", pTagCommand);
        }
        m_CommandCount++;
        pTagCommand.m_ErrorCode = -17;
        return 0;
    }

    /**
     * Returns null for an index never added, or for any index once DeleteAllCommand has cleared
     * the map.
     */
    public SpecTagAccess FindCommandByIndex(int cmdidx) {
        if (m_idx_cmd.containsKey(cmdidx + ""))
            return m_idx_cmd.get(cmdidx + "");
        return null;
    }
}
