/*
 * Drives each load screen along the same path the app uses. The launcher saves a gateway, one of
 * its buttons is tapped, and the intent it starts is built into the screen; the test then types a
 * number, picks spinner entries and presses send or contacts. SCREENS holds each screen's view
 * ids, spinner size, message template and two product positions with their expected codes, and
 * every test loops over it, so one row covers one screen in all of them. send reads back the
 * messaging intent a screen starts, and report feeds SMS_SENT and SMS_DELIVERED results to the
 * receiver the screen registered.
 */
package com.mivatia.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadScreensTest {

    /**
     * The send helper checks that the messaging intent is addressed to GATEWAY. NUMBER is the
     * customer number typed into every screen and is already built into each body template.
     */
    static final String GATEWAY = "09170000001";
    static final String NUMBER = "09171234567";

    /** One load screen: its menu button, views, label count and two products with their codes. */
    static final class Screen {
        /**
         * menu is a launcher button id and the rest are view ids on the load screen. contacts and
         * quantity are 0 where a screen has no such view: the Cignal row has no contacts button
         * and only the GSAT row has a quantity view, so the contact test and openWithNumber skip
         * on 0. labels is the expected spinner item count.
         */
        final int menu, spinner, number, rep, send, contacts, quantity, labels;
        final String body;
        final int first, second;
        final String firstCode, secondCode;

        Screen(int menu, int spinner, int number, int rep, int send, int contacts, int quantity,
                int labels, String body, int first, String firstCode, int second,
                String secondCode) {
            this.menu = menu;
            this.spinner = spinner;
            this.number = number;
            this.rep = rep;
            this.send = send;
            this.contacts = contacts;
            this.quantity = quantity;
            this.labels = labels;
            this.body = body;
            this.first = first;
            this.firstCode = firstCode;
            this.second = second;
            this.secondCode = secondCode;
        }

        /** The message for a REP prefix and a product code, the two %s of body in that order. */
        String message(String rep, String code) {
            // For the Smart row with REP on, message("REP ", "C20") gives "REP 09171234567 C20";
            // with REP off the prefix is "" and the body starts with the number.
            return String.format(body, rep, code);
        }
    }

    /**
     * first is position 0 in every row and second is a later position, and exact codes are checked
     * only at these two; the other positions are checked only for being distinct. The GSAT body
     * ends in " 3" to match the quantity openWithNumber types, so message("", "GPINOY99") gives
     * "SELL 09171234567 GPINOY99 3".
     */
    static final Screen[] SCREENS = {
        new Screen(R.id.menu_Smart, R.id.smartspinner, R.id.smartmobile, R.id.smartrep,
                R.id.smartsendload, R.id.smartcontacts, 0, 28, "%s" + NUMBER + " %s",
                0, "5", 16, "C20"),
        new Screen(R.id.menu_SmartBro, R.id.brospinner, R.id.bromobile, R.id.brorep,
                R.id.brosendload, R.id.brocontacts, 0, 19, "%s" + NUMBER + " %s",
                0, "GIGA50", 18, "BIG70"),
        new Screen(R.id.menu_Sun, R.id.sunspinner, R.id.sunmobile, R.id.sunrep,
                R.id.sunsendload, R.id.suncontacts, 0, 61, "%s" + NUMBER + " %s",
                0, "5", 60, "TIDD300"),
        new Screen(R.id.menu_Globe, R.id.globespinner, R.id.globemobile, R.id.globerep,
                R.id.globesendload, R.id.globecontacts, 0, 18, "%s" + NUMBER + " %s",
                0, "10", 17, "GSURF299"),
        new Screen(R.id.menu_TNT, R.id.talkspinner, R.id.talkmobile, R.id.talkrep,
                R.id.talksendload, R.id.talkcontacts, 0, 28, "%s" + NUMBER + " %s",
                0, "5", 16, "T10"),
        new Screen(R.id.menu_TM, R.id.tmobilespinner, R.id.tmobilemobile, R.id.tmobilerep,
                R.id.tmobilesendload, R.id.tmobilecontacts, 0, 10, "%s" + NUMBER + " %s",
                0, "5", 9, "150"),
        new Screen(R.id.menu_Cignal, R.id.cignalspinner, R.id.cignalmobile, R.id.cignalrep,
                R.id.cignalsendload, 0, 0, 11, "%sCIGNAL " + NUMBER + " %s",
                0, "SD120", 10, "HD1000"),
        new Screen(R.id.menu_GSAT, R.id.sell_gsat_spinner, R.id.sell_gsat_customer,
                R.id.sell_gsat_rep, R.id.sell_gsat_sendload, R.id.sell_gsat_contacts,
                R.id.sell_gsat_mobile, 4, "%sSELL " + NUMBER + " %s 3",
                0, "GPINOY99", 3, "GSAT500"),
    };

    /** Opens a screen as the app does: from menu_main, with the gateway saved there first. */
    static ActivityController<? extends Activity> open(Screen screen) throws Exception {
        return open(screen, GATEWAY);
    }

    /**
     * The gateway may be empty, in which case the launcher's Save stores nothing and the screen
     * opens with no gateway in preferences.
     */
    static ActivityController<? extends Activity> open(Screen screen, String gateway)
            throws Exception {
        // The class is taken from the intent the launcher started, and that same intent is passed
        // to the new activity, so the screen receives exactly what a real tap gives it.
        Intent started = MenuTest.tapInMenu(gateway, screen.menu);
        Class<? extends Activity> type =
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so everything the screen does
        // up to being shown has happened before the test touches it.
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Picks a product, presses send and returns the body of the messaging intent it opened. */
    static String send(Activity activity, Screen screen, int product) {
        ((Spinner) activity.findViewById(screen.spinner)).setSelection(product);
        // Under Robolectric the click runs synchronously, so the intent is already recorded here.
        // getNextStartedActivity also removes it, so each call sees only the intent from its own
        // click.
        activity.findViewById(screen.send).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getLocalClassName() + " opened nothing for product " + product, sms);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The gateway is the sms: recipient, and the customer number travels only inside the
        // sms_body extra.
        assertEquals("sms:" + GATEWAY, sms.getDataString());
        return sms.getStringExtra("sms_body");
    }

    static Activity openWithNumber(Screen screen, String gateway) throws Exception {
        Activity activity = open(screen, gateway).get();
        ((EditText) activity.findViewById(screen.number)).setText(NUMBER);
        // Only screens with a quantity view get one; "3" is what the GSAT template expects at its
        // end.
        if (screen.quantity != 0) {
            ((EditText) activity.findViewById(screen.quantity)).setText("3");
        }
        return activity;
    }

    @Test
    public void sendOpensTheMessagingAppWithTheCommand() throws Exception {
        for (Screen screen : SCREENS) {
            Activity activity = openWithNumber(screen, GATEWAY);
            String name = activity.getLocalClassName();
            CheckBox rep = activity.findViewById(screen.rep);

            // Sends first with REP off, then second with REP on and off again, so each send must
            // take its prefix from the checkbox's state at that moment.
            assertEquals(name, screen.message("", screen.firstCode),
                    send(activity, screen, screen.first));
            rep.setChecked(true);
            assertEquals(name, screen.message("REP ", screen.secondCode),
                    send(activity, screen, screen.second));
            rep.setChecked(false);
            assertEquals(name, screen.message("", screen.secondCode),
                    send(activity, screen, screen.second));

            ((EditText) activity.findViewById(screen.number)).setText("");
            // The earlier sends were already removed from the started-activity queue, so the null
            // below concerns this click alone.
            activity.findViewById(screen.send).performClick();
            assertEquals(name, "Please enter number", ShadowToast.getTextOfLatestToast());
            assertNull(name, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void sendWithNoGatewaySavedAsksForItAndOpensNothing() throws Exception {
        for (Screen screen : SCREENS) {
            // Robolectric starts each test with empty preferences, and the launcher refuses to
            // store "", so every screen here opens with no gateway saved. The launcher's own
            // "Please enter number" toast came first, so the assertion only passes if the screen
            // showed a newer one.
            Activity activity = openWithNumber(screen, "");
            ((Spinner) activity.findViewById(screen.spinner)).setSelection(screen.first);
            activity.findViewById(screen.send).performClick();
            assertNull(activity.getLocalClassName(), shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getLocalClassName(), "Please enter gateway number",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void everySpinnerLabelSendsACodeOfItsOwn() throws Exception {
        for (Screen screen : SCREENS) {
            Activity activity = openWithNumber(screen, GATEWAY);
            int count = ((Spinner) activity.findViewById(screen.spinner)).getCount();
            // Pinning the count catches an entry added or removed. The set below then needs one
            // distinct body for each entry, so two labels sending the same code make the sizes
            // differ.
            assertEquals(activity.getLocalClassName(), screen.labels, count);
            Set<String> bodies = new HashSet<>();
            for (int product = 0; product < count; product++) {
                bodies.add(send(activity, screen, product));
            }
            assertEquals(activity.getLocalClassName(), count, bodies.size());
        }
    }

    /** Stands in for the device's contacts provider: phone rows by _ID, as the picker returns. */
    public static class Contacts extends ContentProvider {
        /**
         * The numbers contain spaces so the contact test can see the screen strip them.
         */
        static final Object[][] ROWS = {{7L, "0918 123 4567"}, {8L, "0919 765 4321"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.NUMBER});
            for (Object[] row : ROWS) {
                // uri, projection and selection are ignored. args[0] is compared with each row's
                // _ID as text, so a lookup for id 7 returns the row "0918 123 4567" and any other
                // id returns an empty cursor.
                if (row[0].toString().equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactPickAsksForPermissionThenFillsTheNumber() throws Exception {
        // Registered under the contacts authority, so queries on Phone.CONTENT_URI from the
        // screens reach this stub.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        for (Screen screen : SCREENS) {
            if (screen.contacts == 0) {
                continue;
            }
            // Denied again on each pass because the previous pass ended with the permission
            // granted.
            shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
            Activity activity = open(screen).get();
            String name = activity.getLocalClassName();
            ShadowActivity shadow = shadowOf(activity);
            EditText number = activity.findViewById(screen.number);

            activity.findViewById(screen.contacts).performClick();
            // While denied, the click must ask for READ_CONTACTS, and whatever it started for
            // result must not be the pick.
            assertEquals(name, Manifest.permission.READ_CONTACTS,
                    shadow.getLastRequestedPermission().requestedPermissions[0]);
            assertNotEquals(name, Intent.ACTION_PICK,
                    shadow.getNextStartedActivityForResult().intent.getAction());

            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
            activity.findViewById(screen.contacts).performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(name, Intent.ACTION_PICK, pick.getAction());
            assertEquals(name, Phone.CONTENT_URI, pick.getData());

            // Row 7 holds "0918 123 4567", so the field must end up as 09181234567, without the
            // spaces.
            shadow.receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 7)));
            assertEquals(name, "09181234567", number.getText().toString());

            // A cancelled result must be ignored even though it carries row 8, so the field keeps
            // the number from row 7.
            shadow.receiveResult(pick, Activity.RESULT_CANCELED,
                    new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 8)));
            assertEquals(name, "09181234567", number.getText().toString());
        }
    }

    /** Delivers a report as the system would, with its result code, to the screen in front. */
    static void report(Activity activity, String action, int code) {
        // Takes the first receiver registered for the action. The receivers of earlier screens are
        // asserted gone after their pause, which leaves the open screen's receiver first.
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(action)).get(0);
        // The pending result carries code, so getResultCode inside onReceive returns it. onReceive
        // is called directly and no broadcast is sent.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(code, null, null, 2, true,
                false, null, 0, 0));
        receiver.onReceive(activity, new Intent(action));
    }

    @Test
    public void sendReportsOpenSuccessOrShowToastsWhileInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent shown = null;
        for (Screen screen : SCREENS) {
            ActivityController<? extends Activity> controller = open(screen);
            Activity activity = controller.get();
            String name = activity.getLocalClassName();

            // Each action gets one success code and one failure code. Each later toast replaces
            // the latest, so each assertion checks only the report just delivered.
            report(activity, "SMS_SENT", Activity.RESULT_OK);
            shown = shadowOf(activity).getNextStartedActivity();
            assertEquals(name, success.class.getName(), shown.getComponent().getClassName());
            report(activity, "SMS_SENT", SmsManager.RESULT_ERROR_NO_SERVICE);
            assertEquals(name, "NO SERVICE", ShadowToast.getTextOfLatestToast());
            report(activity, "SMS_DELIVERED", Activity.RESULT_OK);
            assertEquals(name, "SMS Delivered", ShadowToast.getTextOfLatestToast());
            report(activity, "SMS_DELIVERED", Activity.RESULT_CANCELED);
            assertEquals(name, "SMS Not delivered", ShadowToast.getTextOfLatestToast());

            // Pausing must unregister both receivers, which also keeps the next pass's reports
            // from reaching this screen.
            controller.pause();
            assertTrue(name, shadowOf(app).getReceiversForIntent(new Intent("SMS_SENT")).isEmpty());
            assertTrue(name,
                    shadowOf(app).getReceiversForIntent(new Intent("SMS_DELIVERED")).isEmpty());
        }
        // shown holds the success intent from the last screen. One launch is enough because every
        // screen was asserted to start the same class.
        Activity done = Robolectric.buildActivity(success.class, shown).setup().get();
        assertEquals("Load sent successfully.", MenuTest.shownText(done));
    }
}
