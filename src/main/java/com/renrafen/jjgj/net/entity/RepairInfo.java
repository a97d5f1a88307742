/*
 * Plain input holder whose boxed fields remain null until assigned.
 */
package com.renrafen.jjgj.net.entity;

import java.util.ArrayList;

public class RepairInfo {
    public Integer houseHoldId;
    public Integer type;
    public String content;
    public ArrayList<String> images;
}
