/*
 * Mutable pair of display label and value with a selection flag.
 */
package ncaa.logolwp;

public class LabeledValue {
	public LabeledValue(String label, String value) {
		this.name = label;
		this.value = value;
	}
	
	String name = "";
	String value = "";
	boolean selected = false;
}
