/*
 * Serializable delivery address: region id and name, street address, recipient name, mobile number
 * and an integer default flag.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 收货人
 */
public class Consignee implements Serializable {

    private static final long serialVersionUID = 1L;

    public int consigneeId;
    public int regionId;
    public String regionName;
    public String address;
    public String name;
    public int isDefault;
    public String mobileNo;
}
