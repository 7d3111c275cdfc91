/*
 * Checks the SQLiteBasics annotation mapper: inserts, replacement by id, filtered and ordered
 * queries with a limit, counted deletes, boolean storage and assigned ids. A query chains quary,
 * where, orderBy and limit, then ends with quaryList for every match or quary for a single row or
 * null.
 */
package com.brirolor.db;

import com.beltevia.pricloud.AppTest;
import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;
import com.brirolor.db.utils.quary.Where;
import com.cymenia.cloudparking.entity.push.Extras;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SQLiteBasicsTest extends AppTest {

    /**
     * The annotations map the class to a table: the isId column gets its value written back on
     * insert, and the boolean field is stored under isAnswer.
     */
    @Table(name = "Flagged")
    static class Flagged {
        @Column(name = "id", isId = true)
        long id;
        @Column(name = "isAnswer")
        boolean answer;
    }

    /**
     * Builds a message row; the type set here is the column queried below as exType.
     */
    private static Extras msg(String id, String uid, int type, String time) {
        Extras e = new Extras();
        e.setId(id);
        e.setUid(uid);
        e.setType(type);
        e.setReceptionTime(time);
        return e;
    }

    @Test
    public void storesOrdersLimitsAndDeletesByWhere() {
        SQLiteBasics db = SQLiteBasics.get();
        db.insert(msg("m1", "h1", 2, "2026-01-01 10:00:00"));
        db.insert(msg("m2", "h1", 2, "2026-01-03 10:00:00"));
        db.insert(msg("m3", "h1", 2, "2026-01-02 10:00:00"));
        db.insert(msg("m4", "h2", 2, "2026-01-04 10:00:00"));
        db.insert(msg("m5", "h1", 1, "2026-01-05 10:00:00"));
        // A second insert with an existing id replaces that row, so h1 with type 2 still counts
        // three rows.
        db.insert(msg("m2", "h1", 2, "2026-01-03 10:00:00")); // same id: replaced, not doubled

        // Type 2 and uid h1 match m1, m2 and m3; passing true orders them newest first: m2 (Jan
        // 3), m3 (Jan 2), m1 (Jan 1).
        List<Extras> list = db.quary(Extras.class).where(Where.b("exType", "=", 2).and("uid", "=", "h1"))
                .orderBy("receptionTime", true).quaryList();
        assertEquals(3, list.size());
        assertEquals("m2", list.get(0).getId());
        assertEquals("m3", list.get(1).getId());
        assertEquals("m1", list.get(2).getId());

        // Oldest first, h1's rows are m1, m3, m2, m5; limit(2, 1) skips one row and takes two,
        // giving m3 and m2.
        list = db.quary(Extras.class).where(Where.b("uid", "=", "h1")).orderBy("receptionTime", false)
                .limit(2, 1).quaryList();
        assertEquals(2, list.size());
        assertEquals("m3", list.get(0).getId());
        assertEquals("m2", list.get(1).getId());
        // quary returns the first row of the ordered result, here the newest, m5.
        assertEquals("m5", db.quary(Extras.class).where(Where.b("uid", "=", "h1"))
                .orderBy("receptionTime", true).quary().getId());

        // delete returns the number of rows it removed.
        assertEquals(1, db.delete(Extras.class, Where.b("id", "=", "m3")));
        // With m3 already gone, type 2 covers m1, m2 and m4, so only m5 (type 1) is left.
        assertEquals(3, db.delete(Extras.class, Where.b("exType", "=", 2)));
        assertEquals(1, db.quary(Extras.class).quaryList().size());
        // A null value in the where clause matches no row here, so quary returns null without
        // throwing.
        assertNull(db.quary(Extras.class).where(Where.b("uid", "=", null)).quary());
    }

    @Test
    public void booleanMatchesItsTextAndIdsAreGiven() {
        Flagged missed = new Flagged();
        Flagged answered = new Flagged();
        answered.answer = true;
        // Neither object sets an id, so insert assigns 1 and then 2 and writes each back into its
        // object.
        SQLiteBasics.get().insert(missed);
        SQLiteBasics.get().insert(answered);
        assertEquals(2, answered.id);
        List<Flagged> list = SQLiteBasics.get().quary(Flagged.class)
                .where(Where.b("isAnswer", "=", "false")).quaryList();
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).id);
    }
}
