package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

/**
 * Held by PropertyFeeActivity; no member of it is read.
 */
public class PropertyPrepayPayResponse implements Serializable {
}
