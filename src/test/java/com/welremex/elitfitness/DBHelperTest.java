/*
 * Tests that loadActu merges a new news list into the database: ids seen before keep their read
 * flag, new ids start unread, and ids missing from the new list are removed.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DBHelperTest extends AppTestCase {

    /**
     * Builds one Actu per id, with every field derived from the id, so each case is fixed by the
     * ids alone.
     */
    private static List<Actu> news(long... ids) {
        List<Actu> list = new ArrayList<Actu>();
        for (long id : ids) {
            Actu actu = new Actu();
            actu.ef_id = id;
            // cat is id % 2, so ids 2 and 4 fall in category 0 and id 1 in category 1, which gives
            // the per-category counts asserted below.
            actu.cat = id % 2;
            actu.title = "News " + id;
            actu.sort = (int) id;
            // Correct only for single-digit ids, because the day is built as "0" followed by the
            // id.
            actu.created = "2026-11-0" + id + " 10:00:00";
            list.add(actu);
        }
        return list;
    }

    @Test
    public void aSecondSyncKeepsReadFlagsAddsNewOnesAndDropsTheRest() {
        DBHelper db = ElitFitnessApplication.dbHelper;
        db.loadActu(news(1, 2, 3));
        db.setIsNew(1, false);
        assertEquals(2, db.getNewActuCount());

        // After the second list, 1 stays read, 2 stays unread, 4 is new and 3 is gone, so two news
        // are unread and both are in category 0.
        db.loadActu(news(1, 2, 4));

        assertEquals(3, db.getAllActu().size());
        assertFalse(db.getActu(1).is_new);
        assertTrue(db.getActu(2).is_new);
        assertTrue(db.getActu(4).is_new);
        assertNull(db.getActu(3));
        assertEquals(2, db.getNewActuCount());
        assertEquals(2, db.getNewActuCountByCat(0));
        assertEquals(0, db.getNewActuCountByCat(1));
    }
}
