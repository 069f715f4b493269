/*
 * Checks the launcher and the dealer menu by starting them under Robolectric, typing into fields,
 * clicking views and reading which activity each click started. LoadScreensTest also uses
 * tapInMenu to open load screens through the launcher and shownText to read the success screen.
 * stored reads the gateway straight from preferences to see what Save wrote.
 */
package com.mivatia.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Starts the launcher, saves the gateway there and taps one of its buttons. */
    static Intent tapInMenu(String gateway, int button) {
        // A new launcher on each call. Save is clicked before the button, so the screen started
        // next can read the new gateway from preferences.
        menu_main menu = Robolectric.buildActivity(menu_main.class).setup().get();
        ((EditText) menu.findViewById(R.id.gateway_Number)).setText(gateway);
        menu.findViewById(R.id.gateway_Save).performClick();
        menu.findViewById(button).performClick();
        // Returns null when the button started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    static String stored() {
        // Mode 0 is MODE_PRIVATE. The null default tells an absent key apart from a stored empty
        // string.
        return RuntimeEnvironment.getApplication().getSharedPreferences("isfgateway", 0)
                .getString("isfgateway", null);
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        int[] buttons = {R.id.menu_Smart, R.id.menu_SmartBro, R.id.menu_Sun, R.id.menu_Globe,
                R.id.menu_TNT, R.id.menu_TM, R.id.menu_Cignal, R.id.menu_GSAT, R.id.menu_Dealer};
        Class<?>[] screens = {load_smart.class, load_smartbro.class, load_sun.class,
                load_globe.class, load_tnt.class, load_tm.class, load_cignal.class,
                load_gsat.class, menu_dealer.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = tapInMenu("09170000001", buttons[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void savedGatewayIsShownAgainAndAddressesTheLoads() {
        // The gateway contains spaces, so the two checks below also show that the spaces are kept,
        // both in storage and in the sms: address.
        Intent smart = tapInMenu("0917 555 0000", R.id.menu_Smart);
        menu_main again = Robolectric.buildActivity(menu_main.class).setup().get();
        assertEquals("0917 555 0000",
                ((EditText) again.findViewById(R.id.gateway_Number)).getText().toString());

        // The Smart screen is built from the launcher's own intent, so it reads the gateway just
        // saved.
        load_smart screen = Robolectric.buildActivity(load_smart.class, smart).setup().get();
        ((EditText) screen.findViewById(R.id.smartmobile)).setText("09171234567");
        screen.findViewById(R.id.smartsendload).performClick();
        assertEquals("sms:0917 555 0000",
                shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void emptyGatewayStoresNothing() {
        menu_main menu = Robolectric.buildActivity(menu_main.class).setup().get();
        EditText field = menu.findViewById(R.id.gateway_Number);
        View save = menu.findViewById(R.id.gateway_Save);
        // Preferences start empty in each test, so stored() is null after this rejected save.
        save.performClick();
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        assertNull(stored());

        field.setText("09170000001");
        save.performClick();
        // Clearing the field and saving again must keep the earlier value.
        field.setText("");
        save.performClick();
        assertEquals("09170000001", stored());
    }

    @Test
    public void dealerMenuImagesOpenTheirScreens() {
        Intent dealerMenu = tapInMenu("09170000001", R.id.menu_Dealer);
        menu_dealer menu = Robolectric.buildActivity(menu_dealer.class, dealerMenu).setup().get();
        int[] images = {R.id.reg_Retailer, R.id.reg_Dealer};
        Class<?>[] screens = {dealer_retailer.class, dealer_dealer.class};
        String[] headings = {"Retailer", "Dealer"};
        for (int i = 0; i < images.length; i++) {
            menu.findViewById(images[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The cast is needed because screens is typed Class<?>[], and buildActivity needs a
            // Class of an Activity.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started)
                    .setup().get();
            assertEquals(headings[i], shownText(screen));
        }
    }

    /** The text of a screen whose layout is a single TextView. */
    static String shownText(Activity screen) {
        // android.R.id.content is the frame that holds the layout passed to setContentView. Its
        // first child is that layout's root, which is cast to TextView.
        View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content))
                .getChildAt(0);
        return ((TextView) content).getText().toString();
    }
}
