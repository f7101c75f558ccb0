/*
 * Groups the cno, name and phone strings with one ECoupon as plain public fields.
 */
package com.seldarel.dish.entity.crm;

import com.seldarel.dish.entity.member.ECoupon;

public class CrmCoupon {

    public String cno;
    public String name;
    public String phone;
    public ECoupon coupon;
}
