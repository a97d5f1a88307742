/*
 * Declares an empty class with no fields or methods.
 */
package com.renrafen.jjgj.ui.entity;

public class PassRecord {

}
