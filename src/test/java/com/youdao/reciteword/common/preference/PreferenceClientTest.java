package com.youdao.reciteword.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceClientTest {

    @Test
    public void eachKeyReadsItsDefaultUntilSetAndKeepsItsType() {
        assertEquals(20, PreferenceClient.groupNum.getInt());
        assertEquals("21:00", PreferenceClient.remindTime.getString());
        assertTrue(PreferenceClient.picMemorize.get());

        PreferenceClient.groupNum.set(30);
        PreferenceClient.remindTime.set("07:30");
        PreferenceClient.picMemorize.set(false);
        PreferenceClient.checkUpgradeTimestamp.set(1234567890123L);

        assertEquals(30, (int) PreferenceClient.groupNum.get());
        assertEquals("07:30", PreferenceClient.remindTime.getString());
        assertFalse(PreferenceClient.picMemorize.getBoolean());
        assertEquals(1234567890123L, PreferenceClient.checkUpgradeTimestamp.getLong());
    }

    @Test(expected = ClassCastException.class)
    public void aGetterOfAnotherTypeThanTheDefaultFails() {
        PreferenceClient.groupNum.getString();
    }
}
