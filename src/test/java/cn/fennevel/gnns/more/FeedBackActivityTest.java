/*
 * Exercises FeedBackActivity's submit checks. Each missing or malformed field shows its own toast,
 * in the fixed order account, contact, contact format, content. A complete form is posted as
 * submitFeedback with the login token, and the screen then finishes. submitExpecting clicks submit
 * and compares the latest toast with the given string resource.
 */
package cn.fennevel.gnns.more;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends ServerTestBase {

    private void submitExpecting(FeedBackActivity feedback, int toast) {
        feedback.findViewById(R.id.submitTextView).performClick();
        assertEquals(context.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static void set(FeedBackActivity feedback, int id, String text) {
        ((EditText) feedback.findViewById(id)).setText(text);
    }

    @Test
    public void eachMissingFieldToastsThenValidInputIsPostedAndCloses() throws Exception {
        String token = login("demo", "123456");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // With every field empty, the account check is the first to fail.
        submitExpecting(feedback, R.string.account_null);
        set(feedback, R.id.accountEditText, "demo");
        submitExpecting(feedback, R.string.contact_null);
        set(feedback, R.id.contactEditText, "abc");
        // "abc" is neither an email nor all digits, so the format check fails even though the
        // field is filled.
        submitExpecting(feedback, R.string.contactMethod_false);
        set(feedback, R.id.contactEditText, "13800138000");
        submitExpecting(feedback, R.string.feed_back_null);
        set(feedback, R.id.contentEditText, "回放太慢");
        feedback.findViewById(R.id.submitTextView).performClick();

        // The success toast appears only after the server answers, so wait for it rather than
        // reading the latest toast.
        awaitToast("提交成功，谢谢");
        assertTrue(feedback.isFinishing());
        JsonObject sent = server.received("submitFeedback").get(0);
        assertEquals("回放太慢", sent.get("content").getAsString());
        assertEquals("13800138000", sent.get("contact").getAsString());
        assertEquals("demo", sent.get("submitter").getAsString());
        // The token returned by login is the one sent with the feedback.
        assertEquals(token, sent.get("loginToken").getAsString());
    }

    @Test
    public void contactMustBeAnEmailOrOnlyDigits() {
        FeedBackActivity feedback = start(FeedBackActivity.class);
        set(feedback, R.id.accountEditText, "demo");
        // The content field is still empty, so a contact that passes shows the next check's toast,
        // feed_back_null.
        for (String good : new String[]{"a.b+c@track.example", "12345", "007"}) {
            set(feedback, R.id.contactEditText, good);
            submitExpecting(feedback, R.string.feed_back_null);
        }
        // Rejected contacts: an address with no dot in its domain, one with no local part, digits
        // with spaces, and a leading plus sign.
        for (String bad : new String[]{"demo@track", "@track.example", "138 0013 8000", "+8613800138000"}) {
            set(feedback, R.id.contactEditText, bad);
            submitExpecting(feedback, R.string.contactMethod_false);
        }
    }
}
