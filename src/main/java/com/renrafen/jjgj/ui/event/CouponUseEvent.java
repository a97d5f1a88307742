/*
 * Fieldless type; Lombok @Data gives it only equals, hashCode and toString, so instances carry no
 * payload.
 */
package com.renrafen.jjgj.ui.event;

import lombok.Data;

@Data
public class CouponUseEvent {
}
