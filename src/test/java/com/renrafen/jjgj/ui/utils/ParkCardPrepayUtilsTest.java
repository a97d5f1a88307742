/*
 * Checks the prepay options built from an EstateParam for 1, 4, 8 and 12 months, priced from the
 * room chosen in the shared RoomsData. chosenRoom must run before getDiscount in each test,
 * because the price depends on that global room. estate fixes the owner price at 150 and the
 * non-owner price at 300. Only the four park discounts vary between tests.
 */
package com.renrafen.jjgj.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.entity.RoomDetail;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The park card prepay options of the estate: months x the price per month (the owner's when the chosen room's
 * householder is the owner, else the non-owner's), scaled by the discount of that period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParkCardPrepayUtilsTest {

    /** Chooses a room whose householder is of customerType (1 the owner). */
    private static void chosenRoom(int customerType) {
        // RoomsData is a singleton, so the room set here stays in place until the next test sets
        // its own.
        RoomDetail room = new RoomDetail();
        room.customerType = customerType;
        RoomsData.getInstance().setRoomInfo(room);
    }

    private static EstateParam estate(String m1, String m4, String m8, String m12) {
        EstateParam param = new EstateParam();
        // Every test expects these two prices. A customerType of 1 takes 150 and any other value
        // takes 300.
        param.setParkOwnerUnitPrice(new BigDecimal("150"));
        param.setParkNonownerUnitPrice(new BigDecimal("300"));
        param.setParkFeeDiscountM1(new BigDecimal(m1));
        param.setParkFeeDiscountM4(new BigDecimal(m4));
        param.setParkFeeDiscountM8(new BigDecimal(m8));
        param.setParkFeeDiscountM12(new BigDecimal(m12));
        // the property fee fields must not count
        param.setRoomSize("90");
        param.setPropertyFeeUnitPrice(new BigDecimal("2.5"));
        param.setPropertyFeeDiscountM12(new BigDecimal("50"));
        return param;
    }

    @Test
    public void eachPeriodTakesItsOwnDiscountOnTheOwnerPrice() {
        chosenRoom(1);
        EstateParam param = estate("100", "95", "90", "85");

        // The twelve-month option is 150 x 12 = 1800, scaled by 85/100 to 1530.00, with two
        // decimals kept.
        ParkCardPrepayUtils.ParkCardPerpayDiscount m12 = ParkCardPrepayUtils.getDiscount(param, 12);
        assertEquals(12, m12.getMonths());
        assertEquals(new BigDecimal("1530.00"), m12.getRealAmt());
        assertEquals("1530.00", m12.getRealAmtStr());
        // The label is the discount divided by ten: 85 gives 8.5折.
        assertEquals("8.5折", m12.getDiscountStr());
        assertTrue(m12.isShowDiscount());
        // The saving is the full price minus the paid price: 1800 - 1530 = 270.00.
        assertEquals("预付12个月\n省270.00元", m12.getContent());

        ParkCardPrepayUtils.ParkCardPerpayDiscount m4 = ParkCardPrepayUtils.getDiscount(param, 4);
        assertEquals(4, m4.getMonths());
        // 150 x 4 = 600, and 600 x 95/100 = 570.00.
        assertEquals("570.00", m4.getRealAmtStr());
        assertEquals("9.5折", m4.getDiscountStr());
        // 150 x 8 = 1200, and 1200 x 90/100 = 1080.00.
        assertEquals("1080.00", ParkCardPrepayUtils.getDiscount(param, 8).getRealAmtStr());
    }

    @Test
    public void noDiscountOrOneAbove100LeavesTheFullPrice() {
        chosenRoom(1);
        // A discount of 100 and one of 120 must both leave the price unchanged.
        EstateParam param = estate("100", "120", "100", "100");

        ParkCardPrepayUtils.ParkCardPerpayDiscount m1 = ParkCardPrepayUtils.getDiscount(param, 1);
        assertEquals("150.00", m1.getRealAmtStr());
        assertEquals("无折扣", m1.getDiscountStr());
        assertFalse(m1.isShowDiscount());

        ParkCardPrepayUtils.ParkCardPerpayDiscount m4 = ParkCardPrepayUtils.getDiscount(param, 4);
        // 150 x 4 = 600.00, because the 120 discount is not applied and no discount is shown.
        assertEquals("600.00", m4.getRealAmtStr());
        assertFalse(m4.isShowDiscount());
    }

    @Test
    public void aTenantPaysTheNonOwnerPrice() {
        // Type 4 is not the owner, so the non-owner price of 300 applies.
        chosenRoom(4);
        EstateParam param = estate("100", "95", "90", "85");
        assertEquals("300.00", ParkCardPrepayUtils.getDiscount(param, 1).getRealAmtStr());
        // 300 x 12 = 3600, and 3600 x 85/100 = 3060.00.
        assertEquals("3060.00", ParkCardPrepayUtils.getDiscount(param, 12).getRealAmtStr());
    }
}
