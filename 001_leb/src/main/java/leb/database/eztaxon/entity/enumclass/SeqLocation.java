/*
 * Four sequence-location constants: NA, NUCLEAR, MITOCHONDRIA and PLASTID.
 */
package leb.database.eztaxon.entity.enumclass;

public enum SeqLocation {
	NA, NUCLEAR, MITOCHONDRIA, PLASTID;
}
