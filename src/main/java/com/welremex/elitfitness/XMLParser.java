/*
 * Reads XML feeds with a pull parser and loads the results into the database through
 * ElitFitnessApplication.dbHelper. parseData expects a DATA root whose children become activity,
 * news, center, club and gallery records, a home text and configuration preferences; parseGallery
 * expects a files root and keeps File entries that name images. Each element reader checks its
 * start tag, copies attributes, then steps once with nextTag to the end tag, so those elements
 * must have no child elements. Unknown elements are skipped whole, and the input stream is closed
 * even when parsing fails.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
	/**
	 * Namespace argument for require; null means the namespace isn't checked, which fits with
	 * namespace processing being off.
	 */
	private static final String ns = null;
	
    /**
     * A null encoding lets the parser detect it; nextTag moves past the prolog to the root start
     * tag that readData's require checks.
     */
    public static void parseData(InputStream in, Context context) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            readData(parser, context);
        } finally {
            in.close();
        }
    }
    
    /**
     * Same setup as parseData, but every image found is tied to gallery_ef_id.
     */
    public static void parseGallery(InputStream in, Context context, long gallery_ef_id) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            readGallery(parser, context, gallery_ef_id);
        } finally {
            in.close();
        }
    }
	
    private static void readGallery(XmlPullParser parser, Context context, long gallery_ef_id) throws XmlPullParserException, IOException {
    	List<GalleryImage> galleryimage_list = new ArrayList<GalleryImage>();
    	
        parser.require(XmlPullParser.START_TAG, ns, "files");
        // Ends at the closing files tag, because the child readers and skip consume their own end
        // tags.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("File")) {
            	GalleryImage galleryImage = readGalleryImage(parser,gallery_ef_id);
            	if(galleryImage != null)
            		galleryimage_list.add(galleryImage);
            } else {
                skip(parser);
            }
        } 
        // The list is passed in one call after the whole feed is read, so a parse error earlier
        // loads nothing.
        ElitFitnessApplication.dbHelper.loadGalleryImage(galleryimage_list);
    }
    
    private static GalleryImage readGalleryImage(XmlPullParser parser, long gallery_ef_id) throws XmlPullParserException, IOException {
    	parser.require(XmlPullParser.START_TAG, ns, "File");
    	GalleryImage image = null;
    	// Only ids containing a dot give an image, for example "a.jpg"; other entries return null
    	// and the caller drops them. A File with no id throws NullPointerException.
    	String id = parser.getAttributeValue(null, "id");
    	//seuls les id contenant un point donnent une image
    	if(id.contains(".")){
    		image = new GalleryImage();
    		image.gallery_ef_id = gallery_ef_id;
        	image.url = parser.getAttributeValue(null, "main_path");
    	}
    	// Moves to the end tag of this File.
    	parser.nextTag();
    	return image;
    }

    private static void readData(XmlPullParser parser, Context context) throws XmlPullParserException, IOException {
        List<EFActivity> efactivity_list = new ArrayList<EFActivity>();
        List<CatEFActivity> catefactivity_list = new ArrayList<CatEFActivity>();
        List<Actu> actu_list = new ArrayList<Actu>();
        List<CatActu> catactu_list = new ArrayList<CatActu>();
        List<Center> center_list = new ArrayList<Center>();
        List<Club> club_list = new ArrayList<Club>();
        List<Gallery> gallery_list = new ArrayList<Gallery>();
        // Stays null when there is no Home element, and that null is what gets written to the
        // "home" preference.
        String home = null;
        
        parser.require(XmlPullParser.START_TAG, ns, "DATA");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("Activity")) {
                // Numeric fields in the returned objects are null when their attributes are
                // missing or empty.
                efactivity_list.add(readEFActivity(parser));
            } else if (name.equals("CatActivity")) {
            	catefactivity_list.add(readCatEFActivity(parser));
            } else if (name.equals("Actu")) {
                actu_list.add(readActu(parser));
            } else if (name.equals("CatActu")) {
            	catactu_list.add(readCatActu(parser));
            } else if (name.equals("Center")) {
            	center_list.add(readCenter(parser));
            } else if (name.equals("Club")) {
            	club_list.add(readClub(parser));
            } else if (name.equals("Gallery")) {
            	gallery_list.add(readGallery(parser));
            } else if (name.equals("Home")) {
            	home = readHome(parser);
            } else if (name.equals("Conf")) {
            	readConfAndSetToPrefs(parser,context);
            } else {
                skip(parser);
            }
        }
        // Loading starts only after the closing DATA tag, in this fixed order; an exception
        // earlier loads nothing.
        ElitFitnessApplication.dbHelper.loadEFActivity(efactivity_list);
        ElitFitnessApplication.dbHelper.loadCatEFActivity(catefactivity_list);
        ElitFitnessApplication.dbHelper.loadActu(actu_list);
        ElitFitnessApplication.dbHelper.loadCatActu(catactu_list);
        ElitFitnessApplication.dbHelper.loadCenter(center_list);
        ElitFitnessApplication.dbHelper.loadClub(club_list);
        ElitFitnessApplication.dbHelper.loadGallery(gallery_list);
        Utils.setPrefsString(context,"home",home);
    }
    

    /**
     * Immutable id and name pair; the private constructor lets only XMLParser create it.
     */
    public static class Contact {
        public final int id;
        public final String name;

        private Contact(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
    
	/**
	 * Numeric attributes go through the get helpers, so a missing "cat" gives null rather than 0,
	 * and non-numeric text throws NumberFormatException.
	 */
	private static EFActivity readEFActivity(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Activity");
		EFActivity efactivity = new EFActivity();
		efactivity.ef_id = getLongAttributeValue("id",parser);
		efactivity.cat = getLongAttributeValue("cat",parser);
		efactivity.sort = getIntAttributeValue("sort",parser);
		efactivity.version = getIntAttributeValue("version",parser);
		efactivity.title = parser.getAttributeValue(null, "title");
		parser.nextTag();
		return efactivity;
	}
	
	private static CatEFActivity readCatEFActivity(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "CatActivity");
		CatEFActivity catefactivity = new CatEFActivity();
		catefactivity.ef_id = getLongAttributeValue("id",parser);
		catefactivity.sort = getIntAttributeValue("sort",parser);
		catefactivity.title = parser.getAttributeValue(null, "title");
		parser.nextTag();
		return catefactivity;
	}
	
	private static Actu readActu(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Actu");
		Actu actu = new Actu();
		actu.ef_id = getLongAttributeValue("id",parser);
		actu.cat = getLongAttributeValue("cat",parser);
		actu.title = parser.getAttributeValue(null, "title");
		actu.sort = getIntAttributeValue("sort",parser);
		actu.version = getIntAttributeValue("version",parser);
		actu.created = parser.getAttributeValue(null, "created");
		actu.intro = parser.getAttributeValue(null, "intro");
		parser.nextTag();
		return actu;
	}
	
	private static CatActu readCatActu(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "CatActu");
		CatActu catactu = new CatActu();
		catactu.ef_id = getLongAttributeValue("id",parser);
		catactu.title = parser.getAttributeValue(null, "title");
		catactu.sort = getIntAttributeValue("sort",parser);
		parser.nextTag();
		return catactu;
	}
	
	private static Center readCenter(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Center");
		Center center = new Center();
		center.ef_id = getLongAttributeValue("id",parser);
		center.name = parser.getAttributeValue(null, "name");
		center.add1 = parser.getAttributeValue(null, "add1");
		center.add2 = parser.getAttributeValue(null, "add2");
		center.postal = parser.getAttributeValue(null, "postal");
		center.town = parser.getAttributeValue(null, "town");
		center.tel = parser.getAttributeValue(null, "tel");
		center.lat = getFloatAttributeValue("lat",parser);
		// The "long" attribute is stored in lng.
		center.lng = getFloatAttributeValue("long",parser);
		center.icon = parser.getAttributeValue(null, "icon");
		center.image = parser.getAttributeValue(null, "image");
		center.content = parser.getAttributeValue(null, "content");
		parser.nextTag();
		return center;
	}
	
	private static Club readClub(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Club");
		Club club = new Club();
		club.ef_id = getLongAttributeValue("id",parser);
		club.name = parser.getAttributeValue(null, "name");
		club.prog_article = getIntAttributeValue("prog_article",parser);
		club.version = getIntAttributeValue("version",parser);
		parser.nextTag();
		return club;
	}

	
	private static Gallery readGallery(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Gallery");
		Gallery gallery = new Gallery();
		gallery.ef_id = getLongAttributeValue("id",parser);
		gallery.cat = getLongAttributeValue("cat",parser);
		gallery.title = parser.getAttributeValue(null, "title");
		gallery.sort = getIntAttributeValue("sort",parser);
		gallery.version = getIntAttributeValue("version",parser);
		gallery.created = parser.getAttributeValue(null, "created");
		gallery.intro = parser.getAttributeValue(null, "intro");
		gallery.directory = parser.getAttributeValue(null, "directory");
		parser.nextTag();
		return gallery;
	}
	
	private static void readConfAndSetToPrefs(XmlPullParser parser, Context context) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Conf");
		Utils.setPrefsString(context,"inscription_url",parser.getAttributeValue(null, "inscription_url"));
		Utils.setPrefsString(context,"youtube_channel",parser.getAttributeValue(null, "youtube_channel"));
		// Preference keys are copied as spelled in the feed, including "partners_artcile".
		Utils.setPrefsLong(context,"partners_artcile",getLongAttributeValue("partners_artcile",parser));
		Utils.setPrefsInt(context,"partners_version",getIntAttributeValue("partners_version",parser));
		parser.nextTag();
	}
	
	/**
	 * <Home>abc</Home> returns "abc", with nextTag moving to the end tag; an empty <Home/> returns
	 * "" and leaves the parser on its end tag.
	 */
	private static String readHome(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Home");
		String result = "";
		if(parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

    /**
     * Skips an element and all its contents by counting depth; it throws IllegalStateException
     * when not on a start tag. For <a><b/></a>, depth goes 1, 2, 1, 0 and stops after </a>.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
	
	/**
	 * Returns null for a missing or empty attribute, so callers can tell absent from 0; text such
	 * as "12a" throws NumberFormatException.
	 */
	private static Integer getIntAttributeValue(String attributeName, XmlPullParser parser) {
		String attributeValue = parser.getAttributeValue(null, attributeName);
		if (attributeValue == null || attributeValue.isEmpty())
			return null;
		else
			return Integer.parseInt(attributeValue);
	}
	
	/**
	 * Same rules as getIntAttributeValue, parsed as a long.
	 */
	private static Long getLongAttributeValue(String attributeName, XmlPullParser parser) {
		String attributeValue = parser.getAttributeValue(null, attributeName);
		if (attributeValue == null || attributeValue.isEmpty())
			return null;
		else
			return Long.parseLong(attributeValue);
	}
	
	/**
	 * Same rules again; text such as "1.5" parses, while text that isn't a number throws
	 * NumberFormatException.
	 */
	private static Float getFloatAttributeValue(String attributeName, XmlPullParser parser) {
		String attributeValue = parser.getAttributeValue(null, attributeName);
		if (attributeValue == null || attributeValue.isEmpty())
			return null;
		else
			return Float.parseFloat(attributeValue);
	}
}
