/**
 * Wraps a sequence name, which toString returns unchanged.
 */
public class AnimSeq {
	AnimSeq(String name) {
		sName = name;
	}
	
	public String sName = null; 
	
	public String toString() {
		return sName;
	}
}
