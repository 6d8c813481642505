package com.syvero.toon.message.chat.utils;

import android.text.TextUtils;

import com.syvero.toon.router.provider.contact.ContactFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Section letters and search over the contacts of the contact picker.
 */
public final class SearchUtils {

    private SearchUtils() {
    }

    /**
     * Sets the contact's section letter (reserved): the upper-cased first letter of its pinyin,
     * else of its title; "#" when that is not a letter A-Z.
     */
    public static void buildSearchContacts(ContactFeed contact) {
        if (contact == null) {
            return;
        }
        String name = !TextUtils.isEmpty(contact.getTitlePinYin()) ? contact.getTitlePinYin() : contact.getTitle();
        char first = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        contact.setReserved(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
    }

    /**
     * The contacts whose title, remark name or pinyin contains the search text (any case).
     */
    public static Observable<List<ContactFeed>> filterContacts(List<ContactFeed> contacts, String search) {
        List<ContactFeed> result = new ArrayList<>();
        String key = search == null ? "" : search.toLowerCase(Locale.ROOT);
        if (contacts != null) {
            for (ContactFeed contact : contacts) {
                if (contains(contact.getTitle(), key) || contains(contact.getRemarkName(), key)
                        || contains(contact.getTitlePinYin(), key)) {
                    result.add(contact);
                }
            }
        }
        return Observable.just(result);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
