/*
 * Plain record of one club row: ids, version, program article and name.
 */
package com.welremex.elitfitness;

public class Club {

	Long id;
	Long ef_id;
	Integer version;
	Integer prog_article;
	String name;
}
