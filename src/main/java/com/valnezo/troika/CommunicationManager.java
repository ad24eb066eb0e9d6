/*
 * Static helpers that pass phone calls, dialing, mail and image sharing to other apps through
 * Intents started from mContext. sendEmailSmtp instead sends mail itself over SMTP and returns at
 * once, doing its work on a new thread. mContext must be set before any Intent helper runs. call,
 * dial, sendEmail and shareViaMailIntent catch and log their failures, while shareImageViaIntent
 * lets exceptions reach the caller.
 */
package com.valnezo.troika;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import java.io.File;
import java.util.Properties;

public class CommunicationManager {
	public    static GLSurfaceView mView     = null;
	public    static TroikaActivity mContext = null;
	public    static Uri imageUri = null;
	public    static String mPicturePath = null;
	
	public static void call(String aNumber) {
		try {
			// ACTION_CALL places the call straight away; dial below only opens the dialer with the
			// number filled in.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + aNumber));
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("RRR", "RRR: Failed to invoke call", e);
		}
	}
	
	public static void dial(String aNumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + aNumber));
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("RRR", "RRR: Failed to invoke call", e);
		}
	}

	public static void sendEmail(String aTo, String aSubject, String aBody) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { aTo });
			intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
			intent.putExtra(Intent.EXTRA_TEXT, aBody);
			// Wrapped in a chooser so the user picks the mail app; request code 0 is passed for
			// the result.
			mContext.startActivityForResult(Intent.createChooser(intent, "Send mail..."), 0);

		} catch (Exception e) {
			Log.e("RRR", "RRR: Failed to send mail", e);
		}
	}

	/**
	 * aServiceData must split into exactly five '#'-separated fields or the thread ends silently:
	 * "u#p#h#587#s" gives username u, password p, host h, port 587 and sender s, while a password
	 * containing '#' yields six fields and nothing is sent.
	 */
	public static void sendEmailSmtp(final String aServiceData, final String aTo, final String aSubject, final String aText) {

		new Thread(new Runnable() {
          public void run() {
        	// service data: username#password#host#port#sender
        	String[] serviceData = aServiceData.split("#");
        	
        	if (serviceData.length != 5)
        		return;
        	
        	final String username = serviceData[0];
        	final String password = serviceData[1];
        	final String host     = serviceData[2];
        	final String port     = serviceData[3];
        	final String mailFrom = serviceData[4];

       		Properties props = new Properties();
       		// Authenticated SMTP with STARTTLS; the Authenticator supplies the username and
       		// password whenever the session asks for them.
       		props.put("mail.smtp.auth", "true");
       		props.put("mail.smtp.starttls.enable", "true");
       		props.put("mail.smtp.host", host);
       		props.put("mail.smtp.port", port);

       		Session session = Session.getInstance(props,
       		new Authenticator() {
       			protected PasswordAuthentication getPasswordAuthentication() {
       				return new PasswordAuthentication(username, password);
       			}
       		});

       		// Only MessagingException is caught here, and it is just logged; nothing reports
       		// success or failure back to the caller.
       		try {

       			Message message = new MimeMessage(session);
       			message.setFrom(new InternetAddress(mailFrom));
       			// InternetAddress.parse accepts a comma-separated list, so aTo may name several
       			// recipients.
       			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(aTo));
       			message.setSubject(aSubject);
       			message.setText(aText);

         		Transport.send(message);

       			System.out.println("Done");

       		} catch (MessagingException e) {
       			Log.e("RRR", "Cant send email", e);
       		}
          }
        }).start();

	}
	
	public static void shareImageViaIntent(String aPath, String type) {
		File file=new File(aPath);  
        Intent share = new Intent(Intent.ACTION_SEND);
          
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); 
        
      mContext.startActivity(Intent.createChooser(share, "Share image using"));
	}

	/**
	 * aTo is the recipient, as in sendEmail.
	 */
	public static void shareViaMailIntent(String aTo, String aPicturePath, String aSubject, String aText) {
		try {
			File file=new File(aPicturePath);  
			Intent intent = new Intent(Intent.ACTION_SEND);
			
			intent.setType("image/png");
		
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); 		
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { aTo });
			intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
			intent.putExtra(Intent.EXTRA_TEXT, aText);
			// Lets the receiving app read the attached image Uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
			mContext.startActivity(Intent.createChooser(intent, "Send"));
			
		} catch (Exception e) {
			Log.e("RRR", "RRR: Failed to share via mail", e);
		}
	}
}
