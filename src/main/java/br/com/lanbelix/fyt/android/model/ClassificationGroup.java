package br.com.lanbelix.fyt.android.model;

import java.util.ArrayList;

/**
 * One standings group of the first phase: id is the group name, type is "GROUP" and items holds
 * one Classification per team.
 */
public class ClassificationGroup {

	public String id;
	public String type;
	public ArrayList<Classification> items;

	/**
	 * Fields start null and are assigned directly by whoever fills the group.
	 */
	public ClassificationGroup() {
	}
}
