/*
 * Four sequence-status constants; here NA is declared last, so has ordinal 3.
 */
package leb.database.eztaxon.entity.enumclass;

public enum SeqStatus {
	TYPE, NOT_TYPE, UNCULTURED, NA;
}
