/*
 * Stores draft content as bytes keyed by draft_id, whose unique REPLACE constraint makes saving an
 * existing id overwrite its row; drafts are read back, deleted singly or cleared together.
 */
package com.mirotix.android.wahoo.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "grouk_drafts")
public class Drafts extends Model {

    @Column(index = true, name = "draft_id", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String draftID;

    @Column(name = "data")
    public byte[] data;

    public static void clear() {
        new Delete().from(Drafts.class).execute();
    }

    public static void deleteDraft(final String draftID) {
        new Delete().from(Drafts.class).where("draft_id=?", draftID).execute();
    }

    public static byte[] getDraft(final String draftID) {
        // Yields null both when no row matches and when the matching row holds null data.
        Drafts draft = new Select().from(Drafts.class).where("draft_id=?", draftID).executeSingle();
        if (draft != null) {
            return draft.data;
        } else {
            return null;
        }
    }

    public static void saveDraft(String draftID, byte[] data) {
        // A null id or data is skipped silently; each save inserts a new model, and the unique
        // draft_id replaces any older row.
        if (draftID != null && data != null) {
            Drafts drafts = new Drafts();
            drafts.draftID = draftID;
            drafts.data = data;
            drafts.save();
        }
    }

    public static void saveDraft(String draftID, String draft) {
        if (draft != null) {
            // getBytes uses the platform default charset, so readers must decode with that same
            // charset.
            saveDraft(draftID, draft.getBytes());
        }
    }

}
