package com.valdebex.weather;

import static org.junit.Assert.assertEquals;

import com.valdebex.weather.commongift.purchaseLib.IabException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherAppTest {
    @Test
    public void billingErrorReportsItsResult() {
        IabException e = new IabException(7, "Item already owned");
        assertEquals("Item already owned", e.getMessage());
        assertEquals("Item already owned", e.getResult().getMessage());
    }
}
