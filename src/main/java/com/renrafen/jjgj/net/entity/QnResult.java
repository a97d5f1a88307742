/*
 * An empty Serializable type with no fields, only usable as a marker.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

public class QnResult implements Serializable {
}
