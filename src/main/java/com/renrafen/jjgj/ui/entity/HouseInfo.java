package com.renrafen.jjgj.ui.entity;

/**
 * 房间信息
 */

public class HouseInfo {

}
