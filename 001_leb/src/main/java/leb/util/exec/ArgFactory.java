/*
 * Builds an ordered list of name-value command-line arguments through chained calls. It renders
 * them as one space-joined string, a string array, the raw list or a single Argument. Flags are
 * stored with an empty value, and the choice methods pick a value or an option name by matching a
 * key against two choices.
 */
package leb.util.exec;

import java.util.ArrayList;
import java.util.List;

public class ArgFactory {

	private List<Argument> argList = new ArrayList<Argument>();

	public static ArgFactory newInstance() {
		return new ArgFactory();
	}

	public ArgFactory addArg(String option) {
		this.argList.add(new Argument(option, ""));
		return this;
	}

	public ArgFactory addArg(String option, Object value) {
		this.argList.add(new Argument(option, value));
		return this;
	}

	/**
	 * Picks value1 when key equals choice1, else value2 when key equals choice2, else throws; e.g.
	 * ('--mode', 'fast', 'fast', 1, 'slow', 2) adds --mode 1.
	 */
	public ArgFactory addChoiceArg(String option, String key, String choice1, Object value1,
			String choice2, Object value2) {
		Object value = null;
		if (key.equals(choice1)) {
			value = value1;
		} else if (key.equals(choice2)) {
			value = value2;
		} else {
			throw new RuntimeException("arg must be one of [" + choice1 + ", " + choice2 + "]");
		}
		this.argList.add(new Argument(option, value));
		return this;
	}

	/**
	 * Uses the same matching to choose which option name is added as a flag with an empty value.
	 */
	public ArgFactory addChoiceArg( String key, String choice1, String option1,
	        String choice2, String option2) {
		String option = null;
		if (key.equals(choice1)) {
			option = option1;
		} else if (key.equals(choice2)) {
			option = option2;
		} else {
			throw new RuntimeException("arg must be one of [" + choice1 + ", " + choice2 + "]");
		}
		this.argList.add(new Argument(option, ""));
		return this;
	}

	/**
	 * Splits on runs of spaces, so a value containing spaces becomes several elements. Trailing
	 * empties are dropped: "-n 5 " gives ["-n", "5"].
	 */
	public String[] toArray() {
		return this.toString().split(" +");
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this factory.
	 */
	public List<Argument> toList() {
		return this.argList;
	}

	public Argument toArg() {
		if (this.argList.size() > 1)
			throw new RuntimeException("Argument size is not 1. current:" + this.argList.size());
		return this.argList.get(0);
	}

	@Override
	public String toString() {
		// Each argument renders as 'name value ', so a flag gives 'name' followed by two spaces,
		// and a null value prints as 'null'.
		StringBuilder builder = new StringBuilder();
		for (Argument arg : this.argList) {
			builder.append(arg.getName()).append(" ").append(arg.getValue()).append(" ");
		}
		return builder.toString();
	}

	public static class Argument {
		private String name;
		private Object value;

		public Argument(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}
	}

}
