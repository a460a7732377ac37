/*
 * Plain record of one activity row: ids, version, sort, category and title.
 */
package com.welremex.elitfitness;

public class EFActivity {

	Long id;
	Long ef_id;
	Integer version;
	Integer sort;
	Long cat;
	String title;
}
