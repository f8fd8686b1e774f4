/*
 * Checks the My Profiles list and the Info screen in MainActivity, both reached through the drawer
 * after logging in. The hide test gives one member twelve profiles so the list spans more than one
 * page. It hides the first profile with a reason chosen in a dialog, then unhides it, and each
 * time confirms through apiCall, as a second member, whether the profile is still listed among
 * brides. hasFilterAction builds a fresh menu to see whether the filter action is offered, and
 * listIn finds the list inside a dialog's view tree.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrotec.merayog.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13 and J19: one's own profiles, hidden with a reason and shown again; the info screen. */
public class MyProfilesTest extends AppHarness {

    @Test
    public void hidesAProfileWithAReasonAndUnhidesIt() throws Exception {
        String asha = member(1, "Asha", "asha@example.com", "secret");
        // Kavya is the only Female profile, so the brides list seen by the other member holds at
        // most this one entry.
        profile(1, asha, "name", "Kavya", "gender", "Female");
        // Eleven more profiles make twelve, more than the ten per page that ApiServer's PAGE_SIZE
        // gives, so the list has a second page.
        for (int i = 1; i <= 11; i++) {
            profile(1, asha, "name", "Rohan " + i, "gender", "Male");
        }
        String other = member(1, "Meena", "meena@example.com", "pw");
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        // The hide dialog lists the hiding reasons, so the test waits until they are loaded after
        // login.
        waitFor("the option lists", () -> !com.garrotec.merayog.services.GlobalDataService.getInstance().hidingReasonsList.isEmpty());
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(2);
        assertEquals("My Profiles", main.getActionBar().getTitle().toString());
        ListView list = listShowing(main, 10);
        // Kavya comes first because ApiServer keeps profiles in a LinkedHashMap and lists them in
        // creation order.
        assertEquals("Kavya", row(list, 0).get(0));

        onScreen(list, 0).findViewById(R.id.hide).performClick();
        // Searches the latest dialog's views for its reason list; the entry at index 1 must be
        // "Married".
        ListView reasons = listIn((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertEquals("Married", reasons.getAdapter().getItem(1));
        shadowOf(reasons).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the list starts again from page 1
        waitFor("the hidden flag", () -> {
            ListView shown = (ListView) main.findViewById(R.id.list);
            return shown.getAdapter() != null && shown.getAdapter().getCount() == 10 && row(shown, 0).contains("Hidden");
        });
        // ApiServer leaves hidden profiles out of brides.json, so after hiding the other member
        // sees none.
        assertEquals(0, apiCall("GET", "brides.json", 1, other, null).getJSONArray("list").length());

        list = (ListView) main.findViewById(R.id.list);
        View hidden = onScreen(list, 0);
        // A hidden row shows the unhide control and a faded image at 0.4 alpha.
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.unhide).getVisibility());
        assertEquals(0.4f, hidden.findViewById(R.id.candidateImageView).getAlpha(), 0.01);
        hidden.findViewById(R.id.unhide).performClick();
        waitFor("the profile shown again", () -> {
            ListView shown = (ListView) main.findViewById(R.id.list);
            return shown.getAdapter() != null && shown.getAdapter().getCount() == 10 && !row(shown, 0).contains("Hidden");
        });
        // Unhiding puts Kavya back in the other member's brides list.
        assertEquals(1, apiCall("GET", "brides.json", 1, other, null).getJSONArray("list").length());
    }

    @Test
    public void showsTheInfoScreenWithoutTheFilter() throws Exception {
        member(1, "Asha", "asha@example.com", "secret");
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Info", main.getActionBar().getTitle().toString());
        assertTrue(texts(main).toString().contains("Merayog brings the members of a community together"));
        // The Info screen drops the filter action, and going back to drawer item 0 brings it back.
        assertFalse(hasFilterAction(main));
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(0);
        assertTrue(hasFilterAction(main));
    }

    private static boolean hasFilterAction(MainActivity main) {
        // A new RoboMenu on each call means the result reflects only what onCreateOptionsMenu adds
        // for the current screen.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The item must both exist and be visible, since a menu can hold it while hiding it.
        return menu.findItem(R.id.filterAction) != null && menu.findItem(R.id.filterAction).isVisible();
    }

    private static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth first: a child ListView is tested but never searched inside, while any other
            // ViewGroup is searched recursively.
            ListView found = child instanceof ListView ? (ListView) child : child instanceof ViewGroup ? listIn((ViewGroup) child) : null;
            // A list with no adapter or no items is skipped, so the first non-empty list wins; the
            // method gives null if none is found.
            if (found != null && found.getAdapter() != null && found.getAdapter().getCount() > 0) {
                return found;
            }
        }
        return null;
    }
}
