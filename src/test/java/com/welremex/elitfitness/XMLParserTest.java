/*
 * Feeds XMLParser hand-written XML and reads back what it stored, through DBHelper and the app
 * preferences. parseData sends each known element to its table and puts the Home text and Conf
 * attributes into preferences, while an unknown element is skipped together with its children.
 * parseGallery stores the image URLs of one gallery id.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class XMLParserTest extends AppTestCase {

    /**
     * Encodes as UTF-8 so that accented text such as Vélo reaches the parser unchanged.
     */
    private static ByteArrayInputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void eachElementLandsInItsTableAndConfInThePrefs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Activity comes before its CatActivity, and an unknown element with a nested child sits
        // in the middle. Both must still be stored, and nothing after the unknown element may be
        // lost.
        XMLParser.parseData(xml("<DATA>"
                + "<Activity id='21' cat='1' title='Vélo' version='2'/>"
                + "<CatActivity id='1' title='Cardio' sort='1'/>"
                + "<Unknown a='1'><Nested/></Unknown>"
                + "<Actu id='11' cat='1' title='T' sort='1' version='1' created='2026-11-02 10:00:00' intro='I'/>"
                + "<CatActu id='1' title='C' sort='1'/>"
                + "<Center id='41' name='N' add1='A1' add2='A2' postal='P' town='T' tel='0' lat='48.5' long='2.25' icon='i' image='/x.png' content='Co'/>"
                + "<Club id='31' name='Club' prog_article='301' version='1'/>"
                + "<Gallery id='51' cat='1' title='G' sort='1' version='1' created='c' intro='i' directory='d'/>"
                + "<Home>a[]b[]c[]1[]e</Home>"
                + "<Conf inscription_url='http://i' youtube_channel='http://y' partners_version='3'/>"
                + "</DATA>"), context);

        DBHelper db = ElitFitnessApplication.dbHelper;
        EFActivity activity = db.getEFActivity(21);
        assertEquals("Vélo", activity.title);
        // cat and version come back as boxed Long and Integer values.
        assertEquals(Long.valueOf(1), activity.cat);
        assertEquals(Integer.valueOf(2), activity.version);
        // The Activity element has no sort attribute, so the sort column must be SQL NULL rather
        // than zero; it is read straight from the activity table.
        try (Cursor sort = db.getReadableDatabase().rawQuery("SELECT sort FROM activity WHERE ef_id = ?", new String[] {"21"})) {
            sort.moveToFirst();
            assertTrue(sort.isNull(0));
        }
        assertEquals("Cardio", db.getCatEFActivity(1).title);
        assertEquals("2026-11-02 10:00:00", db.getActu(11).created);
        assertEquals("I", db.getActu(11).intro);
        assertEquals("C", db.getCatActu(1).title);
        Center center = db.getCenter(41);
        // Latitude and longitude are floats; 48.5 and 2.25 are exact in binary, so a zero delta
        // holds.
        assertEquals(48.5f, center.lat, 0);
        assertEquals(2.25f, center.lng, 0);
        assertEquals("A2", center.add2);
        assertEquals("/x.png", center.image);
        // 301 is the article id that the planning screen loads for this club.
        assertEquals(Integer.valueOf(301), db.getClub(31).prog_article);
        assertEquals("d", db.getGallery(51).directory);
        assertEquals(Long.valueOf(1), db.getGallery(51).cat);

        // The Home text is kept verbatim, [] separators included.
        assertEquals("a[]b[]c[]1[]e", Utils.getPrefsString(context, "home", null));
        assertEquals("http://i", Utils.getPrefsString(context, "inscription_url", null));
        assertEquals("http://y", Utils.getPrefsString(context, "youtube_channel", null));
        assertEquals(3, Utils.getPrefsInt(context, "partners_version", 0));
        // This Conf has no partners article, so the key stays unset and the default of -1 comes
        // back.
        assertEquals(-1, Utils.getPrefsLong(context, "partners_artcile", -1));
    }

    @Test
    public void photoListKeepsFilesAndReadsPastSubFolders() throws Exception {
        // The sub entry is left out, while b.png after it is still stored, in order, under gallery
        // 51.
        XMLParser.parseGallery(xml("<files>"
                + "<File id='a.png' main_path='http://s/d/a.png'/>"
                + "<File id='sub' main_path='http://s/d/sub'/>"
                + "<File id='b.png' main_path='http://s/d/b.png'/>"
                + "</files>"), RuntimeEnvironment.getApplication(), 51);

        assertEquals("[http://s/d/a.png, http://s/d/b.png]", ElitFitnessApplication.dbHelper.getGalleryImageURL(51).toString());
    }
}
