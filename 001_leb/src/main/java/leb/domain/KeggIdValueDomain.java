package leb.domain;

/**
 * Pairs a KO number with a value and an optional class; sorting puts larger values first.
 */
public class KeggIdValueDomain implements Comparable<KeggIdValueDomain> {
	int id;
	double value;
	String classStr;
	
	public String getClassStr() {
		return classStr;
	}
	public void setClassStr(String classStr) {
		this.classStr = classStr;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public void print()
	{
		System.out.println(id + "\t" + this.value);
	}
	@Override
	public int compareTo(KeggIdValueDomain o) {
		if(!(o instanceof KeggIdValueDomain))
			throw new ClassCastException("A KeggIdValueDomain object expected.");
		
		// The order is reversed, so 3.0 sorts before 1.5; equal values, or a NaN on either side,
		// compare as 0.
		if(value < o.value) return 1;
		if(value > o.value) return -1;
		
		return 0;
	}
}
