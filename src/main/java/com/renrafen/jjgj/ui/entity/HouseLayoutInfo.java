package com.renrafen.jjgj.ui.entity;

/**
 * 户型信息
 */

public class HouseLayoutInfo {

}
