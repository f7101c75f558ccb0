/*
 * Doubly linked node; both links start null, so a new node stands alone.
 */
package com.milerio.spec;

/**
 * 参数/命令链表的节点
 */
public class Spec {
    public Spec m_next = null;
    public Spec m_prev = null;
}
