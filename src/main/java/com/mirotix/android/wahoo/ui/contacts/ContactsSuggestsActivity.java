/*
 * Reads the phone book on an I/O thread, sends it to GroukSdk.matchContacts and fills the list
 * with the accounts returned. Every path ends in show() on the main thread, which stops the
 * loading indicator and toggles the empty view. A failed read, an empty phone book, a failed match
 * and a success all reach it.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.contact.ContactSuggestAdapter;

import app.promise.DoneCallback;
import app.promise.Promise;

import shared.core.model.contact.ContactUserResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Friends found in the phone book (opened after the CONTACTS permission): the entries' names and
 * numbers go to the server, and the matching accounts are listed with an add button
 * (ContactSuggestAdapter).
 */
public class ContactsSuggestsActivity extends BaseActivity {

    public ContactSuggestAdapter adapter;
    public TextView emptyView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_contacts_suggests;
    }

    @Override
    public void afterCreated() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new ContactSuggestAdapter(new ArrayList<>()));
        startLoading("");
        // The content-resolver query can be slow, so it runs off the main thread. ThreadUtils
        // delivers onSuccess and onFail back on the main thread, and match starts the server
        // request from there.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<UMSJSONArray>() {
            @Override
            public UMSJSONArray doInBackground() {
                return readPhoneBook();
            }

            @Override
            public void onSuccess(UMSJSONArray contacts) {
                match(contacts);
            }

            @Override
            public void onFail(Throwable t) {
                // A failed phone-book read is shown as an empty result.
                show(null);
            }
        });
    }

    /** Every phone-book number with its entry's name: [{name, phone}], numbers without separators. */
    private UMSJSONArray readPhoneBook() {
        UMSJSONArray contacts = new UMSJSONArray();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor. A null cursor is treated by the loop as no rows.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = cursor.getString(1);
                // Rows without a number are skipped; the name may still be null.
                if (phone != null) {
                    // Keeps only digits and '+'; for example "+1 (555) 010-2030" becomes
                    // "+15550102030".
                    contacts.add(UMSJSONObject.newObject().append("name", cursor.getString(0))
                            .append("phone", phone.replaceAll("[^0-9+]", "")));
                }
            }
        }
        return contacts;
    }

    private void match(UMSJSONArray contacts) {
        // With no numbers there is nothing to match, so the request is skipped and the empty state
        // is shown.
        if (contacts.isEmpty()) {
            show(null);
            return;
        }
        // The SDK result is cast to a typed promise. Both callbacks hop to the main thread with
        // runOnUiThread before touching views.
        Promise<ContactUserResult[]> promise = (Promise<ContactUserResult[]>) GroukSdk.getInstance().matchContacts(contacts);
        promise.done((DoneCallback<ContactUserResult[]>) results -> runOnUiThread(() -> show(results)));
        promise.fail(e -> runOnUiThread(() -> {
            show(null);
            // The list is emptied first, then the error text is shown briefly.
            ToastUtils.showShort(e.getMessage());
        }));
    }

    private void show(ContactUserResult[] results) {
        // The request may finish after the screen closed; then the views are left untouched.
        if (isDestroyed()) {
            return;
        }
        stopLoading();
        // null stands for failure or no matches and becomes an empty list.
        adapter.setList(results == null ? new ArrayList<>() : Arrays.asList(results));
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
