/*
 * Request carrying a card number and card secret, with accessors generated by Lombok.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

@Data
public class ActGiftCardReq extends Req {
	private String cardNo;
	private String cardSecret;
}
