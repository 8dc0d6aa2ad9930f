/*
 * Drives LoginActivity under Robolectric through the manifest's launch intent, typing digits into
 * the password field as key events and reading where the activity went from its shadow's
 * started-activity list. Activities started within one test share the application's preferences,
 * so an earlier login's effects, such as the hidden hint or the auto-login choice, shape the next
 * start. The forgotten-password test checks that the reset clears the saved password and deletes
 * the databases, then starts the restart intent it leaves behind. The last two tests check
 * AesCipher's round trip and its rejection of bad input, and the six-digit limit of the password
 * field.
 */
package com.drabenex.securitysystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drabenex.securitysystem.login.LoginActivity;
import com.drabenex.securitysystem.util.AesCipher;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.widget.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in and the forgotten password, then the cipher and the password field. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes through this helper reach the activities started later in the same test, because both
     * use the same application.
     */
    final PreferenceHelper prefs = new PreferenceHelper(app);
    /** "000000" encrypted with "AcmePassword" once: fixed, so the wrong-key case is certain. */
    static final String STORED = "hXuxc6PGczvTNPI1IzvI24WQQAW3Blhd9Sa+rpL/FSc=";

    /** The manifest's launcher, as the system starts it. */
    LoginActivity start(Intent launch) {
        // A launcher change in the manifest fails here instead of quietly testing another screen.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    LoginActivity start() {
        // This is the intent a home screen would use, so start() checks the manifest's launcher
        // entry as well.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static EditText field(Activity a) {
        return a.findViewById(R.id.et_login_password);
    }

    static void key(EditText f, int code) {
        // Only key-down is sent, so the field has to act on key-down alone for these tests to
        // pass.
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static void type(EditText f, String digits) {
        // Digit keycodes are consecutive, so '7' gives KEYCODE_0 + 7, which is KEYCODE_7; anything
        // that is not a digit would map to some other key.
        for (char c : digits.toCharArray()) key(f, KeyEvent.KEYCODE_0 + c - '0');
    }

    static String next(Activity a) {
        // Robolectric removes the intent it returns, so a second call after a single start gives
        // null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void logIn() {
        LoginActivity a = start();
        // The default-password hint shows while no login has yet succeeded.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_default_password).getVisibility());
        EditText f = field(a);
        // Six wrong digits trigger an attempt at once: the field is cleared, a shake animation is
        // set and the device vibrates, while the screen stays open.
        type(f, "123456"); // wrong: cleared and shaken
        assertEquals("", f.getText().toString());
        assertNotNull(f.getAnimation());
        assertTrue(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(a.isFinishing());
        assertNull(next(a));
        type(f, "000000"); // the default, auto login not ticked
        assertTrue(a.isFinishing());
        assertEquals(SecurityActivity.class.getName(), next(a));

        // The first login is not remembered, so this start waits for a password; ticking auto
        // login before typing saves it for the next start.
        LoginActivity b = start(); // no auto login; the hint is gone after the first login
        assertFalse(b.isFinishing());
        assertEquals(View.GONE, b.findViewById(R.id.tv_default_password).getVisibility());
        ((CheckBox) b.findViewById(R.id.chb_auto_login)).setChecked(true);
        type(field(b), "000000");
        assertTrue(b.isFinishing());
        assertEquals(SecurityActivity.class.getName(), next(b));

        LoginActivity c = start(); // auto login on start
        assertTrue(c.isFinishing());
        assertEquals(SecurityActivity.class.getName(), next(c));

        // With auto login cleared and a saved password that AesCipher cannot decrypt (it is one of
        // the bad inputs in aesCipher), the screen closes without opening anything.
        prefs.putString("SecurityPhone", "AutoLoginPassword", "");
        prefs.putString("SecurityPhone", "Password", "AAAA"); // cannot be decrypted
        LoginActivity d = start(); // closes, and no main screen without a password
        assertTrue(d.isFinishing());
        assertNull(next(d));
    }

    @Test
    public void forgotPassword() throws Exception {
        // A saved password encrypted with the same key as STORED replaces the default, so "000000"
        // is now wrong.
        prefs.putString("SecurityPhone", "Password", AesCipher.encrypt("AcmePassword", "123456"));
        // An empty database is created so that the count of zero after the reset shows the reset
        // deleted it.
        app.openOrCreateDatabase("houses.db", Context.MODE_PRIVATE, null).close();
        LoginActivity a = start();
        type(field(a), "000000"); // a saved password replaces the default
        assertFalse(a.isFinishing());

        a.findViewById(R.id.tv_forget_password).performClick();
        // Cancel must leave the password in place and start nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertNotEquals("", prefs.getString("SecurityPhone", "Password", ""));
        assertNull(next(a));

        a.findViewById(R.id.tv_forget_password).performClick();
        // OK clears the saved password and deletes every database of the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("", prefs.getString("SecurityPhone", "Password", ""));
        assertEquals(0, app.databaseList().length);

        // The restart is started through the application, so it is read from the application's
        // shadow and not from the activity's.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull(restart);
        // Passing the restart through start() also asserts that it targets LoginActivity.
        LoginActivity b = start(restart); // the restarted app takes the default again
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_default_password).getVisibility());
        type(field(b), "000000");
        assertTrue(b.isFinishing());
        assertEquals(SecurityActivity.class.getName(), next(b));
    }

    @Test
    public void aesCipher() throws Exception {
        String e = AesCipher.encrypt("AcmeAutoPassword", "000000");
        assertEquals("000000", AesCipher.decrypt("AcmeAutoPassword", e));
        assertEquals("000000", AesCipher.decrypt("AcmePassword", STORED));
        // "AAAA" decodes to 3 bytes and the 32 letters to 24, which is not a multiple of the
        // 16-byte AES block.
        String[][] bad = {{"AcmeAutoPassword", STORED}, {"k", ""}, {"k", "%%%"}, {"k", "AAAA"},
                {"k", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"}}; // wrong key, empty, not Base64, short, not whole blocks
        for (String[] b : bad) {
            try {
                AesCipher.decrypt(b[0], b[1]);
                // fail throws an AssertionError, which is not an Exception, so it escapes the
                // catch and the test fails when a bad input decrypts.
                fail(b[1]);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void passwordLength() {
        LoginActivity a = start();
        EditText f = field(a);
        type(f, "00000"); // five digits: no attempt yet
        // The cursor is moved to the start to show that delete does not follow it.
        f.setSelection(0);
        key(f, KeyEvent.KEYCODE_DEL); // delete takes the last digit wherever the cursor is
        assertEquals("0000", f.getText().toString());
        assertFalse(a.isFinishing());
        // Four digits plus two makes six, the length that triggers the attempt.
        type(f, "00"); // the sixth digit tries the password
        assertTrue(a.isFinishing());

        // A field built directly, outside any layout, still caps its text at six digits.
        PasswordEditText p = new PasswordEditText(a, null);
        type(p, "1234567"); // a seventh digit is not taken
        assertEquals("123456", p.getText().toString());
    }
}
