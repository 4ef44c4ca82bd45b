/*
 * Creates storage for a given session ID and clears what it manages.
 */
package com.mirotix.android.wahoo.session.storage;

import com.im.android.sdk.session.ClientStorage;

public interface ClientStorageFactory {
    ClientStorage createSessionStorage(String sessionId);

    void clear();
}
