/*
 * Defines four constants and enumType, which builds a Hibernate EnumType bound to this class. The
 * type parameter 12 is the JDBC VARCHAR code, so values map to and from their constant names as
 * text.
 */
package leb.database.genome_service.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum ProjectIdCheck {
	CORRECT,
	WRONG,
	RESERVE,
	NA;
	
	public static Type enumType(){
		String className = ProjectIdCheck.class.getCanonicalName(); 
		Properties params = new Properties();
		params.put("enumClass", className);
		params.put("type", "12");
		Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
		return enumUserType;
	}
	
}
