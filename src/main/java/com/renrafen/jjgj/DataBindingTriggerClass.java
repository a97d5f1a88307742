/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrafen.jjgj;

public class DataBindingTriggerClass {}
