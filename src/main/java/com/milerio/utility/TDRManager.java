/*
 * Keeps tag reports in insertion order without duplicates, as decided by TagDataReport.IsEqual,
 * plus a cursor over them. To walk the list, call TRCMoveFirst or TRCInit, then TRCGetReport and
 * TRCMoveNext until TRCGetReport returns null. Adding never resets the cursor.
 */
package com.milerio.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表, 带一个游标(TRC*)
 */
public class TDRManager {
    private final List<TagDataReport> m_reports = new ArrayList<>();
    private int m_cursor = 0;

    /**
     * 已有相同的报告时不再加入(bUpdateTimeStamp 时更新其时间戳), 返回 false; 否则加入列表, 返回 true
     */
    public boolean AddNewReport(TagDataReport report, boolean bUpdateTimeStamp) {
        if (report == null)
            return false;
        // Linear scan, so adding n reports costs on the order of n² comparisons.
        for (TagDataReport old : m_reports) {
            if (old.IsEqual(report)) {
                if (bUpdateTimeStamp)
                    old.m_timeStamp = System.currentTimeMillis();
                return false;
            }
        }
        m_reports.add(report);
        return true;
    }

    public void AddReports(TDRManager other) {
        if (other == null)
            return;
        // Report objects are shared, not copied, between the two managers; a duplicate only
        // refreshes the existing entry's timestamp.
        for (TagDataReport r : other.m_reports)
            AddNewReport(r, true);
    }

    public void DeleteAllReports() {
        m_reports.clear();
        m_cursor = 0;
    }

    public TagDataReport[] GetAllReports() {
        // An empty list gives null rather than an empty array.
        if (m_reports.isEmpty())
            return null;
        return m_reports.toArray(new TagDataReport[0]);
    }

    public boolean TagExist(String id) {
        for (TagDataReport r : m_reports) {
            if (id != null && id.equals(r.m_Identifier))
                return true;
        }
        return false;
    }

    public int GetTagReportCount() {
        return m_reports.size();
    }

    public void TRCInit() {
        m_cursor = 0;
    }

    public void TRCMoveFirst() {
        m_cursor = 0;
    }

    public void TRCMoveNext() {
        // The cursor can move one past the end, where TRCGetReport returns null, and stops there.
        if (m_cursor < m_reports.size())
            m_cursor++;
    }

    public void TRCMoveLast() {
        // Example: three reports put the cursor at 2; an empty list puts it at 0, where
        // TRCGetReport still returns null.
        m_cursor = m_reports.isEmpty() ? 0 : m_reports.size() - 1;
    }

    /**
     * 游标越过末尾时返回 null
     */
    public TagDataReport TRCGetReport() {
        if (m_cursor < 0 || m_cursor >= m_reports.size())
            return null;
        return m_reports.get(m_cursor);
    }
}
