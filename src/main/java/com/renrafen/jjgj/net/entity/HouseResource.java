/*
 * Mutable record of one property listing, with public fields for location, pricing, layout,
 * building details and contacts. Most String fields start as an empty string, and most Integer
 * counts and sellPrice start at zero, so a fresh instance can read those without null checks.
 * Fields with no initializer start as null.
 */
package com.renrafen.jjgj.net.entity;

import java.util.ArrayList;

public class HouseResource {
    /**
     * id, status and the other boxed fields with no initializer stay null until assigned, so
     * unboxing them to int throws NullPointerException.
     */
    public Integer id;
    public String title = "";
    public Integer type = 0;
    public Integer status;
    public String province = "";
    public String provinceCode;
    public String city = "";
    public String cityCode = "";
    public String area = "";
    public String areaCode = "";
    public String estateName = "";
    public String address = "";
    public Long sellPrice = 0L;
    public Integer estateDeveloperId;
    public Integer roomId;
    public Integer liveType;
    public Integer pay;
    public String feature = "";
    public String images = "";
    public Integer singlePrice = 0;
    public Integer acreage = 0;
    public Integer unitCounts = 0;
    public Integer bedroomCounts = 0;
    public Integer hallCounts = 0;
    public Integer toiletCounts = 0;
    public Integer stairsType = 0;
    public Integer floor = 0;
    public Integer totalFloor = 0;
    public String buildingHead = "";
    public String decor = "";
    public String builtYear = "";
    public String greeningRate;
    public String description = "";
    public String houseFacility = "";
    public String surroundingFacility = "";
    public String trafficRoute = "";
    public String mobiles = "";
    public Integer deposit = 0;
    public String checkInDes = "";
    public Integer orderNum;
    public String createTime;
    public String openDate = "";
    public String position = "";
    public String completionDate = "";
    public String salesOffice = "";
    public String propertyType = "";
    public String buildingCategory = "";
    public String householdNumber = "";
    public String plotRatio = "";
    public String parkingSpace = "";
    public String periodInt = "";
    public String developer = "";
    public String preSaleLicense = "";
    public String propertyCompany = "";
    public String propertyFee = "";
    public String mainUnit = "";
    public String coord = "";
    public String lng;
    public String lat;
    /**
     * Starts as null, not as an empty list, so a list must be created before ids can be added.
     */
    public ArrayList<Integer> selectEstateIds;
}
