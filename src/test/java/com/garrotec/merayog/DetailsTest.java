/*
 * Exercises the profile details pager, shortlisting and the shortlist screen against a test
 * server. Most tests start from loggedIn, which seeds three brides owned by another member with
 * varying hobbies and references, logs Asha in, and waits for the option lists so ids read as
 * names. details taps a list row and follows to the pager; shownPage waits for the current page's
 * rows; allRows flattens them into one string for containment checks. Shortlist state is also read
 * back from the server through apiCall to confirm what the screens show.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.activities.ScreenSlidePagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J10, J11, J12: profile details, shortlisting, the shortlisted profiles. */
public class DetailsTest extends AppHarness {
    /**
     * The string member returns for the profiles' owner, handed to profile as its second argument;
     * it is set by loggedIn or by a test that seeds its own profiles.
     */
    private String other;

    private MainActivity loggedIn() throws Exception {
        other = member(1, "Meena", "meena@example.com", "pw");
        for (int i = 1; i <= 3; i++) {
            // Bride 3 gets blank hobbies (a single space) and only Bride 2 gets a reference, so
            // the tests can check both an empty value and the References section.
            profile(1, other, "name", "Bride " + i, "gender", "Female", "city", "Pune", "marital_status", 1,
                    "hobbies", i == 3 ? " " : "Music", "father_name", "Father " + i, "education_level_id", 3,
                    "gotra_attributes", new JSONObject().put("father_gotra", "Garg"),
                    "partner_preference_attributes", new JSONObject().put("occupation", "Engineer").put("min_age", "25").put("max_age", "30"),
                    "references", i == 2 ? new JSONArray().put(new JSONObject().put("name", "Ravi Mehta").put("phone_no", "9811122233")) : null);
        }
        member(1, "Asha", "asha@example.com", "secret");
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        listShowing(main, 3);
        // Waiting for the marital status options lets marital_status 1 read as Unmarried in the
        // rows rather than as its id.
        waitFor("the option lists", () -> !com.garrotec.merayog.services.GlobalDataService.getInstance().maritalStatusOptionsList.isEmpty());
        return main;
    }

    /** Opens the details of the given row of the list on screen. */
    private static ScreenSlidePagerActivity details(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.list);
        shadowOf(list).performItemClick(row);
        return (ScreenSlidePagerActivity) follow(main);
    }

    /** The rows of the details page shown now, once loaded. */
    private static ListView shownPage(ScreenSlidePagerActivity details) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.profilePager);
        // For a page the pager already holds, FragmentStatePagerAdapter.instantiateItem returns
        // that fragment, so this reaches the page on screen; its view and adapter may still be
        // missing, hence the wait.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        waitFor("the profile", () -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.profileDetailsList)).getAdapter() != null);
        return (ListView) page.getView().findViewById(R.id.profileDetailsList);
    }

    private static String allRows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row prints as a bracketed list followed by one space, which is why the expected
            // text reads "] [" between rows; a section header prints as a list of one.
            all.append(row(list, i)).append(' ');
        }
        return all.toString();
    }

    @Test
    public void showsTheTappedProfileAndSwipesToItsNeighbour() throws Exception {
        ScreenSlidePagerActivity details = details(loggedIn(), 1);
        assertEquals("Bride 2", details.getTitle().toString());
        String rows = allRows(shownPage(details));
        assertTrue(rows, rows.contains("[Personal Details] [Date of Birth, 1995-3-7] [Marital Status, Unmarried] [Hobbies, Music] "
                + "[Education & Work Details] [Education Level, Graduate] [Family Details] [Father's Name, Father 2] "
                + "[Gotra] [Father's, Garg] [Partner Preference] [Age, 25 - 30] [Occupation, Engineer] [References] [Name, Ravi Mehta (9811122233)]"));

        ((ViewPager) details.findViewById(R.id.profilePager)).setCurrentItem(2);
        assertEquals("Bride 3", details.getTitle().toString());
        assertTrue(allRows(shownPage(details)).contains("Father 3"));
        // scrolled back up, the blank hobbies row shows no value from a recycled row
        String third = allRows(shownPage(details));
        // Bride 3's hobbies value is a single space, so her row must print as a list of one, with
        // no value carried over from another row.
        assertTrue(third, third.contains("[Hobbies] [Education & Work Details]"));
    }

    @Test
    public void pagesTheShortlistsAndAsksAgainForAFailedPage() throws Exception {
        other = member(1, "Meena", "meena@example.com", "pw");
        String asha = member(1, "Asha", "asha@example.com", "secret");
        for (int i = 1; i <= 11; i++) {
            // profile returns the new profile's id, which becomes the shortlist's profile_id;
            // eleven entries fill one page of ten and leave one for the second page.
            apiCall("POST", "shortlists", 1, asha, "{\"profile_id\":" + profile(1, other, "name", "Bride " + i, "gender", "Female") + "}");
        }
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(3);
        ListView list = listShowing(main, 10);

        // with the server down the next page fails; once its alert is closed, scrolling asks for it again
        failPageThenScrollAgain(list);
        // Both conditions together show that the second page landed and its loading footer went
        // away.
        waitFor("the second page", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
        assertEquals("Bride 11", row(list, 10).get(0));
    }

    @Test
    public void tellsWhenTheProfileCannotBeLoaded() throws Exception {
        MainActivity main = loggedIn();
        // Sessions are lost after login, so the details request is refused and the page shows its
        // load error view.
        loseSessions();
        ScreenSlidePagerActivity details = details(main, 0);
        waitFor("the error", () -> details.findViewById(R.id.profileLoadError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shortlistsAProfileAndInformsItsOwner() throws Exception {
        MainActivity main = loggedIn();
        ScreenSlidePagerActivity details = details(main, 0);
        ListView page = shownPage(details);
        // List.contains compares whole cell texts, so a row reading Shortlisted would not pass
        // this check for Shortlist.
        assertTrue(row(page, 0).contains("Shortlist"));
        onScreen(page, 0).findViewById(R.id.shortlistButton).performClick();
        waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && latestDialogText().contains("Do you want to inform Bride 1 as well?"));
        assertEquals("Profile shortlisted.", ShadowToast.getTextOfLatestToast());
        assertTrue(row(page, 0).contains("Shortlisted"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the notification", () -> "Notification sent.".equals(ShadowToast.getTextOfLatestToast()));
        // The app's own token lets the test ask the server directly whether the shortlist now
        // carries express_interest.
        String asha = com.garrotec.merayog.services.GlobalDataService.getInstance().getCurrentUser().getAuthenticationToken();
        assertTrue(apiCall("GET", "shortlists.json", 1, asha, null).getJSONArray("list").getJSONObject(0).getBoolean("express_interest"));

        // opened again, the details still show it shortlisted
        assertTrue(row(shownPage(details(main, 0)), 0).contains("Shortlisted"));
    }

    @Test
    public void removesOneOfTwoShortlistedProfilesAndInformsTheOther() throws Exception {
        MainActivity main = loggedIn();
        // A separate session for Asha seeds the shortlist through the API, taking the first two
        // brides of page 1 by their server ids.
        String asha = apiCall("POST", "sessions", 1, null, "{\"email\":\"asha@example.com\",\"password\":\"secret\"}").getString("authentication_token");
        org.json.JSONArray brides = apiCall("GET", "brides.json?page=1", 1, asha, null).getJSONArray("list");
        for (int i = 0; i < 2; i++) {
            apiCall("POST", "shortlists", 1, asha, "{\"profile_id\":" + brides.getJSONObject(i).getLong("id") + "}");
        }
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(3);
        assertEquals("Shortlisted Profiles", main.getActionBar().getTitle().toString());
        ListView list = listShowing(main, 2);
        assertEquals("Bride 1", row(list, 0).get(0));

        View first = onScreen(list, 0);
        // Outside remove mode the remove icon is hidden; it appears only after the remove menu
        // action further down.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.removeShortlistIcon).getVisibility());
        first.findViewById(R.id.informShortlist).performClick();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.informShortlist).getVisibility());
        waitFor("the notification", () -> "Notification sent.".equals(ShadowToast.getTextOfLatestToast()));
        // an uninformed entry drawn into that row, as the list recycles it, shows the icon again
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, first, list).findViewById(R.id.informShortlist).getVisibility());

        shadowOf(main).clickMenuItem(R.id.removeShortlistAction);
        View second = onScreen(list, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.removeShortlistIcon).getVisibility());
        second.findViewById(R.id.removeShortlistIcon).performClick();
        // The count drops from two to one once the server confirms the removal.
        waitFor("the removal", () -> list.getAdapter().getCount() == 1);
        assertEquals("Bride 2 removed from shortlist.", ShadowToast.getTextOfLatestToast());

        // loaded again, the informed entry shows no inform icon, and the removed profile can be shortlisted again
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(3);
        ListView reloaded = listShowing(main, 1);
        // After reloading, the remaining entry's inform icon stays hidden, so the informed state
        // comes from the server, not from the old row view.
        assertEquals(View.INVISIBLE, onScreen(reloaded, 0).findViewById(R.id.informShortlist).getVisibility());
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(0);
        listShowing(main, 3);
        List<String> basicRow = row(shownPage(details(main, 1)), 0);
        // Row 1 is Bride 2, just removed from the shortlist; exact element matching lets these two
        // checks tell Shortlist from Shortlisted.
        assertTrue(basicRow.contains("Shortlist"));
        assertFalse(basicRow.contains("Shortlisted"));
    }
}
