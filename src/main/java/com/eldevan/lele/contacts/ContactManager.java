/*
 * Gives contact-list helpers: it picks a coloured round avatar background from one character and
 * caches the decoded bitmap in the shared BitmapManager. It also searches the device phonebook by
 * name or number. getPhonebookList turns each matching phone row into a PhonebookModel, so a
 * contact with several numbers appears once per number.
 */
package com.eldevan.lele.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.eldevan.lele.R;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {
    
    public static String TAG = "ContactManager";

    /**
     * The cache key is the resource id as text, so every character that maps to the same colour
     * shares one bitmap; only the first call for each colour decodes it.
     */
    public static Bitmap getContactRoundIcon(Context context, char lastChar){
        int id = getIconBgResourcesId(lastChar);
        String idstr = String.valueOf(id);

        BitmapManager bmMgr = BitmapManager.getInstance(context);
        Bitmap bit = bmMgr.getBitmapFromMemCache(idstr);
        if (bit == null) {
            bit = BitmapFactory.decodeResource(context.getResources(), id);
            bmMgr.addBitmapToMemoryCache(idstr, bit);
        }

        return bit;
    }

    /**
     * Only digits and uppercase A to Z are split into bands: '7' gives rosered and 'M' gives blue,
     * while 'm', punctuation or any other character falls to the red default.
     */
    public static int getIconBgResourcesId(char lastChar) {
        int iconId = R.drawable.contact_avatar_list_bg_red;
        if (lastChar >= '0' && lastChar <= '4') {
            iconId = R.drawable.contact_avatar_list_bg_red;
        } else if (lastChar >= '5' && lastChar <= '9') {
            iconId = R.drawable.contact_avatar_list_bg_rosered;
        } else if (lastChar >= 'A' && lastChar <= 'F') {
            iconId = R.drawable.contact_avatar_list_bg_purple;
        } else if (lastChar >= 'G' && lastChar <= 'K') {
            iconId = R.drawable.contact_avatar_list_bg_orange;
        } else if (lastChar >= 'L' && lastChar <= 'P') {
            iconId = R.drawable.contact_avatar_list_bg_blue;
        } else if (lastChar >= 'Q' && lastChar <= 'U') {
            iconId = R.drawable.contact_avatar_list_bg_deepblue;
        } else if (lastChar >= 'V' && lastChar <= 'Z') {
            iconId = R.drawable.contact_avatar_list_bg_green;
        } else {
            iconId = R.drawable.contact_avatar_list_bg_red;
        }
        return iconId;
    }

    /**
     * A null key returns null, an empty key returns every phone row, and any other key is matched
     * as a substring. The method is synchronized on the class, so concurrent searches run one at a
     * time.
     */
    public synchronized static List<PhonebookModel> getPhonebookList(Context context,
            String key) {
        if (key == null)
            return null;

        Uri uri = Phone.CONTENT_URI;
        if (uri == null)
            return null;

        List<PhonebookModel> list = new ArrayList<PhonebookModel>();

        ContentResolver cr = context.getContentResolver();

        String selection = null;
        String[] where = null;

        // Both placeholders get the same %key% pattern, so key "13" matches a name or a number
        // containing 13; LIKE also treats % or _ inside key as wildcards.
        if (key != null && key.length() > 0) {
            selection = "(display_name like ?) or (data1 like ?)";
            where = new String[] { "%" + key + "%", "%" + key + "%" };
        }

        String[] projection = { Phone.DISPLAY_NAME, Phone.DATA1 };
        Cursor cur = cr.query(uri, projection, selection, where, null);

        String contactName;
        String contactNumber;
        PhonebookModel model;

        if (cur != null) {
            while (cur.moveToNext()) {
                // 下标为0的是display_name
                contactName = cur.getString(cur
                        .getColumnIndex(projection[0]));
                // 下标为1的是data1
                contactNumber = cur.getString(cur.getColumnIndex(projection[1]));

                model = new PhonebookModel();
                model.mName = contactName;
                model.mNumber = contactNumber;

                list.add(model);
            }

            cur.close();
        }

        return list;
    }

    /**
     * getPhonebookList leaves name_srtLetters null.
     */
    public static class PhonebookModel {
        public String mName;
        public String mNumber;
        public String name_srtLetters;
    }
}
