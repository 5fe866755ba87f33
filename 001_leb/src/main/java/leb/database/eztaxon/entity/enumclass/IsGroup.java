/*
 * Two-constant enum, Y or N, used as a yes/no flag value.
 */
package leb.database.eztaxon.entity.enumclass;

public enum IsGroup {
	Y, N;
}
