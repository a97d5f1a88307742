/*
 * Builds property-fee prepayment quotes for 1, 4, 8 and 12 months from an EstateParam's room size,
 * unit price and per-period discount, where the discount is a percentage and 100 means full price.
 * Each getMxDiscount method follows the same path. Full price is size × months × unit price,
 * rounded to 2 places. The discounted price is that product × discount / 100, capped at the full
 * price, and the saving is the difference. The method then formats the values, builds a two-line
 * label through getDiscountStr and packs everything into a PropertyFeePerpayDiscount. Both static
 * formatters are shared by every call.
 */
package com.renrafen.jjgj.ui.utils;

import com.renrafen.jjgj.net.entity.EstateParam;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import lombok.Data;

public class PropertyFeePrepayUtils {

    /**
     * Money format with exactly two decimals, so 5 becomes "5.00" and 12.345 becomes "12.35" under
     * the formatter's default half-even rounding.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Discount display format with at most one decimal and no trailing zero, so 8.5 stays "8.5"
     * and 8.0 becomes "8".
     */
    private static DecimalFormat discountDecimalFormat = new DecimalFormat("0.#");

    /**
     * One-month quote. Example: size 100, unit price 2.5 and discount 95 give amt 250.00, realAmt
     * 237.50, economize 12.50, content "预付1个月 \n省12.50元" and discountStr "9.5折".
     */
    public static PropertyFeePerpayDiscount getM1Discount(EstateParam estateParam) {
        //面积
        BigDecimal size = new BigDecimal(estateParam.getRoomSize());
        //优惠折扣
        BigDecimal discount = estateParam.getPropertyFeeDiscountM1();
        //时间
        BigDecimal time = new BigDecimal(1);

        //单价
        BigDecimal unitPrice = estateParam.getPropertyFeeUnitPrice();
        //原价
        BigDecimal amt = size.multiply(time).multiply(unitPrice).setScale(2, RoundingMode.HALF_UP);
        //折扣价
        BigDecimal realAmt = size.multiply(discount).multiply(time).multiply(unitPrice).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);

        // A discount above 100 would make the discounted price exceed the full price. Capping it
        // keeps economize at zero instead of negative.
        if (realAmt.compareTo(amt) > 0) {
            realAmt = amt;
        }

        //便宜
        BigDecimal economize = amt.subtract(realAmt);

        String realAmtStr = decimalFormat.format(realAmt);
        String economizeStr = decimalFormat.format(economize);
        String discountStr = getDiscountStr(discount);

        // The first label line holds the month count, followed by a space and a newline.
        String content = "预付" + time.intValue() + "个月 \n";

        boolean showDiscount;
        //有折扣且确实省钱时才显示省下的金额
        if (discount.compareTo(new BigDecimal(100)) < 0 && economize.compareTo(BigDecimal.ZERO) > 0) {
            // The saving line is added only when there is a real discount that rounds to at least
            // one cent.
            content += "省" + economizeStr + "元";
            showDiscount = true;
        } else {
            // Without a saving, the second line is three spaces rather than empty, and
            // showDiscount stays false.
            content += "   ";
            showDiscount = false;
        }

        // The result carries both the BigDecimal values and their formatted strings, so callers
        // can compute with one and display the other.
        PropertyFeePerpayDiscount propertyFeePerpayDiscount = new PropertyFeePerpayDiscount();
        propertyFeePerpayDiscount.setAmt(amt);
        propertyFeePerpayDiscount.setEconomize(economize);
        propertyFeePerpayDiscount.setRealAmt(realAmt);
        propertyFeePerpayDiscount.setRealAmtStr(realAmtStr);
        propertyFeePerpayDiscount.setEconomizeStr(economizeStr);
        propertyFeePerpayDiscount.setMonths(time.intValue());
        propertyFeePerpayDiscount.setDiscountStr(discountStr);
        propertyFeePerpayDiscount.setContent(content);
        propertyFeePerpayDiscount.setShowDiscount(showDiscount);

        return propertyFeePerpayDiscount;
    }

    /**
     * Four-month quote using getPropertyFeeDiscountM4. Example: size 100, unit price 2.5 and
     * discount 95 give amt 1000.00, realAmt 950.00 and economize 50.00.
     */
    public static PropertyFeePerpayDiscount getM4Discount(EstateParam estateParam) {
        //面积
        BigDecimal size = new BigDecimal(estateParam.getRoomSize());
        //优惠折扣
        BigDecimal discount = estateParam.getPropertyFeeDiscountM4();
        //时间
        BigDecimal time = new BigDecimal(4);

        //单价
        BigDecimal unitPrice = estateParam.getPropertyFeeUnitPrice();
        //原价
        BigDecimal amt = size.multiply(time).multiply(unitPrice).setScale(2, RoundingMode.HALF_UP);
        //折扣价
        BigDecimal realAmt = size.multiply(discount).multiply(time).multiply(unitPrice).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        if (realAmt.compareTo(amt) > 0) {
            realAmt = amt;
        }
        //便宜
        BigDecimal economize = amt.subtract(realAmt);

        String realAmtStr = decimalFormat.format(realAmt);
        String economizeStr = decimalFormat.format(economize);
        String discountStr = getDiscountStr(discount);

        String content = "预付" + time.intValue() + "个月 \n";

        boolean showDiscount;
        //有折扣且确实省钱时才显示省下的金额
        if (discount.compareTo(new BigDecimal(100)) < 0 && economize.compareTo(BigDecimal.ZERO) > 0) {
            content += "省" + economizeStr + "元";
            showDiscount = true;
        } else {
            content += "   ";
            showDiscount = false;
        }

        PropertyFeePerpayDiscount propertyFeePerpayDiscount = new PropertyFeePerpayDiscount();
        propertyFeePerpayDiscount.setAmt(amt);
        propertyFeePerpayDiscount.setEconomize(economize);
        propertyFeePerpayDiscount.setRealAmt(realAmt);
        propertyFeePerpayDiscount.setRealAmtStr(realAmtStr);
        propertyFeePerpayDiscount.setEconomizeStr(economizeStr);
        propertyFeePerpayDiscount.setMonths(time.intValue());
        propertyFeePerpayDiscount.setDiscountStr(discountStr);
        propertyFeePerpayDiscount.setContent(content);
        propertyFeePerpayDiscount.setShowDiscount(showDiscount);

        return propertyFeePerpayDiscount;
    }

    /**
     * Eight-month quote using getPropertyFeeDiscountM8. It is otherwise identical to the other
     * periods, with time 8 scaling both prices.
     */
    public static PropertyFeePerpayDiscount getM8Discount(EstateParam estateParam) {
        //面积
        BigDecimal size = new BigDecimal(estateParam.getRoomSize());
        //优惠折扣
        BigDecimal discount = estateParam.getPropertyFeeDiscountM8();
        //时间
        BigDecimal time = new BigDecimal(8);

        //单价
        BigDecimal unitPrice = estateParam.getPropertyFeeUnitPrice();
        //原价
        BigDecimal amt = size.multiply(time).multiply(unitPrice).setScale(2, RoundingMode.HALF_UP);
        //折扣价
        BigDecimal realAmt = size.multiply(discount).multiply(time).multiply(unitPrice).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        if (realAmt.compareTo(amt) > 0) {
            realAmt = amt;
        }
        //便宜
        BigDecimal economize = amt.subtract(realAmt);

        String realAmtStr = decimalFormat.format(realAmt);
        String economizeStr = decimalFormat.format(economize);
        String discountStr = getDiscountStr(discount);

        String content = "预付" + time.intValue() + "个月 \n";

        boolean showDiscount;
        //有折扣且确实省钱时才显示省下的金额
        if (discount.compareTo(new BigDecimal(100)) < 0 && economize.compareTo(BigDecimal.ZERO) > 0) {
            content += "省" + economizeStr + "元";
            showDiscount = true;
        } else {
            content += "   ";
            showDiscount = false;
        }

        PropertyFeePerpayDiscount propertyFeePerpayDiscount = new PropertyFeePerpayDiscount();
        propertyFeePerpayDiscount.setAmt(amt);
        propertyFeePerpayDiscount.setEconomize(economize);
        propertyFeePerpayDiscount.setRealAmt(realAmt);
        propertyFeePerpayDiscount.setRealAmtStr(realAmtStr);
        propertyFeePerpayDiscount.setEconomizeStr(economizeStr);
        propertyFeePerpayDiscount.setMonths(time.intValue());
        propertyFeePerpayDiscount.setDiscountStr(discountStr);
        propertyFeePerpayDiscount.setContent(content);
        propertyFeePerpayDiscount.setShowDiscount(showDiscount);

        return propertyFeePerpayDiscount;
    }

    /**
     * Twelve-month quote using getPropertyFeeDiscountM12.
     */
    public static PropertyFeePerpayDiscount getM12Discount(EstateParam estateParam) {
        //面积
        BigDecimal size = new BigDecimal(estateParam.getRoomSize());
        //优惠折扣
        BigDecimal discount = estateParam.getPropertyFeeDiscountM12();
        //时间
        BigDecimal time = new BigDecimal(12);

        //单价
        BigDecimal unitPrice = estateParam.getPropertyFeeUnitPrice();
        //原价
        BigDecimal amt = size.multiply(time).multiply(unitPrice).setScale(2, RoundingMode.HALF_UP);
        //折扣价
        BigDecimal realAmt = size.multiply(discount).multiply(time).multiply(unitPrice).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        if (realAmt.compareTo(amt) > 0) {
            realAmt = amt;
        }
        //便宜
        BigDecimal economize = amt.subtract(realAmt);

        String realAmtStr = decimalFormat.format(realAmt);
        String economizeStr = decimalFormat.format(economize);
        String discountStr = getDiscountStr(discount);

        // Unlike the other periods, there is no space before the newline here.
        String content = "预付" + time.intValue() + "个月\n";

        boolean showDiscount;
        //有折扣且确实省钱时才显示省下的金额
        if (discount.compareTo(new BigDecimal(100)) < 0 && economize.compareTo(BigDecimal.ZERO) > 0) {
            content += "省" + economizeStr + "元";
            showDiscount = true;
        } else {
            content += "   ";
            showDiscount = false;
        }

        PropertyFeePerpayDiscount propertyFeePerpayDiscount = new PropertyFeePerpayDiscount();
        propertyFeePerpayDiscount.setAmt(amt);
        propertyFeePerpayDiscount.setEconomize(economize);
        propertyFeePerpayDiscount.setRealAmt(realAmt);
        propertyFeePerpayDiscount.setRealAmtStr(realAmtStr);
        propertyFeePerpayDiscount.setEconomizeStr(economizeStr);
        propertyFeePerpayDiscount.setMonths(time.intValue());
        propertyFeePerpayDiscount.setDiscountStr(discountStr);
        propertyFeePerpayDiscount.setContent(content);
        propertyFeePerpayDiscount.setShowDiscount(showDiscount);

        return propertyFeePerpayDiscount;
    }

    /**
     * Turns a percentage into a tenths display: 95 → 9.5 → "9.5折", 80 → 8.0 → "8折", and 87.65 →
     * 8.765 → 8.8 → "8.8折". A null discount, or any value of 100 or more, yields "无折扣".
     */
    private static String getDiscountStr(BigDecimal discount) {
        String discountStr;
        if (discount == null || discount.compareTo(new BigDecimal(100)) >= 0) {
            discountStr = "无折扣";
        } else {
            BigDecimal display = discount.divide(BigDecimal.TEN, 1, RoundingMode.HALF_UP);
            discountStr = discountDecimalFormat.format(display) + "折";
        }

        return discountStr;
    }

    @Data
    public static class PropertyFeePerpayDiscount {
        /**
         * Discounted price after the cap, so it is never above amt.
         */
        private BigDecimal realAmt;
        private String realAmtStr;
        private BigDecimal amt;
        /**
         * amt minus realAmt, which the cap keeps at zero or above.
         */
        private BigDecimal economize;
        private String economizeStr;
        private int months;
        /**
         * True only when content carries a "省…元" saving line.
         */
        private boolean showDiscount;
        private String discountStr;
        private String content;
    }
}
