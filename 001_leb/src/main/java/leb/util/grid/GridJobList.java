/*
 * Collects shell command lines in insertion order; getList returns the live backing list, so
 * changes through it affect this object.
 */
package leb.util.grid;

import java.util.ArrayList;
import java.util.List;

public class GridJobList {
	private List<String> commandList = new ArrayList<String>();
	
	public List<String> getList() {
		return commandList;
	}
	
	public void add(String command) {
		commandList.add(command);
	}
	
	public int getSize() {
		return commandList.size();
	}
	
	public void clear() {
		commandList.clear();
	}
}
