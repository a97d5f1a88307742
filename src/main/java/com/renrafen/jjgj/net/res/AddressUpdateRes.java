package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.base.Res;

/**
 * code and msg are inherited from Res.
 */
public class AddressUpdateRes extends Res {
}
