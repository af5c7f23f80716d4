package solvanix.ahh.swank.model;

/**
 * One rating of a program, for example name "MPAA" with value "PG-13".
 */
public class Rating {

	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
