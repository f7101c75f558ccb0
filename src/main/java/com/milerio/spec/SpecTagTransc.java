/*
 * Pairs a request buffer with a response buffer, each built as BufferPack(1024), for one
 * pass-through exchange.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

/**
 * 透传: 发送与应答数据
 */
public class SpecTagTransc {
    public BufferPack m_reqData = new BufferPack(1024);
    public BufferPack m_respData = new BufferPack(1024);
}
