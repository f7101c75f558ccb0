package com.milerio.utility;

/**
 * EBV 变长整数, 编解码见 com.milerio.spec.TypeEBV
 */
public class TypeEBV extends com.milerio.spec.TypeEBV {
}
