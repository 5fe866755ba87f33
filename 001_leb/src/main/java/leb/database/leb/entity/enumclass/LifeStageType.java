/*
 * Enumerates life stages from INFANT to AGED, plus NA, and builds a Hibernate custom EnumType tied
 * to this enum by its canonical name.
 */
package leb.database.leb.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum LifeStageType {
	INFANT,
	JUVENILE,
	ADULT,
	AGED,
	NA;

	public static Type enumType() {

		String className = LifeStageType.class.getCanonicalName();
		Properties params = new Properties();
		params.put("enumClass", className);
		params.put("type", "12");
		// Nothing is cached; each call makes a new Type.
		Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class,
				params);
		return enumUserType;
	}
}
