/*
 * Holds one household id, set by the constructor; Lombok @Data generates its accessors.
 */
package com.renrafen.jjgj.ui.event;

import lombok.Data;

@Data
public class AddParkCardSuccessEvent {
    private Long houseHoldId;

    public AddParkCardSuccessEvent(Long houseHoldId) {
        this.houseHoldId = houseHoldId;
    }
}
