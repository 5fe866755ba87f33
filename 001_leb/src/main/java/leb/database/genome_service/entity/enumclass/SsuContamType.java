/*
 * Defines three states, NA, YES and NO. enumType builds a Hibernate custom type for this class in
 * the same way: JDBC type 12 means VARCHAR, so each value is stored as its name.
 */
package leb.database.genome_service.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum SsuContamType {
	NA,
	YES,
	NO;
		
	public static Type enumType(){
		String className = SsuContamType.class.getCanonicalName(); 
		Properties params = new Properties();
		params.put("enumClass", className);
		params.put("type", "12");
		Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
		return enumUserType;
	}
}
