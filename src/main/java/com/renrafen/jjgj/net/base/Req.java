/*
 * Empty abstract serializable root that request types, such as the paging request, extend.
 */
package com.renrafen.jjgj.net.base;

import java.io.Serializable;

public abstract class Req implements Serializable {
}
