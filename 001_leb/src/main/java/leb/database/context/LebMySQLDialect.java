/*
 * Hibernate's MySQL InnoDB dialect with a single override, for small binary columns.
 */
package leb.database.context;

import java.sql.Types;

import org.hibernate.dialect.MySQL5InnoDBDialect;

/**
 * MySQL5InnoDBDialect with byte[] columns made as longblob instead of tinyblob (255 bytes): the
 * entities keep gzip text and serialized objects there (contig sequences, SNP data, trees).
 */
public class LebMySQLDialect extends MySQL5InnoDBDialect {

	public LebMySQLDialect() {
		super();
		// Applies to a VARBINARY of length at most 255, which is the JPA default length of a
		// byte[] column with no size given.
		registerColumnType(Types.VARBINARY, 255, "longblob");
	}
}
