/*
 * Pairs one image url with a gallery's ef_id.
 */
package com.welremex.elitfitness;

public class GalleryImage {

	Long gallery_ef_id;
	String url;
}
