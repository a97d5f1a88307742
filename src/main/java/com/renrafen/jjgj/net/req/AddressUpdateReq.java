/*
 * Update request that adds nothing of its own and uses the fields inherited from Address.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.entity.Address;

public class AddressUpdateReq extends Address {
}
