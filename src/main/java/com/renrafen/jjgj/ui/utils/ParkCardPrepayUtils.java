/*
 * Copies parking prices into a fresh EstateParam, reuses the property-fee calculations on it, and
 * wraps the result in a park-card type.
 */
package com.renrafen.jjgj.ui.utils;

import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.EstateParam;

import lombok.AllArgsConstructor;
import lombok.experimental.Delegate;

/**
 * 停车月卡预付 1、4、8、12 个月的选项。规则与物业费预付相同（原价 × 折扣 / 100，不高于原价），
 * 只是按一个车位计：面积取 1，单价、折扣换成停车费的（所选房间的住户是业主按业主价，否则按非业主价），
 * 交给 PropertyFeePrepayUtils 计算
 */
public class ParkCardPrepayUtils {

    public static ParkCardPerpayDiscount getDiscount(EstateParam estateParam, int months) {
        // A new object is filled in, so the caller's estateParam is left unchanged.
        EstateParam park = new EstateParam();
        // A room size of 1 makes the area-based formula give the price for a single space.
        park.setRoomSize("1");
        // Owner status comes from the RoomsData singleton rather than from estateParam, so the
        // price follows whatever room it currently holds.
        park.setPropertyFeeUnitPrice(RoomsData.getInstance().isOwner() ? estateParam.getParkOwnerUnitPrice() : estateParam.getParkNonownerUnitPrice());
        park.setPropertyFeeDiscountM1(estateParam.getParkFeeDiscountM1());
        park.setPropertyFeeDiscountM4(estateParam.getParkFeeDiscountM4());
        park.setPropertyFeeDiscountM8(estateParam.getParkFeeDiscountM8());
        park.setPropertyFeeDiscountM12(estateParam.getParkFeeDiscountM12());
        switch (months) {
            case 1:
                return new ParkCardPerpayDiscount(PropertyFeePrepayUtils.getM1Discount(park));
            case 4:
                return new ParkCardPerpayDiscount(PropertyFeePrepayUtils.getM4Discount(park));
            case 8:
                return new ParkCardPerpayDiscount(PropertyFeePrepayUtils.getM8Discount(park));
            // Any months value other than 1, 4 or 8, including 0 or negative values, gets the
            // twelve-month option.
            default:
                return new ParkCardPerpayDiscount(PropertyFeePrepayUtils.getM12Discount(park));
        }
    }

    /**
     * 一个预付选项，字段同物业费预付选项
     */
    @AllArgsConstructor
    public static class ParkCardPerpayDiscount {
        /**
         * Lombok's Delegate generates forwarding methods, so this wrapper exposes the same
         * accessors as the property-fee option.
         */
        @Delegate
        private final PropertyFeePrepayUtils.PropertyFeePerpayDiscount discount;
    }
}
