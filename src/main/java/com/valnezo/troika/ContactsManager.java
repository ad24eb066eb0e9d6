package com.valnezo.troika;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.util.Log;

import java.util.ArrayList;

/**
 * Opens the system insert-contact screen prefilled with the given fields; mContext must be set
 * first.
 */
public class ContactsManager
{
    private static final String TAG = "ContactsManager";
    
    public  static TroikaActivity mContext = null;
    
    /**
     * create add contact intent with information about the contact received
     * from method params and start it
     *
     * @param firstName
     *            - first name of the contact
     * @param middleName
     *            - middle name of the contact
     * @param lastName
     *            - last name of the contact
     * @param phone
     *            - phone number of the contact
     * @param email
     *            - email of the contact
     * @param street
     *            - street field of the contact address
     * @param city
     *            - city field of the contact address
     * @param state
     *            - state field of the contact address
     * @param zip
     *            - zip code of the contact address
     * @param url
     *            - URL of contact's home page
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void addContact(String firstName, String middleName,
            String lastName, String phone, String email, String street,
            String city, String state, String zip, String url)
    {

        // Logs every field, so personal contact data appears in the debug log.
        Log.d(TAG, "addContact\n"
                + String.format("Name: \t%s %s %s\nPhone: \t%s\nE-mail: \t%s"
                        + "\nAddress: \t%s\nAddress: %s \t%s\nAddress: \t%s"
                        + "\nURL: %s", firstName, middleName, lastName, phone,
                        email, street, city, state, zip, url));

        Intent addContactIntent;
        // Honeycomb and later send phone, website and email as data rows so the URL lands in a
        // website field; older versions put the URL in notes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            addContactIntent = new Intent(Intent.ACTION_INSERT,
                    ContactsContract.Contacts.CONTENT_URI);
            ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();
            // Null name parts format as "null", e.g. ("Ann", null, "Lee") gives "Ann null Lee".
            addContactIntent.putExtra(Insert.NAME, String.format("%s %s %s",
                    firstName, middleName, lastName));

            ContentValues phoneRow = new ContentValues();
            phoneRow.put(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            contactData.add(phoneRow);

            ContentValues websiteRow = new ContentValues();
            websiteRow
                    .put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            websiteRow.put(ContactsContract.CommonDataKinds.Website.URL, url);
            contactData.add(websiteRow);

            ContentValues emailRow = new ContentValues();

            emailRow.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailRow.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            contactData.add(emailRow);

            // Postal layout is street, then "city state", then zip on separate lines.
            addContactIntent.putExtra(Insert.POSTAL, String.format(
                    "%s\n%s %s\n%s", street, city, state, zip));
            addContactIntent.putParcelableArrayListExtra(
                    ContactsContract.Intents.Insert.DATA, contactData);
        }
        else
        {
            addContactIntent = new Intent(Intent.ACTION_INSERT);
            addContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            addContactIntent.putExtra(Insert.NAME, String.format("%s %s %s",
                    firstName, middleName, lastName));
            addContactIntent.putExtra(Insert.PHONE, phone);
            addContactIntent.putExtra(Insert.EMAIL, email);
            addContactIntent.putExtra(Insert.POSTAL, String.format(
                    "%s\n%s %s\n%s", street, city, state, zip));
            addContactIntent.putExtra(Insert.NOTES, url);
        }

        // Not wrapped in try/catch; a missing contacts app throws to the caller.
        mContext.startActivity(addContactIntent);
    }
}
