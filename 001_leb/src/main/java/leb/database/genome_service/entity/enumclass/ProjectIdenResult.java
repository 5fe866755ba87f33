/*
 * Defines seven result constants and enumType, which returns a Hibernate EnumType bound to this
 * class with JDBC type code 12 (VARCHAR). The column therefore holds constant names, so renaming
 * any constant would break stored rows.
 */
package leb.database.genome_service.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum ProjectIdenResult {
	OK_ID,
	OK_ID_16S,
	OK_NOV,
	RESERVE,
	BORDERLINE,
	NOT_ID,
	NA;
	
	public static Type enumType(){
		String className = ProjectIdenResult.class.getCanonicalName(); 
		Properties params = new Properties();
		params.put("enumClass", className);
		params.put("type", "12");
		Type enumUserType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
		return enumUserType;
	}
}
