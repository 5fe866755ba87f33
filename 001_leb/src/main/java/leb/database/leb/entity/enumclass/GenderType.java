/*
 * Enumerates gender values, including NA, and builds a Hibernate custom EnumType for this enum
 * from a newly created TypeResolver.
 */
package leb.database.leb.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum GenderType {
	MALE,
	FEMALE,
	NA;

	public static Type enumType() {

		String className = GenderType.class.getCanonicalName();
		Properties params = new Properties();
		params.put("enumClass", className);
		params.put("type", "12");
		// Nothing is cached, so every call configures and returns a new Type.
		Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class,
				params);
		return enumUserType;
	}
}
