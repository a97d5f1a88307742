package com.renrafen.jjgj.ui.entity;

/**
 *  邻里圈话题的Item
 */

public class NeighboarTopicItem {

}
