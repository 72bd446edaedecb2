package com.youdao.reciteword.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.youdao.reciteword.common.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceClientTest {

    @Before
    public void setUp() {
        // PreferenceUtils keeps the first test's context, so values set by other tests are still there
        PreferenceManager.getDefaultSharedPreferences(PreferenceUtils.context).edit().clear().commit();
    }

    @Test
    public void eachKeyReadsItsDefaultUntilSetAndKeepsItsType() {
        assertEquals(20, PreferenceClient.groupNum.getInt());
        assertEquals("21:00", PreferenceClient.remindTime.getString());
        assertTrue(PreferenceClient.picMemorize.get());
        // first-run flags the screens branch on
        assertTrue(PreferenceClient.showPrivacy.getBoolean());
        assertFalse(PreferenceClient.showReciteModeDialog.getBoolean());
        assertEquals("", PreferenceClient.learnBook.getString());

        PreferenceClient.groupNum.set(30);
        PreferenceClient.remindTime.set("07:30");
        PreferenceClient.picMemorize.set(false);
        PreferenceClient.checkUpgradeTimestamp.set(1234567890123L);
        PreferenceClient.showReciteModeDialog.set(true);

        assertEquals(30, (int) PreferenceClient.groupNum.get());
        assertEquals("07:30", PreferenceClient.remindTime.getString());
        assertFalse(PreferenceClient.picMemorize.getBoolean());
        assertEquals(1234567890123L, PreferenceClient.checkUpgradeTimestamp.getLong());
        assertTrue(PreferenceClient.showReciteModeDialog.getBoolean());
    }

    @Test(expected = ClassCastException.class)
    public void aGetterOfAnotherTypeThanTheDefaultFails() {
        PreferenceClient.groupNum.getString();
    }
}
