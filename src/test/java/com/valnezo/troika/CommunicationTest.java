/*
 * Checks the communication and contact helpers. Each is called statically after AppTest has
 * launched the app, and the test then inspects either the intents it started or the mail a local
 * SMTP server received. Intents wrapped in a chooser are unwrapped by chosen before their extras
 * are read.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

public class CommunicationTest extends AppTest {
	@Test
	public void sendEmailSmtpDeliversTheMessage() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port. The socket is closed right away so
		// GreenMail can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Registers the sender's account with the login user/password used in the settings strings
		// below.
		server.setUser("app@example.com", "user", "password");
		server.start();
		try {
			// With only four '#' fields (user, password, host, port), this message is expected not
			// to be delivered. The count of 1 below checks that.
			CommunicationManager.sendEmailSmtp("user#password#127.0.0.1#" + port, "to@example.com", "Lost", "Not sent");
			// The fifth field gives the sender address, which becomes the From header.
			CommunicationManager.sendEmailSmtp("user#password#127.0.0.1#" + port + "#app@example.com", "to@example.com", "Report", "Pressure ok");
			assertTrue(server.waitForIncomingEmail(10000, 1));
			// After the first arrival, the pause lets a late second message be counted too.
			Thread.sleep(300);
			MimeMessage[] received = server.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("app@example.com", received[0].getFrom()[0].toString());
			assertEquals("to@example.com", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("Report", received[0].getSubject());
			// trim tolerates line breaks around the body.
			assertEquals("Pressure ok", received[0].getContent().toString().trim());
		} finally {
			server.stop();
		}
	}

	@Test
	public void callDialMailAndShareStartTheirIntents() {
		// call uses ACTION_CALL and dial uses ACTION_DIAL. Both carry a tel: URI built from the
		// number.
		CommunicationManager.call("123");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:123", call.getDataString());
		CommunicationManager.dial("456");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:456", dial.getDataString());
		CommunicationManager.sendEmail("a@example.com", "Subject", "Body");
		// The mail and share helpers go through a chooser.
		Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
		assertArrayEquals(new String[] { "a@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		CommunicationManager.shareImageViaIntent("/sdcard/p.png", "image/png");
		Intent image = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals("image/png", image.getType());
		// File paths are attached as file URIs under EXTRA_STREAM.
		assertEquals(Uri.fromFile(new File("/sdcard/p.png")), image.getParcelableExtra(Intent.EXTRA_STREAM));
		CommunicationManager.shareViaMailIntent("b@example.com", "/sdcard/q.png", "Title", "Text");
		Intent share = chosen(shadowOf(activity).getNextStartedActivity());
		assertArrayEquals(new String[] { "b@example.com" }, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(Uri.fromFile(new File("/sdcard/q.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Title", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Intent chosen(Intent chooser) {
		// Asserts that the outer intent is a chooser, then returns the intent it wraps.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void contactsStartInsertIntentsWithTheFields() {
		ContactsManager.addContact("Ann", "B", "Lee", "555", "ann@example.com", "Main St 1", "Town", "ST", "12345", "http://ann.example");
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());
		// The three name parts are joined with single spaces.
		assertEquals("Ann B Lee", add.getStringExtra(Insert.NAME));
		// Street, then city and state, then zip code become three lines of the postal field.
		assertEquals("Main St 1\nTown ST\n12345", add.getStringExtra(Insert.POSTAL));
		// Phone, website and email travel as DATA rows, in that order.
		ArrayList<ContentValues> rows = add.getParcelableArrayListExtra(Insert.DATA);
		assertEquals("555", rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		assertEquals("http://ann.example", rows.get(1).getAsString(ContactsContract.CommonDataKinds.Website.URL));
		assertEquals("ann@example.com", rows.get(2).getAsString(ContactsContract.CommonDataKinds.Email.DATA));

		Utils.addNewContact("Bo", "777", "bo@example.com", "Road 2");
		Intent insert = shadowOf(activity).getNextStartedActivity();
		// addNewContact puts the contacts content type and the plain Insert extras on the intent,
		// not DATA rows.
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
		assertEquals("Bo", insert.getStringExtra(Insert.NAME));
		assertEquals("777", insert.getStringExtra(Insert.PHONE));
		assertEquals("bo@example.com", insert.getStringExtra(Insert.EMAIL));
		assertEquals("Road 2", insert.getStringExtra(Insert.POSTAL));
	}
}
