/*
 * Four chimera-status constants: NA, CHIMERA, NOT_CHIMERA and NOT_CHIMERA_4P.
 */
package leb.database.eztaxon.entity.enumclass;

public enum SeqChimera {
	NA, CHIMERA, NOT_CHIMERA, NOT_CHIMERA_4P;
}
