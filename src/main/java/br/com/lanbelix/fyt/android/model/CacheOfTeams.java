/*
 * Keeps one process-wide map from a key to a list of teams, created lazily by getInstance.
 */
package br.com.lanbelix.fyt.android.model;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheOfTeams {

	private HashMap<String, ArrayList<Team>> localCache;
	private static CacheOfTeams instance;
	
	private CacheOfTeams() {
		localCache = new HashMap<String, ArrayList<Team>>(3);
	}
	
	public static CacheOfTeams getInstance() {
		if(instance == null) {
			instance = new CacheOfTeams();
		}
		return instance;
	}
	
	public void put(String key, ArrayList<Team> teams) {
		localCache.put(key, teams);
	}
	
	public ArrayList<Team> get(String key) {
		return localCache.get(key);
	}
	
	public void clear() {
		localCache.clear();
	}
	
	/**
	 * Unlike get, a key mapped to an empty list counts as absent here.
	 */
	public boolean containsKey(String key) {
		ArrayList<Team> o = localCache.get(key);
		if(o != null && o.size() > 0) {
			return true;
		}
		return false;
	}
}
