/*
 * Serializable response root that adds nothing to CommonRes; the data-wrapper responses extend it.
 */
package com.renrafen.jjgj.net.base;

import com.renrafen.jjgj.net.res.CommonRes;

import java.io.Serializable;

public class Res extends CommonRes implements Serializable {


}
