/*
 * Looks up cities in RegionUtils by the full province and city names and compares their codes.
 * Names that are shortened, that belong to another province, or that are not in the data give
 * null.
 */
package com.renrafen.jjgj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Finding the city code of a location fix (province and city full names) for the nearby estates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegionUtilsTest {

    @Before
    public void init() {
        // Gives the blankj utilities the application before each test, ahead of the first
        // RegionUtils lookup.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cityOfProvinceGivesItsCode() {
        assertEquals("440300", RegionUtils.getInstance().getCity("广东省", "深圳市").getId());
        // A municipality is found with its name given as both the province and the city.
        assertEquals("110100", RegionUtils.getInstance().getCity("北京市", "北京市").getId());
        // A city listed directly under its province is still found by the pair and returns its own
        // code.
        assertEquals("419001", RegionUtils.getInstance().getCity("河南省", "济源市").getId());
    }

    @Test
    public void unknownOrMismatchedNamesGiveNoCity() {
        assertNull(RegionUtils.getInstance().getCity("广东省", "杭州市"));
        // Shortened names without the 省 or 市 suffix do not match, so only full names work.
        assertNull(RegionUtils.getInstance().getCity("广东", "深圳"));
        assertNull(RegionUtils.getInstance().getCity("香港特别行政区", "香港特别行政区"));
    }
}
