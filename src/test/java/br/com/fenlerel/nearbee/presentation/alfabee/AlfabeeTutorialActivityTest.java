/*
 * Robolectric test of the Alfabee tutorial, the scan list's help and the FAQ's support mail. One
 * Home activity is used twice. The first Alfabee tap shows the tutorial, whose search button opens
 * the scan list. The second tap reaches the scan list, whose contact button leads to the FAQ. The
 * support mail is checked on the intent wrapped inside the chooser that the FAQ starts.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import org.junit.Test;

import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.click;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openAlfabee;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.openHome;
import static br.com.fenlerel.nearbee.presentation.alfabee.AlfabeeScreens.phoneWithTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlfabeeTutorialActivityTest extends AppTest {

    /**
     * The first time, Home's Alfabee button shows the three-page tutorial, which leads to the scan
     * list, whose help shows it again; later the button goes straight to the scan list, whose
     * contact opens the FAQ, which writes to support.
     */
    @Test
    public void tutorialShowsOnceAndTheFaqWritesToSupport() throws Exception {
        phoneWithTag();
        signUp("Lia");
        HomeActivity home = openHome().get();

        AlfabeeTutorialActivity tutorial = openAlfabee(home);
        // Checks that the pager holds three pages and that the first page's title is showing.
        assertEquals(3, ((ViewPager) tutorial.findViewById(R.id.alfabee_tutorial_view_pager)).getAdapter().getCount());
        assertEquals(tutorial.getString(R.string.alfabee_tutorial_title1), ((TextView) tutorial.findViewById(R.id.intro_title)).getText().toString());
        click(tutorial.findViewById(R.id.alfabee_tutorial_search));
        AlfabeeScanListActivity scan = nextActivity(tutorial, AlfabeeScanListActivity.class);
        // The search button finishes the tutorial as it opens the scan list.
        assertTrue(tutorial.isFinishing());

        // Fires the scan list's help item from its options menu.
        shadowOf(scan).clickMenuItem(R.id.action_help);
        AlfabeeTutorialActivity help = nextActivity(scan, AlfabeeTutorialActivity.class);
        assertEquals(3, ((ViewPager) help.findViewById(R.id.alfabee_tutorial_view_pager)).getAdapter().getCount());

        // The same Home is used again; with the first visit already made, the button now leads to
        // the scan list.
        scan = nextActivity(openAlfabee(home), AlfabeeScanListActivity.class);
        click(scan.findViewById(R.id.alfabee_list_contact));
        AlfabeeFAQActivity faq = nextActivity(scan, AlfabeeFAQActivity.class);
        click(faq.findViewById(R.id.alfabee_faq_email));
        Intent chooser = shadowOf(faq).getNextStartedActivity();
        // The FAQ starts a chooser, and the mail intent itself is carried in its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The whole data string of the intent must equal the contact email resource.
        assertEquals(faq.getString(R.string.app_contact_email), email.getDataString());
        assertEquals(faq.getString(R.string.config_contact_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
