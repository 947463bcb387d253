/*
 * Tests of the first-run privacy dialog on the login screen and of the agreement and policy pages
 * it links to. assertOpens takes the activity the given screen started next and compares its title
 * and body with the expected string resources.
 */
package cn.fennevel.gnns.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyPolicyActivityTest extends ServerTestBase {

    private void assertOpens(Activity from, int title, int text) {
        Activity page = startNext(from);
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.privacyTextView)).getText().toString());
    }

    @Test
    public void firstRunDialogAndTheLinksShowTheChosenText() {
        LoginActivity login = start(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button with id canecl_rl accepts: it closes the dialog, ticks the box and opens the
        // service agreement.
        dialog.findViewById(R.id.canecl_rl).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(((CheckBox) login.findViewById(R.id.agree_rb)).isChecked());
        assertOpens(login, R.string.service_agreement_title, R.string.service_agreement_text);

        login.findViewById(R.id.registr_server_tv).performClick();
        assertOpens(login, R.string.service_agreement_title, R.string.service_agreement_text);
        login.findViewById(R.id.registr_privacy_tv).performClick();
        assertOpens(login, R.string.privacy_policy_title, R.string.privacy_policy_text);
    }

    @Test
    public void disagreeLeavesTheBoxUntickedAndTheDialogShowsOnlyOnTheFirstRun() {
        LoginActivity login = start(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // confirm_txt closes the dialog without ticking the box and starts nothing.
        dialog.findViewById(R.id.confirm_txt).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(((CheckBox) login.findViewById(R.id.agree_rb)).isChecked());
        assertNull(shadowOf(login).getNextStartedActivity());

        start(LoginActivity.class);
        // A second start adds no dialog, because the shown count stays at the first run's one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
