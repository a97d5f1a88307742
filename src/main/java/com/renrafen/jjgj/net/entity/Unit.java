/*
 * Plain public pair of a name string and an image string.
 */
package com.renrafen.jjgj.net.entity;

public class Unit {

    public String name;
    public String image;
}
