/*
 * Base access command node with an access code, an error code, and a caller object that lets a
 * report result be matched back to its command.
 */
package com.milerio.spec;

/**
 * 标签访问命令的基类; 子类设置 m_AccessCode
 */
public class SpecTagAccess extends Spec {
    public long m_AccessCode = 0;
    public int m_ErrorCode = 0;
    public Object m_extObj = null;  // 报告中的访问结果所对应的调用者命令

    public static SpecTagAccess Create() {
        return new SpecTagAccess();
    }

    /**
     * 创建同类的新命令, 只带访问码与错误码
     */
    public SpecTagAccess CreateInstance() {
        // Always builds a base SpecTagAccess, never the caller's runtime subclass, and leaves
        // m_extObj and the chain links at their defaults.
        SpecTagAccess spec = SpecTagAccess.Create();
        spec.m_AccessCode = m_AccessCode;
        spec.m_ErrorCode = m_ErrorCode;
        return spec;
    }
}
