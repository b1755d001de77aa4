/*
 * Reads the device contacts into a list of maps keyed "name" and "number". Each contact's numbers
 * are joined, each followed by ";". getListContacts builds the list on first use and caches it in
 * contactList. addListContacts rebuilds it from scratch.
 */
package com.eldevan.lele.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsGetListImpl implements ContactsGetList {
	Context context;
	/**
	 * Null until the first fill; after that it is reused until addListContacts replaces it.
	 */
	List<HashMap<String, String>> contactList = null;

	public ContactsGetListImpl(Context context) {
		this.context = context;
	}

	@Override
	public List<HashMap<String, String>> getListContacts() {
		if (contactList != null) {
			return contactList;
		} else {
			addListContacts();
			return contactList;
		}
	}

	@Override
	public void addListContacts() {
		fillList();

	}

	private void fillList() {

		// The list is replaced before querying. An exception, such as missing contacts permission
		// or a null cursor, keeps only the rows added so far.
		contactList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			if (cursor.moveToFirst()) {
				int idFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.Contacts._ID);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do {
					String PhoneNumber = "";
					String contactId = cursor.getString(idFieldColumnIndex);
					String name = cursor.getString(nameFieldColumnIndex);
					int BooNumber = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Runs one phone query per contact that has numbers. Two numbers give
					// "123;456;", and a contact without one gets "".
					if (BooNumber > 0) {
						Cursor phones = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=" + contactId, null, null);
						if (phones != null && phones.moveToFirst()) {
							int indexNumber = phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							do {
								PhoneNumber += phones.getString(indexNumber)
										+ ";";
							} while (phones.moveToNext());
						}
						if (phones != null) {
							phones.close();
						}
					}
					HashMap<String, String> users = new HashMap<String, String>();
					users.put("name", name);
                    users.put("number", PhoneNumber);
                    LogUtil.e("--ContactsGetListImpl", "--fillList"+name+ ";" + PhoneNumber);
					contactList.add(users);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e("--ContactsGetListImpl", "--e"+e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
