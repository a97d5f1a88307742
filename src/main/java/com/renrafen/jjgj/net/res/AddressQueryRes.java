package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Address;

/**
 * One page of the user's addresses.
 */
public class AddressQueryRes extends PageDataRes<Address> {
}
