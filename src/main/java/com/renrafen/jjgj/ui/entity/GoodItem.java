package com.renrafen.jjgj.ui.entity;

/**
 * 商品的Item
 */

public class GoodItem {

}
