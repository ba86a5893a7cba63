/*
 * A single test walks from the settings gear through the language, calculation-method and
 * juristic-method screens, checking the "ml", "acm" and "ajm" preferences each one stores. It then
 * opens My Masjid and checks that the azan entry it loads carries the chosen methods.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zenlenix.prayertimes.mymasjid.MyHomeScreen;
import com.zenlenix.prayertimes.utility.AzanTime;
import com.zenlenix.prayertimes.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Job 2: gear, Settings, language, calculation and juristic method; My Masjid then asks for them. */
    @Test
    public void settingsStoreLanguageAndMethodsThatLaterScreensUse() throws Exception {
        // Starts from English with acm "1" and ajm "0".
        TestSupport.language("E");
        TestSupport.click(TestSupport.open(MainActivity.class), R.id.img_settings);
        Settings settings = TestSupport.openNext(Settings.class);
        assertEquals("Settings", text(settings, R.id.screen_title));

        TestSupport.click(settings, R.id.rl_one);
        Language_Settings language = TestSupport.openNext(Language_Settings.class);
        // Pressing Select without ticking anything keeps English.
        TestSupport.click(language, R.id.btn_select);
        assertEquals("Select keeps the ticked language", "E", TestSupport.prefs().getString("ml"));
        TestSupport.click(settings, R.id.rl_one);
        language = TestSupport.openNext(Language_Settings.class);
        TestSupport.click(language, R.id.img_german);
        TestSupport.click(language, R.id.btn_select);
        assertTrue(language.isFinishing());
        assertEquals("D", TestSupport.prefs().getString("ml"));

        TestSupport.click(settings, R.id.rl_two);
        ACM_Activity acm = TestSupport.openNext(ACM_Activity.class);
        // The title is already German because the screen reads "ml", now "D", when it opens.
        assertEquals("Azan Berechnungsmethoden", text(acm, R.id.screen_title));
        // Ticking the fourth image stores "3".
        TestSupport.click(acm, R.id.img_four);
        TestSupport.click(acm, R.id.btn_select);
        assertEquals("3", TestSupport.prefs().getString("acm"));

        TestSupport.click(settings, R.id.rl_three);
        AJM_Activity ajm = TestSupport.openNext(AJM_Activity.class);
        assertEquals("Azan Juristische Methoden", text(ajm, R.id.screen_title));
        // Ticking img_eng stores "1".
        TestSupport.click(ajm, R.id.img_eng);
        TestSupport.click(ajm, R.id.btn_select);
        assertEquals("1", TestSupport.prefs().getString("ajm"));

        TestSupport.chosen(TestSupport.masjid("Settings Masjid"));
        // The shared list is cleared so that the wait passes only once this screen has loaded its
        // own azan entry.
        Utility.AzanAdapter.clear();
        TestSupport.open(MyHomeScreen.class);
        TestSupport.waitFor(() -> !Utility.AzanAdapter.isEmpty());
        AzanTime azan = Utility.AzanAdapter.get(0);
        // acm "3" is reported as "MWL" and ajm "1" as "Hanafi".
        assertEquals("MWL", azan.getCalcMethod());
        assertEquals("Hanafi", azan.getJuristicMethod());
    }
}
