/*
 * Plain record of one gallery row: ids, ordering, category, texts and creation stamp.
 */
package com.welremex.elitfitness;

public class Gallery {

	Long id;
	Long ef_id;
	Integer version;
	Integer sort;
	Long cat;
	String title;
	String intro;
	String directory;
	String created;
}
