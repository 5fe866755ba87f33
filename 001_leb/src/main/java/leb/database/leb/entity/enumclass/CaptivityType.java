/*
 * Enumerates captivity states, including NA, and builds a Hibernate custom EnumType that maps this
 * enum.
 */
package leb.database.leb.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum CaptivityType {
	WILD,
	SEMICAPTIVE,
	CAPTIVE,
	NA;

	public static Type enumType() {

		String className = CaptivityType.class.getCanonicalName();
		Properties params = new Properties();
		params.put("enumClass", className);
		// The enumClass entry names this enum by its canonical name, and the type entry passes a
		// JDBC type code as text. Each call builds a new Type.
		params.put("type", "12");
		Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class,
				params);
		return enumUserType;
	}
}
