package solvanix.ahh.swank.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A Swank portal category. Its program set starts empty and is filled by SwankCacheManager.
 */
public class Category {

	private int id;

	private String name;

	/**
	 * Never replaced and has no setter. Programs are added through the set that getProgramSet
	 * returns.
	 */
	private Set<Program> programSet = new HashSet<Program>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<Program> getProgramSet() {
		return programSet;
	}

}
